/*
 * Maps the header menu's list position to an action on the view's touchedItem: edit its title,
 * clear it, select it, or open the color dialog with argument 1, where the cell menu passes 0.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class HeaderMenuListener implements MaterialDialog.ListCallback {
	
	final AmznTableMemoView view;
	
	HeaderMenuListener(AmznTableMemoView v){
		this.view = v;
	}
	
	/**
	 * メニュー選択時
	 */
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
			view.showColorDialog(1);
			break;
		}
	}
}
