package gujarati.calendar.panchang;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import gujarati.calendar.panchang.activity.All_Note;
import gujarati.calendar.panchang.activity.Edit_Note;
import gujarati.calendar.panchang.activity.MainActivity;
import gujarati.calendar.panchang.activity.Note;
import gujarati.calendar.panchang.activity.View_Note;

import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Day popup and local notes (signed out), reached through MainActivity's calendar grid. */
public class NoteTest extends AppTest {

    private MainActivity main;

    @Before
    public void open() {
        main = start();
    }

    @Test // Tap a day -> its popup; next/prev step a day, add opens Note, OK closes
    public void dayPopup() {
        // January 2018 has one blank cell, so cell n is day n.
        Dialog d = tap(0, 14); // January 2018 starts on a Monday: cell 14 is the 14th
        assertEquals(asList("14-01-2018", "Sun | ", "રવિ", "શિશિર", "વદ ૧૩", "જ્યેષ્ઠા", "વૃશ્ચિક",
                "ઉત્તરાયણ (મકરસંક્રાંતિ)", "07:35 AM", "06:26 PM", "Note not found"),
                texts(d, R.id.txtdate, R.id.txteng, R.id.txtday, R.id.daksin, R.id.tithi, R.id.naksatra,
                        R.id.chandra, R.id.utsav, R.id.sunrise, R.id.sunset, R.id.Note));
        click(d, R.id.next);
        click(d, R.id.prev);
        click(d, R.id.prev);
        assertEquals(asList("13-01-2018"), texts(d, R.id.txtdate));
        click(d, R.id.add_but);
        // The date travels as a CharSequence extra, in the same dd-MM-yyyy form as the popup
        // header.
        assertEquals("13-01-2018", started(main, Note.class).getCharSequenceExtra("date").toString());
        click(d, R.id.ok);
        assertFalse(d.isShowing());
    }

    @Test // Long-press a day -> "Add Note" dialog with the date -> Note for that date
    public void longPressAddsNote() {
        next(1);
        // February 2018 starts on a Thursday, so four blanks put the 7th in cell 10.
        tap(1, 10).dismiss(); // 7 February 2018 heads February's page
        click(main, R.id.previous);
        idle();
        // performLongClick returns true only if a long-click listener handled the press.
        assertTrue(cell(0, 5).performLongClick());
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("05-01-2018", shadowOf(a).getMessage().toString());
        // the long-pressed date heads its own page, not the page of the day tapped before
        assertEquals(asList("05-01-2018", "Friday |"), texts(page(0, R.id.detail).getParent(), R.id.detail, R.id.txteng));
        assertEquals(asList("07-02-2018"), texts(page(1, R.id.detail), R.id.detail));
        yes(a);
        Note n = Robolectric.buildActivity(Note.class, started(main, Note.class)).setup().get();
        assertEquals(asList("05-01-2018", "05-01-2018"), texts(n, R.id.from_date, R.id.to_date));
    }

    @Test // A titled note is stored, marks each day of its range and sets an alarm per day
    public void addNote() {
        Note n = note("05-01-2018");
        click(n, R.id.save);
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
        assertFalse(n.isFinishing());
        // From 5 January to 7 January at 09:05, so three days get a mark and an alarm.
        type(n, "Puja", 7, 1, 9, 5);
        assertTrue(n.isFinishing());
        // The columns are title, detail, the from day, month and year, the to day, month and year,
        // hour, minute, reminder and colour. Dates stay zero-padded, while hour and minute do not.
        assertEquals(asList("Puja|Temple|05|01|2018|07|01|2018|9|5|on|" + color(R.color.green)), rows());
        // Days 4 and 8 bracket the range and show that the mark does not spill past its ends.
        for (int day = 4; day <= 8; day++) {
            Drawable mark = cell(0, day).findViewById(R.id.Imgnote).getBackground();
            assertEquals("day " + day, day >= 5 && day <= 7 ? R.drawable.note_tringle_green : 0,
                    mark == null ? 0 : shadowOf(mark).getCreatedFromResId());
        }
        assertEquals(asList(at(5), at(6), at(7)), alarms(false)); // at 09:05
    }

