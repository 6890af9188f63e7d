/*
 * Tests repeating alarms and the alarm settings by driving the real receivers and settings screens
 * under Robolectric. Each test starts from the main activity's first-start state and reads results
 * from the shadow notification and alarm managers. The to-do tests insert an alarm row through
 * AlarmsTest.insertAlarm and hand the receiver its intent directly, so a rule is judged against
 * today's date. The mission test instead builds a mission through its editor and gives the
 * scheduled intent to the mission receiver. MissionNotifier is closed before and after each test
 * so nothing carries over between them.
 */
package com.valdarex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valdarex.R;
import com.valdarex.controller.config.AmznConfigActivity;
import com.valdarex.controller.config.ConfigTestSupport;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.controller.misc.mission.AmznMissionEditActivity;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.h.missionstmt.MissionNotifier;
import com.valdarex.resources.ViewIds;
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

/** Repeating alarms on the days their rules pass over or match, and the settings' alarm switches and status-bar icon. */
@RunWith(RobolectricTestRunner.class)
public class RepeatAlarmsTest {

    private Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        AmznMainActivityTest.firstStartState();
        MissionNotifier.close();
    }

    @After
    public void release() throws Exception {
        // Closes the main activity the test opened, then drops the D-day singleton and the mission
        // notifier.
        AmznMainActivityTest.releaseMain();
        DDayManager.destroyInstance();
        MissionNotifier.close();
    }

    private List<Notification> posted() {
        // Every notification posted in this process so far, as the shadow notification manager
        // recorded it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A to-do alarm (kind 1, type notification) that first rang at anchor, rung today. */
    private void ringTodo(Calendar anchor, String rule) {
        // The anchor is the alarm's first ring and the interval is one day in milliseconds, 24 ×
        // 60 × 60 × 1000 = 86,400,000.
        AlarmsTest.insertAlarm(app, 21, 101, 61, anchor.getTimeInMillis(), 24L * 60 * 60 * 1000, rule);
        // The intent repeats dbId 61 and reqCode 21 from the inserted row, so the receiver finds
        // that alarm; onReceive runs synchronously.
        new AmznTodoAlarmReceiver().onReceive(app, new Intent(app, AmznTodoAlarmReceiver.class).putExtra("dbId", 61).putExtra("reqCode", 21));
    }

    @Test
    public void aWeekendsMissionSavedOnAWeekdayStaysArmedAndPostsNothing() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The repeat choice depends on today so that today is never among the rule's days.
        boolean weekend = today == Calendar.SATURDAY || today == Calendar.SUNDAY;
        AmznMainActivity main = AmznMainActivityTest.openFunction(53); // missions
        Activity missions = Robolectric.buildActivity(
                Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
        missions.findViewById(ViewIds.imgTitBarRight).performClick();
        // The editor is built from the intent the missions title-bar button started, so it
        // receives the same extras.
        Activity editor = Robolectric.buildActivity(AmznMissionEditActivity.class, shadowOf(missions).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(ViewIds.edtTitle)).setText("Long run");
        ((EditText) ((LinearLayout) editor.findViewById(ViewIds.lytMissions)).getChildAt(0).findViewById(R.id.edtMissionItem)).setText("10 km");
        ((Spinner) editor.findViewById(ViewIds.mission_alarmtype_spinner)).setSelection(1);
        // weekends, or weekdays when today is a weekend day: today is not in the rule
        ((Spinner) editor.findViewById(R.id.spnMissionRepeat)).setSelection(weekend ? 1 : 2);
        editor.findViewById(ViewIds.imgTitBarRight).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The scheduled PendingIntent's saved Intent is what the system would deliver; its dbId
        // names the mission's alarm row.
        Intent missionAlarm = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        int id = missionAlarm.getIntExtra("dbId", 0);

        // Ringing on a day outside the rule must post nothing and leave the alarm in place.
        new AmznMissionStmtAlarmReceiver().onReceive(app, missionAlarm);
        assertEquals(0, posted().size());
        // The query matches rows whose kind_notitype has 3 in the hundreds place and whose dbid is
        // the mission's.
        assertNotNull("the alarm stays for the next day of the rule", DatabaseHelper.getInstance(app)
                .queryFirst("SELECT _id FROM alarm WHERE kind_notitype / 100 = 3 AND dbid = " + id));
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void anEveryFiveWeeksAlarmIsDueOverTwoYearChanges() {
        Calendar anchor = Calendar.getInstance();
        // Going back 105 weeks (735 days) crosses two year changes, and 105 is 21 intervals of
        // five weeks, so today is due.
        anchor.add(Calendar.DAY_OF_MONTH, -105 * 7);
        // The day of week comes from the anchor, which equals today's because the shift is a whole
        // number of weeks.
        ringTodo(anchor, "r1;wo5;dw" + anchor.get(Calendar.DAY_OF_WEEK));
        assertEquals(1, posted().size());
    }

    @Test
    public void anEveryYearAlarmIsDueTwoYearsLater() {
        Calendar anchor = Calendar.getInstance();
        // The rule's month and day are today's, so today matches two whole years after the anchor.
        anchor.add(Calendar.YEAR, -2);
        Calendar today = Calendar.getInstance();
        ringTodo(anchor, "r1;yy1;mm" + (today.get(Calendar.MONTH) + 1) + ";dd" + today.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, posted().size());
    }

    @Test
    public void anAlarmRingsWithTheSettingsRepeatAndVibrationSwitchesOn() throws Exception {
        AmznMainActivity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem1).performClick(); // settings
        AmznConfigActivity hub = ConfigTestSupport.startNext(main, AmznConfigActivity.class);
        hub.findViewById(1201).performClick(); // repeat
        hub.findViewById(1205).performClick(); // vibrate in silent mode
        hub.findViewById(1206).performClick(); // always vibrate

        // a one-off to-do alarm of type vibration rings
        AlarmsTest.insertAlarm(app, 22, 102, 62, System.currentTimeMillis() - 1000, 0, null);
        new AmznTodoAlarmReceiver().onReceive(app, new Intent(app, AmznTodoAlarmReceiver.class).putExtra("dbId", 62).putExtra("reqCode", 22));
        assertEquals(1, posted().size());
        // FLAG_INSISTENT makes Android repeat the notification's sound until it is cancelled or
        // the notification shade is opened.
        assertTrue("repeats until seen", (posted().get(0).flags & Notification.FLAG_INSISTENT) != 0);
    }

    @Test
    public void theStatusBarIconChosenInTheSettingsIsPostedOnAChannel() throws Exception {
        AmznMainActivity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem1).performClick(); // settings
        AmznConfigActivity hub = ConfigTestSupport.startNext(main, AmznConfigActivity.class);
        hub.findViewById(1005).performClick(); // notification bar icon
        // Picks the first item of the icon list; the assertion below expects the icon's
        // notification to be posted at once.
        ConfigTestSupport.tapItem(0);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, posted().size());
        // from Android 8 on, a notification without a channel is dropped
        String channel = posted().get(0).getChannelId();
        assertNotNull(channel);
        // The channel must also exist on the manager, not only be named on the notification.
        assertNotNull(manager.getNotificationChannel(channel));
    }
}
