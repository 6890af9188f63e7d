package com.valdarex.view.note.memo.submemo;

import android.widget.RadioGroup;

/**
 * Checked-change listener that showEditDialog attaches to the expense and income radio group only
 * while editing is enabled.
 */
class RadioTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final CashSubmemoPage pageView;

	RadioTypeChangeListener(CashSubmemoPage v) {
		pageView = v;
	}

	public void onCheckedChanged(RadioGroup group, int id) {
	}

}
