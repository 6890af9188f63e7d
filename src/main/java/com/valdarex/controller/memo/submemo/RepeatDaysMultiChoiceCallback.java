package com.valdarex.controller.memo.submemo;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Writes a multi-choice result into the repeat filter picked by index: 0 days, 1 weeks, 2 months,
 * 3 years. Then it refreshes labels and the summary.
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
        switch (index) {
        case 0:
            // Walks options and sorted selected indices together, e.g. selected {1,3} over 5
            // options sets 1 and 3 true and 0,2,4 false; this relies on selected being ascending.
            for (int i = 0, j = 0; i < options.length; i++) {
                if ((j < cntSelected) && (selected[j] == i)) {
                    j++;
                    activity.repeat.setDaySelected(i, true);
                } else {
                    activity.repeat.setDaySelected(i, false);
                }
            }
            newSelected = activity.repeat.getDaySelections();
            break;
        case 1:
            for (int i = 0, j = 0; i < options.length; i++) {
                if ((j < cntSelected) && (selected[j] == i)) {
                    j++;
                    activity.repeat.setWeekSelected(i, true);
                } else {
                    activity.repeat.setWeekSelected(i, false);
                }
            }
            newSelected = activity.repeat.getWeekSelections();
            break;
        case 2:
            for (int i = 0, j = 0; i < options.length; i++) {
                if ((j < cntSelected) && (selected[j] == i)) {
                    j++;
                    activity.repeat.setMonthSelected(i, true);
                } else {
                    activity.repeat.setMonthSelected(i, false);
                }
            }
            newSelected = activity.repeat.getMonthSelections();
            break;
        case 3:
            for (int i = 0, j = 0; i < options.length; i++) {
                if ((j < cntSelected) && (selected[j] == i)) {
                    j++;
                    activity.repeat.setYearSelected(i, true);
                } else {
                    activity.repeat.setYearSelected(i, false);
                }
            }
            newSelected = activity.repeat.getYearSelections();
            // Any other index leaves newSelected null before it is passed to joinSelected.
            break;
        }

        // 선택된 항목을 정리한다.
        activity.repeat.finishSelection();

        // 화면에 선택된 항목을 보여준다.
        activity.selectedLabels[index] = activity.joinSelected(newSelected, activity.filterOptions[index]);
        // Week filters are shown whatever the index was.
        activity.showWeekFilters();

        // The returned summary is not used here; updateSummary refreshes the display.
        activity.repeat.getSummary();
        activity.updateSummary();

        // Returning true accepts the selection.
        return true;
    }

}
