/*
 * Tests the app's alarm paths under Robolectric: re-arming stored alarms at boot, the notification
 * from a fired to-do alarm, and settings or repeat options that suppress it. It also covers
 * removing alarms when a to-do loses its notification or a D-Day is deleted, and a D-Day and a
 * mission that share an id. freshProcess clears the D-Day and database singletons and
 * reinitialises preferences and resources. insertAlarm writes rows straight into the alarm table.
 * The ShadowAlarmManager kept in alarms reports what was scheduled or cancelled. Work done off the
 * calling thread is awaited by polling for up to five seconds.
 */
package com.valdarex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.valdarex.R;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.misc.mission.AmznMissionEditActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.h.missionstmt.MissionNotifier;
import com.valdarex.model.i.b.d.alarm.TodoCtgSelection;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.resources.ViewIds;
import com.valdarex.service.receiver.AmznBootReceiver;
import com.valdarex.service.receiver.AmznBootService;
import com.valdarex.service.receiver.alarm.AmznMissionStmtAlarmReceiver;
import com.valdarex.service.receiver.alarm.AmznTodoAlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** Boot re-arm, the to-do alarm's notification and the D-Day alarm's cancel on delete. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private Application app;
    /**
     * The shadow of the system AlarmManager. getScheduledAlarms on it shows what this test's code
     * has scheduled or cancelled.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        DDayManager.destroyInstance();
        com.valdarex.model.dday.DDayCategory.releaseDatabase();
        // Clearing the database helpers drops any cached instance, so the next getInstance opens
        // the databases afresh.
        DDayDbHelper.clearInstance();
        DatabaseHelper.clearInstance();
        Preferences.init(app);
        ResourceHelper.initResources(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void release() {
        DDayManager.destroyInstance();
        MissionNotifier.close();
    }

    /** A row of table alarm as AlarmRecord.save writes it. */
    static void insertAlarm(Context context, int reqCode, int kindNotiType, int dbId, long trigger, long repeat, String option) {
        ContentValues values = new ContentValues();
        values.put("reqcode", reqCode);
        values.put("kind_notitype", kindNotiType);
        values.put("dbid", dbId);
        values.put("trigger_time", trigger);
        if (repeat > 0) values.put("repeat", repeat);
        values.put("content", "Call mother");
        if (option != null) values.put("option", option);
        assertTrue(DatabaseHelper.getInstance(context).insertRow("alarm", values) > 0);
    }

    @Test
    public void bootMovesPastDailyTodoAlarmToItsNextTime() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        // Yesterday at exactly 08:30:00.000, so the expected next trigger can be computed to the
        // millisecond.
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 8);
        yesterday.set(Calendar.MINUTE, 30);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        long day = 24L * 60 * 60 * 1000;
        // Request code 11 and database id 42, with a one-day repeat and a trigger that has already
        // passed.
        insertAlarm(app, 11, 105, 42, yesterday.getTimeInMillis(), day, "r1;dd1");

        // The receiver only starts the service. The test then runs AmznBootService itself from the
        // recorded intent.
        new AmznBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(AmznBootService.class, service).create().startCommand(0, 1);
        // The service re-arms on another thread, so the test polls for up to five seconds until an
        // alarm appears.
        long end = System.currentTimeMillis() + 5000;
        while (alarms.getScheduledAlarms().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 8);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // If it is 09:00 now, today's 08:30 has passed and the expected time is 08:30 tomorrow. At
        // 07:00 it is 08:30 today.
        if (next.getTimeInMillis() < System.currentTimeMillis()) next.add(Calendar.DATE, 1);
        assertEquals(next.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(day, alarm.getIntervalMs());
        // The pending intent targets the to-do receiver, so the re-armed alarm rings through the
        // same path as before.
        assertEquals(AmznTodoAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootStartsTheServiceInTheForegroundAndItRearmsAStoredAlarm() throws Exception {
        com.valdarex.controller.main.AmznMainActivityTest.firstStartState();
        com.valdarex.controller.main.AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        long tomorrow = System.currentTimeMillis() + 24L * 60 * 60 * 1000;
        // AlarmRecord.save stores the row and schedules it for this time tomorrow, with database
        // id 71.
        new com.valdarex.model.alarm.AlarmRecord(app, 1, 31, 71).save(new Intent(app, AmznTodoAlarmReceiver.class), 1, tomorrow, 0, 0, "Call", 0, null);
        // Cancelling through AlarmManager also empties the shadow's list, so only the stored row
        // is left to re-arm from.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) { // the reboot drops every alarm
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        }

        // Android 8+ refuses a background startService from a receiver
        new com.valdarex.amznpro.service.receiver.AmznBootReceiver().onReceive(new android.content.ContextWrapper(app) {
            // startService throws here, so getNextStartedService below finds a service only if the
            // receiver started it some other way.
            @Override public android.content.ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        }, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        // The service class is read from the started intent, so the test runs whichever service
        // the receiver chose.
        android.app.Service service = Robolectric.buildService(Class.forName(started.getComponent().getClassName())
                .asSubclass(android.app.Service.class), started).create().startCommand(0, 1).get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's channel must already be registered with
        // NotificationManager.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(foreground.getChannelId()));
        // The service stops itself when it is done, so the test waits for that before counting
        // alarms.
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) Thread.sleep(20);
        ShadowAlarmManager.ScheduledAlarm rearmed = alarms.getScheduledAlarms().get(0);
        // Exactly one alarm, at the stored time and carrying dbId 71, shows the row was re-armed
        // once and not duplicated.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(tomorrow, rearmed.getTriggerAtMs());
        assertEquals(71, shadowOf(rearmed.operation).getSavedIntent().getIntExtra("dbId", 0));
    }

    @Test
    public void bootShowsTheNotificationIconTheSettingsTurnedOn() throws Exception {
        // the settings screen stores the switch as a boolean
        Preferences.putBoolean("noti_bar_icon", true, true);
        // The service is started directly, without going through the boot receiver.
        Robolectric.buildService(AmznBootService.class, new Intent(app, AmznBootService.class)).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for the notification with that id, because it is posted off the calling thread.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(notifications).getNotification(1979216) == null && System.currentTimeMillis() < end) Thread.sleep(20);

        assertNotNull(shadowOf(notifications).getNotification(1979216));
    }

    @Test
    public void todoAlarmPostsNotificationOpeningTheMemo() {
        // A one-off row, with repeat 0 and no option, due one second ago: request code 12,
        // database id 42.
        insertAlarm(app, 12, 101, 42, System.currentTimeMillis() - 1000, 0, null);
        // The intent carries dbId and reqCode, which the receiver uses to find the row.
        Intent fired = new Intent(app, AmznTodoAlarmReceiver.class).putExtra("dbId", 42).putExtra("reqCode", 12);
        new AmznTodoAlarmReceiver().onReceive(app, fired);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Tapping the notification opens the app with launch_action 1 and the memo id to load.
        assertEquals(1, tap.getIntExtra("launch_action", 0));
        assertEquals(42, tap.getIntExtra("launch_load_memodbid", 0));
        // a one-off alarm's row is gone once it has rung
        assertNull(DatabaseHelper.getInstance(app).queryFirst("SELECT _id FROM alarm WHERE dbid = 42"));
    }

    @Test
    public void alarmsSwitchedOffInTheSettingsPostNothing() {
        // the settings screen stores the switch as a boolean
        Preferences.putBoolean("enable_alrm", false, true);
        // The same one-off row as in the previous test, fired with alarms switched off.
        insertAlarm(app, 12, 101, 42, System.currentTimeMillis() - 1000, 0, null);
        new AmznTodoAlarmReceiver().onReceive(app, new Intent(app, AmznTodoAlarmReceiver.class).putExtra("dbId", 42).putExtra("reqCode", 12));

        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        // The row is removed even though nothing was posted.
        assertNull(DatabaseHelper.getInstance(app).queryFirst("SELECT _id FROM alarm WHERE dbid = 42"));
    }

    @Test
    public void dailyRepeatNotDueTodayPostsNothing() {
        // every second day, counted from yesterday: today is not one of them
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Request code 13 and database id 43, one day of repeat, starting yesterday.
        insertAlarm(app, 13, 101, 43, yesterday.getTimeInMillis(), 24L * 60 * 60 * 1000, "r1;dd2");
        Intent fired = new Intent(app, AmznTodoAlarmReceiver.class).putExtra("dbId", 43).putExtra("reqCode", 13);
        new AmznTodoAlarmReceiver().onReceive(app, fired);

        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void aStoredTodoWhoseNotificationIsRemovedLeavesNoAlarm() {
        // a memo with a to-do for tomorrow that notifies at its start
        MemoSession.init(app);
        // The memo goes into the default group, so it can be saved on an empty database.
        MemoSession memo = new MemoSession(GroupRepository.getInstance(app).ensureDefaultGroup());
        memo.setTitle("Ferry", false);
        TodoEditController todo = new TodoEditController(memo);
        TodoCtgSelection plan = todo.getTodoItem();
        plan.memo = "book the ferry";
        plan.enabled = true;
        plan.notify = true;
        // Moving the start and end one day ahead keeps the alarm time in the future, so saving
        // schedules it.
        plan.startTime.addUnits(Calendar.DAY_OF_MONTH, 1);
        plan.endTime.addUnits(Calendar.DAY_OF_MONTH, 1);
        plan.alarmTimes[0] = 1;
        todo.saveTodoItem(plan);
        memo.addSubMemo(todo);
        assertTrue(memo.save());
        // Saving the memo scheduled exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // opened again, its notification set to none as the to-do view saves it, and saved
        MemoSession opened = MemoSession.load(app, memo.getDbId(), true);
        // The to-do is the memo's only sub-memo, so index 0 is it.
        TodoEditController stored = (TodoEditController) opened.getSubmemos().get(0);
        TodoCtgSelection edit = stored.getTodoItem();
        // Three zeros in each array set no alarm time and no interval.
        edit.alarmTimes = new int[3];
        edit.alarmIntervals = new int[3];
        stored.saveTodoItem(edit);
        assertTrue(opened.save());

        // Both the scheduled alarm and its stored row must go, since a stored row is what boot
        // re-arms from.
        assertEquals("no alarm is left to ring", 0, alarms.getScheduledAlarms().size());
        assertNull(DatabaseHelper.getInstance(app).queryFirst("SELECT _id FROM alarm WHERE dbid = " + stored.getDbId()));
    }

    @Test
    public void deletingDdayCancelsItsAlarm() {
        // The same order the D-Day tests use: take the instance, open the category database, then
        // initialize.
        DDayManager manager = DDayManager.getInstance(app);
        com.valdarex.model.dday.DDayCategory.initDatabase(app);
        manager.initialize();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 20);
        int[] solar = {later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1, later.get(Calendar.DAY_OF_MONTH)};
        DDayItem item = new DDayItem(manager.getCurrentId(), solar,
                com.valdarex.model.processor.CalendarUtils.toLunar(solar[0], solar[1], solar[2]), false, false, "Trip", "Trip", null);
        // Setting notify days and a notify time makes save schedule an alarm. A date twenty days
        // ahead keeps it in the future.
        item.setNotifyDays(1);
        item.setNotifyTime(0);
        assertTrue(item.save());
        // addItem puts the saved item into the manager's list, where removeItemById looks for it.
        manager.addItem(item, true);
        // Other alarms may already be scheduled, so the check after deletion is made against this
        // count.
        int before = alarms.getScheduledAlarms().size();
        assertTrue(before > 0);
        // The D-Day's row is matched by kind_notitype 201 and the item's database id.
        assertNotNull(DatabaseHelper.getInstance(app).queryFirst("SELECT _id FROM alarm WHERE kind_notitype = 201 AND dbid = " + item.dbId));

        int dbId = item.dbId;
        assertTrue(manager.removeItemById(dbId));
        // Exactly one alarm fewer: only this D-Day's alarm was cancelled.
        assertEquals(before - 1, alarms.getScheduledAlarms().size());
        assertNull(DatabaseHelper.getInstance(app).queryFirst("SELECT _id FROM alarm WHERE kind_notitype = 201 AND dbid = " + dbId));
    }

    @Test
    public void ddayAlarmLeavesTheMissionAlarmOfTheSameIdRinging() {
        // Clears the restart flag, sets the application key and closes MissionNotifier before any
        // screen is built.
        AmznBaseActivity.restarting = false;
        AmznApplication.getInstance().setKey();
        MissionNotifier.close();
        // a new mission with a daily alarm, saved through its editor
        Activity missions = Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.mission.AmznMissionListActivity.class).setup().get();
        // The title bar's right button starts the mission editor, which is then built from that
        // started intent.
        missions.findViewById(ViewIds.imgTitBarRight).performClick();
        Activity editor = Robolectric.buildActivity(AmznMissionEditActivity.class, shadowOf(missions).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(ViewIds.edtTitle)).setText("Morning");
        ((EditText) ((LinearLayout) editor.findViewById(ViewIds.lytMissions)).getChildAt(0).findViewById(R.id.edtMissionItem)).setText("Run");
        ((Spinner) editor.findViewById(ViewIds.mission_alarmtype_spinner)).setSelection(1);
        ((Spinner) editor.findViewById(R.id.spnMissionRepeat)).setSelection(0);
        // Saving with a title, one mission item and the chosen spinner positions schedules the
        // mission's alarm.
        editor.findViewById(ViewIds.imgTitBarRight).performClick();
        // The mission's alarm intent is kept so it can be fired later. Its dbId is the id the
        // D-Day has to share.
        Intent missionAlarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        int id = missionAlarm.getIntExtra("dbId", 0);

        // the sample D-Day of the same id gets an alarm through its item screen
        Activity ddays = Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.dday.AmznDDayListActivity.class).setup().get();
        ListView rows = ddays.findViewById(ViewIds.lstDdays);
        // Scans the list rows until it reaches the D-Day whose database id equals the mission's.
        int position = 0;
        while (((DDayItem) rows.getAdapter().getItem(position)).getDbId() != id) position++;
        rows.performItemClick(null, position, position);
        // setClass sends the started intent to the amznpro item activity, which is then built from
        // it.
        Activity item = Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.dday.AmznDDayItemActivity.class,
                shadowOf(ddays).getNextStartedActivity().setClass(app, com.valdarex.amznpro.controller.misc.dday.AmznDDayItemActivity.class)).setup().get();
        ((Spinner) item.findViewById(ViewIds.spnAlarmType)).setSelection(1);
        // Saving with an alarm type chosen finishes the item screen.
        item.findViewById(ViewIds.btnBottomPositive).performClick();
        assertTrue(item.isFinishing());

        // The mission alarm is fired after the D-Day's alarm was added. The single notification
        // must still carry the mission's title and id.
        new AmznMissionStmtAlarmReceiver().onReceive(app, missionAlarm);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Morning", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(id, shadowOf(posted.get(0).contentIntent).getSavedIntent().getIntExtra("launch_load_missiondbid", 0));
    }
}
