/*
 * Runs on the UI thread for each auto-save timer tick and carries out the memo activity's pending
 * passcode action: 1 enters edit mode if it is not already on, 2 reopens the current memo and 3
 * shares it.
 */
package com.valdarex.controller.memo;

final class MemoTimerTickRunnable implements Runnable {
    final MemoAutoSaveTimerTask task;

    MemoTimerTickRunnable(MemoAutoSaveTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        switch (this.task.activity.passcodeAction) {
            case 1: {
                if (this.task.activity.isEditMode() == false) {
                    this.task.activity.setEditMode(true, false);
                }
                break;
            }
            case 2: {
                this.task.activity.openMemo(this.task.activity.memoNavigator.getCurrentId(), false);
                break;
            }
            case 3: {
                this.task.activity.share();
                break;
            }
            default:
                break;
        }
        // Cleared after every tick, so each pending action runs at most once and later ticks do
        // nothing until a new action is set.
        this.task.activity.passcodeAction = 0;
    }
}
