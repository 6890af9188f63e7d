/*
 * Second step after RepeatUnitSelectListener, which converts both choices to one-based values:
 * selectedMonth 1 with weekday position 0 gives setWeekOfMonth(2, 1). It then sets repeat type 1,
 * shows the HTML summary and shows the day filters. A position of -1 changes nothing.
 */
package com.valdarex.controller.memo.submemo;

import android.text.Html;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class RepeatWeekdaySelectListener implements MaterialDialog.ListCallbackSingleChoice {
    RepeatWeekdaySelectListener(RepeatUnitSelectListener listener) {
        this.parent = listener;
    }

    final RepeatUnitSelectListener parent;

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which != -1) {
            parent.activity.setRepeatType(1);
            parent.activity.repeat.setWeekOfMonth(parent.activity.selectedMonth + 1, which + 1);
            parent.activity.repeatSummary.setText(Html.fromHtml(parent.activity.repeat.getSummary()));
            parent.activity.showDayFilters();
        }
        return true;
    }
}
