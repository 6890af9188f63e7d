// Stand-in for the Samsung Pen SDK (engine.SpenContextMenuItemInfo): one item of an object's context menu.
package com.samsung.android.sdk.pen.engine;

public class SpenContextMenuItemInfo {
    public int id;
    public String name;
    public boolean enable = true;

    public SpenContextMenuItemInfo() {
    }

    public SpenContextMenuItemInfo(int id, String name, boolean enable) {
        this.id = id;
        this.name = name;
        this.enable = enable;
    }
}
