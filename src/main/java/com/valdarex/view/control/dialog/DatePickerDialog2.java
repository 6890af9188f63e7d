/*
 * A dialog for picking a year, month and day, either by typing into three edit fields or by
 * tapping or holding step buttons, and, when the switch is enabled, by marking the date as lunar
 * and as a leap month. The constructor checks the incoming date and seeds both the working fields
 * and the initial* fallbacks. onCreate makes this object the listener for every field and button.
 * Stepping happens on touch-down through stepField, typed text is committed through setFieldValue
 * when focus or touch moves elsewhere, and both paths refresh the title. OK commits all three
 * fields and reports them with the lunar and leap flags to the DatePickerListener; onDismiss then
 * releases views, drawables and the repeat handler.
 */
package com.valdarex.view.control.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkySwitchButton;
import com.valdarex.view.control.view.SwitchListener;

import java.util.Calendar;

/**
 * 날짜를 선택하는 대화 창<br>
 * 1. 태양력/음력 사용가능한 경우 음력 스위치 버튼 활성화
 */
public final class DatePickerDialog2 extends Dialog
	implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
	View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener, View.OnTouchListener, SwitchListener {
	
	/**
	 * Builds and shows the dialog in one call; onCreate and its view wiring run as part of show().
	 */
	public static DatePickerDialog2 show2(Context context, DatePickerListener listener, int[] yymmddWithFlag, boolean supportLunarDate, boolean enableSwitch) {
		DatePickerDialog2 dialog = new DatePickerDialog2(context, listener, yymmddWithFlag, supportLunarDate, enableSwitch);
		dialog.show();
		return dialog;
	}

	protected Context context;
	protected DatePickerListener listener;
	protected TextView titleView;
	protected EditText fieldViews[];
	protected EditText focusedField;
	/**
	 * View id of the step button being held; the repeater keeps stepping while it is 0 or more,
	 * and ACTION_UP sets it to -1 to stop the chain.
	 */
	protected int longPressViewId;
	protected int year;
	protected int month;
	protected int day;
	protected int lunarFlag; // 1: 음력, 0:양력
	protected int leapFlag; // 1: 윤달
	protected int savedLunarFlag; // 1: 음력, 0:양력
	protected int savedLeapFlag; // 1: 윤달
	/**
	 * Fallback values that setFieldValue restores when typed input is out of range; stepField
	 * overwrites them with each stepped value, so the last stepped value becomes the new fallback.
	 */
	protected int initialYear;
	protected int initialMonth;
	protected int initialDay;
	protected Calendar calendar;
	protected LinearLayout dialogLayout;
	/**
	 * Set by stepField and consumed by onTouch on ACTION_UP, which refreshes the title once and
	 * clears it.
	 */
	protected boolean changed;
	/**
	 * Per field, true once the field was stepped or touched; setFieldFocus only paints an edited
	 * field in SELECTED_COLOR.
	 */
	protected boolean[] fieldEdited;
	/**
	 * Field index 0 to 2, or -1 when none; ACTION_UP on a non-field view refocuses this field when
	 * it holds an index.
	 */
	protected int pendingField;
	
	protected CkySwitchButton lunarSwitch;
	protected Button leapMonthButton;
	/**
	 * Created on the first long click and reused; handler posts it, and onDismiss removes it from
	 * the queue.
	 */
	protected Runnable repeater;
	protected Handler handler;
	
	protected Drawable checkSelectedDrawable;
	protected Drawable checkDrawable;
	protected View lastTouchedView;
	/**
	 * Inclusive year range for both typed and stepped input: 1850 typed falls back to initialYear,
	 * and stepping down from 1900 stays at 1900.
	 */
	protected int minYear;
	protected int maxYear;
	protected boolean lunarEnabled;
	/**
	 * Cached day count of the current month, used only to wrap the day step buttons; it is
	 * recomputed after a year or month step, a leap toggle and a switch change.
	 */
	protected int daysInMonth;
	
	protected static final int UNSELECTED_COLOR = Color.rgb(204, 204, 204);
	protected static final int SELECTED_COLOR = Color.GREEN;

	/**
	 * @param yymmddWithFlag	yy,mm,dd,flag<br>
	 * flag: 윤달 적용 여부 (0 또는 1)
	 * @param enableSwitch 음력 스위치 활성 상태 지정<br>
	 * true:활성화, false:비활성화
	 */
	@SuppressLint("DefaultLocale")
	public DatePickerDialog2(Context context, DatePickerListener listener, int[] yymmddWithFlag, boolean lunar, boolean enableSwitch) {
		
		// Array slots are read as year, month, day and an optional leap flag at index 3, which
		// counts as 0 when the array has three entries.
		super(context);

		this.context = context;
		this.listener = listener;
		this.lunarEnabled = enableSwitch;

		fieldViews = new EditText[3];
		fieldEdited = new boolean[3];
		pendingField = -1;
		maxYear = 2100;
		minYear = 1900;

		// 콤포넌트들의 기본 값 설정
		if (yymmddWithFlag == null) {
			// With no date given, today's solar date is used and any lunar request is dropped.
			yymmddWithFlag = new int[] {ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay};
			lunar = false; // 양력이 기본
		}

		// Not exist date? set today
		int leapflag = yymmddWithFlag.length > 3 ? yymmddWithFlag[3] : 0;
		// A date that does not exist in the chosen calendar is reported in a toast, formatted as
		// year.month.day with the calendar type and leap mark for lunar input, and replaced by
		// today.
		boolean exist = CalendarUtils.isValidDate(yymmddWithFlag[0], yymmddWithFlag[1], yymmddWithFlag[2], lunar, leapflag);
		if (exist == false) {
			String error = lunar
					? String.format("%s %04d.%02d.%02d %s",
							          ResourceHelper.getString(ResourceIds3.datetype_lunar),
							          yymmddWithFlag[0], yymmddWithFlag[1], yymmddWithFlag[2],
							          leapflag == 0 ? ResourceHelper.getString(ResourceIds3.lunarmonth_normal) : ResourceHelper.getString(ResourceIds3.lunarmonth_leap))
					: String.format("%04d.%02d.%02d", yymmddWithFlag[0], yymmddWithFlag[1], yymmddWithFlag[2]);
			ToastUtil.showToast(context, ResourceHelper.getString(ResourceIds3.msg_not_exsit_date) + "(" + error + ") " + ResourceHelper.getString(ResourceIds3.msg_set_today));

			yymmddWithFlag = new int[] {ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay};
		}
		
		// The same values start both the working date and the fallbacks used when typed input is
		// rejected.
		initialYear = year = yymmddWithFlag[0];
		initialMonth = month = yymmddWithFlag[1];
		initialDay = day = yymmddWithFlag[2];

		// Without the switch the dialog is solar only, so lunar and leap input is ignored.
		if (lunarEnabled) {
			lunarFlag = savedLunarFlag = lunar ? 1 : 0;
			leapFlag = savedLeapFlag = leapflag;
		} else {
			lunarFlag = savedLunarFlag = 0;
			leapFlag = savedLeapFlag = 0;
		}
		// Day count is taken from the passed lunar value and the leap flag, matching the date the
		// dialog starts with.
		daysInMonth = CalendarUtils.getDaysInMonth(year, month, lunar, (savedLeapFlag == 1) ? true : false);

		calendar = Calendar.getInstance();
	}
	
	/**
	 * Builds the content: title, OK and cancel buttons, three length-limited fields with their
	 * step buttons, and the lunar controls when enabled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);

		this.setOnCancelListener(this);
		this.setOnDismissListener(this);
		
		this.setContentView(LayoutResources.datepicker_dialog);
		
		// 대화창 레이아웃
		dialogLayout = (LinearLayout) findViewById(ViewIds.datepicker_layout);
		// Touching blank dialog area reaches onTouch, which commits the text of the last touched
		// field.
		dialogLayout.setOnTouchListener(this);

		titleView = (TextView) findViewById(ViewIds.datepicker_title_textview);

		// 확인, 취소 버튼
		TableLayout buttonLayout = ToastUtil.createButtonLayout(context,
				ResourceIds3.word_cancel, 101, this,
				ResourceIds3.word_ok, 100, this);
		buttonLayout.setBackgroundColor(Color.LTGRAY);

		dialogLayout.addView(buttonLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Set rule for value input
		int[] fieldLengthes = new int[] { 4, 2, 2 };
		// 년, 월, 일 입력 필드 id
		int[] editTexts = new int[] { ViewIds.datepicker_year_edittext, ViewIds.datepicker_month_edittext, ViewIds.datepicker_day_edittext };
		// 값 감소 버튼 id
		int[] leftBtns = new int[] { ViewIds.datepicker_year_left_button, ViewIds.datepicker_month_left_button, ViewIds.datepicker_day_left_button };
		// 값 증가 버튼 id
		int[] rightBtns = new int[] { ViewIds.datepicker_year_right_button, ViewIds.datepicker_month_right_button, ViewIds.datepicker_day_right_button };

		// 년, 월, 일자 선택값 조정 버튼 event 설정 
		for (int i = 0; i < 3; i++) {
			// 년, 월, 일 field view setting
			fieldViews[i] = (EditText) findViewById(editTexts[i]);

			// Set rule for value input
			fieldViews[i].setFilters(new InputFilter[] { new InputFilter.LengthFilter(fieldLengthes[i]) });
			// Losing focus commits the typed value through setFieldFocus; touch lets onTouch step
			// on button presses and commit the previous field.
			fieldViews[i].setOnFocusChangeListener(this);
			fieldViews[i].setOnTouchListener(this);
			
			// 감소 버튼 event 설정
			ImageButton leftBtn = (ImageButton) findViewById(leftBtns[i]);
			leftBtn.setOnClickListener(this);
			// Buttons step on touch-down in onTouch rather than in onClick; a long click starts
			// the repeating step.
			leftBtn.setOnLongClickListener(this);
			leftBtn.setOnTouchListener(this);
			
			// 증가 버튼 event 설정
			ImageButton rightBtn = (ImageButton) findViewById(rightBtns[i]);
			rightBtn.setOnClickListener(this);
			rightBtn.setOnTouchListener(this);
			rightBtn.setOnLongClickListener(this);
		}
		
		// Set initail (year, month, day)
		fieldViews[0].setText(String.valueOf(year));
		// Fields show unpadded numbers, so March is "3" and fits the two-character filter.
		fieldViews[1].setText(String.valueOf(month));
		fieldViews[2].setText(String.valueOf(day));
		
		/* 양력/음력 지원하는 경우 양력/음력 선택 스위치 버튼 및 윤달 버튼 활성화 */
		LinearLayout datetypeLayout = (LinearLayout) findViewById(ViewIds.datepicker_datetype_layout);
		if (lunarEnabled) {
			datetypeLayout.setVisibility(LinearLayout.VISIBLE);

			checkSelectedDrawable = ResourceHelper.getDrawable(Drawables.btn_check3_sel);
			checkDrawable = ResourceHelper.getDrawable(Drawables.btn_check3);

			lunarSwitch = (CkySwitchButton) findViewById(ViewIds.datepicker_datetype_switch);
			// The switch is checked when the date is lunar; the two labels are the lunar and solar
			// names.
			lunarSwitch.setup(lunarFlag == 1 ? true : false, Drawables.switch_btn_empty_bg,
							ResourceHelper.getString(ResourceIds3.datetype_lunar),
							ResourceHelper.getString(ResourceIds3.datetype_solar),
							Color.WHITE, 0, Color.rgb(0x97, 0x1B, 0x10), 0);
			lunarSwitch.setSwitchListener(this);

			leapMonthButton = (Button) findViewById(ViewIds.datepicker_leapmonth_button);
			leapMonthButton.setCompoundDrawablesWithIntrinsicBounds(leapFlag == 1 ? checkSelectedDrawable : checkDrawable, null, null, null);
			// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
			// when lunar mode turns on.
			leapMonthButton.setVisibility(lunarFlag == 1 ? LinearLayout.VISIBLE : LinearLayout.INVISIBLE);
			leapMonthButton.setOnClickListener(this);
		} else { // 양력 설정만 지원되는 경우
			datetypeLayout.setVisibility(LinearLayout.GONE);
		}

		// dialog title set
		updateTitle();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// context doubles as a released marker, so the cleanup runs once even if dismiss events
		// repeat.
		if (context != null) {
			ToastUtil.cancelToast(context);

			context = null;
			listener = null;
			if (repeater != null) {
				// Pending repeats are removed before handler and fields are cleared, so no queued
				// run calls stepField on released views.
				handler.removeCallbacks(repeater);
				repeater = null;
			}
			handler = null;

			dialogLayout = (LinearLayout) BitmapRecycler.recycleViews(dialogLayout);
			titleView = null;
			lastTouchedView = null;
			fieldViews = null;
			focusedField = null;
			fieldEdited = null;

			if (lunarSwitch != null) {
				lunarSwitch.release();
				lunarSwitch = null;
			}
			if (lunarEnabled) {
				checkSelectedDrawable = BitmapRecycler.recycleDrawable(checkSelectedDrawable);
				checkDrawable = BitmapRecycler.recycleDrawable(checkDrawable);
			}
			if (leapMonthButton != null) {
				leapMonthButton.setOnClickListener(null);
				leapMonthButton = null;
			}
		}
	}

	/**
	 * iField is 0 for year, 1 for month, 2 for day; losing focus commits the typed text, gaining
	 * focus moves the highlight and keyboard focus to that field.
	 */
	public void setFieldFocus(int iField, boolean focus) {

		if (!focus) {
			// Clear edit field
			setFieldValue(iField, -1);

			if (focusedField == fieldViews[iField]) {
				focusedField = null;
			}
			// The field that lost focus is greyed whether or not it is still focusedField.
			fieldViews[iField].setTextColor(UNSELECTED_COLOR);

			if (iField == pendingField) {
				// Clear saved edit field
				pendingField = -1;
			}
		} else {
			if (focusedField != fieldViews[iField]) {
				if (focusedField != null) {
					focusedField.setTextColor(UNSELECTED_COLOR);
				}
				focusedField = fieldViews[iField];
			}
			// An untouched field keeps the grey color even while focused.
			if (fieldEdited[iField]) {
				focusedField.setTextColor(SELECTED_COLOR);
			}
			if (!focusedField.isFocused()) {
				focusedField.requestFocus();
			}

			// Clear saved edit field
			pendingField = -1;
		}
	}

	/**
	 * refNum below 0 means read the value from the field's text, with 0 as the default passed to
	 * parseInt; a returned true means the field text was rewritten and the title refreshed.
	 */
	protected boolean setFieldValue(int iField, int refNum) {
		boolean changed = false;
		int value = refNum;
		if (value < 0) {
			value = DateUtils.parseInt(DateUtils.getText(fieldViews[iField]), 0);
		}

		switch (iField) {
			case 0: { // 년
				if (value != year) {
					changed = true;
					year = value;
				}
				// Example: typing 2150 stores 2150 first, then this check restores initialYear and
				// rewrites the field.
				if (value < minYear || value > maxYear) {
					changed = true;
					value = year = initialYear;
				}
				break;
			}
			case 1: { // 월
				if (value != month) {
					changed = true;
					month = value;
				}
				// Zero or 13 falls back to initialMonth, so an empty month field restores the
				// previous value.
				if (value <= 0 || value > 12) {
					changed = true;
					value = month = initialMonth;
				}
				break;
			}
			case 2: { // 일
				boolean dayChanged = false;
				if (value != day) {
					dayChanged = true;
					day = value;
				}
				// Empty or zero day returns at once with the initialDay value, skipping the
				// month-length check.
				if (value <= 0) {
					changed = true;
					value = day = initialDay;
					break;
				}

				// 해당 월의 일자의 최대 수보다 큰 경우 이전 일자로 되돌린다.
				int dayLimit = (lunarFlag == 0) ? CalendarUtils.getSolarDaysInMonth(year, month) : CalendarUtils.getLunarDaysInMonth(year, month, (leapFlag == 1) ? true : false);
				// A day past the month end goes back to initialDay, lowered to the month's last day
				// when initialDay also exceeds it.
				if (value > dayLimit) {
					changed = true;
					value = day = Math.min(initialDay, dayLimit);
				} else {
					// Within range, the result only reports whether the day actually differed from
					// the stored one.
					changed = dayChanged;
				}
				break;
			}
		}
		if (changed) {
			fieldViews[iField].setText(String.valueOf(value));

			updateTitle();
		}
		return changed;
	}

	/**
	 * Lowers day to the month's last day after a year or month step, e.g. 31 becomes 30 when
	 * stepping into April; the caller rewrites the day field.
	 */
	protected boolean clampDay() {
		boolean changed = false;
		int dayLimit = CalendarUtils.getDaysInMonth(year, month, (lunarFlag == 1) ? true : false, (leapFlag == 1) ? true : false);
		if (day > dayLimit) {
			changed = true;
			day = dayLimit;
		}
		return changed;
	}
	
	/**
	 * Maps a step button id to a field, changes year, month or day by one, writes the new text and
	 * moves focus to that field; other ids only clear changed.
	 */
	protected void stepField(int viewId) {
		
		int field = 0;
		int value = 0;
		if (viewId == ViewIds.datepicker_year_left_button || viewId == ViewIds.datepicker_year_right_button) {
			if (viewId == ViewIds.datepicker_year_left_button) {
				field = 0;
				// Years clamp at minYear and maxYear instead of wrapping.
				value = Math.max(minYear, year - 1);
			} else {
				field = 0;
				value = Math.min(maxYear, year + 1);
			}
			year = value;
			if (clampDay()) {
				fieldViews[2].setText(String.valueOf(day));
			}
		} else if (viewId == ViewIds.datepicker_month_left_button) {
			field = 1;
			// Months wrap: stepping down from 1 gives 12, and up from 12 gives 1.
			month = (month != 1) ? month - 1 : 12;
			value = month;
			if (clampDay()) {
				fieldViews[2].setText(String.valueOf(day));
			}
		} else if (viewId == ViewIds.datepicker_month_right_button) {
			field = 1;
			month = (month == 12) ? 1 : month + 1;
			value = month;
			if (clampDay()) {
				fieldViews[2].setText(String.valueOf(day));
			}
		} else if (viewId == ViewIds.datepicker_day_left_button) {
			field = 2;
			if (day == 1) {
				// Days wrap using the cached daysInMonth, so stepping down from 1 in a 30-day
				// month gives 30.
				value = day = daysInMonth;
			} else {
				day--;
				value = day;
			}
		} else if (viewId == ViewIds.datepicker_day_right_button) {
			field = 2;
			day++;
			if (day > daysInMonth) {
				day = 1;
			}
			value = day;
		} else {
			// Reached for every touched view that is not a step button, since onTouch calls this
			// on each touch-down.
			changed = false;
			return;
		}
		
		fieldEdited[field] = true;

		if (value > 0) {
			changed = true;
			fieldViews[field].setText(String.valueOf(value));
			// Passing value runs the range checks; the title refresh comes through the changed
			// field on ACTION_UP.
			setFieldValue(field, value);

			switch (field) {
			case 0: // YEAR
				initialYear = year;
				// The month length is refreshed after a year step too, since leap years change
				// February.
				daysInMonth = CalendarUtils.getDaysInMonth(year, month, lunarFlag == 1 ? true : false,
						leapFlag == 1 ? true : false);
				break;
			case 1: // MONTH
				initialMonth = month;
				daysInMonth = CalendarUtils.getDaysInMonth(year, month, lunarFlag == 1 ? true : false,
						leapFlag == 1 ? true : false);
				break;
			case 2: // DAY
				initialDay = day;
				break;
			}
		} else {
			changed = false;
		}

		setFieldFocus(field, true);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		
		switch (viewId) {
			// Clicks of ok, cancel buttons
			case 101: // 취소
				if (listener != null) {
					listener.onCancelled();
				}
				dismiss();
				break;
			case 100: // 확인
				// Text typed but not yet committed through focus loss is read here before
				// reporting.
				setFieldValue(0, -1);
				setFieldValue(1, -1);
				setFieldValue(2, -1);

				if (listener != null) {
					listener.onDateSet(year, month, day, (lunarFlag == 1) ? true : false, (leapFlag == 1) ? true : false);
				}
				dismiss();
				break;
			default:
				// Click of "leap month" button
				if (viewId == ViewIds.datepicker_leapmonth_button) {
					int newFlag = (leapFlag == 1) ? 0 : 1; 
					// A toggle to a leap month the year lacks, or back to a non-leap date that
					// does not exist, is refused with a toast and the flag stays as it was.
					if (CalendarUtils.isValidLunarDate(year, month, day, newFlag) == false) {
						if (newFlag == 1) {
							Toast.makeText(context, ResourceIds3.msg_not_exsit_leapmonth, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, ResourceIds3.msg_not_exsit_lunardate, Toast.LENGTH_SHORT).show();
						}
						break;
					}
					leapFlag = newFlag;
					leapMonthButton.setCompoundDrawablesWithIntrinsicBounds(leapFlag == 1 ? checkSelectedDrawable : checkDrawable, null, null, null);

					// Leap and normal lunar months can differ in length, so the cached day count
					// follows the flag.
					daysInMonth = CalendarUtils.getDaysInMonth(year, month, lunarFlag == 1 ? true : false,
							leapFlag == 1 ? true : false);
				}
				break;
		}
	}
	
	protected void setSolarMode() {
		lunarFlag = 0;
		savedLunarFlag = 0;
		leapFlag = 0;
		savedLeapFlag = 0;
	}

	protected void setLunarMode() {
		lunarFlag = 1;
		savedLunarFlag = 1;
		leapFlag = 0;
		savedLeapFlag = 0;
		if (leapMonthButton != null) {
			// A lunar switch always starts as a normal month, so the leap button is shown
			// unchecked.
			leapMonthButton.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawable(Drawables.btn_check3), null, null, null);
		}
	}

	/**
	 * 선택된 날짜와 요일을 제목에 표시
	 */
	protected void updateTitle() {
		
		// Calendar months are 0-based, hence month-1; DAY_OF_WEEK runs from 1 (Sunday) to 7
		// (Saturday) and indexes weekdayNames directly.
		calendar.set(year, month-1, day);
		int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);
		
		// 언어에 따른 날짜 문자열 패턴 사용
		titleView.setText(String.format(ResourceHelper.getDatePattern(), year, month, day, ResourceHelper.weekdayNames[dayIndex]));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {

			// Touching another view commits the text of the field touched before it.
			if (lastTouchedView != null && v != lastTouchedView) {
				// Set field text
				int viewId = lastTouchedView.getId();
				if (viewId == ViewIds.datepicker_year_edittext) {
					setFieldValue(0, -1);
				} else if (viewId == ViewIds.datepicker_month_edittext) {
					setFieldValue(1, -1);
				} else if (viewId == ViewIds.datepicker_day_edittext) {
					setFieldValue(2, -1);
				}
			}
			lastTouchedView = v;

			// Click of edit buttons
			stepField(v.getId());
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Releasing any view stops the long-press repeat.
			longPressViewId = -1;

			int iView;
			boolean requestFocus;

			int viewId = v.getId();
			if (viewId == ViewIds.datepicker_year_left_button
					|| viewId == ViewIds.datepicker_year_right_button) {
				iView = 0;
				requestFocus = true;
			} else if (viewId == ViewIds.datepicker_year_edittext) {
				iView = 0;
				requestFocus = false;
				fieldEdited[0] = true;
			} else if (viewId == ViewIds.datepicker_month_left_button
					|| viewId == ViewIds.datepicker_month_right_button) {
				iView = 1;
				requestFocus = true;
			} else if (viewId == ViewIds.datepicker_month_edittext) {
				iView = 1;
				requestFocus = false;
				fieldEdited[1] = true;
			} else if (viewId == ViewIds.datepicker_day_left_button
					|| viewId == ViewIds.datepicker_day_right_button) {
				iView = 2;
				requestFocus = true;
			} else if (viewId == ViewIds.datepicker_day_edittext) {
				iView = 2;
				requestFocus = false;
				fieldEdited[2] = true;
			} else if (pendingField >= 0) {
				iView = pendingField;
				requestFocus = true;
			} else {
				iView = -1;
				requestFocus = true;
			}

			if (changed) {
				// if changed, update title
				changed = false;
				updateTitle();
			}
			if (requestFocus && iView >= 0) {
				DateUtils.focusEditText(context, fieldViews[iView]);
			}
			break;
		}
		}
		// Returning false leaves click, long-click and focus handling to run normally.
		return false;
	}

	@Override
	public boolean onLongClick(View view) {

		if (repeater == null) {
			repeater = new DatePickerRepeater(this);
		}
		longPressViewId = view.getId();

		if (handler == null) {
			handler = new Handler();
		}
		// Posted at once, then DatePickerRepeater re-posts itself every 100 ms until
		// longPressViewId turns -1.
		handler.post(repeater);
		// False lets the touch stream continue, so ACTION_UP still arrives to stop the repeat.
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		int viewId = view.getId();

		int field;
		if (viewId == ViewIds.datepicker_year_edittext) {
			field = 0;
		} else if (viewId == ViewIds.datepicker_month_edittext) {
			field = 1;
		} else if (viewId == ViewIds.datepicker_day_edittext) {
			field = 2;
		} else {
			return;
		}

		setFieldFocus(field, hasFocus);
	}

	@Override
	public void onSwitchClick(CkySwitchButton v) {
	}

	@Override
	public void onSwitchChanged(CkySwitchButton v, boolean isChecked) {
		// Checked means lunar, matching how onCreate set up the switch.
		if (isChecked) {
			// leap month flag clear
			leapFlag = 0; // set normal
			savedLeapFlag = 0;

			// 선택 해당 날자의 음력 날짜 존재 유무 체크
			// 정상적 범위 내 일자인 경우
			// 음력으로 전환
			boolean exist = CalendarUtils.isValidLunarDate(year, month, day, leapFlag);
			if (exist) {
				setLunarMode();
				leapMonthButton.setCompoundDrawablesWithIntrinsicBounds(checkDrawable, null, null, null);
				leapMonthButton.setVisibility(LinearLayout.VISIBLE);

				// 월의 일자 변동 및 음력 여부 update
				daysInMonth = CalendarUtils.getDaysInMonth(year, month, lunarFlag == 1 ? true : false,
						leapFlag == 1 ? true : false);

				return; 
			} else {
				// 정상적인 음력 날짜 범위가 아니면 toast는 띄우고 양력으로 전환
				Toast.makeText(context, ResourceIds3.msg_not_exsit_lunardate, Toast.LENGTH_SHORT).show();	
			}
		}
		// 월의 일자 변동 및 음력 여부 update
		daysInMonth = CalendarUtils.getDaysInMonth(year, month,
							  	  lunarFlag == 1 ? true : false,
								  leapFlag == 1 ? true : false);
		leapMonthButton.setVisibility(LinearLayout.INVISIBLE);
		setSolarMode();
	}
}
