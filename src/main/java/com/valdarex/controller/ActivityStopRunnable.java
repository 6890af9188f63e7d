/*
 * Marks the activity not resumed, then calls onDeactivated, so the hook already sees the cleared
 * flag.
 */
package com.valdarex.controller;

class ActivityStopRunnable implements Runnable {
    final AmznBaseActivity activity;
    ActivityStopRunnable(AmznBaseActivity activity) { this.activity = activity; }
    @Override
    public void run() {
        activity.resumed = false;
        activity.onDeactivated();
    }
}
