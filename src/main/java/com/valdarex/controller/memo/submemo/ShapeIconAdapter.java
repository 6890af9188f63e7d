/*
 * Feeds a grid of shape icons. Each position maps to a drawable id through a static
 * SparseIntArray, filled once from 78 shape icons followed by three connector icons. getItem and
 * getView both read this map, so the item at a position is its drawable id rather than an element
 * of the backing list. The list passed in only sets how many cells the ArrayAdapter reports.
 */
package com.valdarex.controller.memo.submemo;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

// Adapter showing the shape icons in a grid.
final class ShapeIconAdapter extends ArrayAdapter
{
	// The map for faster query of the shape icon resource.
	public static SparseIntArray iconMap;

	/**
	 * Ignores the backing list and returns the drawable id for this position, boxed as an Integer.
	 */
	@Override
	public Object getItem(int position)
	{
		return getIconResource(position);
	}
	
	/** The context object from which this adapter was created. */
	private Context context;
	
	/** Constructor
	 * @param context the context object of the caller.
	 * @param values the list backing the adapter.
	 */
	public ShapeIconAdapter(Context context, ArrayList values)
	{
		// Passes 0 as the layout resource because getView inflates its own layout.
		super(context, 0, values);
		this.context = context;

		// The map is static and is built only by the first constructor call. Later adapters reuse
		// it, so every instance shares one map.
		if (iconMap == null)
		{
			final int[] iconArray =
			{
				Drawables.shape_icon_01, Drawables.shape_icon_02, Drawables.shape_icon_03,
				Drawables.shape_icon_04, Drawables.shape_icon_05, Drawables.shape_icon_06,
				Drawables.shape_icon_07, Drawables.shape_icon_08, Drawables.shape_icon_09,
				Drawables.shape_icon_10, Drawables.shape_icon_11, Drawables.shape_icon_12,
				Drawables.shape_icon_13, Drawables.shape_icon_14, Drawables.shape_icon_15,
				Drawables.shape_icon_16, Drawables.shape_icon_17, Drawables.shape_icon_18,
				Drawables.shape_icon_19, Drawables.shape_icon_20, Drawables.shape_icon_21,
				Drawables.shape_icon_22, Drawables.shape_icon_23, Drawables.shape_icon_24,
				Drawables.shape_icon_25, Drawables.shape_icon_26, Drawables.shape_icon_27,
				Drawables.shape_icon_28, Drawables.shape_icon_29, Drawables.shape_icon_30,
				Drawables.shape_icon_31, Drawables.shape_icon_32, Drawables.shape_icon_33,
				Drawables.shape_icon_34, Drawables.shape_icon_35, Drawables.shape_icon_36,
				Drawables.shape_icon_37, Drawables.shape_icon_38, Drawables.shape_icon_39,
				Drawables.shape_icon_40, Drawables.shape_icon_41, Drawables.shape_icon_42,
				Drawables.shape_icon_43, Drawables.shape_icon_44, Drawables.shape_icon_45,
				Drawables.shape_icon_46, Drawables.shape_icon_47, Drawables.shape_icon_48,
				Drawables.shape_icon_49, Drawables.shape_icon_50, Drawables.shape_icon_51,
				Drawables.shape_icon_52, Drawables.shape_icon_53, Drawables.shape_icon_54,
				Drawables.shape_icon_55, Drawables.shape_icon_56, Drawables.shape_icon_57,
				Drawables.shape_icon_58, Drawables.shape_icon_59, Drawables.shape_icon_60,
				Drawables.shape_icon_61, Drawables.shape_icon_62, Drawables.shape_icon_63,
				Drawables.shape_icon_64, Drawables.shape_icon_65, Drawables.shape_icon_66,
				Drawables.shape_icon_67, Drawables.shape_icon_68, Drawables.shape_icon_69,
				Drawables.shape_icon_70, Drawables.shape_icon_71, Drawables.shape_icon_72,
				Drawables.shape_icon_73, Drawables.shape_icon_74, Drawables.shape_icon_75,
				Drawables.shape_icon_76, Drawables.shape_icon_77, Drawables.shape_icon_78,
				Drawables.connector_straight, Drawables.connector_elbow,
				Drawables.connector_curved
			};

			iconMap = new SparseIntArray();

			// Key i holds iconArray[i], so positions 0 to 77 give shape icons and positions 78 to
			// 80 give the straight, elbow and curved connectors.
			for (int i = 0, length = iconArray.length; i < length; i++)
			{
				iconMap.put(i, iconArray[i]);
			}
		}
	}
	
	/** Returns the resource id (drawable) of the given position. */
	public Integer getIconResource(int position) {
		// SparseIntArray.get returns 0 for any position outside 0 to 80. The map must already
		// exist, so an adapter has to be constructed before this is called.
		return iconMap.get(position);
	}

	/** Returns the view to be displayed on screen for the given position */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflates a new cell on every call without reusing convertView, then sets that cell's
		// image from the map.
		View rowView = View.inflate(context, LayoutResources.shape_gridview_item, null);
		ImageView imageView = (ImageView) rowView.findViewById(ViewIds.gridImage);
		imageView.setImageResource(getIconResource(position));
		return rowView;
	}
}
