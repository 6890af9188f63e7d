/*
 * Supplies D-day rows to an Android list view from the adapter's own list of items, which callers
 * fill through getItems and reorder with sortItems. Each row is a DdayRowView, created once per
 * recycled view and kept in that view's tag, so getView only rebinds it. The constructor runs
 * DdayRowView.init, which sets the manager and the labels that all rows share.
 */
package com.valdarex.model.dday;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

public final class DdayListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	private View.OnClickListener listener;
	private boolean hideCalendar, destroyed;
	
	public DdayListAdapter (Context context, boolean hideCalendar, View.OnClickListener listener) {
		this.context = context;
		this.hideCalendar = hideCalendar;
		this.listener = listener;

		this.items = new ArrayList ();
		DdayRowView.init (context);
	}
	
	@Override
	protected void finalize () throws Throwable {
		// The destroyed flag makes destroy run once, so calling it again here after an explicit
		// destroy does nothing.
		destroy ();
		super.finalize ();
	}
	
	public void destroy () {
		if (! this.destroyed) {
			this.destroyed = true;
			
			this.clearItems ();
			this.items = null;
		}
	}
	
	public void clearItems () {
		this.items.clear ();
	}
	
	public ArrayList getItems () { return this.items; }
	@Override
	public int getCount () { return this.items.size (); }
	@Override
	public Object getItem (int position) {
		return (position < this.items.size ()) ? (DDayItem) this.items.get (position) : null;
	}
    @Override
    public long getItemId (int position) {
    	// The position doubles as the id, so ids change whenever the list is sorted or an item is
    	// removed.
    	return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        DDayItem item = (DDayItem) this.items.get (position);
        DdayRowView ddayRow;
        
        if (convertView == null) {
        	ddayRow = new DdayRowView (this.context, this.hideCalendar, this.listener);
        	convertView = ddayRow.getRoot ();
        	convertView.setTag (ddayRow);
        }
        else
        	ddayRow = (DdayRowView) convertView.getTag ();
        
        ddayRow.bind (item);
        return convertView;
    }    

	/**
	 * Drops the item from this list and releases its resources; the database row stays.
	 */
	public void removeItem (DDayItem item) {
		if (item != null) {
			this.items.remove (item);
			item.releaseResources ();
		}
	}
	
	// 0: by id, 1: by D-day, 2: by title
	public boolean sortItems (int sortTypeId) {
		// Returns false and leaves the order unchanged when there are fewer than two items or the
		// sort type is unknown.
		boolean ret = false;
		if (this.items.size () > 1) {
			switch (sortTypeId) {
				case 0:
					Collections.sort (this.items, new IdComparator ());
					ret = true;
					break;
				case 1:
					Collections.sort (this.items, new DdayComparator ());
					ret = true;
					break;
				case 2:
					Collections.sort (this.items, new TitleComparator ());
					ret = true;
					break;
			}
		}
		return ret;
	}
}
