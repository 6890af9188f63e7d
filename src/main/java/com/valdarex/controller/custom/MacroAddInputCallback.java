/*
 * Adds the text typed into a dialog to the activity's macro store as a new item at index 0, then
 * tells the list adapter to redraw.
 */
package com.valdarex.controller.custom;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The InputCallback for AmznMyMacroListActivity add.
 */
class MacroAddInputCallback implements MaterialDialog.InputCallback {
	final AmznMyMacroListActivity activity;

	MacroAddInputCallback(AmznMyMacroListActivity owner) {
		activity = owner;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		String str = input.toString();
		// Empty input and any text already in the store are dropped, so the list gets no blank or
		// duplicate macros.
		if (!TextUtils.isEmpty(str) && !activity.macroStore.contains(str)) {
			activity.macroStore.insertItem(str, 0, true);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
