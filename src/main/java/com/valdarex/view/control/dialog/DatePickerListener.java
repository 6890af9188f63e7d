package com.valdarex.view.control.dialog;

/** 년, 월, 일을 입력받는 날짜 입력 dialog 를 위한 callback */
public interface DatePickerListener {
	/** ok 클릭한 대화창 리스너  */
	void onDateSet(int year, int month, int day, boolean isLunarDate, boolean isLeapMonth);
	/** cancel 클릭한 대화창 리스너 */
	void onCancelled();
}
