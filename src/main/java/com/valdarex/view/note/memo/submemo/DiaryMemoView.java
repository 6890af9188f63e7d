/*
 * Shows one diary sub-memo and edits its parts through dialogs. initView builds the views once and
 * registers this view as their click listener; onClick sends taps to the date picker, the weather
 * or emotion list, or the temperature/humidity input dialog. Each dialog gets a small listener
 * object that writes the choice into diaryData and refreshes the matching view through the
 * package-visible fields and methods (weatherImage, emoticonImage, refreshDate,
 * updateTempHumidityText). refreshDate formats calendarData, the date object read from the session
 * at construction, while the date picker listener sets the session's current date before calling
 * it.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.R;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.IconResIds;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.submemo.DiarySubmemo;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.view.control.dialog.CalendarType;
import com.valdarex.view.control.dialog.CustomDialog;
import com.valdarex.view.control.dialog.ListSelectDialog;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;
import com.valdarex.view.control.dialog.SelectMode;

/**
 * Diary sub-memo view: date, lunar date, weather, emotion and temperature/humidity for one
 * DiarySubmemo. Layout varies with the diary mode read once at construction.
 */
public final class DiaryMemoView extends BaseMemoItem implements View.OnClickListener {

	/**
	 * The constructor's argument, cast; package-visible so the dialog listeners can write weather,
	 * emotion, temperature and humidity into it.
	 */
	DiarySubmemo diaryData;
	/**
	 * refreshDate and showDatePicker take year, month and day from indices 0, 1 and 2 of its
	 * toIntArray.
	 */
	private DateTimeValue calendarData;
	/**
	 * 2 hides the emoticon, 3 hides both icons and puts humidity under temperature, any other
	 * value shows both icons.
	 */
	private int viewMode;

	private TextView yearMonthText;
	private TextView dayText;
	private TextView dayOfWeekText;
	private TextView lunarDateText;
	private TextView tempHumidityText;
	/**
	 * Package-visible, like emoticonImage, so the list listeners can swap the icon after a pick.
	 */
	ImageView weatherImage;
	ImageView emoticonImage;

	public DiaryMemoView(SubmemoModel submemoData) {
		super(submemoData);

		diaryData = (DiarySubmemo) submemoData;
		calendarData = session.getCurrentDate();
		viewMode = ProStatus.getDiaryMode();
	}

	@Override
	public void dispose() {
		if (released == true) {
			return;
		}

		markReleased();
	}


	@Override
	public String getLabel() {
		return diaryData.getDisplayText();
	}

	@Override
	public void setReorderShown(boolean shown) {
		super.setReorderShown(shown);
	}

	@Override
	public boolean initView(int position) {
		// Views are built once; a later call returns true without inflating again or adding a
		// second copy to the container.
		if (itemView != null) {
			return true;
		}

		super.initView(position);

		// Content layout
		itemView = (LinearLayout) View.inflate(activity, R.layout.submm_diary_content, null);

		// Date
		yearMonthText = (TextView) itemView.findViewById(R.id.txtYearMonth);
		yearMonthText.setOnClickListener(this);
		dayText = (TextView) itemView.findViewById(R.id.txtDay);
		dayText.setOnClickListener(this);
		dayOfWeekText = (TextView) itemView.findViewById(R.id.txtDayOfWeek);
		dayOfWeekText.setOnClickListener(this);
		lunarDateText = (TextView) itemView.findViewById(R.id.txtLunarDate);
		lunarDateText.setOnClickListener(this);
		// Passing null makes refreshDate compute the lunar date from the shown solar date.
		refreshDate(null);
		// Weather
		weatherImage = (ImageView) itemView.findViewById(R.id.imgWeather);
		// Emoticon
		emoticonImage = (ImageView) itemView.findViewById(R.id.imgEmoticon);
		// Temperature & humidity
		tempHumidityText = (TextView) itemView.findViewById(R.id.txtTH);
		tempHumidityText.setOnClickListener(this);
		updateTempHumidityText();

		// In mode 2 only the weather icon gets a click listener and in mode 3 neither does, so
		// their dialogs cannot open.
		switch(viewMode) {
			case 2:
				emoticonImage.setVisibility(View.INVISIBLE);
				weatherImage.setOnClickListener(this);
				weatherImage.setImageResource(diaryData.getWeatherIconResId());
				break;
			case 3:
				weatherImage.setVisibility(View.INVISIBLE);
				emoticonImage.setVisibility(View.INVISIBLE);
				break;
			default:
				weatherImage.setOnClickListener(this);
				emoticonImage.setOnClickListener(this);
				weatherImage.setImageResource(diaryData.getWeatherIconResId());
				emoticonImage.setImageResource(diaryData.getEmotionIconResId());
				break;
		}

		container.addView(itemView, position, itemLayoutParams);

		return true;
	}

