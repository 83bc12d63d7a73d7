package gujarati.calendar.panchang;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import gujarati.calendar.panchang.activity.MainActivity;
import gujarati.calendar.panchang.activity.Widget;
import gujarati.calendar.panchang.adapter.DataHelper;
import gujarati.calendar.panchang.classes.Note_Firebase_Model;
import gujarati.calendar.panchang.classes.Rem_service;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Festival reminders (with the rule that only rows still ahead are scheduled) and the widget. */
public class ReminderWidgetTest extends AppTest {

    // Rule: a first run schedules a 15:48 alarm the day before each ekadashi/festival row
    // still ahead (none for rows today or past); the fired alarm goes Reminder_recv -> Rem_service
    // -> a notification with title and date that opens MainActivity; a normal run adds nothing.
    @Test
    public void firstRunSchedulesRemindersThatPostNotifications() throws Exception {
        MainActivity main = start();
        Application app = RuntimeEnvironment.getApplication();
        // Default time zone, as in assertAt, so both agree on what today is.
        LocalDate today = LocalDate.fromCalendarFields(Calendar.getInstance());
        LocalDate tomorrow = today.plusDays(1);
        LocalDate later = today.plusDays(10);
        // Tomorrow's untitled row is sought under "Ekadashi"; today's row and the past festival
        // must get no alarm.
        addDay(main, tomorrow, 1, "");
        addDay(main, later, 5, "Diwali");
        addDay(main, today, 2, "");
        addDay(main, today.minusDays(5), 5, "Past fest");
        // Without a stored version code the next call counts as a first run and schedules.
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("version_code").commit();
        checkFirstRun(main);

        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        ScheduledAlarm ekadashi = alarmFor(alarms, dateExtra(tomorrow), "Ekadashi");
        ScheduledAlarm diwali = alarmFor(alarms, dateExtra(later), "Diwali");
        // Both fire the day before their row: tomorrow's row today, the row ten days on at day
        // nine.
        assertAt(today, ekadashi);
        assertAt(later.minusDays(1), diwali);
        assertEquals(AlarmManager.RTC_WAKEUP, diwali.type);
        assertEquals("main", extras(diwali).getStringExtra("class"));
        long startOfToday = today.toDateTimeAtStartOfDay().getMillis();
        // Every alarm must fall on today or later, and none may carry today's date or the past
        // festival's title.
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            assertTrue("alarm before today: " + extras(a).getExtras(), a.triggerAtTime >= startOfToday);
            assertFalse(dateExtra(today).equals(extras(a).getStringExtra("date")));
            assertFalse("Past fest".equals(extras(a).getStringExtra("title")));
        }

