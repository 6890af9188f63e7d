/*
 * For a picked position, sets repeat type 1 and stores the position plus one as the interval, so
 * the first item gives 1 and the fourth gives 4. It then shows the HTML summary and the day
 * filters; a negative position changes nothing.
 */
package com.valdarex.controller.memo.submemo;

import android.text.Html;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class RepeatIntervalSelectListener implements MaterialDialog.ListCallbackSingleChoice {

    RepeatIntervalSelectListener(AmznTodoRepeatActivity activity) {
        this.activity = activity;
    }

    final AmznTodoRepeatActivity activity;

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which >= 0) {
            activity.setRepeatType(1);
            activity.repeat.setInterval(which + 1);
            activity.repeatSummary.setText(Html.fromHtml(activity.repeat.getSummary()));
            activity.showDayFilters();
        }
        return true;
    }
}