	/**
	 * Shows calendarData's solar date, and evDateData as the lunar date, computing it from the
	 * solar date when null. Only indices 0 to 2 are read, so the picker's longer result array can
	 * be passed as is.
	 */
	public void refreshDate(int[] evDateData) {
		final int[] todayIntData = calendarData.toIntArray();

		yearMonthText.setText(DateUtils.formatYearMonth(false, todayIntData[0], todayIntData[1]));

		// Pads to two digits: 7 shows as "07", 15 as "15".
		dayText.setText(todayIntData[2] < 10 ? "0" + todayIntData[2] : String.valueOf(todayIntData[2]));

		// A screen width of 480 or less gets the short weekday name.
		if (DisplayUtils.screenWidth <= 480) {
			dayOfWeekText.setText(calendarData.getShortDayOfWeek());
		} else {
			dayOfWeekText.setText(calendarData.getDayOfWeek());
		}

		if (evDateData == null) {
			evDateData = CalendarUtils.solarToLunar(todayIntData[0], todayIntData[1], todayIntData[2]);
		}

		lunarDateText.setText(DateUtils.formatDate(evDateData[0], evDateData[1], evDateData[2], "."));
	}

	// Implements OnClickListener
	@Override
	public void onClick(View v) {
		// The item is activated on every tap, but the dialogs open only while reorderEnabled is
		// true.
		setActive(true);

		if (reorderEnabled == false) {
			return;
		}

		int id = v.getId();

		if (id == R.id.txtYearMonth ||
			id == R.id.txtDay ||
			id == R.id.txtDayOfWeek ||
			id == R.id.txtLunarDate) {
			showDatePicker();
		} else if (id == R.id.imgWeather) {
			showWeatherDialog();
		} else if (id == R.id.imgEmoticon) {
			showEmotionDialog();
		} else if (id == R.id.txtTH) {
			showTempHumidityDialog();
		}
	}

	/**
	 * Items are added in index order, so the position WeatherItemClickListener receives is the
	 * weather value; only the close button is labelled and its listener ignores presses.
	 */
	private void showWeatherDialog() {
		ListSelectDialog weatherDialog = new ListSelectDialog(activity, SelectMode.Normal, R.string.word_weather);
		weatherDialog.setDialogWidth(DisplayUtils.dpToPx(240f));
		weatherDialog.setButtonTexts(new int[] { R.string.word_close, 0, 0 });
		for (int i = 0; i < IconResIds.weatherNames.length; i++) {
			weatherDialog.addItem(IconResIds.weatherIcons[i], IconResIds.weatherNames[i], i);
		}
		weatherDialog.showWithListeners(
			new WeatherItemClickListener(DiaryMemoView.this, weatherDialog),
			new NoOpWeatherDialogListener(DiaryMemoView.this)
		);
	}

