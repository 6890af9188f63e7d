package com.valdarex.view.calendar;

/** カレンダー日付ナビゲートインターフェース */
public interface CalendarNavigator {
	/** 次月カレンダー */
	void nextMonth();
	/** 前月カレンダー */
	void prevMonth();
	/** 指定して日付変更 */
	void changeYearMonth(int year, int month, int day);
	/** 今日選択する */
	void selectToday();
}
