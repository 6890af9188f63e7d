/*
 * Base list row that holds the shown text, the enabled, dirty and released flags, and an optional
 * bound row view. The weekday name arrays and the layout hints are static and shared by every
 * subclass.
 */
package com.valdarex.model.calendar2;

import android.content.Context;
import android.view.View;

import com.valdarex.model.processor.ResourceHelper;

/**
 * list item with display text.
 */
public class ListItem
{
	public static String[] sWeekdayNames;
	public static String[] sWeekdayShort;

	public static int sWidthHint;
	public static int sHeightHint;
	public static int sTimeSource;
	public static int sPaddingHint;
	
	public boolean enabled;
	public String displayText;
	/** The list row showing this item (an AmznListContentLineView), when one is bound. */
	public View lineView;
	public boolean dirty;
	public boolean released;
	
	public static void loadWeekdays(Context ctx)
	{
		sWeekdayNames = ResourceHelper.shortDayOfWeekNames;
		sWeekdayShort = ResourceHelper.dayOfWeekNames;
	}
	public static void clearWeekdays()
	{
		sWeekdayNames = sWeekdayShort = null;
	}
	
	/**
	 * Drops the text and view references; subclasses check released so they skip a second release.
	 */
	public void release()
	{
		released = true;
		displayText = null;
		lineView = null;
	}
	
	public void clearDirty()
	{
		dirty = false;
	}
}
