/*
 * Applies a pick from the emotion list: a position from 0 to emotionCount - 1 becomes the emotion,
 * the icon is redrawn only when it changed, and the dialog is dismissed; other positions leave it
 * open.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

import com.valdarex.model.common.IconResIds;
import com.valdarex.view.control.dialog.ListSelectDialog;

class EmotionItemClickListener implements AdapterView.OnItemClickListener {

	final DiaryMemoView owner;
	final ListSelectDialog dialog;

	EmotionItemClickListener(DiaryMemoView owner, ListSelectDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < IconResIds.emotionCount) {
			if (owner.diaryData.getEmotion() != position) {
				owner.diaryData.setEmotion(position);
				owner.emoticonImage.setImageResource(owner.diaryData.getEmotionIconResId());
			}

			dialog.dismiss();
		}
	}

}
