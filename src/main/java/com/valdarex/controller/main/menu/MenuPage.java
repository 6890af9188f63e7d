/*
 * Fragment for the main menu that gives ItemGridFragment the grid and cell layouts and wraps its
 * items in a MenuItemView adapter.
 */
package com.valdarex.controller.main.menu;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.valdarex.resources.LayoutResources;
import com.valdarex.view.control.wrapper.ItemGridClickListener;
import com.valdarex.view.control.wrapper.ItemGridFragment;
import com.valdarex.view.control.wrapper.ItemListAdapter;

import java.util.ArrayList;

/**
 * 메인메뉴 페이지 (Fragment)
 *
 */
public final class MenuPage extends ItemGridFragment {

    /**
     * Android needs the empty constructor to re-create the fragment; the other constructor,
     * flagged by ValidFragment, builds it directly with items and a click listener.
     */
    public MenuPage() {}

    @SuppressLint("ValidFragment")
    public MenuPage(Activity activity, ArrayList items, ItemGridClickListener listener) {
        super(activity, items, listener, LayoutResources.main_menu_gridview, LayoutResources.main_menuitem);
    }

    @Override
    protected ItemListAdapter createAdapter() {
        return new MenuItemView(activity, items, columnCount);
    }

}
