/*
 * Finishes the permission guide's widget configuration one second after a return from settings.
 */
package com.valdarex.controller;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.valdarex.view.control.dialog.ProgressHelper;

class WidgetConfigFinishRunnable implements Runnable {
    final AmznPermissionGuideActivity activity;
    WidgetConfigFinishRunnable(AmznPermissionGuideActivity activity) { this.activity = activity; }
    @Override
    public void run() {

        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
        // Returns RESULT_OK with the widget id, as widget configuration requires, then dismisses
        // the progress dialog that completeWidgetUpdate showed.
        activity.finishWithResult(Activity.RESULT_OK, intent);
        ProgressHelper.dismiss();

    }
}
