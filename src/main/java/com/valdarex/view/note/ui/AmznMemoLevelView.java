/*
 * Draws a memo's priority as a row of five icons, with the first priority-count icons lit and the
 * rest dimmed. A tap raises the priority by one and wraps from five back to zero. The memo and the
 * callback are set from outside. Without a memo it draws five dim icons. A tap changes nothing
 * unless both the memo and the callback are present and the callback allows editing. After a
 * change the view redraws itself and then tells the callback the new level.
 */
package com.valdarex.view.note.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;

public final class AmznMemoLevelView extends View
{
	/**
	 * Sizes are in pixels and fixed when the class loads; the default width fits five icons
	 * ICON_STEP apart (5 × 22 dp = 110 dp of 115 dp).
	 */
	public static int DEFAULT_WIDTH = DisplayUtils.dpToPx(115.0F);
	public static int DEFAULT_HEIGHT = DisplayUtils.dpToPx(23.0F);
	public static int ICON_STEP = DisplayUtils.dpToPx(22.0F);
	/**
	 * Centres the icons vertically; at a density of 2 this is (46 − 44) / 2 = 1 px.
	 */
	public static int ICON_OFFSET_Y = (DEFAULT_HEIGHT - ICON_STEP) / 2;
	
	protected Bitmap onBitmap;
	protected Bitmap offBitmap;
	protected MemoSession memo;
	protected MemoEditorCallback callback;
	
	public AmznMemoLevelView(Context context)
	{
		super(context);
		loadResources();
	}

	public AmznMemoLevelView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		loadResources();
	}

	public AmznMemoLevelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadResources();
	}
	
	protected void loadResources()
	{
		setClickable(true);
		onBitmap = ResourceHelper.loadBitmap(Drawables.memo_level_on);
		offBitmap = ResourceHelper.loadBitmap(Drawables.memo_level_off);
	}
	
	public void setCallback(MemoEditorCallback callback)
	{
		this.callback = callback;
	}
	
	public void setMemo(MemoSession memo)
	{
		this.memo = memo;
	}
	
	public void refresh()
	{
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width constraint the view asks for its default size; otherwise it takes the
        // offered width and height as given.
        if (mode == MeasureSpec.UNSPECIFIED)
        {
            setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }
        else
        {
		    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		// For priority 3, lit icons are drawn at 0, ICON_STEP and 2 × ICON_STEP, and the second
		// loop draws two dim ones after them; a level of five or more draws no dim icon.
		int level = (memo != null) ? memo.getPriority() : 0;
		
		int i = 0;
		int left = 0;
		while (i < level)
		{
			canvas.drawBitmap(onBitmap, left, ICON_OFFSET_Y, null);
			left += ICON_STEP;
			i++;
		}
		while (i++ < 5)
		{
			canvas.drawBitmap(offBitmap, left, ICON_OFFSET_Y, null);
			left += ICON_STEP;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		// Only the release of a touch changes the level; the event still goes on to View's own
		// handling.
		case MotionEvent.ACTION_UP:
			if (memo != null && callback != null && callback.canEdit())
			{
				// cycle the priority through 0..5
				int level = memo.getPriority();
				level = (level == 5) ? 0 : (level + 1);
				memo.setPriority(level, false);
				refresh();
				callback.onPriorityChanged(memo, level);
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
