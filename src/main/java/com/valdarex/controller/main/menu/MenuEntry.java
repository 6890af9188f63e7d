/*
 * Menu item data built on ItemInfo; the one-argument form gives id -1, no name and resource 0.
 */
package com.valdarex.controller.main.menu;

import com.valdarex.view.control.wrapper.ItemInfo;

public class MenuEntry extends ItemInfo {

    public MenuEntry(int type, int id, String name, int resId) {
        super(type, id, name, resId);
    }

    public MenuEntry(int type) {
        super(type, -1, null, 0);
    }

}
