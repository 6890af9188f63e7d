/*
 * Base list adapter over a raw list of ItemInfo entries. getCount, getItem and getItemId guard
 * against a null list and against out-of-range positions, while getView hands back convertView
 * unchanged, which is null when the list asks for a fresh row.
 */
package com.valdarex.view.control.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;
	protected int viewMode;


	public ItemListAdapter(Context context, ArrayList items, int viewMode) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.viewMode = viewMode;
	}


	@Override
	public int getCount() {
		return (items != null ? items.size() : 0);
	}


	@Override
	public Object getItem(int position) {
		// Positions below zero or at or beyond getCount give null instead of throwing.
		return (items != null  &&  position >= 0  &&  position < getCount() ? items.get(position) : null);
	}


	@Override
	public long getItemId(int position) {
		// Each element is cast to ItemInfo; positions outside the list give id 0.
		return (items != null  &&  position >= 0  &&  position < getCount() ? ((ItemInfo)items.get(position)).id : 0);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
