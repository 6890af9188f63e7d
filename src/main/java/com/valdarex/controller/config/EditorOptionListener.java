/*
 * Saves the editor option picked in a single-choice dialog to indexed integer preference 7.
 * Nothing is written when no item is picked (-1) or when the pick equals the savedIndex given to
 * the constructor.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;

// 메모 편집기 옵션 설정 리스너
class EditorOptionListener implements MaterialDialog.ListCallbackSingleChoice {

    final AmznConfigEditorActivity activity;
    final int savedIndex;

    EditorOptionListener(final AmznConfigEditorActivity activity, final int savedIndex) {
        this.activity = activity;
        this.savedIndex = savedIndex;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if ((which == -1) || (which == savedIndex))
            return true;

        Preferences.putIndexedInt(7, which);

        return true;
    }



}
