/*
 * Supplies a MaterialDialog single-button callback that stores the account activity passed to it
 * and takes no action on any button press.
 */
package com.valdarex.extern.evernote;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class EverNoteAccountDialogCallback implements MaterialDialog.SingleButtonCallback {

    final EverNoteAccountActivity activity;

    EverNoteAccountDialogCallback(EverNoteAccountActivity activity) {
        this.activity = activity;
    }

    /** 대화창 단추를 눌러도 아무 일도 하지 않는다 */
    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
    }
}
