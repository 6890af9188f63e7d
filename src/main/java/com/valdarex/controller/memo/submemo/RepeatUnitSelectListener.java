/*
 * First step of a two-dialog flow. It stores the picked position in selectedMonth and then opens a
 * weekday picker. That picker's callback, RepeatWeekdaySelectListener, reads the stored field back
 * through this listener's activity.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;

class RepeatUnitSelectListener implements MaterialDialog.ListCallbackSingleChoice {
    RepeatUnitSelectListener(AmznTodoRepeatActivity activity) {
        this.activity = activity;
    }

    final AmznTodoRepeatActivity activity;

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which != -1) {
            activity.selectedMonth = which;

            String selectedLabel;
            // Position 0 uses everyweekText; any other position formats perWeekText with the
            // position plus one, so position 2 fills in 3.
            if (which == 0) {
                selectedLabel = activity.everyweekText;
            } else {
                selectedLabel = String.format(activity.perWeekText, which + 1);
            }

            // Preselects the stored weekday only when the repeat is already week-of-month. The
            // stored index is one-based, so 3 preselects list position 2; -1 means no
            // preselection.
            int lastSelectedIndex = (activity.repeat.isWeekOfMonth()) ? activity.repeat.getWeekdayIndex() - 1 : -1;
            new MaterialDialog.Builder(activity)
                    .title(selectedLabel)
                    .items(ResourceIds.day_of_week)
                    .itemsCallbackSingleChoice(lastSelectedIndex, new RepeatWeekdaySelectListener(this))
                    .positiveText(ResourceIds3.word_ok)
                    .negativeText(ResourceIds3.word_cancel)
                    .show();
        }
        return true;
    }
}
