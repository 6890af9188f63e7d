/*
 * Runs the launch sequence as a chain of single-shot steps driven by handler messages. onCreate
 * loads settings and preferences, posts the first message and may start a background notice task.
 * showStartupDialogs shows at most one due dialog per call (version update, update reminder,
 * rating, backup) or else posts msgFinalize. checkStoragePermission covers the permission guide,
 * first-install storage permission, app directories and sample data, and checkPasscode opens the
 * passcode screen when it is enabled. launchMainActivity forwards the launch extras and finishes.
 * Each step clears its pending flag before acting, so calling the step method again moves on to
 * the next step instead of repeating it.
 */
package com.valdarex.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.extern.ads.AdManager;
import com.valdarex.model.Preferences;
import com.valdarex.model.config.AmznPackageCoverSet;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.schema.MemoGroupTable;
import com.valdarex.model.sample.SampleSeeder;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.AppUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ReportProcessor;
import com.valdarex.model.processor.ResourceHelper;

/**
 * Intro screen shown at launch.
 * Loads the settings, walks through the startup dialogs, the permission and passcode checks
 * and then opens the main activity.
 */

abstract public class AmznIntroActivity extends AmznBaseActivity {

    /**
     * Carries the step messages between the methods below; releaseResources clears its queue and
     * sets it to null.
     */
    @SuppressLint("HandlerLeak")
    Handler handler;

    private Intent launchIntent;
    private long startTime;

    private String[] versionInfo;

    /**
     * Each pending flag lets its step run at most once per activity instance, and the step clears
     * it before showing anything.
     */
    private boolean versionCheckPending;
    private boolean updateDialogShown;
    private boolean updateCheckPending;
    private boolean noticeShown;
    private boolean rateCheckPending;
    private boolean backupCheckPending;
    private boolean permissionGuidePending;
    private boolean installCheckPending;
    /**
     * Set to true on a first install (install_app_version still 0), which routes
     * checkStoragePermission into the runtime permission request.
     */
    boolean needStoragePermission;
    private boolean firstInstall;
    boolean isPro;
    private boolean passcodeCheckPending;
    /**
     * Holds only the bit of value 2 from indexed setting 1, so it is either 0 or 2.
     */
    private int passcodeFlags;

    // Control numbers to use in a handler
    private final int msgStartup = 100;
    private final int msgRateDialog = 200;
    private final int msgFinalize = 400;
    private final int msgPermissionCheck = 300;
    private final int msgPasscodeCheck = 450;
    private final int msgMainLaunch = 500;

    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeTen = 10;

    /**
     * Static, so it is shared by every instance; true from onCreate until onDestroy.
     */
    public static boolean isActive = false;

    /* * * * * * * *
     * Main
     * * * * * * * */

    public AmznIntroActivity() {
        // Created in the constructor so the handler already exists when onCreate sends the first
        // message.
        handler = new IntroHandler(this);
        versionCheckPending = true;
        this.updateDialogShown = false;
        updateCheckPending = true;
        noticeShown = false;
        rateCheckPending = true;
        backupCheckPending = true;
        this.installCheckPending = true;
        this.needStoragePermission = false;
        this.permissionGuidePending = true;
        this.firstInstall = false;
        this.passcodeCheckPending = true;
        this.slideTransition = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.intro_activity);
        errorLog.send();
        hasStarted = false;

        // 프로를 설정
        isActive = true;
        // isPro is read here, before initSettings, because initSettings uses it to decide whether
        // ads are initialised.
        isPro = ProStatus.isPro();
        ((ImageView) findViewById(ViewIds.imgIconLogo)).setImageResource(isPro ? Drawables.logoicon_pro : Drawables.logoicon_free);


        // Version info.
        versionInfo = AppUtils.getVersionInfo(AmznIntroActivity.this);
        // With versionInfo {"1.2", "34"} the label reads "V1.2 / 34"; when it is null the label
        // keeps its layout text.
        if (versionInfo != null) {
            StringBuilder buf = new StringBuilder("V");
            buf.append(versionInfo[0]).append(" / ").append(versionInfo[1]);
            ((TextView) findViewById(ViewIds.txtVersion)).setText(buf.toString());
        }

        // 설정 초기화
        initSettings();

        // 첫번째 메시지
        handler.sendEmptyMessage(msgStartup);

        ReportProcessor.start("");

