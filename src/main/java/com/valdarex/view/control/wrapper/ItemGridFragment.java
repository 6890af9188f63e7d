/*
 * Hosts a GridView inflated from a layout id given to the constructor and routes taps on its cells
 * to an ItemGridClickListener. onCreateView inflates the layout and finds the grid, then
 * onActivityCreated asks createAdapter, which subclasses override, for the adapter. The click
 * handlers look up the tapped entry in the items list by position, so that list must line up with
 * the adapter's positions. A fragment built with the no-argument constructor has no layout,
 * activity or listener, so it shows no view and builds no adapter.
 */
package com.valdarex.view.control.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

/**
 * Grid of ItemInfo entries that forwards clicks and long clicks to an ItemGridClickListener;
 * subclasses supply the adapter through createAdapter.
 */
public class ItemGridFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Raw list whose elements are cast to ItemInfo in both click handlers; grid positions index
	 * straight into it.
	 */
	protected ArrayList items;
	protected int columnCount;
	protected Activity activity;
	protected ItemGridClickListener listener;
	protected GridView gridView;
	protected int layoutId;
	protected ItemListAdapter adapter;
	
	
	/**
	 * Leaves layoutId at 0 and activity null, so onCreateView returns null and onActivityCreated
	 * skips createAdapter.
	 */
	public ItemGridFragment() {
	}
	
	
	/**
	 * The annotation silences the lint check on non-default fragment constructors; values passed
	 * here live only in fields, not in the fragment's arguments.
	 */
	@SuppressLint("ValidFragment")
	public ItemGridFragment(Activity activity, ArrayList items, ItemGridClickListener listener, int layoutId, int columnCount) {
		this.activity = activity;
		this.items = items;
		this.listener = listener;
		this.layoutId = layoutId;
		this.columnCount = columnCount;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		
		// A layoutId of 0 yields no view and leaves gridView null, which onActivityCreated checks
		// before setting the adapter.
		if(layoutId == 0) {
			// no layout to inflate
		} else {
			view = inflater.inflate(layoutId, container, false);
			// The cast requires the inflated layout to hold a GridView under ViewIds.grdvItems.
			gridView = (GridView) view.findViewById(ViewIds.grdvItems);
			gridView.setOnItemClickListener(this);
			gridView.setOnItemLongClickListener(this);
		}

		return view;
	}


	/**
	 * Hook for subclasses; the base returns null, so the grid is given no adapter unless this is
	 * overridden.
	 */
	protected ItemListAdapter createAdapter() {
		return null;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built only when an activity was passed to the constructor.
		if(activity != null) {
			adapter = createAdapter();
			if(gridView != null) {
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(this);
			}
		}
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Bounds are checked against the items list, not the adapter's count.
		if((position >= 0) && (position < items.size())) {
			ItemInfo info = (ItemInfo) items.get(position);
			// Entries whose id is -1 do not reach the listener on a plain click.
			if(info.id != -1) {
				listener.onItemClicked(info);
			}
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		boolean isHandled = false;
		// A long click has no id check, and it returns true only when the position is in range,
		// which consumes the event.
		if((position >= 0) && (position < items.size())) {
			listener.onItemLongClicked((ItemInfo) items.get(position));
			isHandled = true;
		}
		return isHandled;
	}
}
