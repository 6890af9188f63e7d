/*
 * Base screen that draws a set of drawables into bitmaps of one size and shows them in a grid
 * under a toolbar with a back arrow. onCreate reads launchEditor, so a subclass must fill it
 * before then, for example in its constructor; a null array gives an empty grid. The bitmaps live
 * until onDestroy, which detaches the grid before recycling them.
 */
package com.valdarex.controller.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/**
 * A grid of icons to pick one from. The subclass gives the title and fills launchEditor with
 * the drawable ids of the icon set, and returns the pick from onItemClick; back cancels.
 */
public abstract class AmznIconGridPickerActivity extends AmznBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** The drawable ids of the icon set shown in the grid, one cell each. */
	protected int[] launchEditor;
	/** The icons drawn for the grid. */
	private Bitmap[] icons;

	private final String title;
	private GridView iconGrid;

	protected AmznIconGridPickerActivity(final String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.icon_gridpick_activity);

		// initAborted from the base class stops setup after the layout is set. iconGrid then stays
		// null, which onDestroy checks.
		if (initAborted) {
			return;
		}

		final LinearLayout rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
		toolbar = ToolbarWrapper.create(this, this, rootLayout, title,
				Drawables.ic_arrow_back_black_48dp, 0, 0, 0);

		// Cells are 56 units times density and icons are 48, which leaves a margin. At density 3
		// that gives 168 px cells around 144 px icons.
		final int cellSize = 56 * DisplayUtils.density;
		icons = drawIcons(launchEditor != null ? launchEditor : new int[0], 48 * DisplayUtils.density);
		iconGrid = (GridView) findViewById(ViewIds.grdvIcons);
		iconGrid.setAdapter(new BitmapGridAdapter(this, icons, cellSize, cellSize));
		iconGrid.setOnItemClickListener(this);
	}

	/** Draws each drawable into a bitmap of the given size (0 ids give empty cells). */
	private Bitmap[] drawIcons(final int[] ids, final int size) {
		final Bitmap[] bitmaps = new Bitmap[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// A zero id leaves a null bitmap, so the adapter gets an empty cell.
			if (ids[i] != 0) {
				final Drawable drawable = getResources().getDrawable(ids[i], getTheme());
				bitmaps[i] = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				// A drawable's bounds start empty, so without setBounds nothing would be drawn
				// into the bitmap.
				drawable.setBounds(0, 0, size, size);
				drawable.draw(new Canvas(bitmaps[i]));
			}
		}
		return bitmaps;
	}

	@Override
	public void onClick(final View view) {
		onTitleBarClick(view.getId());
	}

	@Override
	public abstract void onItemClick(AdapterView<?> adapter, View view, int position, long id);

	@Override
	protected void onDestroy() {
		if (iconGrid != null) {
			// The adapter is detached first so the grid cannot draw the bitmaps recycled on the
			// next line.
			iconGrid.setAdapter(null);
		}
		icons = BitmapRecycler.recycleArray(icons);
		super.onDestroy();
	}
}