    @Test // The month's notes from the edit icon; edit, add (today), all notes; multi-delete twice
    public void monthNotes() {
        // The insert's row id is what Edit_Note receives as "ID".
        long puja = insert("Puja", "05-01-2018", null);
        insert("Fair", "20-01-2018", null);
        insert("Mela", "25-01-2018", null);
        // This March note must stay out of January's list and out of its deletes.
        insert("Holi", "01-03-2018", null);
        View_Note v = monthNotes(0);
        ListView l = v.findViewById(R.id.list);
        assertEquals(asList("Puja", "Fair", "Mela"), texts(l, R.id.title));
        click(row(l, 0), R.id.edit);
        assertEquals(puja, started(v, Edit_Note.class).getIntExtra("ID", -1));
        click(v, R.id.edit_but);
        Intent add = started(v, Note.class);
        LocalDate today = new LocalDate();
        // Add from the month list passes today's date, not a day of the page's month.
        assertEquals(asList(today.getDayOfMonth(), today.getMonthOfYear(), today.getYear()),
                asList(add.getIntExtra("day", 0), add.getIntExtra("month", 0), add.getIntExtra("year", 0)));
        click(v, R.id.all_note);
        started(v, All_Note.class);

        // The hold starts selection mode, and the item click then adds the second row to it.
        hold(l, 0); // touch and hold the first row, then tap the second
        l.performItemClick(row(l, 1), 1, 1);
        menuItem(v, R.id.delete).performClick();
        yes(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Note deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Mela"), texts(l, R.id.title));
        hold(l, 0); // a new selection: only the row held now
        menuItem(v, R.id.delete).performClick();
        yes(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, l.getCount());
        // Only the March note is left in the table.
        assertEquals(1, rows().size());
    }

    @Test // Edit_Note shows the note and saving changes its row
    public void editNote() {
        long id = insert("Puja", "05-01-2018", "07-01-2018");
        Edit_Note e = Robolectric.buildActivity(Edit_Note.class,
                new Intent(main, Edit_Note.class).putExtra("ID", (int) id)).setup().get();
        assertEquals(asList("Puja", "Temple", "05-01-2018", "07-01-2018", "09:05"),
                texts(e, R.id.note_title, R.id.note_detail, R.id.from_date, R.id.to_date, R.id.time));
        assertTrue(((CheckBox) view(e, R.id.reminder)).isChecked());
        ((EditText) view(e, R.id.note_title)).setText("Havan");
        click(e, R.id.pink);
        click(e, R.id.save);
        String row = rows().get(0);
        assertTrue(row, row.startsWith("Havan|Temple|05|01|2018|"));
        assertTrue(row, row.endsWith("|9|5|on|" + color(R.color.pink)));
    }

    @Test // All_Note lists every note, upcoming ones first, then past ones, each by date
    public void allNotes() {
        // Dates relative to today stay upcoming whenever the test runs, while the fixed 2018 dates
        // are always past.
        String soon = new LocalDate().plusDays(3).toString("dd-MM-yyyy");
        String later = new LocalDate().plusDays(40).toString("dd-MM-yyyy");
        insert("Past2", "01-03-2018", null);
        insert("Later", later, null);
        insert("Past1", "05-01-2018", null);
        insert("Soon", soon, null);
        ListView l = Robolectric.buildActivity(All_Note.class).setup().get().findViewById(R.id.list);
        assertEquals(asList("Soon", "Later", "Past1", "Past2"), texts(l, android.R.id.text1));
    }

    @Test // rule: next/prev cross a month end and a year end; a note shows on each day of its range
    public void popupStepsAcrossMonthAndYearEnd() {
        insert("Fair", "31-01-2018", "01-02-2018");
        Dialog d = tap(0, 31);
        assertEquals(asList("Fair"), texts(d, R.id.Note));
        click(d, R.id.next);
        assertEquals(asList("01-02-2018", "Thu | ", "વદ ૧", "Fair"),
                texts(d, R.id.txtdate, R.id.txteng, R.id.tithi, R.id.Note));
        click(d, R.id.next);
        assertEquals(asList("02-02-2018", "Note not found"), texts(d, R.id.txtdate, R.id.Note));
        next(11);
        d = tap(11, 36); // December 2018 starts on a Saturday: cell 36 is the 31st
        click(d, R.id.next);
        assertEquals(asList("01-01-2019", "Tue | ", "વદ ૧૧", "સફલા એકાદશી"),
                texts(d, R.id.txtdate, R.id.txteng, R.id.tithi, R.id.utsav));
        click(d, R.id.prev);
        assertEquals(asList("31-12-2018", "Mon | "), texts(d, R.id.txtdate, R.id.txteng));
    }

    @Test // rule: alarm code day + (month-1) + hour + minute per day; delete cancels just those
    public void alarmCodesSetAndCancelledOnDelete() {
        type(note("31-01-2018"), "Fair", 1, 2, 9, 5);
        type(note("20-01-2018"), "Puja", 20, 1, 10, 30);
        // Each code joins the day, month-1, hour and minute as decimal digits. 31 Jan at 9:05
        // gives 31,0,9,5 = 31095; 1 Feb gives 1,1,9,5 = 1195; 20 Jan at 10:30 gives 20,0,10,30 =
        // 2001030.
        assertEquals(asList(1195L, 31095L, 2001030L), alarms(true));
        View_Note v = monthNotes(0);
        ListView l = v.findViewById(R.id.list);
        assertEquals(asList("Puja", "Fair"), texts(l, R.id.title));
        click(row(l, 1), R.id.del);
        yes(ShadowAlertDialog.getLatestAlertDialog());
        // Deleting Fair cancels both of its days and leaves Puja's alarm.
        assertEquals(asList(2001030L), alarms(true));
        assertEquals(asList("Puja"), texts(l, R.id.title));
        assertEquals(1, rows().size());
    }

    @Test // rule: each choice of View_Note's date-format chooser
    public void dateFormats() {
        insert("Puja", "05-01-2018", null);
        View_Note v = monthNotes(0);
        String[] want = {"05-01-2018", "05-Jan-2018", "05-January-2018", "01-05-2018", "2018-01-05"};
        // Working backwards means the first pick differs from the initial format, and the list
        // ends in the first format for the edit below.
        for (int i = want.length - 1; i >= 0; i--) {
            click(v, R.id.date_format);
            Dialog chooser = ShadowDialog.getLatestDialog();
            ListView choices = chooser.findViewById(R.id.listview1);
            choices.performItemClick(row(choices, i), i, i);
            assertFalse(chooser.isShowing());
            assertEquals(asList(want[i]), texts(v.findViewById(R.id.list), R.id.date));
        }
        // Then edit: Android before 7 (and from 9 on, by target) starts no activity from the
        // application context without a new task.
        v.getApplicationInfo().targetSdkVersion = 23;
        click(row(v.findViewById(R.id.list), 0), R.id.edit);
        started(v, Edit_Note.class);
    }

    @Test // rule: a September note is listed in September's View_Note
    public void septemberNoteInSeptember() {
        insert("Navratri", "10-09-2018", null);
        // Page 8 is September 2018.
        next(8);
        assertEquals(asList("Navratri"), texts(monthNotes(8).findViewById(R.id.list), R.id.title));
    }

    // Calendar page p (0 = January 2018), its cells and its popup.

    private void next(int pages) {
        for (int i = 0; i < pages; i++) {
            click(main, R.id.next);
        }
        idle();
    }

    private View page(int p, int id) {
        ViewGroup vp = main.findViewById(R.id.viewpager);
        for (int i = 0; i < vp.getChildCount(); i++) {
            // The tag is a boxed Integer, so it is compared by value and not by identity.
            if (Integer.valueOf(p).equals(vp.getChildAt(i).getTag())) {
                return vp.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no page " + p);
    }

    private View cell(int p, int pos) {
        // A child index equals a cell position only while the grid's first visible position is 0.
        return ((GridView) page(p, R.id.calendar_grid)).getChildAt(pos);
    }

    private Dialog tap(int p, int pos) {
        ((GridView) page(p, R.id.calendar_grid)).performItemClick(cell(p, pos), pos, pos);
        // The item click shows the popup at once, so the latest dialog is that popup.
        return ShadowDialog.getLatestDialog();
    }

    private View_Note monthNotes(int p) {
        page(p, R.id.edit).performClick();
        return Robolectric.buildActivity(View_Note.class, started(main, View_Note.class)).setup().get();
    }

    // Notes and their alarms.

    private Note note(String date) {
        Intent i = new Intent(main, Note.class).putExtra("date", date);
        return Robolectric.buildActivity(Note.class, i).setup().get();
    }

    /** Types a note to d-m-2018, reminder on at hour:min, green, through Note's pickers; saves. */
    private static void type(Note n, String title, int d, int m, int hour, int min) {
        ((EditText) view(n, R.id.note_title)).setText(title);
        ((EditText) view(n, R.id.note_detail)).setText("Temple");
        click(n, R.id.to_date);
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so m - 1 is passed.
        dp.updateDate(2018, m - 1, d);
        yes(dp);
        // One click toggles the reminder, and the saved row reads "on" afterwards.
        click(n, R.id.reminder);
        click(n, R.id.time);
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(hour, min);
        yes(tp);
        click(n, R.id.green);
        click(n, R.id.save);
        idle();
    }

    /** Stores a note as Note does: from and to (null: from) "dd-MM-yyyy", reminder on at 09:05, green. */
    private long insert(String title, String from, String to) {
        // Each helper opens and closes its own connection to the app's note database file.
        try (SQLiteDatabase db = db()) {
            // The substr calls split a dd-MM-yyyy text into day, month and year. For "05-01-2018"
            // that is "05", "01" and "2018", matching what rows() reads back.
            SQLiteStatement s = db.compileStatement("INSERT INTO note(note_title, note_detail, n_date, n_month, n_year,"
                    + " to_date, to_month, to_year, note_hour, note_min, reminder, color) VALUES(?1, 'Temple',"
                    + " substr(?2, 1, 2), substr(?2, 4, 2), substr(?2, 7), substr(?3, 1, 2), substr(?3, 4, 2),"
                    + " substr(?3, 7), 9, 5, 'on', ?4)");
            // A null to date reuses the from date. Every argument, the colour included, is bound
            // as text.
            s.bindAllArgsAsStrings(new String[]{title, from, to == null ? from : to, "" + color(R.color.green)});
            return s.executeInsert();
        }
    }

    private List<String> rows() {
        List<String> l = new ArrayList<>();
        // Ordering by n_id keeps insertion order. Column 0, the id, is left out of each row.
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery("SELECT * FROM note ORDER BY n_id", null)) {
            while (c.moveToNext()) {
                StringBuilder s = new StringBuilder(c.getString(1));
                for (int i = 2; i < c.getColumnCount(); i++) {
                    s.append('|').append(c.getString(i));
                }
                l.add(s.toString());
            }
        }
        return l;
    }

    private SQLiteDatabase db() {
        // Flags 0 opens the database read-write.
        return SQLiteDatabase.openDatabase(main.getDatabasePath("nirnay_note").getPath(), null, 0);
    }

    private int color(int id) {
        return main.getResources().getColor(id);
    }

    /** The notes' alarms, sorted: their request codes, or their times. */
    private List<Long> alarms(boolean codes) {
        List<Long> l = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Only alarms whose intent carries class "note" are kept, so any other alarm the app
            // sets is ignored.
            if ("note".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("class"))) {
                l.add(codes ? shadowOf(a.operation).getRequestCode() : a.getTriggerAtMs());
            }
        }
        l.sort(null);
        return l;
    }

