/*
 * Keeps an ordered list of prebuilt MemoItemView rows for a list widget and hands back each stored
 * view itself as its row. Callers can clear the list, append rows, reverse the order and read the
 * WomanMemo at a position.
 */
package com.valdarex.controller.misc.woman;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valdarex.model.woman.WomanMemo;

import java.util.ArrayList;
import java.util.Collections;

final class MemoListAdapter extends BaseAdapter {
	public MemoListAdapter () {
		items = new ArrayList<MemoItemView>();
	}
	
	@Override
	public int getCount () {
		return items.size();
	}
	
	@Override
	public Object getItem (int position) {
		// Returns null only for an empty list; an out-of-range position on a non-empty list throws
		// from ArrayList.get.
		return items.isEmpty() ? null : items.get(position);
	}
	
	@Override
	public long getItemId (int position) {
		return position;
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each memo keeps its own view; positions past the end give
		// null.
		return items.size() > position ? items.get(position) : null;
	}
	
	public void clearItems () {
		this.items.clear();
	}
	
	public void reverseItems () {
		Collections.reverse(this.items);
	}
	
	public WomanMemo getRecordAt (int position) {
		return position < items.size() ? items.get(position).memo : null;
	}
	
	public void addItem (MemoItemView mense) {
		this.items.add(mense);
	}
	
	protected ArrayList<MemoItemView> items;
}
