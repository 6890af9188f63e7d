/*
 * Finishes the stored activity when run; it can be posted to defer the finish.
 */
package com.valdarex.controller;

class FinishActivityRunnable implements Runnable {
    final AmznBaseActivity activity;
    FinishActivityRunnable(AmznBaseActivity activity) { this.activity = activity; }
    @Override
    public void run() {
        activity.finish();
    }
}
