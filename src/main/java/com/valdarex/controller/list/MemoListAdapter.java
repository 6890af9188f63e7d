package com.valdarex.controller.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valdarex.model.calendar2.DateHeaderItem;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.view.list.line.AmznListContentLineView;

import java.util.ArrayList;

/**
 * The BaseAdapter class for memo lists on AmznMemoListActivity.
 */
public final class MemoListAdapter extends BaseAdapter {
	private boolean selecting;
	private boolean released;
	private Activity activity;
	private ArrayList memos; // ListItem objects of MemoLine or DateHeaderItem
	private ArrayList lineViews; // AmznListContentLineView objects

	// **************************************************
	// Constructor(s).
	// **************************************************
	public MemoListAdapter(Activity owner) {
		activity = owner;
		memos = new ArrayList();
		lineViews = new ArrayList();
	}

	@Override
	protected void finalize() throws Throwable {
		// The released flag turns a second call to release into a no-op, so running it both here
		// and explicitly is harmless.
		release();
		super.finalize();
	}

	// **************************************************
	// Other method(s).
	// **************************************************
	public void release() {
		if (!released) {
			released = true;
			clearItems(true); // all items with dispose views
		}
	}

	public ArrayList getMemos() {
		return memos;
	}

	/**
	 * Select mode is set through a static call on the line view class, so it covers every line.
	 * The list redraws only on a real change.
	 */
	public void setSelecting(boolean selectMode) {
		if (selecting != selectMode) {
			selecting = selectMode;
			AmznListContentLineView.setSelectMode(selectMode);
			notifyDataSetChanged();
		}
	}

	/**
	 * dispose also releases the tracked line views. Items are always released and cleared, and
	 * lineViews is cleared either way.
	 */
	public void clearItems(boolean dispose) {
		if (lineViews != null && !lineViews.isEmpty()) {
			if (dispose) {
				for (Object o : lineViews) {
					((AmznListContentLineView)o).recycleRow();
				}
			}
			lineViews.clear();
		}
		if (!memos.isEmpty()) {
			for (Object o : memos) {
				((ListItem)o).release();
			}
			memos.clear();
		}
	}

	public void updateMemos() {
		for (Object o : memos) {
			((ListItem)o).clearDirty();
		}
	}

	// **************************************************
	// BaseAdapter member(s).
	// **************************************************
	@Override
	public int getCount() {
		return memos != null ? memos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return memos.isEmpty() ? null : (ListItem)memos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		AmznListContentLineView line;
		if (convertView == null) {
			line = new AmznListContentLineView(activity);
			// Each new row view is tracked so that notifyDataSetChanged and release reach it.
			lineViews.add(line);
			v = line;
		} else {
			line = (AmznListContentLineView)convertView;
			v = line;
		}
		if (memos != null && !memos.isEmpty()) {
			ListItem item = (ListItem)memos.get(position);
			// An enabled item is a date header. Any other item is bound as a memo line.
			if (item.enabled == true) {
				line.bindHeader((DateHeaderItem)item);
			} else {
				line.bindMemo((MemoLine)item);
			}
		} else {
			// With no items the recycled view, possibly null, is returned unbound.
			v = convertView;
		}
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		// Every tracked line view is refreshed, including ones not currently shown.
		if (lineViews != null) {
			for (Object o : lineViews) {
				((AmznListContentLineView)o).refresh();
			}
		}
		super.notifyDataSetChanged(); // call last
	}

	// The names the list screens call the members above by.

	/** Same as setSelecting. */
	public void setSelectMode(boolean selectMode) {
		setSelecting(selectMode);
	}

	/** Same as getMemos: the rows, which the screen fills in place. */
	public ArrayList getItems() {
		return getMemos();
	}

	/** Same as clearItems. */
	public void reset(boolean dispose) {
		clearItems(dispose);
	}

	/** The rows build their texts again and redraw. */
	public void refresh() {
		updateMemos();
		notifyDataSetChanged();
	}

	/** Empties the rows before they are built again; keep leaves the row views for reuse. */
	public void setKeepCache(boolean keep) {
		clearItems(!keep);
	}
}
