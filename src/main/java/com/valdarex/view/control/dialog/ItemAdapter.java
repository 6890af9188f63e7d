/*
 * A list adapter for ListItem rows, each with an optional icon, a text from a string or a string
 * resource, and a single-choice or multi-choice mark chosen by the SelectMode given at
 * construction. Items are appended through addItem. getView inflates a row once, caches its child
 * views in a ViewHolder tag, and rebinds every field on each call, so reused rows show the current
 * item.
 */
package com.valdarex.view.control.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

/** select dialog item adapter */
final class ItemAdapter extends BaseAdapter {
	
	/** single choice, multi choice 구분 */
	private SelectMode mode;
	/** item 들의 배열 Arraylist */
	private ArrayList items;
	private Context context;
	
	public ItemAdapter(Context context, SelectMode mode) {
		this.context = context;
		this.mode = mode;
		items = new ArrayList();
	}
	
	/** add item */
	public int addItem(ListItem item) {
		// Null items are skipped; the returned size is the count after the call.
		if (item != null) {
			items.add(item);
		}
		return items.size();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Null only for an empty list; a position past the end of a non-empty list throws from
		// ArrayList.
		return items.isEmpty() ? null : (ListItem) items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		if (items.size() > position) {
			ListItem item = (ListItem) getItem(position);
			if (item != null) {
				return item.id;
			}
		}
		// Positions past the end, or items that are null, use the position as the id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItem item = (ListItem) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, LayoutResources.list_select_item, null);
			
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(ViewIds.txtContent);
			holder.icon = (ImageView) convertView.findViewById(ViewIds.imgIcon);
			// The icon is made visible when the row is first inflated. A reused row has its
			// visibility set again when the item is bound below.
			if (item.iconRes > 0) {
				holder.icon.setVisibility(View.VISIBLE);
			}

			// Only the mark for the current mode is looked up, so the other holder field stays
			// null and binding below must test the same mode.
			if (mode == SelectMode.SingleChoice) {
				holder.singleChoiceIcon = (ImageView) convertView.findViewById(ViewIds.imgSingleChoice);
				holder.singleChoiceIcon.setVisibility(View.VISIBLE);
			} else if (mode == SelectMode.MultiChoice) {
				holder.multiChoiceIcon = (ImageView) convertView.findViewById(ViewIds.imgMultiChoice);
				holder.multiChoiceIcon.setVisibility(View.VISIBLE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set icon and text
		if (item.iconRes > 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(item.iconRes);
		} else {
			holder.icon.setImageDrawable(null);
			holder.icon.setVisibility(View.GONE);
		}

		// A non-null text wins over textRes; with neither set, the label keeps whatever text the
		// row already had.
		if (item.text != null) {
			holder.label.setText(item.text);
		} else if (item.textRes > 0) {
			holder.label.setText(item.textRes);
		}

		if (mode == SelectMode.SingleChoice) {
			holder.singleChoiceIcon.setSelected(item.checked);
		} else if (mode == SelectMode.MultiChoice) {
			holder.multiChoiceIcon.setSelected(item.checked);
		}

		return convertView;
	}
}
