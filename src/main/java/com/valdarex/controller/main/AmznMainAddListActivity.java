/*
 * Shows every menu entry from MenuRegistry in a grid and returns the id of the tapped entry under
 * "key" with RESULT_OK. The menus list is both the adapter's data and the lookup in onItemClick,
 * so a grid position indexes it directly. The class is abstract, so the activity that actually
 * runs is a subclass.
 */
package com.valdarex.controller.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.main.menu.MenuEntry;
import com.valdarex.controller.main.menu.MenuItemView;
import com.valdarex.controller.main.menu.MenuRegistry;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

/**
 * 홈 그리드의 빈 칸에 둘 기능 고르기: 고른 기능 번호를 "key"로 돌려준다 (그리드의 addCell(key)).
 *
 */
public abstract class AmznMainAddListActivity extends AmznBaseActivity implements AdapterView.OnItemClickListener {

    ArrayList menus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restarting app skips the layout entirely, and the grid and menus stay unset.
        if (appRestarting) {
            return;
        }
        setContentView(LayoutResources.main_menu_gridview);
        GridView grid = (GridView) findViewById(ViewIds.grdvItems);
        grid.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        menus = MenuRegistry.getAllMenus(this);
        grid.setAdapter(new MenuItemView(this, menus, LayoutResources.main_menuitem));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Example: tapping position 2 returns the id of the third entry in menus.
        data.putExtra("key", ((MenuEntry) menus.get(position)).id);
        setResult(RESULT_OK, data);
        finish();
    }
}
