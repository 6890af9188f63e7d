/*
 * Stores the picked position in the activity's selectedMonth and opens the week-of-month picker. A
 * position of -1 changes nothing, and the callback always returns true.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class RepeatModeSelectListener implements MaterialDialog.ListCallbackSingleChoice {

    RepeatModeSelectListener(AmznTodoRepeatActivity activity) {
        this.activity = activity;
    }

    final AmznTodoRepeatActivity activity;

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which != -1) {
            activity.selectedMonth = which;
            activity.pickWeekOfMonth();
        }
        return true;
    }
}
