/*
 * Handles clicks in the exit dialog. Only the positive button finishes the main activity; any
 * other button leaves the activity running.
 */
package com.valdarex.controller.main;

import android.content.DialogInterface;

/**
 * 종료 다이얼로그: 종료 버튼이면 앱을 닫는다.
 *
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {

    final AmznMainActivity activity;

    ExitDialogListener(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The buttons are { cancel, -, exit }: exit is the positive one.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
