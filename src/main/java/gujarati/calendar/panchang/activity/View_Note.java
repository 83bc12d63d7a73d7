/*
 * Lists the notes of the month and year passed in the intent. When a user is signed in, it loads
 * them from that user's Firebase Realtime Database node through a live listener; otherwise it
 * reads them from the local database helper. The inner adapter draws each note with a date in one
 * of five formats, chosen in a settings dialog and kept in default SharedPreferences, and greys
 * notes dated before today. Rows can be edited or deleted one at a time, or several at once
 * through a contextual action mode. Deleting first cancels the note's reminder alarms for each day
 * of its range, then removes it from storage and from the shared list.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.CustomPager_Adapter;
import gujarati.calendar.panchang.adapter.DataHelper;
import gujarati.calendar.panchang.classes.Note_Firebase_Model;
import gujarati.calendar.panchang.classes.Note_Model;
import gujarati.calendar.panchang.classes.Reminder_recv;
import gujarati.calendar.panchang.classes.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class View_Note extends AppCompatActivity {

    /**
     * Static, so the selection callbacks and the date format dialog can reach the same ListView
     * that onCreate finds.
     */
    public static ListView list;
    /**
     * Month and year strings read from the intent extras; both data sources filter notes by them.
     */
    public static String mnth, yr;



    /**
     * Both statics are copied from MainActivity, so this screen depends on MainActivity having set
     * them before it starts.
     */
    public static DataHelper dba;


    public static utility util;

    ArrayList<HashMap<String, String>> values ;
    ImageButton  but_add;
    ImageButton  date_format;
    DatabaseReference mDatabase;
    /**
     * The one list object handed to every new MySimpleAdapter, so adapter.results and note_list
     * are the same list. Removing a row through the adapter also removes it here.
     */
    List<Note_Model> note_list;
    ImageButton all_note;
    Toolbar toolbar ;
    public static final String MY_PREFS_NAME = "MyPrefsLoc";
    ActionBar actionBar;
    /**
     * Replaced whenever the data reloads or the date format changes. The action mode callbacks and
     * the Firebase delete path go through this field, so it must be the adapter the list currently
     * shows.
     */
    static MySimpleAdapter adapter;
    public static Context context;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    String mUserId;
    /**
     * Kept as fields so that onDestroy can detach the listener from the same query it was added
     * to.
     */
    Query query;
    ValueEventListener listener;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Note.cls="viewnote";
        // The application context outlives this activity; the date format dialog uses it for its
        // colors and preferences.
        context = getApplicationContext();
        dba = MainActivity.dbn;
        util=MainActivity.util;

        setContentView(R.layout.activity_view__note);
        note_list=new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        TextView mSubtitleTextView = (TextView) findViewById(R.id.currentMonthdes);
        mSubtitleTextView.setVisibility(View.GONE);
        TextView mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        all_note=(ImageButton)findViewById(R.id.all_note);
        date_format=(ImageButton)findViewById(R.id.date_format);
        date_format.setImageResource(R.drawable.ic_settings_black_24dp);
        date_format.setVisibility(View.VISIBLE);
        but_add = (ImageButton) findViewById(R.id.edit_but);
        but_add.setImageResource(R.drawable.ic_add_black_24dp);
        all_note.setImageResource(R.drawable.ic_library_books_black_24dp);
        mTitleTextView.setText("Month Note");
        mTitleTextView.setTextSize(22);
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // getExtras() must return a bundle holding "month" and "year" strings, or the next lines
        // throw.
        Bundle extras = getIntent().getExtras();
        mnth = extras.getString("month");
        yr = extras.getString("year");

        list = (ListView) findViewById(R.id.list);
        values = new ArrayList<HashMap<String, String>>();

        all_note.setVisibility(View.VISIBLE);
        but_add.setVisibility(View.VISIBLE);



        // Opens a dialog that lists five sample renderings of one date. The tapped position, 0 to
        // 4, becomes the format index that FilterChange reads.
        date_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView title = new TextView(View_Note.this);
                title.setText("Select Date format");
                title.setBackgroundColor(context.getResources().getColor(R.color.ColorPrimary));
                title.setPadding(20,20,20,20);
                title.setTextColor(Color.WHITE);
                title.setTextSize(15);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(View_Note.this);
                alertDialog.setCustomTitle(title);
                String[] names ={"30-01-2017","30-Jan-2017","30-January-2017","01-30-2017","2017-01-30"};
                View convertView = getLayoutInflater().inflate(R.layout.date_format, null);
                alertDialog.setView(convertView);
                ListView myList=(ListView) convertView.findViewById(R.id.listview1);
                final Dialog dialog=alertDialog.create();

                dialog.show();
                ArrayAdapter<String> adp = new ArrayAdapter<String>(getApplicationContext(),
                        R.layout.textview, names);
                myList.setAdapter(adp);
                myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {

                        SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        // Stored under "date_formate", the same key getView reads with a default
                        // of 0, so a fresh install shows the first format.
                        edt.putInt("date_formate", position);
                        edt.apply();
                        // A new adapter on the same note_list makes every visible row run getView
                        // again with the new format.
                        adapter = new MySimpleAdapter(View_Note.this, note_list, R.layout.note_single);
                        list.setAdapter(adapter);

                        dialog.dismiss();
                    }
                });
            }
        });

        // Opens Note preset to today. Calendar.MONTH starts at zero, so 1 is added: in March it
        // passes 3.
        but_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(View_Note.this, Note.class);
                Calendar c = Calendar.getInstance();
                i.putExtra("day", c.get(Calendar.DAY_OF_MONTH));
                i.putExtra("month", c.get(Calendar.MONTH) + 1);
                i.putExtra("year", c.get(Calendar.YEAR));
                startActivity(i);

            }
        });

        all_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(View_Note.this, All_Note.class);
                startActivity(i);
            }
        });

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        if(mFirebaseUser!=null) {
            mUserId = mFirebaseUser.getUid();
            mDatabase = FirebaseDatabase.getInstance().getReference();

            // The query filters by month on the server. The year is checked on the client in
            // onDataChange, so one month of every year is downloaded and only yr is kept.
            query = mDatabase.child("users").child(mUserId).orderByChild("month").equalTo(mnth);
            // This listener stays attached while the screen is open (onDestroy removes it) and
            // fires again on every change under the user's node. That is why the list is cleared
            // first, so a change does not leave duplicate rows.
            listener = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Clearing first, rather than appending, is what lets each new snapshot
                    // replace the whole list.
                    note_list.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                        Note_Firebase_Model n_fm = snapshot.getValue(Note_Firebase_Model.class);
                        // The year is compared as text. For example, with yr "2017", a note whose
                        // year field is 2017 gives "2017" and is kept, while 2016 is dropped.
                        if (("" + n_fm.year).equals(yr)) {
                            Note_Model nm = new Note_Model(snapshot.getKey(), n_fm.title, n_fm.detail, n_fm.date, n_fm.month, "" + n_fm.year);
                            note_list.add(nm);
                        }
                        // Sorts by calendar date, not by key order. Each note becomes d/m/yyyy and
                        // is parsed with dd/MM/yyyy, so 5/3/2017 sorts before 12/3/2017 even
                        // though the text "12" sorts before "5".
                        Collections.sort(note_list, new Comparator<Note_Model>() {
                            @Override
                            public int compare(Note_Model N1, Note_Model N2) {
                                String DateString1 = N1.getDate() + "/" + N1.getMonth() + "/" + N1.getYear();
                                String DateString2 = N2.getDate() + "/" + N2.getMonth() + "/" + N2.getYear();
                                DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                Date startDate1 = null;
                                Date startDate2 = null;
                                try {
                                    startDate1 = df.parse(DateString1);
                                    startDate2 = df.parse(DateString2);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return startDate1.compareTo(startDate2);


                            }
                        });
                    }
                    // A new adapter is attached after every data change. This also refreshes the
                    // static field that the action mode and delete code use.
                    adapter = new MySimpleAdapter(View_Note.this, note_list, R.layout.note_single);
                    list.setAdapter(adapter);


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
        else{



            // When nobody is signed in, rows come from the local helper in the order its cursor
            // returns them. No sort is applied here.
            Cursor c = dba.getNote(mnth, yr);

            c.moveToFirst();
            while (!c.isAfterLast()) {
                Note_Model model;
                model = new Note_Model(
                        c.getString(c.getColumnIndex("n_id")),
                        c.getString(c.getColumnIndex("note_title")),
                        c.getString(c.getColumnIndex("note_detail")),
                        c.getString(c.getColumnIndex("n_date")),
                        c.getString(c.getColumnIndex("n_month")),
                        c.getString(c.getColumnIndex("n_year"))
                );

                note_list.add(model);

                c.moveToNext();
            }
            // The cursor is closed once every row has been copied into Note_Model objects, since
            // the adapter only needs the list.
            c.close();
            adapter = new MySimpleAdapter(this, note_list, R.layout.note_single);
            list.setAdapter(adapter);


        }


        // With modal multiple choice, a long press starts an action mode in which further taps
        // toggle rows.
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                //Set CAB Title

                final int checkedCount = list.getCheckedItemCount();
                // The title counts the list's own checked items. The adapter keeps its own set of
                // positions, which the delete button reads.
                mode.setTitle(checkedCount + " Selected");

                // Keeps the adapter's set in step with the list's checked state, one toggle per
                // change.
                adapter.toggleSelection(position);

            }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.delete:
                        new AlertDialog.Builder(View_Note.this)

                                .setTitle("Delete Note")
                                .setMessage("Do you really want to Delete Note?")

                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        SparseBooleanArray selected = adapter.getSelectedIds();
                                        // SparseBooleanArray keeps its keys in ascending order, so
                                        // this walks from the highest position down. Removing a
                                        // higher index first leaves lower indices pointing at the
                                        // same notes; for example, with rows 1 and 3 selected, row
                                        // 3 goes before row 1.
                                        for (int i = (selected.size() - 1); i >= 0; i--) {
                                            if (selected.valueAt(i)) {
                                                adapter.deleteAlert(adapter.results.get(selected.keyAt(i)).getId(), selected.keyAt(i));
                                            }
                                        }
                                        CustomPager_Adapter.refreshGrid();
                                        Toast.makeText(View_Note.this, "Note deleted successfully",Toast.LENGTH_SHORT).show();
                                    }
                                }).show();
                        // The dialog does not block, so the mode ends before the user answers. The
                        // adapter's selection is reset only in onCreateActionMode, so Yes still
                        // finds the selected ids.
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
                // A new selection starts empty: what a finished or cancelled mode selected is
                // dropped.
                adapter.removeSelection();
                // The contextual bar takes the toolbar's place while selecting.
                // onDestroyActionMode shows the toolbar again.
                toolbar.setVisibility(View.GONE);
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.multiple_delet, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu inflated in onCreateActionMode needs no
                // changes.
                return false;
            }
        });




    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener exists only in the signed-in path, so it is null when notes came from the
        // local helper.
        if (listener != null) {
            query.removeEventListener(listener);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow turned on in onCreate just closes this screen.
        finish();
        return true;
    }

    /**
     * Renders Note_Model rows and owns their selection state. Its results field is the list it was
     * built with, so deletions made here show up in note_list.
     */
    public class MySimpleAdapter extends ArrayAdapter<Note_Model> {

       public List<Note_Model> results;
        public Context con;
        /**
         * Holds only positions that are selected: a deselected position is deleted, not set to
         * false. That is why size() equals the number of selected rows.
         */
        private SparseBooleanArray mSelectedItemsIds;
        LayoutInflater inflater;
        ImageView edit;

        ImageView del;

        public MySimpleAdapter(Context context, List<Note_Model> objects, int resource) {
            super(context, resource, objects);
            con = context;
            results = objects;
            mSelectedItemsIds = new SparseBooleanArray(); inflater = LayoutInflater.from(context);
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final ViewHolder holder;
            // A recycled row already carries its ViewHolder as a tag, so inflation and the
            // findViewById lookups run only for new rows.
            if(convertView==null){
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.note_single, null);
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.detail = (TextView) v.findViewById(R.id.detail);
                holder.date = (TextView) v.findViewById(R.id.date);

                holder.edit = (ImageView) v.findViewById(R.id.edit);
                holder.del = (ImageView) v.findViewById(R.id.del);
                v.setTag(holder);}
            else{
                holder = (ViewHolder) convertView.getTag();}

            // read from the same preferences the date format dialog writes to
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(View_Note.this);
            int pos = prefs.getInt("date_formate", 0);
            // FilterChange receives date, month and year as separate strings and returns them in
            // the chosen format, or "" for an index outside 0 to 4.
            String mo = FilterChange(pos,results.get(position).getDate(),
                    results.get(position).getMonth(),results.get(position).getYear());

            holder.date.setText(mo);
            // Tags the buttons with the note id. The click listeners below capture position
            // instead.
            holder.edit.setTag(results.get(position).getId());
            holder.del.setTag(results.get(position).getId());
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(View_Note.this)

                            .setTitle("Delete Note")
                            .setMessage("Do you really want to Delete Note?")

                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // When signed in, the id is a database key and the delete runs
                                    // through the static adapter. Locally, parseInt rewrites the
                                    // numeric id, so "007" becomes "7" before the lookup.
                                    if(mFirebaseUser!=null) {
                                        adapter.deleteAlert(adapter.results.get(position).getId(), position);
                                    }
                                    else {
                                        deleteAlert("" + Integer.parseInt(results.get(position).getId()), position);
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();

                }
            });
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mFirebaseUser!=null) {
                        // The "ID" extra has a different type in each mode: the String key when
                        // signed in, an int row id otherwise. parseInt throws if a local id is not
                        // numeric.
                        String id = results.get(position).getId();
                        Intent intent = new Intent(con, Edit_Note.class);
                        intent.putExtra("ID", id);
                        con.startActivity(intent);
                    }
                    else{
                        int id = Integer.parseInt(results.get(position).getId());
                        Intent intent = new Intent(con, Edit_Note.class);
                        intent.putExtra("ID", id);
                        con.startActivity(intent);
                    }
                }
            });


            holder.title.setText(results.get(position).getTitle());
            holder.detail.setText(results.get(position).getDetail());

            // firstDate is the note's start date at midnight. secondDate is today at midnight,
            // because formatting now as dd/MM/yyyy and parsing it back drops the time. A note
            // dated today therefore compares equal and keeps the normal colors; only earlier dates
            // turn grey.
            Date firstDate = null;
            Date secondDate =null;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {

                firstDate = sdf.parse(results.get(position).getDate()+"-"+results.get(position).getMonth()+"-"+
                        results.get(position).getYear());

                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                secondDate = formatter.parse(formatter.format(new Date()));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Now we can compare
            if (firstDate.compareTo(secondDate) < 0) {
                holder.detail.setTextColor(getResources().getColor(R.color.Grey_Light));
                holder.date.setTextColor(getResources().getColor(R.color.Grey_Light));
                holder.title.setTextColor(getResources().getColor(R.color.Grey_Light));
                holder.edit.setImageResource(R.drawable.ic_edit_grey_24dp);
                holder.del.setImageResource(R.drawable.ic_delete_forever_grey_24dp);
            } else {
                holder.detail.setTextColor(getResources().getColor(R.color.black));
                holder.date.setTextColor(getResources().getColor(R.color.ColorPrimaryDark));
                holder.title.setTextColor(getResources().getColor(R.color.black));
            }



            return v;}

        //note listview items selection mode


        public void toggleSelection(int position) {
            // A missing position reads as false, so the first toggle stores true and the second
            // deletes it.
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void removeSelection() {
            // Replacing the array, rather than clearing entries, starts a new selection. The
            // notify goes through the static adapter field.
            mSelectedItemsIds = new SparseBooleanArray();
            adapter.notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            adapter.notifyDataSetChanged();
        }

        public int getSelectedCount() {
            // This counts only true entries, because selectView never stores false.
            return mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }
        /**
         * Caches each row's views so a recycled row skips the lookups. It is stored with setTag
         * when the row is inflated.
         */
        private class ViewHolder {

            TextView title;
            TextView detail;
            TextView date;
            TextView month;
            TextView year;
            ImageView edit;
            ImageView del;
        }


        /**
         * Deletes a note and cancels the reminder alarms for each day from its start date to its
         * end date, including both ends. position is the note's index in results.
         */
        public void deleteAlert(final String noteId,final int position) {
            // Local path: the start date, end date, hour and minute are read and the cursor closed
            // before delNote, because the row is the only source of the alarm range.
            if(mFirebaseUser==null) {
                Cursor c = dba.getdata_note(noteId);
                c.moveToPosition(0);
                String d = c.getString(c.getColumnIndex("n_date"));
                String m = c.getString(c.getColumnIndex("n_month"));
                int y = c.getInt(c.getColumnIndex("n_year"));

                String td = c.getString(c.getColumnIndex("to_date"));
                String tm = c.getString(c.getColumnIndex("to_month"));
                int ty = c.getInt(c.getColumnIndex("to_year"));

                int h = c.getInt(c.getColumnIndex("note_hour"));
                int mint = c.getInt(c.getColumnIndex("note_min"));
                c.close();

                String str_date = d + "/" + m + "/" + y;
                String end_date = td + "/" + tm + "/" + ty;

                DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");

                // Both ends are parsed with Joda's dd/MM/yyyy. If end comes before start, the loop
                // below runs zero times and no alarms are cancelled.
                LocalDate start = dtf.parseLocalDate(str_date);
                LocalDate end = dtf.parseLocalDate(end_date);

                dba.delNote(noteId);
                // position indexes results, which is note_list, so the row leaves the screen once
                // notifyDataSetChanged runs.
                results.remove(position);

                // cancel the reminder alarm of every day in the note's range
                for (LocalDate currentdate = start; (currentdate.isBefore(end) || currentdate.isEqual(end)); currentdate = currentdate.plusDays(1)) {

                    String date = currentdate.toString("dd/MM/yyyy");
                    String d_m[] = date.split("/");
                    int t_d = Integer.parseInt(d_m[0] + "");
                    int t_m = Integer.parseInt(d_m[1] + "") - 1;
                    // The request code joins day, zero-based month, hour and minute as digits. For
                    // example, 5 January at 9:30 gives "5"+"0"+"9"+"30" = 50930. A range from
                    // 30/01 to 01/02 cancels three codes, one for each day.
                    int pen_id = Integer.parseInt(t_d + "" + t_m + "" + h + "" + mint);

                    Intent myIntent = new Intent(con, Reminder_recv.class);
                    // AlarmManager cancels only an alarm whose PendingIntent has the same request
                    // code and an equal Reminder_recv intent.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(con, pen_id, myIntent, 0);
                    AlarmManager alarmManager = (AlarmManager) con.getSystemService(ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                }
                notifyDataSetChanged();
            }
            else{

                // Signed-in path: the note is read once to get its range and time. Alarms are
                // cancelled, and the note removed, only after that read returns.
                DatabaseReference userRef = mDatabase.child("users").child(mUserId).child(noteId);
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Note_Firebase_Model n_fm = dataSnapshot.getValue(Note_Firebase_Model.class);
                        String str_date = n_fm.date + "/" + n_fm.month + "/" + n_fm.year;
                        String end_date = n_fm.todate + "/" + n_fm.tomonth + "/" + n_fm.toyear;

                        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");

                        LocalDate start = dtf.parseLocalDate(str_date);
                        LocalDate end = dtf.parseLocalDate(end_date);
                        for (LocalDate currentdate = start; (currentdate.isBefore(end) || currentdate.isEqual(end)); currentdate = currentdate.plusDays(1)) {

                            String date = currentdate.toString("dd/MM/yyyy");
                            String d_m[] = date.split("/");
                            int t_d = Integer.parseInt(d_m[0] + "");
                            int t_m = Integer.parseInt(d_m[1] + "") - 1;
                            // Same code scheme as the local path, with the hour and minute taken
                            // from the Firebase model.
                            int pen_id = Integer.parseInt(t_d + "" + t_m + "" + n_fm.hour + "" + n_fm.min);

                            Intent myIntent = new Intent(con, Reminder_recv.class);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(con, pen_id, myIntent, 0);
                            AlarmManager alarmManager = (AlarmManager) con.getSystemService(ALARM_SERVICE);
                            alarmManager.cancel(pendingIntent);
                        }

                        // The database removal runs separately, while the local list is trimmed
                        // and both the adapter here and MainActivity's adapter are refreshed right
                        // away.
                        DeletFromFirebase(noteId);
                        results.remove(position);
                        adapter.notifyDataSetChanged();
                        MainActivity.adp.notifyDataSetChanged();
                        Toast.makeText(View_Note.this, "Note deleted successfully", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    /**
     * Removes the note node at users/uid/id. It runs only when a user is signed in; otherwise it
     * does nothing.
     */
    public void DeletFromFirebase(String id) {
        if(mFirebaseUser!=null) {
            mUserId = mFirebaseUser.getUid();
            mDatabase = FirebaseDatabase.getInstance().getReference();
            Query noteQuery = mDatabase.child("users").child(mUserId).child(id);
            noteQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The single read resolves the reference, and removeValue deletes that node
                    // together with all its children.
                    dataSnapshot.getRef().removeValue();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }
    /**
     * Formats a note date for display. pos is the index the date format dialog stores, and date,
     * month and year are joined as month-day-year and parsed as MM-dd-yyyy. For example, with 30,
     * 1, 2017: pos 0 gives 30-01-2017, pos 1 gives 30-Jan-2017, pos 2 gives 30-January-2017, pos 3
     * gives 01-30-2017 and pos 4 gives 2017-01-30.
     */
    public String FilterChange(int pos,String date,String month,String year){
        String converted_date = "";
        Date d = null;
        if(pos==0){
            DateFormat given = new SimpleDateFormat("MM-dd-yyyy");
            DateFormat convet = new SimpleDateFormat("dd-MM-yyyy");
            try {
                d = given.parse(month+"-"+date+"-"+year);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            converted_date = convet.format(d);

        }


        else if(pos==1){
            DateFormat given = new SimpleDateFormat("MM-dd-yyyy");
            // MMM and MMMM take their month names from the default locale, so the text in formats
            // 1 and 2 follows the device language.
            DateFormat convet = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                d = given.parse(month+"-"+date+"-"+year);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            converted_date = convet.format(d);

        }
        else if(pos==2){
            DateFormat given = new SimpleDateFormat("MM-dd-yyyy");
            DateFormat convet = new SimpleDateFormat("dd-MMMM-yyyy");
            try {
                d = given.parse(month+"-"+date+"-"+year);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            converted_date = convet.format(d);

        }
        else if(pos==3){
            DateFormat given = new SimpleDateFormat("MM-dd-yyyy");
            DateFormat convet = new SimpleDateFormat("MM-dd-yyyy");
            try {
                d = given.parse(month+"-"+date+"-"+year);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            converted_date = convet.format(d);

        }
        else if(pos==4){
            DateFormat given = new SimpleDateFormat("MM-dd-yyyy");
            DateFormat convet = new SimpleDateFormat("yyyy-MM-dd");
            try {
                d = given.parse(month+"-"+date+"-"+year);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            converted_date = convet.format(d);

        }
        // Any pos other than 0 to 4 skips every branch and returns the empty string set at the
        // start.
        return converted_date;
    }

}
