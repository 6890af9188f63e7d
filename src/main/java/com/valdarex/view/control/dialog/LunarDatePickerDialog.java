/*
 * Lets the user pick a date with a DatePicker and, for the Lunar type, choose with a radio group
 * whether the fields mean a solar date, a lunar date or a lunar leap month. The chosen date lives
 * in dateValues as {year, month 1–12, day, type}, copied from initialValues by reset.
 * DateChangeListener and CalendarTypeListener are handed this dialog. updateTitle converts a
 * non-solar date to solar through CalendarUtils to find its weekday. On OK the date is checked for
 * its type: an invalid one shows a toast and keeps the dialog open, one equal to the initial date
 * acts as cancel, and any other is stored under dateResultKey.
 */
package com.valdarex.view.control.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valdarex.R;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.ResourceHelper;

import java.util.Calendar;

/**
 * 阴历/阳历 可选择的数据选择对话框
 */
public final class LunarDatePickerDialog extends CustomDialog {

	public static int dateResultKey = 1;
	// 值：int[4]{year, month, day, type}
	//（month=1~12。
	//（type==-1:阳历、0:阴历、1:闰月）

	private Calendar calendar;
	private CalendarType calendarType;
	private RadioGroup typeGroup;

	private int[] initialValues;
	int[] dateValues;

	DatePicker datePicker;
	int checkedRadioId;

	/**
	 * 构造函数：使用默认初始值
	 */
	public LunarDatePickerDialog(Context context, CalendarType type) {
		// Starts from the date held in ProStatus.year, month and day.
		this(context, type, ProStatus.year, ProStatus.month, ProStatus.day);
	}

	/**
	 * 构造函数
	 * 
	 * @param type 是阳历或阴历
	 * @param year 初始值：年
	 * @param month 初始值：月（1~12）
	 * @param day 初始值：日
	 */
	public LunarDatePickerDialog(Context context, CalendarType type, int year, int month, int day) {
		super(context, R.layout.lunar_datepicker_dialog);
		calendarType = type;
		// The initial type is always -1, so every start date is taken as solar.
		initialValues = new int[] { year, month, day, -1 };
		reset();
	}

	protected void reset() {
		// Cloned so later edits to dateValues leave initialValues intact for the comparison in
		// onPositiveClick; reset needs initialValues to be non-null.
		dateValues = initialValues.clone();
		calendar = Calendar.getInstance();
	}

	/**
	 * 清除初始值
	 */
	public void clearInitialValues() {
		initialValues = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.word_date_space2);
		setButtonLabels(R.string.word_cancel, 0, R.string.word_ok);
		updateTitle();
		datePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
		// DatePicker months count from 0, so a stored month of 3 is passed as 2.
		datePicker.init(dateValues[0], dateValues[1] - 1, dateValues[2], new DateChangeListener(
				this));
		typeGroup = (RadioGroup) contentView.findViewById(R.id.rdgDateType);
		if (calendarType == CalendarType.Lunar) {
			typeGroup.setOnCheckedChangeListener(new CalendarTypeListener(this));
			// The listener is attached before check() below, so selecting the radio button for the
			// stored type also reaches CalendarTypeListener.
			checkedRadioId = typeGroup.getCheckedRadioButtonId();
			if (dateValues[3] == -1) {
				typeGroup.check(R.id.rdoSolar);
			} else if (dateValues[3] == 0) {
				typeGroup.check(R.id.rdoLunar);
			} else if (dateValues[3] == 1) {
				typeGroup.check(R.id.rdoLunarLeap);
			}
		} else {
			// When the group is hidden, onPositiveClick validates the date as solar.
			typeGroup.setVisibility(View.GONE);
		}
	}

	final void updateTitle() {
		if (dateValues[3] == -1) {
			calendar.set(dateValues[0], dateValues[1] - 1, dateValues[2]);
		} else {
			// The result is used as {year, month 1–12, day} of the matching solar date.
			int[] solar = CalendarUtils.toSolar(dateValues[0], dateValues[1],
					dateValues[2], dateValues[3]);
			assert solar != null;
			if (solar == null) {
				// If there is no solar equivalent, the title keeps its previous text.
				return;
			}
			calendar.set(solar[0], solar[1] - 1, solar[2]);
		}
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		// weekdayNames is indexed by DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday.
		titleView.setText(String.format(ResourceHelper.getDateFormat(), dateValues[0], dateValues[1], dateValues[2],
				ResourceHelper.weekdayNames[weekday]));
	}

	@Override
	protected void onPositiveClick() {
		int errResId = 0;
		if (typeGroup.getVisibility() == View.GONE || typeGroup.getCheckedRadioButtonId() == R.id.rdoSolar) {
			if (!CalendarUtils.isValidSolarDate(dateValues[0], dateValues[1], dateValues[2])) {
				errResId = R.string.msg_not_exsit_date;
			}
		} else {
			if (!CalendarUtils.isValidLunarDate(dateValues[0], dateValues[1], dateValues[2], dateValues[3])) {
				// A failed leap-month date gets its own message, apart from other invalid lunar
				// dates.
				if (dateValues[3] == 1) {
					errResId = R.string.msg_not_exsit_leapmonth;
				} else {
					errResId = R.string.msg_not_exsit_lunardate;
				}
			}
		}

		if (errResId != 0) {
			// No base handler is called here, so the dialog stays open for correction.
			Toast.makeText(context, errResId, Toast.LENGTH_SHORT).show();
		} else {
			// Confirming the unchanged initial date is passed on as a negative click, so a result
			// is stored only for a different date.
			if (!DateUtils.isSame(initialValues, dateValues)) {
				// The dateValues array itself goes into tags.
				tags.put(dateResultKey, dateValues);
				super.onPositiveClick();
			} else {
				super.onNegativeClick();
			}
		}
	}

	/** Other name of getTags: the result array stands under dateResultKey. */
	public final java.util.HashMap getResults() {
		return getTags();
	}

	/** Other name of showWithListener. */
	public void setOnDateSetListener(android.content.DialogInterface.OnClickListener listener) {
		showWithListener(listener);
	}

	/** Other name of showWithListener. */
	public void setOnDateSelectedListener(android.content.DialogInterface.OnClickListener listener) {
		showWithListener(listener);
	}

	/**
	 * Starts on today's solar date and forgets the initial date, so that confirming today's date
	 * also counts as a choice.
	 */
	public void resetToToday() {
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence +1 to fit the 1–12 range; type -1 marks a solar
		// date.
		initialValues = new int[] { today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), -1 };
		reset();
		// reset has already copied today into dateValues, so only the stored initial date is
		// dropped.
		initialValues = null;
	}

}
