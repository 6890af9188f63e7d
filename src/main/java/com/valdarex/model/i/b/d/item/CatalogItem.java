/*
 * Maps an attachment cursor row onto a named item with group, count and unit, and tracks whether
 * its name was changed.
 */
package com.valdarex.model.i.b.d.item;

import com.valdarex.model.cursor.item.AttachmentCursor;
import com.valdarex.model.processor.DateUtils;

public final class CatalogItem {
    public int dbId;
    public int groupId;
    public String name;
    public int count;
    public String unit;
    private boolean dirty;

    public CatalogItem() {
    }

    public CatalogItem(AttachmentCursor ac) {
        dbId = ac.getId();
        groupId = ac.getAttachDbid();
        name = ac.getFilepath();
        count = ac.getFlag();
        unit = ac.getOption();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * dirty is set only here, when equalsOrDefault reports a different name, and this class never
     * clears it.
     */
    public void setName(String name) {
        if (!DateUtils.equalsOrDefault(this.name, name, true)) {
            this.name = name;
            dirty = true;
        }
    }
}
