/*
 * Forwards list position 0 or 1 from the column-type dialog unchanged as the argument of
 * showColorDialog; any other position is ignored and nothing happens.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class ColumnTypeListener implements MaterialDialog.ListCallback {
	
	final AmznTableMemoView view;
	
	ColumnTypeListener(AmznTableMemoView v){
		this.view = v;
	}
	
	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		if(which == 0 || which == 1){
			view.showColorDialog(which);
		}
	}
}
