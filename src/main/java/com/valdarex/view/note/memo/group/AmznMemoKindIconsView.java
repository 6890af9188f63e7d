/*
 * Draws a row of memo-kind icons along the top edge of the view, starting at the right and
 * stepping left by iconSpacing for each icon. The bitmaps live in a static per-kind array that all
 * instances share. They are loaded and scaled lazily on first draw, so initIconCache() must run
 * before any draw. reloadIconCache() replaces the array with what BitmapRecycler returns. The view
 * measures itself from stored fields when the parent leaves the width unspecified.
 */
package com.valdarex.view.note.memo.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.common.MemoKind;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;

/**
 * A View that draws a row of memo-kind icons from right to left.
 */
public final class AmznMemoKindIconsView extends View
{
	// Icon-Bitmap cache
	private static Bitmap[] iconCache;
	/**
	 * Creates an empty icon cache, one slot per memo kind.
	 */
	public static void initIconCache()
	{
		iconCache = new Bitmap[MemoKind.kindNames.length];
	}
	
	/**
	 * Recycles the cached icon bitmaps.
	 */
	public static void reloadIconCache()
	{
		// The field takes whatever recycleArray returns. Draws after this still expect an array
		// sized to MemoKind.kindNames.
		iconCache = BitmapRecycler.recycleArray(iconCache);
	}
	
	// icons infos
	private int iconCount;
	/**
	 * Each entry indexes both iconCache and AmznMemoActivity.submemoIcons; onDraw reads only the
	 * first iconCount entries.
	 */
	private int[] iconKinds;	
	private int iconSpacing;
	private int measuredWidth;
	private int measuredHeight;	
	private int iconSize;
	
	public AmznMemoKindIconsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public AmznMemoKindIconsView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		final int mode = MeasureSpec.getMode(widthMeasureSpec);
		// Only the width mode is checked; in the other modes the height spec's size is used as
		// given.
		if (mode == MeasureSpec.UNSPECIFIED)
		{
			// use the stored width & height
			this.setMeasuredDimension(measuredWidth, measuredHeight);
		}
		else
		{
			final int width = MeasureSpec.getSize(widthMeasureSpec);
			final int height = MeasureSpec.getSize(heightMeasureSpec);
			this.setMeasuredDimension(width, height);
		}		
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		final int iconCount = this.iconCount;
		if (iconCount > 0)
		{			
			final int[] iconKinds = this.iconKinds;
			final Bitmap[] iconCache = AmznMemoKindIconsView.iconCache;
			// Placement uses the stored measuredWidth, not the laid-out width. For example, with
			// width 100 and spacing 24, three icons are drawn at x 76, 52 and 28.
			int dx = measuredWidth; // start from right
			int j = 0;
			while (j < iconCount)
			{
				final int kindIndext = iconKinds[j];	
				Bitmap iconBm = iconCache[kindIndext];
				if (iconBm == null)
				{
					// Loaded once per kind as an iconSize square and kept for every later draw in
					// any instance.
					iconCache[kindIndext] = iconBm = ResourceHelper.loadScaled(
							AmznMemoActivity.submemoIcons[kindIndext], iconSize, iconSize);
				}
				canvas.drawBitmap(iconBm, dx -= iconSpacing, 0, null);
				++j;
			}
		}
	}

}