    private static long at(int d) {
        // Month 0 is January, and the time is 09:05 in the default time zone, as the alarms are
        // set.
        return new GregorianCalendar(2018, 0, d, 9, 5).getTimeInMillis();
    }

    // Views.

    /** Presses a dialog's positive button (handled on the main looper). */
    private static void yes(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Touches and holds row i, which starts the selection of rows to delete. */
    private static void hold(ListView l, int i) {
        View r = row(l, i);
        long t = SystemClock.uptimeMillis();
        // Only the DOWN event is sent. Idling past the long-press timeout then makes the list
        // treat it as a hold.
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, r.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(ListView l, int i) {
        // The list is laid out first so that its children match its current items.
        shadowOf(l).populateItems();
        return l.getChildAt(i);
    }

    /** The texts of these views (in each row of a list). */
    private static List<String> texts(Object o, int... ids) {
        List<String> l = new ArrayList<>();
        if (o instanceof ListView) {
            for (int i = 0; i < ((ListView) o).getCount(); i++) {
                l.addAll(texts(row((ListView) o, i), ids));
            }
            return l;
        }
        for (int id : ids) {
            l.add(((TextView) view(o, id)).getText().toString());
        }
        return l;
    }

    private static View view(Object o, int id) {
        return o instanceof Dialog ? ((Dialog) o).findViewById(id)
                : o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id);
    }

    private static void click(Object o, int id) {
        view(o, id).performClick();
    }

    /** The shown menu item with that id (of the action mode's bar). */
    private static View menuItem(Activity a, int id) {
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof MenuView.ItemView && ((MenuView.ItemView) v).getItemData().getItemId() == id) {
                return v;
            }
        }
        // Returns null when no such item is shown.
        return null;
    }
}
