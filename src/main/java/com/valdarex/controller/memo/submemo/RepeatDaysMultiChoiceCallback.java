/*
 * Works on the activity's shared repeat object. Each call rewrites every flag of one filter so
 * that it matches the dialog exactly, rebuilds the rule string, stores a joined label for that
 * filter index, shows the week filters, then rebuilds the description and updates the summary. The
 * label is built from the flag array read back after the writes.
 */
package com.valdarex.controller.memo.submemo;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Writes a multi-choice result into the repeat filter picked by index: 0 months, 1 days of month,
 * 2 weekdays, 3 weeks. Then it refreshes labels and the summary.
 */
class RepeatDaysMultiChoiceCallback implements MaterialDialog.ListCallbackMultiChoice {
    RepeatDaysMultiChoiceCallback(AmznTodoRepeatActivity activity, int dayIndex, String[] selected) {
        this.activity = activity;
        this.index = dayIndex;
        this.options = selected;
    }

    final AmznTodoRepeatActivity activity;
    final int index;
    final String[] options;

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] selected, CharSequence[] selectedText) {
        // selected may be null
        int cntSelected = (selected != null) ? selected.length : 0;

        boolean[] newSelected = null;
        // An index outside 0 to 3 writes no flags and leaves newSelected null, which is still
        // passed to joinSelected below.
        switch (index) {
        case 0:
            // Two-pointer walk: i visits every option and j visits the selected indices, which
            // must be in ascending order. For example, 12 options with selected {0, 5} set flags 0
            // and 5 true and the other ten false. A null selection gives cntSelected 0 and clears
            // every flag.
            for (int i = 0, j = 0; i < options.length; i++) {
                if ((j < cntSelected) && (selected[j] == i)) {
                    j++;
                    activity.repeat.setMonthFlag(i, true);
                } else {
                    activity.repeat.setMonthFlag(i, false);
                }
            }
            // The flags are read back from the repeat object rather than built here, so the label
            // shows what the repeat actually stored.
            newSelected = activity.repeat.getMonths();
            break;
        case 1:
            for (int i = 0, j = 0; i < options.length; i++) {
                if ((j < cntSelected) && (selected[j] == i)) {
                    j++;
                    activity.repeat.setDayOfMonthFlag(i, true);
                } else {
                    activity.repeat.setDayOfMonthFlag(i, false);
                }
            }
            newSelected = activity.repeat.getDaysOfMonth();
            break;
        case 2:
            for (int i = 0, j = 0; i < options.length; i++) {
                if ((j < cntSelected) && (selected[j] == i)) {
                    j++;
                    activity.repeat.setDayOfWeekFlag(i, true);
                } else {
                    activity.repeat.setDayOfWeekFlag(i, false);
                }
            }
            newSelected = activity.repeat.getDaysOfWeek();
            break;
        case 3:
            for (int i = 0, j = 0; i < options.length; i++) {
                if ((j < cntSelected) && (selected[j] == i)) {
                    j++;
                    activity.repeat.setWeekOfMonthFlag(i, true);
                } else {
                    activity.repeat.setWeekOfMonthFlag(i, false);
                }
            }
            newSelected = activity.repeat.getWeeksOfMonth();
            break;
        }

        // 선택된 항목을 정리한다.
        activity.repeat.buildRuleString();

        // 화면에 선택된 항목을 보여준다.
        activity.selectedLabels[index] = activity.joinSelected(newSelected, activity.filterOptions[index]);
        activity.showWeekFilters();

        activity.repeat.buildDescription();
        activity.updateSummary();

        // Returning true lets the dialog keep the new checks.
        return true;
    }

}
