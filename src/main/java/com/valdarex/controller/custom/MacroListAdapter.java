/*
 * Builds one row per string in the shared MyMacros item list and handles each row's erase and
 * reorder icons. A row's erase icon carries its position as a tag, so a click asks the activity to
 * confirm deleting that position. Pressing the reorder icon turns dragging on in the list view,
 * and lifting or cancelling the touch turns it off.
 */
package com.valdarex.controller.custom;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.lists.MyMacros;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyReorderDragDropListView;

import java.util.ArrayList;

/**
 * The adapter class for AmznMyMacroListActivity ListView.
 */
final class MacroListAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
	private AmznMyMacroListActivity activity;
	private CkyReorderDragDropListView listView;
	private ArrayList macros;
	
	public MacroListAdapter(AmznMyMacroListActivity owner, CkyReorderDragDropListView list) {
		activity = owner;
		listView = list;
		// The item list is fetched once here; getCount, getItem and getView all read this same
		// list.
		macros = MyMacros.getInstance().getItems();
	}

	@Override
	public int getCount() {
		return macros.size();
	}

	@Override
	public Object getItem(int position) {
		return macros.isEmpty() ? null : (String)macros.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TemplateRowHolder holder;
		LinearLayout layout;
		if (v == null) {
			holder = new TemplateRowHolder();
			layout = (LinearLayout)View.inflate(activity, LayoutResources.mymacro_list_row, null);
			holder.layout = layout;
			holder.text = (TextView)layout.findViewById(ViewIds.txtContent);
			holder.eraseIcon = (ImageView)layout.findViewById(ViewIds.imgErase);
			holder.eraseIcon.setOnClickListener(this);
			holder.reorderIcon = (ImageView)layout.findViewById(ViewIds.imgReorder);
			holder.reorderIcon.setOnTouchListener(this);
			layout.setTag(holder);
			v = layout;
		} else {
			// A recycled row keeps its holder in its tag, so the child views are looked up only
			// when a row is first inflated.
			holder = (TemplateRowHolder)v.getTag();
		}
		holder.text.setText((CharSequence)macros.get(position));
		// The tag is set on every bind because a recycled row can show a different position;
		// onClick casts it back to an Integer.
		holder.eraseIcon.setTag(position);
		return v;
	}

	// **************************************************
	// View.OnClickListener member(s).
	// **************************************************
	@Override
	public void onClick(View view) {
		activity.confirmDelete(((Integer)view.getTag()).intValue());
	}

	// **************************************************
	// View.OnTouchListener member(s).
	// **************************************************
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			listView.setDragEnabled(true);
			break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			listView.setDragEnabled(false);
			break;
		}
		// Returning true consumes the touch, so the icon keeps getting the up or cancel event that
		// turns dragging off.
		return true;
	}
}
