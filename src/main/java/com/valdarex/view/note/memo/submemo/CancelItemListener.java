package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;

// 항목 편집 다이얼로그 취소 시 버튼 클릭 리스너.
class CancelItemListener implements DialogInterface.OnClickListener {
	final ShoppingSubMemo owner;
	
	CancelItemListener(ShoppingSubMemo owner) {
		this.owner = owner;
	}
	
	// implementation method of DialogInterface.OnClickListener
	public void onClick(DialogInterface dialog, int which) {
		// Tells the activity the dialog has closed, the same as after a save.
		BaseMemoItem.activity.onDialogClosed();
	}
}
