package com.valdarex.view.note.memo.submemo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;

/**
 * Handles a choice from the order dialog: it saves the index under "cashlist_order", rebuilds the
 * page rows in that order and shows the matching label on the order button.
 */
class OrderSelectionListener implements MaterialDialog.ListCallbackSingleChoice {
	private final CashSubmemoPage pageView;
	OrderSelectionListener(CashSubmemoPage v) { pageView = v; }

	public boolean onSelection(MaterialDialog dialog, View view, int which,
	CharSequence text) {
		// A negative index changes nothing.
		if (which >= 0) {
			// 선호에 기록한다.
			Preferences.putInt("cashlist_order", which, true);
			// 뷰들을 재배치한다.
			pageView.reorderViews(which, true);
			// 버튼에 표시하는 정렬방식을 갱신한다.
			pageView.orderButton.setText(CashSubmemoPage.orderLabels[which]);
		}
		return true;
	}

}
