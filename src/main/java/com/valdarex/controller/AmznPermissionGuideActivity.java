/*
 * Shows a guide to the app's permissions, either as a plain guide (mode 0) or pointing to app
 * settings (mode 1). When it is opened with a valid widget id, it also works as a widget
 * configuration screen. It checks calendar access by running a query, and then either asks the
 * widget to update at once or requests calendar permissions. completeWidgetUpdate broadcasts the
 * update and returns RESULT_OK with the widget id. After a return from settings, the finish is
 * delayed behind a progress dialog through WidgetConfigFinishRunnable.
 */
package com.valdarex.controller;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.view.control.dialog.ProgressHelper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

// Explains the required permissions; for a widget being configured it also checks calendar access.
public final class AmznPermissionGuideActivity extends AmznBaseActivity implements View.OnClickListener {


    private LinearLayout rootLayout;

    /**
     * 0 gives the guide toolbar title and a confirm button that closes the screen; 1 gives the
     * settings title and a button that opens app settings.
     */
    private int guideMode;
    /**
     * Package-private so WidgetConfigFinishRunnable can read it; the default 0 equals
     * AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    int appWidgetId;
    /**
     * Set only by a result for request code 1000, and it switches completeWidgetUpdate to the
     * delayed finish.
     */
    boolean returnedFromSettings;
    /**
     * launch sets this to false before starting the activity, so an instance created after that
     * gets slideTransition false.
     */
    private static boolean directLaunch = true;


    public static void launch(final Activity activity, int guideMode, int requestCode) {
        directLaunch = false;
        Intent intent = new Intent(activity, AmznPermissionGuideActivity.class);
        intent.putExtra("912379322350", guideMode);
        // The two animation resources are the open and close transitions passed for the launch.
        ActivityLauncher.startForResult(activity, intent, requestCode, AnimRes.activity_backfadeleftin_open, AnimRes.activity_backfadeleftin_close);
    }


    public AmznPermissionGuideActivity() {
        slideTransition = directLaunch;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.permission_activity);

        // Views and extras are set up only while the base class's hasStarted is false.
        if (!hasStarted) {
            rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);


            // Receive extras
            Intent intent = getIntent();
            guideMode = intent != null ? intent.getIntExtra("912379322350", 0) : 0;


            // Check if this is pro activity
            boolean isPro = "com.valdarex.amznpro".equals(getPackageName());


            // Check calling activity
            if (intent != null) {
                guideMode = intent.getIntExtra("912379322350", 0);

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A valid id is present only when the screen was opened for a widget;
                    // otherwise the field stays invalid.
                    appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        errorLog.send();

                        // With access granted, the widget is finished right away;
                        // completeWidgetUpdate may end the activity while the views below are
                        // still being set up.
                        if (hasCalendarPermission(AmznPermissionGuideActivity.this)) {
                            completeWidgetUpdate();
                        } else {
                            // Request calendar permissions
                            requestRuntimePermissions(ProStatus.calendarPermissions, null,
                                    new PermissionGuideDelayTask(AmznPermissionGuideActivity.this),
                                    new PermissionGuideFinishTask(AmznPermissionGuideActivity.this));
                        }
                    }
                }
            } else {
                guideMode = 0;
            }

            // Initializing toolbar
            setupToolbar();

            // Initializing main views
            findViewById(ViewIds.imgIcon).setBackgroundResource(isPro ? Drawables.icon_pro : Drawables.icon_free); // app icon
            ((TextView) findViewById(ViewIds.txtPermissionNotice)).setText(String.format(ResourceHelper.getString(ResourceIds3.guideToAllowPermissions), ResourceHelper.getString(ResourceIds3.app_name))); // guide message

            if (guideMode == 1) {
                ((Button) findViewById(ViewIds.btnConfirmOrSettings)).setText(ResourceIds3.goToSettings);
            }

            final ScrollView scrollView = (ScrollView) findViewById(ViewIds.scvPermissions);
            // After 800 ms the permission list is scrolled to its bottom.
            scrollView.postDelayed(new ScrollViewScrollRunnable(this, scrollView), 800L);
        }
    }

    // A SecurityException from the calendar query means the permission is missing.
    private boolean hasCalendarPermission(Context context) {

        // 목록 읽기 여부 확인
        String[] projection = new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME};
        Uri calendars = Uri.parse("content://com.android.calendar/calendars");

        // 실제로 쿼리를 날리면서 특정 애러를 예외처리로 받아내서 분기하기
        try {
            // The returned cursor is not used; only whether the query throws matters.
            context.getContentResolver().query(calendars, projection, null, null, null);
        } catch (Exception e) {
            // A SecurityException means no access; for any other exception the result falls back
            // to the READ_CALENDAR permission check.
            if (e instanceof SecurityException)
                return false;
            else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                return false;
        }

        // Also reached when the other exception occurs but the permission is granted.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the fade-right-out pair when leaving, matching the pair passed in launch.
        overridePendingTransition(AnimRes.activity_frontfaderightout_open, AnimRes.activity_frontfaderightout_close);
    }


    /* * * * * * * *
     * initializing
     * * * * * * * */

    private void setupToolbar() {

        // toolbar initialization
        toolbarWrapper = ToolbarWrapper.create(this, this, rootLayout, guideMode == 0 ? ResourceIds3.permissionGuide : ResourceIds3.permissionSettings, Drawables.ic_arrow_back_black_48dp, 0, 0, 0);
    }


    /* * * * *
     * callback - click listeners
     * * * * */

    @Override
    public void onClick(View view) {
        // The toolbar's click listener, which closes the screen.
        finish();
    }

    public void onClickConfirmOrSettings(View view) {

        // Modes other than 0 and 1 do nothing.
        if (guideMode == 0) {
            finish();
        } else if (guideMode == 1) {
            ActivityLauncher.openAppSettings(AmznPermissionGuideActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1000 is treated as a return from settings, whatever the result code.
        if (requestCode == 1000) {
            returnedFromSettings = true;
            completeWidgetUpdate();
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    final void completeWidgetUpdate() {

        // Without a widget id there is no widget to update, so the screen closes without setting a
        // result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // The class name stored for this widget id is used, with the default widget class as a
        // fallback.
        String className = Preferences.getString("5554018128_" + appWidgetId, null); // 위젯 설정을 하던 위젯의 타입(type) 이름을 가져옴
        if (className == null) className = getString(ResourceIds3.amznMemoCalendarWidget); // 없는 경우 기본 위젯 class name 을 가져옴

        Class<?> cl = null;
        try {
            // If the class is not found, cl stays null and the update is sent to this package
            // without a target component.
            if (className != null) cl = Class.forName(className);
        } catch (Exception ignored) {
        } // 위젯의 class 객체를 찾음

        Intent intent = cl != null
                ? new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, cl)
                : new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(getPackageName());
        // The update carries only this widget's id.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});

        // Ask the widget to update
        sendBroadcast(intent);

        if (returnedFromSettings) {
            ProgressHelper.show(AmznPermissionGuideActivity.this);

            // Do not finish activity directly
            Handler h = new Handler();
            // After one second WidgetConfigFinishRunnable sets the result and dismisses the
            // progress dialog.
            h.postDelayed(new WidgetConfigFinishRunnable(this), 1000L);

        } else {
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Returning RESULT_OK with EXTRA_APPWIDGET_ID is what a widget configuration screen
            // must do for the widget to be kept.
            finishWithResult(RESULT_OK, result);
        }
    }
}
