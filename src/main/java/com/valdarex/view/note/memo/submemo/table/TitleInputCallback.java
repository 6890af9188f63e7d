/*
 * Applies the text entered in the title dialog to the header being edited, or otherwise to the
 * cell being edited. It redraws that item on the view's canvas and invalidates the view, then sets
 * icon visibility from select mode.
 */
package com.valdarex.view.note.memo.submemo.table;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.DateUtils;

class TitleInputCallback implements MaterialDialog.InputCallback {
	
	final AmznTableMemoView view;
	
	TitleInputCallback(AmznTableMemoView v){
		this.view = v;
	}
	
	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		// Empty input changes nothing; the icons stay as select mode has them.
		final String text = input.toString();
		if(!DateUtils.isEmpty(text)){
			if(view.editingHeader != null){
				// 入力内容を見出セルのタイトルに設定
				view.editingHeader.setTitle(text);
				view.editingHeader.draw(view.canvas);
				view.invalidate();
			}else if(view.editingCell != null){
				// 入力内容をセルの文字列に設定
				view.editingCell.setText(text);
				view.editingCell.draw(view.canvas);
				view.invalidate();
			}
		}
		view.grid.setIconVisible(view.isSelectMode());
	}
}
