/*
 * Holds ready-made period row views in the order they were added and serves them to a list view.
 * Callers empty and refill it with clearItems and addItem, and every call hands back the same view
 * objects.
 */
package com.valdarex.controller.misc.woman;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter of the period rows, built ahead of time like MemoListAdapter. getView returns the
 * stored view and ignores convertView.
 */
final class MenseListAdapter extends BaseAdapter {

	public MenseListAdapter () {
		items = new ArrayList<MenseItemView>();
	}

	@Override
	public int getCount () {
		return items.size();
	}

	@Override
	public Object getItem (int position) {
		return items.isEmpty() ? null : items.get(position);
	}

	@Override
	public long getItemId (int position) {
		// The position is also the id, so an id points at a different row after clearItems and a
		// refill.
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		return items.size() > position ? items.get(position) : null;
	}

	public void clearItems () {
		this.items.clear();
	}

	public void addItem (MenseItemView mense) {
		this.items.add(mense);
	}

	protected ArrayList<MenseItemView> items;
}