	private void showEmotionDialog() {
		ListSelectDialog emotionDialog = new ListSelectDialog(activity, SelectMode.Normal, R.string.word_emotion);
		emotionDialog.setDialogWidth(DisplayUtils.dpToPx(240f));
		emotionDialog.setButtonTexts(new int[] { R.string.word_close, 0, 0 });
		for (int i = 0; i < IconResIds.emotionNames.length; i++) {
			emotionDialog.addItem(IconResIds.emotionIcons[i], IconResIds.emotionNames[i], i);
		}
		emotionDialog.showWithListeners(
			new EmotionItemClickListener(DiaryMemoView.this, emotionDialog),
			new NoOpEmotionDialogListener(DiaryMemoView.this)
		);
		// Set after the dialog is shown: the list is 70% of the screen height, e.g. 1280 gives
		// 896.
		emotionDialog.getListView().getLayoutParams().height = (int) (DisplayUtils.screenHeight * 0.7);
	}

	/**
	 * Opens on calendarData's date, in lunar mode when ResourceHelper.isLunarCalendar is true;
	 * DatePickDialogListener applies the result.
	 */
	private void showDatePicker() {
		final int[] evCroniData = calendarData.toIntArray();

		CalendarType curCalType = ResourceHelper.isLunarCalendar()
				? CalendarType.Lunar
				: CalendarType.Solar;

		final LunarDatePickerDialog datePicker = new LunarDatePickerDialog(activity, curCalType, evCroniData[0], evCroniData[1], evCroniData[2]);

		datePicker.showWithListener(new DatePickDialogListener(DiaryMemoView.this, datePicker));
	}

	private void showTempHumidityDialog() {
		final LinearLayout thContent = (LinearLayout) View.inflate(activity, R.layout.submm_diary_content_temper_hudt, null);
		final EditText temperEdit = (EditText) thContent.findViewById(R.id.memo_diarysubmemo_temper_edittext);
		final EditText humidityEdit = (EditText) thContent.findViewById(R.id.memo_diarysubmemo_humidity_edittext);

		// Fields are prefilled only with stored values, so a blank field means the value is unset.
		if (diaryData.hasTemperature() == true) {
			temperEdit.setText(diaryData.getTemperatureText());
		}

		if (diaryData.hasHumidity() == true) {
			humidityEdit.setText(String.valueOf(diaryData.getHumidity()));
		}

		final CustomDialog thDialog = new CustomDialog(activity, thContent);
		thDialog.setDialogTitle(R.string.word_input);
		thDialog.showWithCallbacks(
			new DialogTitleRunnable(DiaryMemoView.this, thDialog),
			new TempHumidityDialogListener(DiaryMemoView.this, temperEdit, humidityEdit)
		);

		// Another focused editor is cleared first, then the keyboard is requested for the
		// temperature field, delayed by 600.
		EditText focusedEdit = activity.getFocusedEditText();

		if (focusedEdit != null) {
			focusedEdit.clearFocus();
		}

		DateUtils.showSoftKeyboard(activity, temperEdit, 600L);
	}

	/**
	 * Both values give "T: 20°  H: 55%" (a newline in place of the two spaces in mode 3),
	 * temperature alone "T: 20°", humidity alone just "55%", neither the placeholder "T: __°  H:
	 * __%".
	 */
	final void updateTempHumidityText() {
		String separator;

		if (viewMode == 3) {
			separator = "\n";
		} else {
			separator = "  ";
		}

		if (diaryData.hasTemperature() == true) {
			if (diaryData.hasHumidity() == true) {
				tempHumidityText.setText("T: " + diaryData.getTemperatureText() + "°" + separator +
									"H: " + diaryData.getHumidity() + "%");
			} else {
				tempHumidityText.setText("T: " + diaryData.getTemperatureText() + "°");
			}
		} else {
			if (diaryData.hasHumidity() == true) {
				tempHumidityText.setText(diaryData.getHumidity() + "%");
			} else {
				tempHumidityText.setText("T: __°" + separator + "H: __%");
			}
		}
	}

}
