/*
 * Maps the position picked in the cell menu to an action on the view's touchedItem: edit its text,
 * clear it, select it, or open the color dialog with argument 0.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class CellMenuListener implements MaterialDialog.ListCallback {
	
	final AmznTableMemoView view;
	
	CellMenuListener(AmznTableMemoView v){
		this.view = v;
	}
	
	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		switch(which){
		case 0:
			view.showInputDialog(view.touchedItem);
			break;
		case 1:
			view.clearItem((Object) view.touchedItem);
			break;
		case 2:
			view.selectItem((Object) view.touchedItem);
			break;
		case 3:
			view.showColorDialog(0);
			break;
		}
	}
}
