/*
 * Builds the read-only list of notes for the All Note screen. onCreate sets up the toolbar and a
 * SimpleAdapter bound to the values list. It then fills that list from one of two stores, picked
 * by whether a Firebase user is signed in, and add() turns each note into one row map. Both paths
 * append to values and then call notifyDataSetChanged, because the adapter reads that shared list.
 * The signed-in path is asynchronous, so the screen first shows an empty list.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.DataHelper;
import gujarati.calendar.panchang.classes.Note_Firebase_Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Every note, upcoming first then past, one row each: the title, then the date and the detail.
 * Signed out they come from DataHelper.getSortedNote(), signed in from the children of
 * users/<uid>, sorted the same way.
 */
public class All_Note extends AppCompatActivity {

    ListView list;
    /**
     * Backing list of the adapter. Each map holds a "title" entry and a "text" entry, the keys the
     * adapter binds.
     */
    ArrayList<HashMap<String, String>> values;
    SimpleAdapter adapter;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    DatabaseReference mDatabase;
    String mUserId;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_note);

        // setStatusBarColor exists only from API 21, hence the version check and the NewApi
        // suppression above.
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
        mTitleTextView.setText("All Note");
        mTitleTextView.setTextSize(22);

        list = (ListView) findViewById(R.id.list);
        values = new ArrayList<HashMap<String, String>>();
        // Maps "title" to the first line and "text" to the second line of the platform's two-line
        // row.
        adapter = new SimpleAdapter(this, values, android.R.layout.simple_list_item_2,
                new String[]{"title", "text"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        if (mFirebaseUser != null) {
            mUserId = mFirebaseUser.getUid();
            mDatabase = FirebaseDatabase.getInstance().getReference();
            // A single read of every note of this user. The callback runs after onCreate has
            // returned, so rows appear only then, and a cancelled read leaves the list empty.
            mDatabase.child("users").child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    List<Note_Firebase_Model> notes = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        notes.add(snapshot.getValue(Note_Firebase_Model.class));
                    }
                    final LocalDate today = new LocalDate();
                    Collections.sort(notes, new Comparator<Note_Firebase_Model>() {
                        @Override
                        public int compare(Note_Firebase_Model n1, Note_Firebase_Model n2) {
                            // Dates are stored as day and month strings plus an int year, and
                            // Note.date parses them into a LocalDate.
                            LocalDate d1 = Note.date(n1.date, n1.month, n1.year);
                            LocalDate d2 = Note.date(n2.date, n2.month, n2.year);
                            // upcoming (from today on) before past, each by date
                            if (d1.isBefore(today) != d2.isBefore(today)) {
                                // With today as day 10 of a month, notes on days 5, 12 and 20 sort
                                // as 12, 20, 5: day 5 is past, so it goes after both upcoming
                                // notes, which keep date order.
                                return d1.isBefore(today) ? 1 : -1;
                            }
                            return d1.compareTo(d2);
                        }
                    });
                    for (Note_Firebase_Model n_fm : notes) {
                        add(n_fm.title, n_fm.date, n_fm.month, "" + n_fm.year, n_fm.detail);
                    }
                    // Needed because the rows were added after the adapter was set on the list.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            Cursor c = new DataHelper(this).getSortedNote();
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // adds nothing.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                add(c.getString(c.getColumnIndex("note_title")),
                        c.getString(c.getColumnIndex("n_date")),
                        c.getString(c.getColumnIndex("n_month")),
                        c.getString(c.getColumnIndex("n_year")),
                        c.getString(c.getColumnIndex("note_detail")));
                c.moveToNext();
            }
            c.close();
            adapter.notifyDataSetChanged();
        }
    }

    void add(String title, String date, String month, String year, String detail) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("title", title);
        // The second line is the date joined with hyphens, then the detail on its own line. trim
        // drops the trailing newline when the detail is empty.
        row.put("text", (date + "-" + month + "-" + year + "\n" + detail).trim());
        values.add(row);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
