/*
 * Passes a selection from the popup list to the activity's popup menu. The menu is then closed
 * unless it reports the item as handled.
 */
package com.valdarex.controller.memo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Popup list selection listener of the memo activity.
 */
class MemoPopupSelectionListener implements MaterialDialog.ListCallback {
    final AmznMemoActivity activity;

    /**
     * Constructor.
     */
	MemoPopupSelectionListener(final AmznMemoActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onSelection(final MaterialDialog dialog, final View itemView, final int which, final CharSequence text) {
        // With no popup menu, nothing happens. When onItemSelected returns true, the menu stays
        // open; otherwise it is dismissed and set to null, so a later selection finds no menu.
        if(this.activity.popupMenu == null || this.activity.popupMenu.onItemSelected(this.activity, which)) {
			return;
		}
		
		this.activity.popupMenu.dismiss();
		this.activity.popupMenu = null;
    }

}
