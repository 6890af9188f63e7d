/*
 * Marks the activity resumed, then calls onActivated, so the hook already sees resumed set.
 */
package com.valdarex.controller;

class ActivityStartRunnable implements Runnable {
    final AmznBaseActivity activity;
    ActivityStartRunnable(AmznBaseActivity activity) { this.activity = activity; }
    @Override
    public void run() {
        activity.resumed = true;
        activity.onActivated();
    }
}
