/*
 * Feeds rows of up to three image items to a list as line views, in plain or selectable mode,
 * whichever setter was called last. getView builds a new line view when the list has none to reuse
 * and keeps it in lineViews, so release can recycle every view it made; a reused view is rebound
 * to its new row. Line views built from item arrays take the picker activity stored by their start
 * method as their context.
 */
package com.valdarex.view.imagepciker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valdarex.model.album.ImageItem;
import com.valdarex.model.album.SelectableImageItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An Adapter for AmznImagePickerLineView
 *
 */
public final class LineViewAdapter extends BaseAdapter {
	private final byte itemMode = 1;
	private final byte selectableMode = 2;

	/**
	 * Holds each line view built by getView; reused views are not added a second time.
	 */
	private ArrayList lineViews = new ArrayList();
	private boolean released;

	private ImageItem[][] itemRows;
	private SelectableImageItem[][] selectableRows;
	private int rowCount;
	private int rowMode;


	public LineViewAdapter(Context context) {
	}


	/**
	 * Recycles every line view built so far, then drops the row data; only the first call has
	 * effect.
	 */
	public void release() {
		if(!released) {
			released = true;
			recycleViews();
			lineViews = null;
			itemRows = null;
			selectableRows = null;
		}
	}


	/**
	 * rows.length is read directly, so a null array throws NullPointerException.
	 */
	public void setItems(ImageItem[][] rows) {
		rowMode = itemMode;
		itemRows = rows;
		// Each element of rows is one line of three cells.
		rowCount = rows.length;
	}

	
	/**
	 * The plain row array is not cleared; getItem and getView read whichever array matches
	 * rowMode.
	 */
	public void setSelectableItems(SelectableImageItem[][] rows) {
		rowMode = selectableMode;
		selectableRows = rows;
		rowCount = rows.length;
	}


	public void recycleViews() {
		if ( !lineViews.isEmpty() ) {
			for ( Iterator it = lineViews.iterator(); it.hasNext(); ) {
				AmznImagePickerLineView v = (AmznImagePickerLineView) it.next();
				v.recycle();
			}
			lineViews.clear();
		} 
	}


	@Override
	public int getCount() {
		return rowCount;
	}


	/**
	 * Returns the row array itself; positions at or beyond rowCount give null.
	 */
	@Override
	public Object getItem( int position ) {
		Object r = null;
		if(rowMode == itemMode) {
			r = (position < rowCount ? itemRows[position] : null);
		} else {
			r = (position < rowCount ? selectableRows[position] : null);
		}
		return r;
	}


	@Override
	public long getItemId( int position ) {
		// Rows have no stable id, so the position serves as one.
		return position;
	}


	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		AmznImagePickerLineView lineView;
		if(rowMode == itemMode) {
			// A fresh view is remembered so recycleViews can release its thumbnails later.
			if (convertView == null) {
				lineView = new AmznImagePickerLineView(itemRows[position]);
				lineViews.add(lineView);
			} else {
				lineView = (AmznImagePickerLineView)convertView;
				// Frees the thumbnails loaded for the old row before binding the new one; binding
				// clears ready, so the next draw loads thumbnails for the new row.
				lineView.releaseBitmaps();
				lineView.bindItems(itemRows[position]);
			}
		} else {
			if (convertView == null) {
				lineView = new AmznImagePickerLineView(selectableRows[position]);
				lineViews.add(lineView);
			} else {
				lineView = (AmznImagePickerLineView)convertView;
				lineView.releaseBitmaps();
				lineView.bindSelectableItems(selectableRows[position]);
			}
		}
		return lineView;
	}
}
