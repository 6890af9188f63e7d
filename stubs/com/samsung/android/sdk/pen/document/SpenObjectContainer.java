// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.document.SpenObjectContainer): a group of
// objects.
package com.samsung.android.sdk.pen.document;

import java.util.ArrayList;

public class SpenObjectContainer extends SpenObjectBase {
    private final ArrayList<SpenObjectBase> objects = new ArrayList<SpenObjectBase>();

    public SpenObjectContainer() {
        super(TYPE_CONTAINER);
    }

    public void appendObject(SpenObjectBase object) {
        objects.add(object);
    }

    public ArrayList<SpenObjectBase> getObjectList() {
        return new ArrayList<SpenObjectBase>(objects);
    }
}
