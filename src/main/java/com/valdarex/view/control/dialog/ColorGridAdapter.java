/*
 * Backs a grid of color swatches. The constructor parses each string of a resource array into an
 * int color, and list order gives each swatch its position. getView draws each entry as a plain
 * square View, reusing recycled views and only changing their background. containsColor and
 * pickRandomColor let a caller check a color against the same list or pick a starting color from
 * it.
 */
package com.valdarex.view.control.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView的适配器
 */
final class ColorGridAdapter extends BaseAdapter {
	/**
	 * Pixel size computed once at class load and used for both the width and the height of every
	 * swatch.
	 */
	private static final int itemSize = DisplayUtils.dpToPx(48.0f);
	private Context context;
	private List colors;
	private AbsListView.LayoutParams layoutParams;

	public ColorGridAdapter(Context context) {
		this.context = context;
		colors = new ArrayList();
		
		String[] colorStrings = ResourceHelper.getStringArray(ResourceIds.group_bg_colors);
		for (String colorString : colorStrings) {
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so one
			// bad entry stops construction.
			colors.add(Color.parseColor(colorString));
		}

		layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
	}
	
	/**
	 * 指定颜色是否包含在颜色组中。
	 * @param value RGB颜色值
	 * @return 如果包含，返回true
	 */
	public boolean containsColor(int value) {
		for (Object item : colors) {
			if (((Integer)item).intValue() == value) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 从颜色组中随机抽取一种颜色。
	 * @return RGB颜色值
	 */
	public int pickRandomColor() {
		// Math.random is in [0,1), so with 5 colors a draw of 0.99 gives 4.95, which truncates to
		// index 4; an empty list gives index 0 and get throws.
		int index = (int) (Math.random() * colors.size());
		return ((Integer) colors.get(index)).intValue();
	}

	public int getCount() {
		return colors.size();
	}

	public Object getItem(int position) {
		return colors.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Only a new view gets the layout params; a recycled one already carries them.
			view = new View(context);
			view.setLayoutParams(layoutParams);
		}

		view.setBackgroundColor(((Integer) colors.get(position)).intValue());
		// The tag holds the position as an Integer.
		view.setTag(position);

		return view;
	}
}
