/*
 * Applies the temperature/humidity dialog's fields to the diary model. On the positive button a
 * field for which getTextOrNull returns text is parsed, with the stored value passed to the parser
 * as its fallback, and a field that yields null clears the value; the label is then rebuilt. On
 * any button both fields lose focus and the soft keyboard is hidden.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valdarex.model.processor.DateUtils;

class TempHumidityDialogListener implements DialogInterface.OnClickListener {

	final DiaryMemoView owner;
	final EditText temperatureEdit;
	final EditText humidityEdit;

	TempHumidityDialogListener(DiaryMemoView owner, EditText temperatureEdit, EditText humidityEdit) {
		this.owner = owner;
		this.temperatureEdit = temperatureEdit;
		this.humidityEdit = humidityEdit;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String inputTxt = DateUtils.getTextOrNull(temperatureEdit);

			if (inputTxt != null) {
				owner.diaryData.setTemperature(DateUtils.parseTemperature(inputTxt, owner.diaryData.getTemperature()));
			} else {
				owner.diaryData.clearTemperature();
			}

			inputTxt = DateUtils.getTextOrNull(humidityEdit);

			if (inputTxt != null) {
				owner.diaryData.setHumidity(DateUtils.parseHumidity(inputTxt, owner.diaryData.getHumidity()));
			} else {
				owner.diaryData.clearHumidity();
			}

			owner.updateTempHumidityText();
		}

		temperatureEdit.clearFocus();
		humidityEdit.clearFocus();

		BaseMemoItem.activity.hideSoftKeyboard();
	}

}
