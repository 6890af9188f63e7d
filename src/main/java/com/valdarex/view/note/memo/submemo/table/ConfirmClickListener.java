/*
 * Opens the sub memo only when the confirm dialog's positive button is pressed; the negative and
 * neutral buttons do nothing.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final AmznTableMemoView view;
	
	ConfirmClickListener(AmznTableMemoView v){
		this.view = v;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE){
			view.openSubMemo();
		}
	}
}
