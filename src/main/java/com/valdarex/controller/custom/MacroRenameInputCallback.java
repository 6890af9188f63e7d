/*
 * Renames the macro at the activity's edit position to the text typed into a dialog, then saves
 * the store and redraws the list.
 */
package com.valdarex.controller.custom;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The InputCallback for AmznMyMacroListActivity rename.
 */
class MacroRenameInputCallback implements MaterialDialog.InputCallback {
	final AmznMyMacroListActivity activity;

	MacroRenameInputCallback(AmznMyMacroListActivity owner) {
		activity = owner;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		String str = input.toString();
		// Blank names and names already in the store are ignored.
		if (!TextUtils.isEmpty(str) && !activity.macroStore.contains(str)) {
			// The store is saved and the list refreshed only when setItem reports the change was
			// made.
			if (activity.macroStore.setItem(activity.editPosition, str)) {
				activity.macroStore.save();
				activity.adapter.notifyDataSetChanged();
				activity.listView.invalidate();
			}
		}
	}
}