        // Any notice task started here runs on its own thread, alongside the dialog chain that the
        // message above begins.
        startBackupIfNeeded();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 turns off the transition animation when the intro leaves the screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void releaseResources() {
        if (handler != null) {
            // Dropping queued messages keeps any pending step from running after the activity has
            // been released.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.releaseResources();
    }

    protected void initSettings() {
        ResourceHelper.init(getResources());

        AmznPackageCoverSet.init(this);
        // The helper is kept in a local for the memo group column checks below.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        Preferences.init(this);
        ProStatus.load();
        ResourceHelper.loadIcons();
        ResourceHelper.loadColors();
        ReportProcessor.setErrorLog(errorLog);

        // Ads are set up only for the free build; isPro was already set in onCreate.
        if (!isPro) AdManager.init(this);

        // Use the pro memo group name when only that one exists
        final String pro = MemoGroupTable.iconColumn + "_pro";
        // Reassigning the static column name changes it for every later reader in the process, not
        // just for this screen.
        if (!dbHelper.exists("memogroup", MemoGroupTable.iconColumn) && dbHelper.exists("memogroup", pro))
            MemoGroupTable.iconColumn = pro;


        // A launch counter, incremented once per onCreate.
        int count = Preferences.getInt("35574069", 0);
        count++;
        Preferences.putInt("35574069", count, false);

        // Get intent and start time
        startTime = System.currentTimeMillis();
        // Written only while the key is still 0, so it keeps the time of the first launch.
        long d1 = Preferences.getLong("25110616106", 0L);
        if (d1 == 0L) Preferences.setLong("25110616106", startTime);

        // Overwritten on every launch with this launch's start time.
        Preferences.putLong("355711993", startTime, true);

        // Kept so launchMainActivity can forward the launch action and its extras.
        launchIntent = getIntent();

    }

    protected void proceedToStartup() {
        // Show startup dialogs if needed
        showStartupDialogs();
    }

    /**
     * Each block below shows its dialog and returns; when no dialog is due it falls through to the
     * msgFinalize message at the end. The dialogs cannot be cancelled, so the chain continues only
     * through their button listeners.
     */
    protected void showStartupDialogs() {
        int storedVersionCode, currentVersionCode;
        String currentVersionName, latestVersionName;
        long daysFrom;

        // App. update dialog
        if (versionCheckPending) {
            versionCheckPending = false;
            // versionInfo[0] is the version name and versionInfo[1] is the code. With a stored
            // code of 35, a current code of 34 and a stored name "2.0", the message ends "1.9(34)"
            // then " -> 2.0(35)".
            currentVersionName = versionInfo[0];
            currentVersionCode = AppUtils.toInt(versionInfo[1], 0);
            storedVersionCode = Preferences.getInt("151457582_2", 0); // 새 버전 코드
            latestVersionName = Preferences.getString("151457582_1", null); // 새 버전 이름

            if (storedVersionCode > currentVersionCode && latestVersionName != null) {

                StringBuilder message = new StringBuilder(ResourceHelper.getString(ResourceIds3.msg_version_updated));
                message.append('\n');
                message.append(currentVersionName).append('(').append(currentVersionCode).append(")\n");
                message.append(" -> ");
                message.append(latestVersionName).append('(').append(storedVersionCode).append(')');


                // Recorded so that the update reminder below is skipped on a later pass.
                updateDialogShown = true;

                MaterialDialog.Builder dgb = new MaterialDialog.Builder(AmznIntroActivity.this).title(ResourceIds3.word_update).content(message.toString()).positiveText(ResourceIds3.word_ok).negativeText(ResourceIds3.word_close).onPositive(new IntroRetryListener(this)).onNegative(new IntroContinueListener(this));
                // Both calls leave the dialog closable only through its buttons, so the sequence
                // always goes on through one of the listeners.
                dgb.cancelable(false);
                dgb.canceledOnTouchOutside(false);
                dgb.show();

                return;
            }
        }


        // Check for an update
        if (updateCheckPending) {
            updateCheckPending = false;

            // Check it once (do not repeat if the update dialog shown)
            if (!updateDialogShown) {
                // The variable is reused here for a day number, not a version code.
                storedVersionCode = Preferences.getInt("836315008", 0);
                if (storedVersionCode == 0) {
                    // On the first pass it stores today plus 6. For example, on day 100 it stores
                    // 106, and the reminder first appears on day 122, when the gap reaches 16.
                    Preferences.putInt("836315008", ProStatus.todayDayNumber + 6, true);
                } else if (Math.abs(storedVersionCode - ProStatus.todayDayNumber) >= 16) {
                    // Recorded when the update reminder is shown.
                    noticeShown = true;

                    MaterialDialog.Builder dgb = new MaterialDialog.Builder(AmznIntroActivity.this).title(ResourceIds3.word_notice_space2).content(ResourceIds3.msg_check_update).positiveText(ResourceIds3.word_yes).negativeText(ResourceIds3.msg_remind_me_later).onPositive(new IntroConsentOpenListener(this)).onNegative(new IntroConsentListener(this));
                    dgb.cancelable(false);
                    dgb.canceledOnTouchOutside(false);
                    dgb.show();

                    return;
                }
            }
        }


        // Rate dialog.
        if (rateCheckPending) {
            rateCheckPending = false;
            // Defaulting to today makes the gap 0 when the key is missing, so no dialog appears.
            storedVersionCode = Preferences.getInt("355711994", ProStatus.todayDayNumber);
            // For example, with a stored day of 100 the dialog is due from day 141, when the gap
            // is 41.
            if (Math.abs(storedVersionCode - ProStatus.todayDayNumber) > 40) {

                // Pro users do not get the dialog here; a msgRateDialog message is posted instead.
                if (isPro && storedVersionCode != 0) {
                    handler.sendEmptyMessage(msgRateDialog);
                    return;

                } else {
                    MaterialDialog.Builder dgb = new MaterialDialog.Builder(AmznIntroActivity.this).title(ResourceIds3.config_about_rate).content(ResourceIds3.review_guide).positiveText(ResourceIds3.word_yes).negativeText(ResourceIds3.msg_remind_me_later).onPositive(new IntroOpenPrefListener(this)).onNegative(new IntroSkipPrefListener(this));
                    dgb.cancelable(false);
                    dgb.canceledOnTouchOutside(false);
                    dgb.show();

                    return;
                }
            }
        }


        // Data backup dialog.
        if (backupCheckPending) {
            backupCheckPending = false;
            // Same scheme as the rating check, with a threshold of 35 days.
            storedVersionCode = Preferences.getInt("355711995", ProStatus.todayDayNumber);
            if (Math.abs(storedVersionCode - ProStatus.todayDayNumber) > 35) {
                // The variable is reused for the date of the last backup, where 0 means no backup
                // has been recorded.
                storedVersionCode = Preferences.getInt("backup_last_yyyymmdd", 0); // last backup date

                final String message;
                if (storedVersionCode == 0) {
                    message = ResourceHelper.getString(ResourceIds3.msg_no_data_backuped) + '\n' + ResourceHelper.getString(ResourceIds3.msg_backup_please);

                } else {
                    // The day count replaces the literal "target" placeholder in the message.
                    daysFrom = AppUtils.daysBetween(ProStatus.todayDate, storedVersionCode);
                    message = ResourceHelper.getString(ResourceIds3.msg_backup_days_have_passed).replace("target", String.valueOf(daysFrom)) + '\n' + ResourceHelper.getString(ResourceIds3.msg_backup_please);
                }

                MaterialDialog.Builder dgb = new MaterialDialog.Builder(AmznIntroActivity.this).title(ResourceIds3.word_notice).content(message).positiveText(ResourceIds3.word_more__).negativeText(ResourceIds3.word_close).onPositive(new IntroAgreeListener(this)).onNegative(new IntroAgreeSkipListener(this));
                dgb.cancelable(false);
                dgb.canceledOnTouchOutside(false);
                dgb.show();
                return;
            }
        }

        // Reached only when no dialog was due on this pass.
        handler.sendEmptyMessage(msgFinalize);
    }

    /* * * * * *
     * Permission check
     * * * * * */

    protected void checkStoragePermission() {

        // The guide is offered once per instance and only while its preference flag is false;
        // onActivityResult for request 1000 sets the flag.
        if (permissionGuidePending) {
            permissionGuidePending = false;
            if (!Preferences.getBoolean("22337354982", false)) {
                // The guide is a screen of the base, which checks the key: the intro has run.
                app.setKey();
                // Request code 1000 routes the guide's result to the first branch of
                // onActivityResult.
                AmznPermissionGuideActivity.launch(AmznIntroActivity.this, 0, 1000);
                return;
            }
        }

        if (installCheckPending) {
            // The flag is cleared only when the install version is 0, so in any other case this
            // check runs again on every call.
            if (Preferences.getInt("install_app_version", 0) == 0) {
                installCheckPending = false;
                firstInstall = true;
                needStoragePermission = true;
            }
        }

        if (needStoragePermission) {

            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Only write access to external storage is requested; the two tasks are passed as the
            // request's callbacks.
            requestRuntimePermissions(permissions, null,
                    new IntroTimeoutTask(this),
                    new IntroFinishTask(this));

        } else {

            // Create the app directories if missing
            String dir = StoragePaths.getBackupDir();
            // Both directories are created only when missing.
            if (!FileUtils.exists(dir, true)) FileUtils.makeDirs(dir);
            dir = StoragePaths.getDatabasesDir(this);
            if (!FileUtils.exists(dir, true)) FileUtils.makeDirs(dir);

            // firstInstall outlasts the permission request, so seeding happens on the call that
            // finds needStoragePermission false, once the directories exist.
            if (firstInstall) {

                firstInstall = false;
                // No step message is sent here; the seeding callback receives the activity
                // instead.
                new SampleSeeder(AmznIntroActivity.this).startSeeding(new IntroResultCallback(this));

            } else {
                handler.sendEmptyMessage(msgPermissionCheck);
            }
        }
    }

    protected void checkPasscode() {
        if (passcodeCheckPending) {
            passcodeCheckPending = false;
            // For example, a stored value of 3 gives 3 & 2 = 2, which enables the passcode screen;
            // a value of 1 gives 0.
            passcodeFlags = Preferences.getIndexedInt(1, 0) & 2;
            if (passcodeFlags != 0) {
                PassCode passCode = PassCode.getInstance();
                // Without a PassCode instance the check is skipped as if no passcode were set.
                if (passCode != null) {
                    AmznPasscodeActivity.startWithRequestCode(AmznIntroActivity.this, passCode.getPassNums(), 1);
                    return;
                }
            }
        }

        // Reached when the passcode is off, when no PassCode exists, or when the check has already
        // run.
        handler.sendEmptyMessage(msgPasscodeCheck);
    }

    protected void sendLaunchMessage() {
        handler.sendEmptyMessage(msgMainLaunch);
    }

    protected void launchMainActivity() {

        // Launch the default activity
        String packageName = getPackageName();
        // A toast shows when the running package is not the pro package name.
        if (!TextUtils.equals("com.valdarex.amznpro", packageName))
            Toast.makeText(AmznIntroActivity.this, "com.valdarex.amznpro != " + packageName, Toast.LENGTH_LONG).show();

        // Pass the launch action and its extras on to the main activity
        Intent i = ActivityLauncher.createIntent(AmznIntroActivity.this, "." + ResourceHelper.getString(ResourceIds3.mainActivityName));
        // A null launch intent or a missing extra gives action 0, and in that case only
        // launch_action is forwarded.
        int actionType = launchIntent != null ? launchIntent.getIntExtra("launch_action", 0) : 0;
        i.putExtra("launch_action", actionType);
        // Action types not listed below forward only launch_action; every id extra that is copied
        // defaults to 0.
        switch (actionType) {
            case 1:
                i.putExtra("6739363936", launchIntent.getIntExtra("6739363936", 0));
                i.putExtra("launch_load_memodbid", launchIntent.getIntExtra("launch_load_memodbid", 0));
                break;
            case 2:
                i.putExtra("launch_load_memodbid", launchIntent.getIntExtra("launch_load_memodbid", 0));
                break;
            case 3:
                i.putExtra("launch_load_ddaydbid", launchIntent.getIntExtra("launch_load_ddaydbid", 0));
                break;
            case 4:
                i.putExtra("launch_load_missiondbid", launchIntent.getIntExtra("launch_load_missiondbid", 0));
                break;
            case 5:
                i.putExtra("year_calendar_widget", launchIntent.getIntExtra("year_calendar_widget", 0));
                i.putExtra("month_calendar_widget", launchIntent.getIntExtra("month_calendar_widget", 0));
                break;
            case 6:
                i.putExtra("launch_load_groupdbid", launchIntent.getIntExtra("launch_load_groupdbid", 0));
                break;
            case 7:
                i.putExtra("launch_load_tagdbid", launchIntent.getIntExtra("launch_load_tagdbid", 0));
                break;
        }

        // Every check has passed: later screens of this process may open without the intro.
        app.setKey();
        ActivityLauncher.start(AmznIntroActivity.this, true, i);

        // Finishing removes the intro, so backing out of the main screen does not return here.
        finish();
    }



    /* * * * *
     * App backup
     * * * * */

    private boolean startBackupIfNeeded() {
        // For example, a stored value of 0 gives a large difference, so the task starts if
        // canRunBackup allows it.
        final int diff = Math.abs(ProStatus.todayDate - Preferences.getInt("60916181627", 0));
        if (diff > 1 && AppUtils.canRunBackup(AmznIntroActivity.this)) {
            Thread th = new Thread(new NoticeFetchTask(this));
            th.start();
            // Returns whether the background thread was started.
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            // Any result code from the guide counts as seen, so the guide is not offered again.
            Preferences.putBoolean("22337354982", true, true);
            handler.sendEmptyMessage(msgFinalize);
        } else if (requestCode == 17) {
            if (resultCode == RESULT_OK) {

                // Records when the passcode result arrived.
                lastResultTime = System.currentTimeMillis();

                int opt = data.getIntExtra("643228150185", 0);
                // Only option 1 continues to the permission step; any other value sends no
                // message.
                switch (opt) {
                    case 1:
                        passcodeCheckPending = false;
                        handler.sendEmptyMessage(msgPermissionCheck);
                        break;
                }

            } else { // if the activity is not returned with OK result code : finish the intro activity
                finish();
            }
        } else {
            // Other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
