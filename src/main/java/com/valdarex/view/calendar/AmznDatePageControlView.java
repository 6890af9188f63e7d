/*
 * Builds a date header bar for the calendar screens. It inflates a header layout into itself,
 * shows year, month and day text, and turns taps on four image buttons into calls on a
 * CalendarNavigator. Every constructor ends in init. init reads the CalendarHeader style
 * attributes when an AttributeSet is given, picks month-calendar or schedule mode from
 * calendarType, fixes the header height and fills the text from the current date held in
 * ProStatus. The navigator and drawer may be set later; onClick and onDraw skip them while they
 * are null.
 */
package com.valdarex.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.IntegerIds;
import com.valdarex.resources.LayoutResources;
import com.valdarex.R;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.CalendarType;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;
import com.valdarex.resources.ResourceIds2;

public final class AmznDatePageControlView extends FrameLayout implements OnClickListener {
	
	/**
	 * Receives the previous-month, next-month and today requests from onClick; it is
	 * package-visible and may be null, in which case those buttons do nothing.
	 */
	CalendarNavigator navigator;
	/**
	 * height is fixed once by init and read through getHeaderHeight; calendarType 2 selects
	 * month-calendar mode and any other value selects schedule mode.
	 */
	private int height, calendarType;
	private boolean transparent;
	private TextView yearView, monthView, dayView;
	private String yearText, monthText;
	
