/*
 * List callback that applies the chosen text style to whichever memo text field has focus, and
 * does nothing when no field does.
 */
package com.valdarex.controller.memo;

import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.view.control.view.CkyRichEditText;

final class MemoFormatSelectCallback implements MaterialDialog.ListCallback {
    final AmznMemoActivity activity;

    MemoFormatSelectCallback(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        EditText edit = activity.getFocusedEditText();
        if (edit != null) {
            // The focused field is cast to CkyRichEditText, and the list position 0, 1 or 2 is
            // passed on unchanged as the style index. Other positions are ignored.
            CkyRichEditText richEdit = (CkyRichEditText) edit;
            switch (which) {
                case 0:
                    richEdit.applyStyle(0);
                    break;
                case 1:
                    richEdit.applyStyle(1);
                    break;
                case 2:
                    richEdit.applyStyle(2);
                    break;
            }
        }
    }
}
