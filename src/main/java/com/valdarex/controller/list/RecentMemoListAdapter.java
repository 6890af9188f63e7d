/*
 * Adapts a flat list of ListItem rows for the main screen. The main screen fills the list it gets
 * from getItems, and getView turns each row into either a blank spacer of fixed height or an
 * AmznListContentLineView bound as a header or a memo line. The row type comes from two fields: a
 * disabled MemoLine whose viewType is 1 is the spacer, and anything else is a line.
 * setHeadersBuilt(false) releases and clears the rows so they can be built again. Edit mode is a
 * static switch on AmznListContentLineView, so changing it redraws every line.
 */
package com.valdarex.controller.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valdarex.model.calendar2.DateHeaderItem;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.view.list.line.AmznListContentLineView;

import java.util.ArrayList;

/**
 * The BaseAdapter of the main screen's recent memos: month headers (DateHeaderItem), memo lines
 * (MemoLine) and, under a full list, one blank spacer line (MemoLine of view type 1).
 */
public final class RecentMemoListAdapter extends BaseAdapter {
	private static final int TYPE_LINE = 0;
	private static final int TYPE_SPACER = 1;

	private final Activity activity;
	private final ArrayList items; // ListItem objects of MemoLine or DateHeaderItem
	private boolean headersBuilt;
	private boolean editMode;

	public RecentMemoListAdapter(Activity owner) {
		activity = owner;
		items = new ArrayList();
	}

	/** The list the main screen fills with headers and lines. */
	public ArrayList getItems() {
		// Handing out the list counts as building it, so the flag becomes true even before any row
		// is added.
		headersBuilt = true;
		return items;
	}

	/** false drops the built rows, so that the main screen can build them again. */
	public void setHeadersBuilt(boolean built) {
		if (!built) {
			// Each row is released before the list is cleared.
			for (Object o : items) {
				((ListItem) o).release();
			}
			items.clear();
		}
		headersBuilt = built;
	}

	public void setEditMode(boolean editMode) {
		// Only a real change reaches the view class and redraws, so repeated calls with the same
		// value do nothing.
		if (this.editMode != editMode) {
			this.editMode = editMode;
			AmznListContentLineView.setSelectMode(editMode);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two types, the ListView recycles spacer views only into spacer rows and line views
		// only into line rows, and that is what keeps the casts in getView valid.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ListItem item = (ListItem) items.get(position);
		// The MemoLine cast runs only for disabled items, so an enabled header is never cast.
		// Example: a disabled MemoLine with viewType 1 gives 1 (spacer), and with viewType 0 it
		// gives 0 (line).
		return !item.enabled && ((MemoLine) item).viewType == 1 ? TYPE_SPACER : TYPE_LINE;
	}

	@Override
	public boolean isEnabled(int position) {
		// Spacers cannot be clicked; headers and memo lines can.
		return getItemViewType(position) == TYPE_LINE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = (ListItem) items.get(position);
		if (getItemViewType(position) == TYPE_SPACER) {
			// Keeps the last memo clear of the footer and the grid menu button.
			if (convertView == null) {
				convertView = new View(activity);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(72)));
			}
			return convertView;
		}
		// A recycled view that reaches this point is always a line view, because spacers have a
		// type of their own.
		AmznListContentLineView line = convertView != null ? (AmznListContentLineView) convertView
				: new AmznListContentLineView(activity);
		// An enabled item is a date header. Any other item is bound as a memo line.
		if (item.enabled) {
			line.bindHeader((DateHeaderItem) item);
		} else {
			line.bindMemo((MemoLine) item);
		}
		return line;
	}
}
