/*
 * Grid adapter for the main menu that shows each MenuEntry's name and icon. A new cell is inflated
 * from viewMode and its title and icon views are cached as tags. A recycled cell reads those tags
 * back instead of searching its views again.
 */
package com.valdarex.controller.main.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ItemListAdapter;

import java.util.ArrayList;

/**
 * 메인메뉴 페이지에서 사용하는 그리드뷰 아이템 뷰 어댑터
 *
 */
public final class MenuItemView extends ItemListAdapter {

    public MenuItemView(Context context, ArrayList items, int itemLayoutId) {
        super(context, items, itemLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ImageView ivIcon;
        final TextView tvTitle;
        if (convertView == null) {
            convertView = View.inflate(context, viewMode, null);

            tvTitle = (TextView) convertView.findViewById(ViewIds.txtTitle);
            ivIcon = (ImageView) convertView.findViewById(ViewIds.imgIcon);
            // Keys -1 and -2 are the ones read back in the else branch, so both places must use
            // the same keys.
            convertView.setTag(-1, ivIcon);
            convertView.setTag(-2, tvTitle);

        } else {
            ivIcon = (ImageView) convertView.getTag(-1);
            tvTitle = (TextView) convertView.getTag(-2);
        }

        // Every list item must be a MenuEntry, or this cast throws ClassCastException.
        final MenuEntry item = (MenuEntry) this.items.get(position);

        tvTitle.setText(item.name);
        ivIcon.setImageResource(item.resId);

        return convertView;
    }

}
