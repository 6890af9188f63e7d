/*
 * Applies a pick from the weather list: positions 0 to 6 become the weather, the icon is redrawn
 * only when it changed, and the dialog is dismissed; other positions leave it open.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

import com.valdarex.view.control.dialog.ListSelectDialog;

class WeatherItemClickListener implements AdapterView.OnItemClickListener {

	final DiaryMemoView owner;
	final ListSelectDialog dialog;

	WeatherItemClickListener(DiaryMemoView owner, ListSelectDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < 7) {
			if (owner.diaryData.getWeather() != position) {
				owner.diaryData.setWeather(position);
				owner.weatherImage.setImageResource(owner.diaryData.getWeatherIconResId());
			}

			dialog.dismiss();
		}
	}

}
