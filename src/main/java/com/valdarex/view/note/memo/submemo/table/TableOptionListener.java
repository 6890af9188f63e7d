/*
 * Resets cell text for position 0, row text for 1, or both for 2, with rows first. It then
 * refreshes the view with false for every selection, including unlisted positions.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class TableOptionListener implements MaterialDialog.ListCallback {
	
	final AmznTableMemoView view;
	
	TableOptionListener(AmznTableMemoView v){
		this.view = v;
	}
	
	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		switch(which){
		case 0:
			view.grid.resetCellText();
			break;
		case 1:
			view.grid.resetRowText();
			break;
		case 2:
			view.grid.resetRowText();
			view.grid.resetCellText();
			break;
		}
		view.refresh(false);
	}
}
