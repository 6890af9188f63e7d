/*
 * Feeds a grid or list with one ImageView per bitmap in a fixed array, every cell sized by the
 * width and height given at construction and the bitmap fitted inside it.
 */
package com.valdarex.controller.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class BitmapGridAdapter
	extends BaseAdapter
{
	private Context context;
	private AbsListView.LayoutParams layoutParams;
	private Bitmap[] bitmaps;
	
	public BitmapGridAdapter(Context context, Bitmap[] bitmaps, int width, int height)
	{
		this.context = context;
		// A single LayoutParams object is built once and shared by every cell this adapter
		// creates.
		layoutParams = new AbsListView.LayoutParams(width, height);
		this.bitmaps = bitmaps;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView;
		if (convertView == null)
		{
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(layoutParams);
		}
		else
			imageView = (ImageView)convertView;
		
		// Runs for new and recycled views alike, so a recycled cell never keeps the previous
		// position's bitmap.
		imageView.setImageBitmap(bitmaps[position]);
		return imageView;
	}
	@Override
	public int getCount()
	{
		return bitmaps.length;
	}
	@Override
	public Object getItem(int position)
	{
		return bitmaps[position];
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
