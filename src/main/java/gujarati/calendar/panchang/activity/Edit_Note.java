/*
 * Reuses Note's form and save flow, overriding only where the note comes from and where it goes.
 * load() lets Note fill the defaults, then reads the note by its id or key and hands the values to
 * loaded(). loaded() fills the form and remembers the old range and time. store() uses those
 * remembered values to cancel the earlier alarms before writing, and Note.save then sets the new
 * ones.
 */
package gujarati.calendar.panchang.activity;

import android.database.Cursor;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import gujarati.calendar.panchang.classes.Note_Firebase_Model;

import org.joda.time.LocalDate;

/**
 * Note's form filled with an existing note. The "ID" extra is an int row id when signed out and
 * a String key under users/<uid> when signed in. Saving replaces the note and moves its reminder
 * alarms from the old range and time to the new ones.
 */
public class Edit_Note extends Note {

    /**
     * Only one of id and key is used, chosen by whether a user is signed in.
     */
    int id;
    String key;
    LocalDate old_from, old_to;
    int old_hour, old_min;

    @Override
    void load() {
        // Sets the defaults first, so the form is usable until the stored note replaces them.
        super.load();
        if (mFirebaseUser != null) {
            key = getIntent().getStringExtra("ID");
            // Asynchronous: until onDataChange runs, old_from stays null and the form shows the
            // defaults.
            mDatabase.child("users").child(mUserId).child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Note_Firebase_Model n_fm = dataSnapshot.getValue(Note_Firebase_Model.class);
                    loaded(n_fm.title, n_fm.detail, date(n_fm.date, n_fm.month, n_fm.year),
                            date(n_fm.todate, n_fm.tomonth, n_fm.toyear), n_fm.reminder, n_fm.hour, n_fm.min, n_fm.color);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            // A missing extra gives 0.
            id = getIntent().getIntExtra("ID", 0);
            Cursor c = dbn.getdata_note("" + id);
            c.moveToFirst();
            loaded(c.getString(c.getColumnIndex("note_title")),
                    c.getString(c.getColumnIndex("note_detail")),
                    date(c.getString(c.getColumnIndex("n_date")), c.getString(c.getColumnIndex("n_month")),
                            c.getInt(c.getColumnIndex("n_year"))),
                    date(c.getString(c.getColumnIndex("to_date")), c.getString(c.getColumnIndex("to_month")),
                            c.getInt(c.getColumnIndex("to_year"))),
                    c.getString(c.getColumnIndex("reminder")),
                    c.getInt(c.getColumnIndex("note_hour")),
                    c.getInt(c.getColumnIndex("note_min")),
                    c.getInt(c.getColumnIndex("color")));
            c.close();
        }
    }

    void loaded(String t, String d, LocalDate f, LocalDate tt, String rem, int h, int m, int c) {
        fill(t, d, f, tt, "on".equals(rem), h, m, c);
        // Kept so store() can rebuild the request codes of the alarms that were set for the note
        // as it was.
        old_from = f;
        old_to = tt;
        old_hour = h;
        old_min = m;
    }

    @Override
    String store(String t, String d, String rem) {
        // Null when the note never finished loading, and then no alarms are cancelled.
        if (old_from != null) {
            // the old alarms go; Note sets the new ones when the reminder is on
            alarms(old_from, old_to, old_hour, old_min, null, null, false);
        }
        if (mFirebaseUser != null) {
            // setValue on the same key overwrites the whole stored note.
            mDatabase.child("users").child(mUserId).child(key).setValue(model(t, d, rem));
            return key;
        }
        dbn.editNote(id, from.toString("dd"), from.toString("MM"), from.getYear(), to.getDayOfMonth(),
                to.getMonthOfYear(), to.getYear(), hour, minute, rem, t, d, color);
        return "" + id;
    }
}
