/*
 * Profile screen for online note sync. It shows the signed-in Firebase user's provider, email and
 * name, plus the note count and last sync time stored through utility. Logout resets both stored
 * values to "Not Sync", signs out of Firebase and Facebook, and restarts MainActivity as a fresh
 * task. The sync button either opens Login_main, when no user was signed in as the screen opened,
 * or shows a progress dialog and calls SyncFromFirebase. SyncFromFirebase uploads local notes,
 * then counts the user's notes in the cloud and records the time.
 */
package gujarati.calendar.panchang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.CustomPager_Adapter;
import gujarati.calendar.panchang.adapter.DataHelper;
import gujarati.calendar.panchang.classes.Note_Firebase_Model;
import gujarati.calendar.panchang.classes.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Profile_Info extends AppCompatActivity {
    Toolbar mtoolbar;
    public DatabaseReference mDatabase;
    private ProgressDialog pDialog;
    public String mUserId;
    /**
     * Static fields reassigned on every onCreate, so they always point at the most recently
     * created instance of this screen.
     */
    public static DataHelper dbn;
    public static utility util;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    protected TextView name, email, lastsync, totalnote, loginby;
    protected Button btnlogout, btnsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }

        // A utility of its own, built from the application context, rather than MainActivity's
        // shared one.
        util = new utility(getApplicationContext());
        dbn = new DataHelper(this);

        mtoolbar = (Toolbar) findViewById(R.id.action);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView mTitleDesc = (TextView) findViewById(R.id.currentMonthdes);
        mTitleDesc.setVisibility(View.GONE);
        TextView mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        mTitleTextView.setText("ઑનલાઇન સમન્વય");
        mTitleTextView.setTextSize(22);
        Typeface font1 = Typeface.createFromAsset(getAssets(), "BGOT.TTF");
        mTitleTextView.setTypeface(font1, Typeface.BOLD);

        loginby = (TextView) findViewById(R.id.name);
        name = (TextView) findViewById(R.id.p_name);
        email = (TextView) findViewById(R.id.p_id);
        lastsync = (TextView) findViewById(R.id.sync);
        totalnote = (TextView) findViewById(R.id.totalnote);

        btnlogout = (Button) findViewById(R.id.btnlogout);
        btnsync = (Button) findViewById(R.id.btnsync);

        // Firebase lookup
        mFirebaseAuth = FirebaseAuth.getInstance();

        // Captured once here; the sync button decides between login and sync from this value, so a
        // sign-in finished elsewhere is seen only when this screen is created again.
        mFirebaseUser = mFirebaseAuth.getCurrentUser();

        if (mFirebaseUser != null) {


            // getProviders() is turned into its list text, so only a single Facebook provider,
            // "[facebook.com]", matches case-insensitively; any other value, including several
            // providers, is labelled Google.
            if ((mFirebaseUser.getProviders() + "").equalsIgnoreCase("[facebook.com]"))
                loginby.setText("Facebook");
            else
                loginby.setText("Google");

            // String concatenation means a null email or display name is shown as the text "null"
            // rather than failing.
            email.setText("" + mFirebaseAuth.getCurrentUser().getEmail());
            name.setText("" + mFirebaseAuth.getCurrentUser().getDisplayName());
            // totalnote shows the note count that SyncFromFirebase saves under "lastsyncnote";
            // lastsync shows the saved time.
            totalnote.setText("" + util.getLastsync("lastsyncnote", getApplicationContext()));
            lastsync.setText("" + util.getLastsync("lastsync", getApplicationContext()));
        }

        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(Profile_Info.this)
                        .setTitle("Logout")
                        .setMessage("Do you really want to Logout?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                                // Stored values are reset before signing out, so the next user who
                                // opens this screen sees "Not Sync" rather than the previous
                                // account's figures.
                                util.setLastSync("lastsync", "Not Sync", getApplicationContext());
                                util.setLastSync("lastsyncnote", "Not Sync", getApplicationContext());

                                FirebaseAuth.getInstance().signOut();
                                // Also ends the Facebook SDK session, so the next Facebook login
                                // does not silently reuse the old account.
                                LoginManager.getInstance().logOut();
                                Toast.makeText(Profile_Info.this, "logout successfully…", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(Profile_Info.this, MainActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing
                                // back from MainActivity cannot return to this signed-out profile.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
            }
        });


        btnsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFirebaseUser == null) {
                    Intent intent = new Intent(Profile_Info.this, Login_main.class);
                    startActivity(intent);
                } else {
                    pDialog = new ProgressDialog(Profile_Info.this);
                    pDialog.setMessage("Please wait...");
                    // The dialog can be cancelled; the sync callbacks therefore check that it is
                    // still showing before dismissing it.
                    pDialog.setCancelable(true);
                    pDialog.show();
                    mUserId = mFirebaseUser.getUid();
                    mDatabase = FirebaseDatabase.getInstance().getReference();
                    SyncFromFirebase(Profile_Info.this);
                }
            }
        });
    }


    /**
     * Uploads every local note under users/uid via push(), deleting each local note once its
     * upload is stored, then reads that node once to count notes and record the sync time.
     */
    public void SyncFromFirebase(Context context) {
        // Reads the current user again instead of trusting the field, so a sign-out since onCreate
        // stops both the uploads and the count.
        mFirebaseUser = mFirebaseAuth.getCurrentUser();

        Cursor cn = dbn.getNote();
        // Uploads run only when the local note table has at least one row; with none, the method
        // goes straight to the count.
        if (cn.getCount() > 0 && cn != null) {
            cn.moveToFirst();
            while (cn.isAfterLast() == false) {

                if (mFirebaseUser != null) {
                    mUserId = mFirebaseUser.getUid();
                    mDatabase = FirebaseDatabase.getInstance().getReference();

                    // Held in a final local so the completion callback can delete exactly this
                    // note after the cursor has moved on.
                    final String id = cn.getString(cn.getColumnIndex("n_id"));
                    // Year, hour, minute and colour are read as ints and the other columns as
                    // strings, matching the constructor's parameter order.
                    Note_Firebase_Model item = new Note_Firebase_Model(cn.getString(cn.getColumnIndex("note_title")), cn.getString(cn.getColumnIndex("note_detail")), cn.getString(cn.getColumnIndex("n_date")), cn.getString(cn.getColumnIndex("n_month")), cn.getInt(cn.getColumnIndex("n_year")), cn.getString(cn.getColumnIndex("to_date")), cn.getString(cn.getColumnIndex("to_month")), cn.getInt(cn.getColumnIndex("to_year")), cn.getString(cn.getColumnIndex("reminder")), cn.getInt(cn.getColumnIndex("note_hour")), cn.getInt(cn.getColumnIndex("note_min")), cn.getInt(cn.getColumnIndex("color")));

                    // push() gives each upload its own generated child key under users/uid, so
                    // notes never overwrite one another in the cloud.
                    mDatabase.child("users").child(mUserId).push().setValue(item).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The local note is deleted only once the cloud has stored it.
                            if (task.isSuccessful())
                                dbn.delNote(id);
                        }
                    });
                }
                cn.moveToNext();
            }
        }
        cn.close();

        if (mFirebaseUser != null) {
            mUserId = mFirebaseUser.getUid();
            mDatabase = FirebaseDatabase.getInstance().getReference();

            // Read once: each sync counts the notes and records its time a single time.
            mDatabase.child("users").child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    int c = 0;
                    // Only direct children are counted, one per stored note; for example, three
                    // children store "3" under "lastsyncnote".
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        c++;
                    }

                    Calendar cal = Calendar.getInstance();
                    // hh is the 12-hour clock with an AM or PM marker, so 14:07 is written as
                    // "02:07 PM".
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                    String syncdata = sdf.format(cal.getTime());

                    util.setLastSync("lastsync", syncdata, getApplicationContext());
                    util.setLastSync("lastsyncnote", String.valueOf(c), getApplicationContext());


                    // Guarded because the user can cancel the dialog before the read arrives.
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();

                    Toast.makeText(Profile_Info.this, "Note Sync successfully..", Toast.LENGTH_SHORT).show();
                    // Refreshes the calendar grid and MainActivity's adapter so screens already
                    // built show the changed notes; MainActivity.adp must already exist.
                    CustomPager_Adapter.refreshGrid();
                    MainActivity.adp.notifyDataSetChanged();
                    // Re-reads the values just saved so the labels on this screen match what was
                    // stored.
                    totalnote.setText("" + util.getLastsync("lastsyncnote", getApplicationContext()));
                    lastsync.setText("" + util.getLastsync("lastsync", getApplicationContext()));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    Toast.makeText(Profile_Info.this, "Note Sync failed..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
