/*
 * Finishes the stored activity when run; it can be posted to defer the finish.
 */
package com.valdarex.controller;

class FinishBaseActivityRunnable implements Runnable {
    final AmznBaseActivity activity;
    FinishBaseActivityRunnable(AmznBaseActivity activity) { this.activity = activity; }
    @Override
    public void run() {
        activity.finish();
    }
}
