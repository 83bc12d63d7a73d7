/*
 * Runs the note form. onCreate binds the views, wires each picker and colour swatch, and then
 * calls load(), which subclasses replace to fill the form. The fields from, to, hour, minute and
 * color hold the form's state; every picker writes them and then calls show() to redraw. save()
 * checks the title and calls store() to write the note and get its id. It then sets one alarm per
 * day of the range when the reminder is checked, notifies MainActivity.adp and leaves. Firebase is
 * used when a user is signed in, the local DataHelper otherwise.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.DataHelper;
import gujarati.calendar.panchang.classes.Note_Firebase_Model;
import gujarati.calendar.panchang.classes.Reminder_recv;

import java.util.Calendar;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Add-note screen. The form (title, detail, from and to dates, reminder with time, one of nine
 * colours) is shared with Edit_Note, which overrides only load() and store().
 */
public class Note extends AppCompatActivity {

    /** Where the screen was opened from: "main" (calendar) or "viewnote" (month list). */
    public static String cls;

    // The nine note colours and the views that choose them, in the same order.
    static final int[] colors = {R.color.pink, R.color.purple, R.color.l_green, R.color.sky_note,
            R.color.yellow, R.color.saffron, R.color.grey, R.color.green, R.color.violet};
    /**
     * Index i here must match colors[i], because onCreate and show() walk both arrays with one
     * index.
     */
    static final int[] color_views = {R.id.pink, R.id.purple, R.id.l_green, R.id.sky_note,
            R.id.yellow, R.id.saffron, R.id.grey, R.id.green, R.id.violet};

    EditText title, detail;
    TextView from_date, to_date, time;
    CheckBox reminder;
    /**
     * The form's state; the text views only display it through show().
     */
    LocalDate from, to;
    /**
     * color holds a resolved colour int, not a resource id, and that int is what show() compares.
     */
    int hour, minute, color;

