// Stand-in for the Samsung Pen SDK (engine.SpenControlList): a control around a list of objects (or a group),
// with its context menu.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

public class SpenControlList {
    private final SpenPageDoc pageDoc;
    private ArrayList<SpenObjectBase> objects = new ArrayList<SpenObjectBase>();
    private boolean group;
    private ArrayList<SpenContextMenuItemInfo> contextMenu = new ArrayList<SpenContextMenuItemInfo>();

    public SpenControlList(Context context, SpenPageDoc pageDoc) {
        this.pageDoc = pageDoc;
    }

    public void setObject(ArrayList<SpenObjectBase> objects) {
        this.objects = objects != null ? objects : new ArrayList<SpenObjectBase>();
        pageDoc.selectObject(this.objects);
    }

    public ArrayList<SpenObjectBase> getObject() {
        return objects;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isGroup() {
        return group;
    }

    public void setContextMenu(ArrayList<SpenContextMenuItemInfo> menu) {
        contextMenu = menu != null ? menu : new ArrayList<SpenContextMenuItemInfo>();
    }

    public ArrayList<SpenContextMenuItemInfo> getContextMenu() {
        return contextMenu;
    }
}