        // The system's part: the alarm goes off and the started service runs.
        while (shadowOf(app).getNextStartedService() != null) { }
        // The queue of started services was drained just above, so the next one taken can only
        // come from this alarm.
        alarms.fireAlarm(diwali);
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("Reminder_recv started no service", service);
        assertEquals(Rem_service.class.getName(), service.getComponent().getClassName());
        // Robolectric starts no service by itself, so it is run here with the intent the alarm
        // sent.
        Robolectric.buildService(Rem_service.class, service).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Diwali", shadowOf(n).getContentTitle().toString());
        assertEquals(dateExtra(later), shadowOf(n).getContentText().toString());
        // Drained so that the activity checked below is the one the notification's intent starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        n.contentIntent.send();
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A later normal run (same version) schedules nothing.
        for (ScheduledAlarm a : new ArrayList<>(alarms.getScheduledAlarms())) {
            // All alarms are cleared first, so the emptiness check counts only what the second run
            // schedules.
            am.cancel(a.operation);
        }
        checkFirstRun(main);
        assertTrue("a normal run scheduled again", alarms.getScheduledAlarms().isEmpty());
    }

    // Rule: every festival row ahead keeps its own alarm, also when several are scheduled
    // one after another (their PendingIntents must not replace each other).
    @Test
    public void eachFestivalAheadKeepsItsOwnAlarm() throws Exception {
        MainActivity main = start();
        LocalDate first = LocalDate.fromCalendarFields(Calendar.getInstance()).plusDays(2);
        for (int i = 0; i < 8; i++) {
            addDay(main, first.plusDays(i), 5, "Fest " + i);
        }
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("version_code").commit();
        checkFirstRun(main);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 8; i++) {
            // Fest i falls on first + i and rings at 15:48 on first + i - 1; for i = 0 that is
            // tomorrow, still after today.
            assertAt(first.plusDays(i - 1), alarmFor(alarms, dateExtra(first.plusDays(i)), "Fest " + i));
        }
    }

    // The widget shows today's date, weekdays, desi month and tithi, utsav, sunrise, sunset
    // and the local note covering today.
    @Test
    public void widgetShowsToday() throws Exception {
        MainActivity main = start();
        Application app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        LocalDate today = LocalDate.fromCalendarFields(now);
        addDay(main, today, 5, "Navratri");
        // The same date is given twice, making a note that covers today alone.
        new DataHelper(main).setNote(today.toString("dd"), today.toString("MM"), today.getYear(),
                today.toString("dd"), today.toString("MM"), today.getYear(), 9, 30, "yes",
                "Puja", "At the temple", 0);

        // The system's part: a host adds the widget, which sends its update to the provider.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);

        assertEquals(today.toString("dd-MM-yyyy"), text(widget, R.id.txtdate));
        assertEquals(today.dayOfWeek().getAsShortText(Locale.ENGLISH) + " | ", text(widget, R.id.txteng));
        assertEquals("સોમ", text(widget, R.id.txtday));
        assertEquals("માગશર સુદ ૧", text(widget, R.id.daksin));
        assertEquals("Navratri", text(widget, R.id.utsav));
        // No place saved: the app's default position in India.
        SunriseSunsetCalculator sun = new SunriseSunsetCalculator(new Location(23.242, 69.6669), "Asia/Kolkata");
        // The calculator gives 24-hour "H:mm" text; clock turns it into the widget's 12-hour form.
        assertEquals(clock(sun.getOfficialSunriseForDate(now)), text(widget, R.id.sunrise));
        assertEquals(clock(sun.getOfficialSunsetForDate(now)), text(widget, R.id.sunset));
        assertEquals("Puja", text(widget, R.id.Note));
        assertEquals("At the temple", text(widget, R.id.detail));
    }

    // Signed in: the widget shows the date and the cloud note of today (on any day, covered
    // by the data or not); an update reads the notes once, leaving no listener attached; a clock
    // tick leaves whole the views that a later note is set on.
    @Test
    public void widgetSignedIn() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Zero-padded here ("05", "03"), unlike dateExtra, which writes plain numbers.
        String dd = new LocalDate().toString("dd"), mm = new LocalDate().toString("MM");
        int yy = new LocalDate().getYear();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).push()
                .setValue(new Note_Firebase_Model("Mela", "", dd, mm, yy, dd, mm, yy, "off", 9, 30, 0));
        idle();
        Field attached = Query.class.getDeclaredField("attached");
        attached.setAccessible(true);
        // Listeners attached before the update; the count must be the same after it, so the read
        // left none behind.
        int listeners = ((List<?>) attached.get(null)).size();

        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);
        idle();
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        String date = dd + "-" + mm + "-" + yy;
        assertEquals(date + " Mela", text(widget, R.id.txtdate) + " " + text(widget, R.id.Note));
        assertEquals(listeners, ((List<?>) attached.get(null)).size());
        // ACTION_TIME_TICK reaches only receivers registered at runtime, hence the service exists
        // before the tick.
        Robolectric.buildService(Widget.UpdateTimeService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // Inflates the static RemoteViews, which a later note is set on, and expects the date
        // still in them.
        assertEquals(date, text(Widget.views.apply(app, null), R.id.txtdate));
    }

    /**
     * checkFirstRun runs from onCreate right after the asset database is copied over the rows a
     * test adds, and the data ends with 2019, so rows ahead of today reach it only by calling it
     * on the started activity (it is package-private in the activity package).
     */
    private static void checkFirstRun(MainActivity main) throws Exception {
        Method m = MainActivity.class.getDeclaredMethod("checkFirstRun");
        m.setAccessible(true);
        m.invoke(main);
    }

    /**
     * Unpadded: day 5 of month 3 gives "5-3-" then the year, matching the alarms' "date" extra.
     */
    private static String dateExtra(LocalDate d) {
        return d.getDayOfMonth() + "-" + d.getMonthOfYear() + "-" + d.getYear();
    }

    private static Intent extras(ScheduledAlarm a) {
        return shadowOf(a.operation).getSavedIntent();
    }

    /**
     * Matches date and title together; on a miss it fails listing every title and date it saw.
     */
    private static ScheduledAlarm alarmFor(ShadowAlarmManager alarms, String date, String title) {
        List<String> seen = new ArrayList<>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = extras(a);
            if (date.equals(i.getStringExtra("date")) && title.equals(i.getStringExtra("title"))) {
                return a;
            }
            seen.add(i.getStringExtra("title") + " " + i.getStringExtra("date"));
        }
        throw new AssertionError("no alarm for " + title + " " + date + " in " + seen);
    }

    private static void assertAt(LocalDate day, ScheduledAlarm a) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(a.triggerAtTime);
        assertEquals(day, LocalDate.fromCalendarFields(c));
        assertEquals(15, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(48, c.get(Calendar.MINUTE));
    }

    /**
     * "18:31" becomes "06:31 PM"; the marker text follows the default locale.
     */
    private static String clock(String hMm) throws Exception {
        return new SimpleDateFormat("hh:mm aa").format(new SimpleDateFormat("H:mm").parse(hMm));
    }
}