	private CanvasDrawer drawer;
	
	
	public AmznDatePageControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.init(context, attrs);
	}
	
	public AmznDatePageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.init(context, attrs);
	}
	
	public AmznDatePageControlView(Context context) {
		super(context);
		
		// With no attributes and no setter, calendarType stays 0, so this view comes up in
		// schedule mode.
		this.init(context, null);
	}
	
	public AmznDatePageControlView(Context context, CalendarNavigator navigator, int calendarType, boolean transparent) {
		super(context);
		
		// The fields are set before init so that its mode and height choice use these values; with
		// no AttributeSet nothing overrides them.
		this.navigator = navigator;
		this.calendarType = calendarType;
		this.transparent = transparent;
		
		this.init(context, null);
	}
	
	private final void init(final Context ctx, final AttributeSet attrs) {
		/* 스타일 속성을 초기화한다 */
		if (attrs != null) {
			final TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CalendarHeader);
			// Each attribute replaces the field only when it is present in XML, so a missing one
			// keeps the value already in the field.
			if (a.hasValue(R.styleable.CalendarHeader_type)) {
				this.calendarType = a.getInteger(R.styleable.CalendarHeader_type, 2);
			}
			if (a.hasValue(R.styleable.CalendarHeader_isTransparent)) {
				this.transparent = a.getBoolean(R.styleable.CalendarHeader_isTransparent, false);
			}
		}
		
		final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true places the inflated children directly inside this FrameLayout, which
		// the findViewById calls below depend on.
		inflater.inflate(LayoutResources.calendar_header_layout, this, true);
		
		final ImageView[] views = new ImageView[4];
		// The order of ids matches views; each button must exist in the layout, since the loop
		// calls setOnClickListener without a null check.
		final int[] ids = {ViewIds.imgPrevMonth, ViewIds.imgGoDate, ViewIds.imgGoToday, ViewIds.imgNextMonth};
		
		for (int i = 0; i < views.length; i++) {
			views[i] = (ImageView) this.findViewById(ids[i]);
			views[i].setOnClickListener(this);
		}
		
		yearView = (TextView) this.findViewById(ViewIds.txtHeaderYear);
		monthView = (TextView) this.findViewById(ViewIds.txtHeaderMonth);
		dayView = (TextView) this.findViewById(ViewIds.txtHeaderDay);
		
		final LinearLayout daysOfWeek = (LinearLayout) findViewById(ViewIds.lytCalendarHeaderDayOfWeek);
		// Mode 2 labels seven day-of-week cells with shortDayOfWeekNames[1] to [7], leaving index
		// 0 unused; other modes hide two cells, then the whole day-of-week strip and its divider.
		if (calendarType == 2) {
			// 달력: 요일 제목 7개 표시
			for (int i = 0; i < 7; i++) {
				((TextView) daysOfWeek.getChildAt(i)).setText(ResourceHelper.shortDayOfWeekNames[i + 1]);
			}
			
			// The height is the calendar header dimension plus three one-pixel units, against one
			// unit in schedule mode.
			this.height = ResourceHelper.getPixelSize(ResourceIds2.calendarHeaderHeight) + DisplayUtils.onePx*3;

		} else {
			// 일정
			daysOfWeek.getChildAt(1).setVisibility(View.GONE);
			daysOfWeek.getChildAt(2).setVisibility(View.GONE);
			
			this.height = ResourceHelper.getPixelSize(ResourceIds2.scheduleHeaderHeight) + DisplayUtils.onePx;
			
			daysOfWeek.setVisibility(View.GONE);
			findViewById(ViewIds.viwCalendarHeaderDayOfWeekDivider).setVisibility(View.GONE);
		}
		
		// Shows the current ProStatus date so the header is not blank before a caller sets a date.
		this.setDate(ProStatus.year, ProStatus.month, ProStatus.dayOfMonth, ProStatus.dayOfWeek);
	}
	
	public void setNavigator(CalendarNavigator navigator) {
		this.navigator = navigator;
	}
	
	public void setDrawer(CanvasDrawer drawer) {
		this.drawer = drawer;
	}
	
	public int getHeaderHeight() {
		return height;
	}
	
	/**
	 * Updates only year and month, leaving the day text as last set by setDate or init.
	 */
	public void setYearMonth(final int yearToDraw, final int monthToDraw) {
		yearText = String.valueOf(yearToDraw);
		yearView.setText(yearText);
		monthText = String.valueOf(monthToDraw);
		monthView.setText(monthText);
	}
	
	/**
	 * dayOfWeekToDraw indexes shortDayOfWeekNames directly, so it must use the same range as the 1
	 * to 7 indices read in init; for day 15 and index 2 the day text is "15/" followed by
	 * shortDayOfWeekNames[2].
	 */
	public void setDate(final int yearToDraw, final int monthToDraw, final int dayToDraw, final int dayOfWeekToDraw) {
		yearText = String.valueOf(yearToDraw);
		yearView.setText(yearText);
		monthText = String.valueOf(monthToDraw);
		monthView.setText(monthText);
		dayView.setText(dayToDraw+"/"+ResourceHelper.shortDayOfWeekNames[dayOfWeekToDraw]);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A CanvasDrawer, when set, paints over whatever FrameLayout drew.
		if (drawer != null) {
			drawer.draw(canvas);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch is by view id; ids other than the four buttons fall through with no effect.
		final int vId = v.getId();
		
		if (vId == ViewIds.imgPrevMonth) {
			if (navigator != null) {
				navigator.prevMonth();
			}

		} else if (vId == ViewIds.imgGoDate) {
			// The picker starts on the current ProStatus date in solar mode, and its result goes
			// to a DatePickClickListener built with this view and the dialog.
			final LunarDatePickerDialog date = new LunarDatePickerDialog(getContext(), CalendarType.Solar,
																ProStatus.year, ProStatus.month, ProStatus.dayOfMonth);
			date.setOnDateSetListener(new DatePickClickListener(this, date));

		} else if (vId == ViewIds.imgGoToday) {
			if (navigator != null) {
				navigator.selectToday();
			}

		} else if (vId == ViewIds.imgNextMonth) {
			if (navigator != null) {
				navigator.nextMonth();
			}
		}
	}

	/** Same as getHeaderHeight. */
	public int getContentHeight() {
		return getHeaderHeight();
	}

	/** Same as setNavigator. */
	public void setListener(CalendarNavigator navigator) {
		setNavigator(navigator);
	}
}