    DataHelper dbn;
    FirebaseAuth mFirebaseAuth;
    FirebaseUser mFirebaseUser;
    /**
     * Set only when a user is signed in, and every use is behind a mFirebaseUser check.
     */
    DatabaseReference mDatabase;
    String mUserId;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.currentMonthdes)).setVisibility(View.GONE);
        TextView mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        mTitleTextView.setText("Note");
        mTitleTextView.setTextSize(22);

        dbn = new DataHelper(this);
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        if (mFirebaseUser != null) {
            mUserId = mFirebaseUser.getUid();
            mDatabase = FirebaseDatabase.getInstance().getReference();
        }

        title = (EditText) findViewById(R.id.note_title);
        detail = (EditText) findViewById(R.id.note_detail);
        from_date = (TextView) findViewById(R.id.from_date);
        to_date = (TextView) findViewById(R.id.to_date);
        time = (TextView) findViewById(R.id.time);
        reminder = (CheckBox) findViewById(R.id.reminder);

        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Note.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePickerDialog months are 0-based and LocalDate months are 1-based,
                        // hence +1 here and -1 when the dialog is opened.
                        from = new LocalDate(year, month + 1, day);
                        // The range never ends before it starts.
                        if (to.isBefore(from)) {
                            to = from;
                        }
                        show();
                    }
                }, from.getYear(), from.getMonthOfYear() - 1, from.getDayOfMonth()).show();
            }
        });
        to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(Note.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        to = new LocalDate(year, month + 1, day);
                        show();
                    }
                }, to.getYear(), to.getMonthOfYear() - 1, to.getDayOfMonth());
                // The to picker cannot go before the start day.
                dialog.getDatePicker().setMinDate(from.toDate().getTime());
                dialog.show();
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final false shows a 12-hour clock, but h still arrives in 24-hour form, from
                // 0 to 23.
                new TimePickerDialog(Note.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int h, int m) {
                        hour = h;
                        minute = m;
                        show();
                    }
                }, hour, minute, false).show();
            }
        });
        for (int i = 0; i < colors.length; i++) {
            // Resolved once per swatch and captured by that swatch's listener.
            final int c = getResources().getColor(colors[i]);
            findViewById(color_views[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = c;
                    show();
                }
            });
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Runs last, because load() and its overrides fill the views found above.
        load();
    }

    /**
     * Fills the form for a new note: the day of the "date" extra ("5-03-2018" or "05-03-2018"),
     * today when there is none; reminder off at the current time; pink.
     */
    void load() {
        from = new LocalDate();
        CharSequence date = getIntent().getCharSequenceExtra("date");
        if (date != null) {
            try {
                from = DateTimeFormat.forPattern("d-M-yyyy").parseLocalDate(date.toString());
            } catch (IllegalArgumentException ignored) {
                // a blank cell's date: keep today
            }
        }
        // A new note starts its reminder time at the current hour and minute.
        Calendar now = Calendar.getInstance();
        fill("", "", from, from, false, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                getResources().getColor(R.color.pink));
    }

    /**
     * Sets the whole form at once and then redraws it; load() and Edit_Note.loaded both come
     * through here.
     */
    void fill(String t, String d, LocalDate f, LocalDate tt, boolean rem, int h, int m, int c) {
        title.setText(t);
        detail.setText(d);
        from = f;
        to = tt;
        reminder.setChecked(rem);
        hour = h;
        minute = m;
        color = c;
        show();
    }

    void show() {
        from_date.setText(from.toString("dd-MM-yyyy"));
        to_date.setText(to.toString("dd-MM-yyyy"));
        // For example, hour 9 and minute 5 show as 09:05.
        time.setText(String.format("%02d:%02d", hour, minute));
        // the chosen colour is shown solid, the others faded
        for (int i = 0; i < colors.length; i++) {
            // Works only because color and the swatch colours are both resolved ints.
            findViewById(color_views[i]).setAlpha(getResources().getColor(colors[i]) == color ? 1f : 0.3f);
        }
    }

    void save() {
        // A title of only spaces counts as empty and stops the save before anything is stored; the
        // detail is kept as typed.
        String t = title.getText().toString().trim();
        if (t.length() == 0) {
            Toast.makeText(this, "Please enter title", Toast.LENGTH_SHORT).show();
            return;
        }
        // The store comes first because the alarms carry the returned id.
        String id = store(t, detail.getText().toString(), reminder.isChecked() ? "on" : "off");
        if (reminder.isChecked()) {
            alarms(from, to, hour, minute, id, t, true);
        }

        if (MainActivity.adp != null) {
            // Its pages are rebuilt, so each day cell reads the notes again.
            MainActivity.adp.notifyDataSetChanged();
        }
        // cls is static and set by whoever opened this screen. View_Note is reopened with its own
        // static month and year, and CLEAR_TOP removes the screens above an existing instance.
        if ("viewnote".equals(cls)) {
            Intent i = new Intent(this, View_Note.class);
            i.putExtra("month", View_Note.mnth);
            i.putExtra("year", View_Note.yr);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        finish();
    }

    /**
     * Saves a new note and returns its id: the local row id when signed out, the new child's key
     * under users/<uid> when signed in.
     */
    String store(String t, String d, String rem) {
        if (mFirebaseUser != null) {
            // push() makes the key on the device, so the key is known before the write reaches the
            // server.
            DatabaseReference ref = mDatabase.child("users").child(mUserId).push();
            ref.setValue(model(t, d, rem));
            return ref.getKey();
        }
        dbn.setNote(from.toString("dd"), from.toString("MM"), from.getYear(), to.toString("dd"), to.toString("MM"),
                to.getYear(), hour, minute, rem, t, d, color);
        // Finds the id of the row just written by looking it up with the same values.
        return "" + dbn.getid(from.toString("dd"), from.toString("MM"), from.getYear(), to.toString("dd"),
                to.toString("MM"), to.getYear(), hour, minute, rem, t, d);
    }

    Note_Firebase_Model model(String t, String d, String rem) {
        // Day and month go in as two-digit strings and years as ints, the form that All_Note and
        // Edit_Note parse back.
        return new Note_Firebase_Model(t, d, from.toString("dd"), from.toString("MM"), from.getYear(),
                to.toString("dd"), to.toString("MM"), to.getYear(), rem, hour, minute, color);
    }

    /**
     * Sets (or cancels) one alarm to Reminder_recv for each day from f to t at h:m. The request
     * code is the one View_Note.deleteAlert rebuilds to cancel it.
     */
    void alarms(LocalDate f, LocalDate t, int h, int m, String id, String name, boolean set) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Both ends are included, so a one-day range sets exactly one alarm.
        for (LocalDate day = f; !day.isAfter(t); day = day.plusDays(1)) {
            Intent myIntent = new Intent(this, Reminder_recv.class);
            myIntent.putExtra("class", "note");
            myIntent.putExtra("n_id", id);
            myIntent.putExtra("date", day.toString("dd-MM-yyyy"));
            myIntent.putExtra("title", name);
            // The digits are joined, not added: day 5, month index 2 and time 9:05 give
            // "5"+"2"+"9"+"5", code 5295. The largest code, for day 31, index 11 and 23:59, is
            // 31112359, which is inside int range.
            int pen_id = Integer.parseInt(day.getDayOfMonth() + "" + (day.getMonthOfYear() - 1) + "" + h + "" + m);
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with the new extras. Matching
            // ignores extras, so a cancel with a null id and title still finds the alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, pen_id, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (set) {
                // toDateTime uses the device's default time zone.
                alarmManager.set(AlarmManager.RTC_WAKEUP, day.toDateTime(new LocalTime(h, m)).getMillis(), pendingIntent);
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    static LocalDate date(String d, String m, int y) {
        // For example, "05" and "03" parse to 5 and 3; text that is not a number throws
        // NumberFormatException.
        return new LocalDate(y, Integer.parseInt(m), Integer.parseInt(d));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
