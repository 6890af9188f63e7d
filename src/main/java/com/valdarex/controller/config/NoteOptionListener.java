/*
 * Single-choice callback for one note setting. It carries the preference key, the array of choices
 * and the row to update, and hands the picked index to applyOption on AmznConfigNoteActivity.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

// 메모 설정 항목(날짜 순서, 시간 형식, 다이어리 표시) 선택 리스너
class NoteOptionListener implements MaterialDialog.ListCallbackSingleChoice {

    final AmznConfigNoteActivity activity;
    final String key;
    final int arrayId;
    final int rowIndex;

    NoteOptionListener(AmznConfigNoteActivity activity, String key, int arrayId, int rowIndex) {
        this.activity = activity;
        this.key = key;
        this.arrayId = arrayId;
        this.rowIndex = rowIndex;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // A cancelled choice (-1) stores nothing.
        if (which < 0)
            return true;
        activity.applyOption(key, arrayId, rowIndex, which);
        // Returns true on every path, so the dialog never rejects a choice.
        return true;
    }
}
