package com.valdarex.view.control.dialog;

/** 일자 선택 dialog 내 증감 버튼 눌렀을 때 repeat 처리 클래스 */
class DatePickerRepeater implements Runnable {
	
	final DatePickerDialog2 owner;
	
	/** 버튼의 증감 repeat를 위해 주입 */
	DatePickerRepeater(DatePickerDialog2 callerDialog) {
		owner = callerDialog;
	}
	
	@Override
	public void run() {
		// Repeats every 100 ms while longPressViewId is 0 or greater; the touch-up in onTouch sets
		// it to -1 to stop.
		if (owner.longPressViewId >= 0) {
			owner.stepField(owner.longPressViewId);
			// 0.1초 후에 다시 실행
			owner.handler.postDelayed(this, 100);
		}
	}
}
