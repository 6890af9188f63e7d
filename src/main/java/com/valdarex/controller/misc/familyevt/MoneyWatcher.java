/*
 * Recomputes the Hangul amount for the family event screen's showHangulAmount after every edit;
 * only afterTextChanged does any work.
 */
package com.valdarex.controller.misc.familyevt;

import android.text.Editable;
import android.text.TextWatcher;

import com.valdarex.model.processor.DateUtils;

/**
 * Korean locale: as the amount is typed, shows it in Hangul words under the field (commas are
 * ignored; text that is not a number shows nothing).
 */
final class MoneyWatcher implements TextWatcher {
	final AmznFamilyEventItemActivity activity;

	MoneyWatcher(AmznFamilyEventItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: "1,500,000" becomes "1500000" and parses to 1500000.0. Text that fails to parse
		// gives the default 0.0.
		final String amount = (s != null) ? s.toString().replace(",", "") : null;
		activity.showHangulAmount(DateUtils.parseDoubleOrDefault(amount, 0.0));
	}
}
