/*
 * Runs the main screen of a Gujarati calendar app. onCreate opens two local databases and
 * schedules reminder alarms on a first install or an upgrade. It then loads today's record and
 * builds a ViewPager of 24 month grids, pages 0–11 for 2018 and 12–23 for 2019, whose page changes
 * update the header from a title cursor. The navigation drawer opens other screens and checks the
 * store page for a newer version in a background task. Its header lets a signed-in user upload
 * local notes to Firebase. Much state sits in static fields (adapters, views, util, context) that
 * other classes can reach, and util.month and util.year are set before Detail is started.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.Profile;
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
import gujarati.calendar.panchang.adapter.DataAdapter;
import gujarati.calendar.panchang.adapter.DataHelper;
import gujarati.calendar.panchang.adapter.GridCell_Adapter;
import gujarati.calendar.panchang.classes.CustomTypefaceSpan;
import gujarati.calendar.panchang.classes.DataBeans;
import gujarati.calendar.panchang.classes.Note_Firebase_Model;
import gujarati.calendar.panchang.classes.Reminder_recv;
import gujarati.calendar.panchang.classes.utility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.jsoup.Jsoup;

/**
 * Each view gets its own anonymous listener; the onClick required by the implemented interface has
 * an empty body.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView btnsync;
    /**
     * Holds the most recent PendingIntent built by setNotification; each alarm keeps its own
     * intent, so overwriting this field cancels nothing.
     */
    public PendingIntent pendingIntent;
    /**
     * Assigned in onCreate before checkFirstRun, which needs it through setNotification to
     * register alarms.
     */
    public AlarmManager alarmManager;
    /**
     * Created and shown by GetLatestVersion.onPreExecute and dismissed by the update check's
     * onPostExecute once the store page result arrives.
     */
    private ProgressDialog pD;
    /**
     * Set only when a Firebase user is signed in; it stays null for a signed-out user until a sync
     * starts.
     */
    public DatabaseReference mDatabase;

    /**
     * Firebase uid of the signed-in user, used as the key under "users" when notes are pushed and
     * read back.
     */
    public String mUserId;
    TextView email;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    /**
     * Static, so the value outlives this instance; onCreate fills it from today's date.
     */
    private static int year;
    /**
     * One-based month (1–12), filled in onCreate; getpos also writes it when it matches a page.
     */
    private static int month;
    /**
     * Static so the sync callback, and any class that reaches MainActivity, can refresh the pager
     * after notes change.
     */
    public static CustomPager_Adapter adp;
    String dd, mm, yyyy;

    /**
     * Static guard: GridCell_Adapter.getData runs once per process, not once per activity, because
     * a recreated activity finds it already true. It is set only when getData did not throw, so a
     * failure is retried on the next onCreate.
     */
    private static Boolean set = false;
    /**
     * Shared helper that supplies fonts and ads and carries the month and year chosen for the
     * Detail screen.
     */
    public static utility util;

    private static Calendar _calendar;
    static ActionBar actionBar;
    private static GridCell_Adapter adapter;
    public static DataHelper dbn;
    /**
     * Set to this activity in onCreate; checkFirstRun reads shared preferences through it and
     * GetLatestVersion builds its progress dialog with it, so both need onCreate to have run
     * first.
     */
    public static Context context;
    public static String cls;

    private static GridView calendarView;
    public static TextView detail;
    public static TextView currentMonthdes;
    public static DataAdapter dba;
    static TextView curmonth;
    static TextView next;
    static TextView prev;
    private String date;
    /**
     * True only in the 2000 ms after a first back press; a second press within that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    public int i = 0;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    /**
     * Kept so that a repeated tap at either end of the pager shows no new toast while the last one
     * is still on screen.
     */
    Toast toast;
    public static DataBeans nirnay;
    static TextView mTitleTextView;
    static TextView mDescriptionTextView;
    public static ViewPager viewPager;
    public LinearLayout l1;
    Toolbar toolbar;
    ImageButton homeAction;
    private ProgressDialog pDialog;
    static long count = 0;
    /**
     * Title cursor read by the page listener, with one row per pager page in page order.
     */
    private Cursor cursor;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Both database helpers must exist before createDB, checkFirstRun, getdata and getTitle,
        // all of which run further down in this method.
        dba = new DataAdapter(this);
        dbn = new DataHelper(this);
        util = new utility(getApplicationContext());
        // Must be assigned before checkFirstRun, which opens the default shared preferences
        // through this static field.
        context = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mFirebaseAuth = FirebaseAuth.getInstance();
        // The user is captured once here; the header click handlers test this value, while
        // SyncFromFirebase reads the current user again.
        mFirebaseUser = mFirebaseAuth.getCurrentUser();

        mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        mDescriptionTextView = (TextView) findViewById(R.id.currentMonthdes);
        // util must already be built above, because the Gujarati typeface comes from it.
        mDescriptionTextView.setTypeface(util.font_gopika);
        util.InterstitialAds();
        homeAction = (ImageButton) findViewById(R.id.homeAction);
        homeAction.setVisibility(View.VISIBLE);
        homeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts this same intent again and finishes the current instance, so the screen
                // is rebuilt and goes back to today's month.
                Intent intent = getIntent();
                startActivity(intent);
                finish();
            }
        });
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        calendarView = (GridView) findViewById(R.id.calendar_grid);

        // Today's date in the default locale; the day, month and year below are all taken from it.
        _calendar = Calendar.getInstance(Locale.getDefault());

        // The day is zero-padded to two digits, so the 7th becomes "07", which is the form passed
        // to getdata and getData.
        date = String.format("%02d", _calendar.get(Calendar.DATE));

        // Calendar.MONTH counts from 0, so one is added: a MONTH value of 2 becomes month 3
        // (March).
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);

        // Status-bar colouring uses window APIs that exist only from Lollipop on; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // let the window draw the system bar background:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.ColorPrimaryDark));
        }


        // Initialze Database
        try {
            // A failed copy or open only prints the stack trace; startup goes on and later queries
            // may fail in their own try blocks.
            dba.createDB();
            dbn.createDB();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the alarm manager and both databases are ready, because it reads four cursors
        // and schedules alarms from them.
        checkFirstRun();


        // A signed-out user leaves mUserId and mDatabase null; the sync path fills them later.
        if (mFirebaseUser != null) {
            mUserId = mFirebaseUser.getUid();
            mDatabase = FirebaseDatabase.getInstance().getReference();
        }


        try {

            // The month is passed without padding here (March is "3"), unlike the padded month
            // given to getData further down. Any exception while loading today's record brings up
            // the update dialog instead.
            nirnay = dba.getdata("" + date, "" + month, "" + year);

        } catch (Exception e) {
            final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("Gujarati Calendar Update");
            alertDialog.setMessage("No data available please update application for more data");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Update",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);

                            String appPackageName = getPackageName();
                            // Without a store app the market URI finds no activity, so the web
                            // page is opened instead.
                            try {
                                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                                startActivity(intent);

                            } catch (ActivityNotFoundException anfe) {
                                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                                startActivity(intent);
                            }
                            // The activity closes after the store page is opened, so the screen
                            // never stays up with the missing data.
                            finish();

                        }
                    });
            alertDialog.show();

        }

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        currentMonthdes = (TextView) findViewById(R.id.currentMonthdes);
        detail = (TextView) findViewById(R.id.detail);
        prev = (TextView) findViewById(R.id.previous);
        next = (TextView) findViewById(R.id.next);
        curmonth = (TextView) findViewById(R.id.month);
        l1 = (LinearLayout) findViewById(R.id.R1);

        // The grid adapter starts on today's month and year; the pager adapter below wraps it.
        adapter = new GridCell_Adapter(getApplicationContext(), R.id.calendar_day_gridcell, month, year, null, calendarView, l1);

        adapter.notifyDataSetChanged();

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The pager adapter shares the grid adapter and the R1 layout with the pages it creates.
        adp = new CustomPager_Adapter(this, adapter, l1);

        viewPager.setAdapter(adp);

        // Today's month and year become a page index before any listener is attached; a pair
        // outside the 24 covered months gives page 0.
        int item = getpos(month, year);

        // Each page turns about the Y axis by -30 degrees per page of offset: a page fully to the
        // left (position -1) turns 30 degrees and the centred page (0) stays flat.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setRotationY(-30 * position);
            }
        });



        setupnavigationDrawer();

        // This cursor stays open for the life of the page listener and is read on every page
        // change; onDestroy closes it.
        cursor = dba.getTitle();

        // setup listener for viewpager
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shared ad counter, bumped on every page selection. Starting from 0, the 8th
                // selection shows an ad, and the 9th pushes it past 8, resets it to 0 and shows
                // another, so ads come as back-to-back pairs every nine selections.
                utility.count++;
                if (utility.count==8) {
                    utility.displayInterstitial();
                }
                   else if(utility.count>8){
                    utility.count=0;
                    utility.displayInterstitial();
                   }


                try {
                    // Default labels for pages 1–10: next is the month after, previous the month
                    // before, and the centre shows the one-based month number. Any exception here
                    // is ignored, and the switch below writes its own labels for page 0 and pages
                    // 11–23.
                    next.setText(GridCell_Adapter.getMonthAsString(position + 1));
                    prev.setText(GridCell_Adapter.getMonthAsString(position - 1));
                    curmonth.setText("" + (position + 1));

                } catch (Exception e) {

                }

                // Every case moves the title cursor to the row equal to the page and shows column
                // 1 as the title and column 2 as the description, so getTitle must return at least
                // 24 rows in page order or the reads will fail. The cases differ only in the
                // neighbour labels they set.
                switch (position) {
                    case 0: {
                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));
                        // Page 0 wraps its previous label to index 11 (December) and sets the
                        // centre to "1".
                        next.setText(GridCell_Adapter.getMonthAsString(1));
                        prev.setText(GridCell_Adapter.getMonthAsString(11));
                        curmonth.setText("1");


                        break;
                    }
                    case 1: {
                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 2: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 3: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 4: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 5: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 6: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 7: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 8: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 9: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 10: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        break;
                    }
                    case 11: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));

                        // The last page of the first year wraps next to index 0 (January).
                        next.setText(GridCell_Adapter.getMonthAsString(0));
                        prev.setText(GridCell_Adapter.getMonthAsString(10));

                        curmonth.setText("12");

                        break;
                    }

                    // Pages 12–23 repeat the first year's labels using the page minus 12, with
                    // wrap-around at both ends of the year.
                    case 12: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));

                        next.setText(GridCell_Adapter.getMonthAsString(1));
                        prev.setText(GridCell_Adapter.getMonthAsString(11));

                        curmonth.setText("1");

                        break;
                    }

                    case 13: {
                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));

                        // For page 13, the second year's February, next is index 2, previous is
                        // index 0 and the centre shows "2".
                        next.setText(GridCell_Adapter.getMonthAsString(2));
                        prev.setText(GridCell_Adapter.getMonthAsString(0));


                        curmonth.setText("2");

                        break;
                    }
                    case 14: {
                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));

                        next.setText(GridCell_Adapter.getMonthAsString(3));
                        prev.setText(GridCell_Adapter.getMonthAsString(1));

                        curmonth.setText("3");
                        break;
                    }
                    case 15: {
                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));

                        next.setText(GridCell_Adapter.getMonthAsString(4));
                        prev.setText(GridCell_Adapter.getMonthAsString(2));

                        curmonth.setText("4");
                        break;
                    }

                    case 16: {
                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));

                        next.setText(GridCell_Adapter.getMonthAsString(5));
                        prev.setText(GridCell_Adapter.getMonthAsString(3));


                        curmonth.setText("5");
                        break;
                    }
                    case 17: {
                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));

                        next.setText(GridCell_Adapter.getMonthAsString(6));
                        prev.setText(GridCell_Adapter.getMonthAsString(4));

                        curmonth.setText("6");
                        break;
                    }

                    case 18: {
                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));

                        next.setText(GridCell_Adapter.getMonthAsString(7));
                        prev.setText(GridCell_Adapter.getMonthAsString(5));


                        curmonth.setText("7");
                        break;
                    }
                    case 19: {
                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));

                        next.setText(GridCell_Adapter.getMonthAsString(8));
                        prev.setText(GridCell_Adapter.getMonthAsString(6));

                        curmonth.setText("8");
                        break;
                    }


                    case 20: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        next.setText(GridCell_Adapter.getMonthAsString(9));
                        prev.setText(GridCell_Adapter.getMonthAsString(7));


                        curmonth.setText("9");

                        break;
                    }
                    case 21: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        next.setText(GridCell_Adapter.getMonthAsString(10));
                        prev.setText(GridCell_Adapter.getMonthAsString(8));


                        curmonth.setText("10");

                        break;
                    }
                    case 22: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        next.setText(GridCell_Adapter.getMonthAsString(11));
                        prev.setText(GridCell_Adapter.getMonthAsString(9));

                        curmonth.setText("11");

                        break;
                    }
                    case 23: {

                        cursor.moveToPosition(position);
                        mTitleTextView.setText(cursor.getString(1));
                        mDescriptionTextView.setText(cursor.getString(2));


                        next.setText(GridCell_Adapter.getMonthAsString(0));
                        prev.setText(GridCell_Adapter.getMonthAsString(10));

                        curmonth.setText("12");

                        break;
                    }

                }

            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        };
        viewPager.addOnPageChangeListener(pageListener);

        // If the target page is 0, which is already the current item, onPageSelected is not
        // called, so it is called here to fill the header.
        viewPager.setCurrentItem(item);
        if (item == 0)
            pageListener.onPageSelected(item);
        // Loads the day detail for today only on the first onCreate in this process; on success
        // the flag stays true and later instances skip the call.
        if (!set) {
            try {

                // Here the month is zero-padded to match the day, so March is "03".
                GridCell_Adapter.getData("" + date, "" + String.format("%02d", month), "" + year, MainActivity.this);
                set = true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Data Not Found here", Toast.LENGTH_SHORT).show();
            }


        }

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Page 0 is the first month with data, so a toast is shown there instead of
                // moving.
                if (viewPager.getCurrentItem() == 0) {
                    // A new toast is made only when none exists or the last one is no longer
                    // visible, so fast taps do not queue several.
                    if (toast == null || !toast.getView().isShown()) {
                        toast = Toast.makeText(context, "\u0aa1\u0ac7\u0a9f\u0abe \u0aa8\u0aa5\u0ac0", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {

                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }


            }

        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last page is the adapter's count minus one; tapping next there shows the
                // same toast instead of paging.
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    if (toast == null || !toast.getView().isShown()) {
                        toast = Toast.makeText(context, "\u0aa1\u0ac7\u0a9f\u0abe \u0aa8\u0aa5\u0ac0", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }


            }


        });


        curmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turns the current page into the month and year read by Detail. For pages 0–11
                // the month is position + 1 and the year is 2018. Pages 12–23 are 2019
                // months 1–12.
                int pos = viewPager.getCurrentItem();
                util.month = pos + 1;
                util.year = 2018;

                if (pos == 12) {
                    util.month = 1;
                    util.year = 2019;
                } else if (pos == 13) {
                    util.month = 2;
                    util.year = 2019;

                } else if (pos == 14) {
                    util.month = 3;
                    util.year = 2019;
                } else if (pos == 15) {
                    util.month = 4;
                    util.year = 2019;
                } else if (pos == 16) {
                    util.month = 5;
                    util.year = 2019;
                } else if (pos == 17) {
                    util.month = 6;
                    util.year = 2019;

                } else if (pos == 18) {
                    util.month = 7;
                    util.year = 2019;
                } else if (pos == 19) {
                    util.month = 8;
                    util.year = 2019;
                } else if (pos == 20) {
                    util.month = 9;
                    util.year = 2019;
                } else if (pos == 21) {
                    util.month = 10;
                    util.year = 2019;
                } else if (pos == 22) {
                    util.month = 11;
                    util.year = 2019;
                } else if (pos == 23) {
                    util.month = 12;
                    util.year = 2019;
                }


                // Detail is started only after util.month and util.year have been set from the
                // current page.
                Intent details = new Intent(MainActivity.this, Detail.class);
                startActivity(details);


            }


        });


        // Every drawer item title is rewritten with the Shruti bold typeface.
        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        Menu m = navView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //the method we have create in activity
            applyFontToMenuItem(mi);
        }


    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from the assets on every call, so each menu item gets its own
        // Typeface instance.
        Typeface font = Typeface.createFromAsset(getAssets(), "shrutib.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, and is inclusive at both ends.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Returns the installed versionName, which the update check compares as plain text with the
     * version read from the store page.
     */
    private String getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * The header is filled before the item listener is set, and the drawer toggle is attached
     * last.
     */
    private void setupnavigationDrawer() {
        // Set the listener for when each item in the Navigation Drawer is clicked
        getProfileInformation();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {


            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Cases that return true here skip the checked-state lines at the end; cases that
                // break fall through to them.
                switch (menuItem.getItemId()) {
                    case R.id.home:


                        // Restarts this screen with NEW_TASK and CLEAR_TOP, which removes
                        // activities stacked above it in the task.
                        Intent intent = getIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        drawer.closeDrawers();
                        break;

                    case R.id.choghadiya:
                        startActivity(new Intent(MainActivity.this, Choghdaiya.class));
                        drawer.closeDrawers();
                        return true;

                    case R.id.location:
                        startActivity(new Intent(MainActivity.this, Search_City.class));
                        drawer.closeDrawers();
                        return true;

                    case R.id.Grahan:
                        startActivity(new Intent(MainActivity.this, Grahan.class));
                        drawer.closeDrawers();
                        break;

                    case R.id.festival:

                        startActivity(new Intent(MainActivity.this, Festival.class));
                        drawer.closeDrawers();

                        break;
                    case R.id.rashi:
                        startActivity(new Intent(MainActivity.this, Rashi.class));
                        drawer.closeDrawers();
                        return true;
                    case R.id.all_note: {

                        startActivity(new Intent(MainActivity.this, All_Note.class));
                        drawer.closeDrawers();


                        break;
                    }
                    case R.id.check_for_update: {

                        // The installed version is read here, on the main thread, and kept final
                        // so the background task's callback can compare against it.
                        final String currentVersion = getCurrentVersion();

                        // The store page is fetched in the background; its version is compared
                        // once it arrives, when the progress dialog is dismissed.
                        new GetLatestVersion() {
                            @Override
                            protected void onPostExecute(String latestversion) {
                                if (pD != null && pD.isShowing()) {
                                    pD.dismiss();
                                }

                                // Versions are compared as exact strings, so any difference,
                                // including a null result when the page could not be read, opens
                                // the update dialog.
                                if (!currentVersion.equals(latestversion)) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setTitle("An Update is Available..do you want to update?");
                                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // If Google Play is installed
                                            String appPackageName = getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                                    // Not cancelable: the dialog closes only through Update or
                                    // Cancel.
                                    builder.setCancelable(false);
                                    builder.show();


                                } else {
                                    Toast.makeText(MainActivity.this, "No update available", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }.execute();


                        // Returns at once without closing the drawer; the result dialog or toast
                        // appears over the open drawer.
                        return true;

                    }

                    case R.id.vratkatha:
                        startActivity(new Intent(MainActivity.this, Vratkatha.class));
                        drawer.closeDrawers();
                        return true;

                    case R.id.share:

                        try {
                            Intent shareAppIntent = new Intent(Intent.ACTION_SEND);
                            shareAppIntent.setType("text/plain");
                            // Plain-text share message; the chooser lets the user pick the
                            // receiving app, and any exception while starting it is ignored.
                            shareAppIntent.putExtra(Intent.EXTRA_TEXT, "Gujarati Calendar 2018\" \nhttps://goo.gl/HC6gSd");

                            startActivity(Intent.createChooser(shareAppIntent, "Share via"));

                        } catch (Exception e) {

                        }
                        break;
                    case R.id.event:

                        // Same page-to-month mapping as the centre label's click: pages 0–11 are
                        // 2018 months 1–12 and pages 12–23 are 2019 months 1–12, so page 13 gives
                        // month 2 of 2019.
                        int pos = viewPager.getCurrentItem();
                        util.month = pos + 1;
                        util.year = 2018;

                        if (pos == 12) {
                            util.month = 1;
                            util.year = 2019;
                        } else if (pos == 13) {
                            util.month = 2;
                            util.year = 2019;

                        } else if (pos == 14) {
                            util.month = 3;
                            util.year = 2019;
                        } else if (pos == 15) {
                            util.month = 4;
                            util.year = 2019;
                        } else if (pos == 16) {
                            util.month = 5;
                            util.year = 2019;
                        } else if (pos == 17) {
                            util.month = 6;
                            util.year = 2019;

                        } else if (pos == 18) {
                            util.month = 7;
                            util.year = 2019;
                        } else if (pos == 19) {
                            util.month = 8;
                            util.year = 2019;
                        } else if (pos == 20) {
                            util.month = 9;
                            util.year = 2019;
                        } else if (pos == 21) {
                            util.month = 10;
                            util.year = 2019;
                        } else if (pos == 22) {
                            util.month = 11;
                            util.year = 2019;
                        } else if (pos == 23) {
                            util.month = 12;
                            util.year = 2019;
                        }

                        startActivity(new Intent(MainActivity.this, Detail.class));
                        drawer.closeDrawers();
                        return true;


                    case R.id.rate:

                        // Rate app
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                        }

                        break;

                }

                // For the cases that reach here, the item always ends up checked, because the
                // final setChecked(true) overrides the toggle.
                if (menuItem.isChecked()) menuItem.setChecked(false);
                else menuItem.setChecked(true);
                menuItem.setChecked(true);

                return true;
            }
        });

        // Setup the drawer create/open/close events
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Compares the stored version code with the installed one. Equal codes return without writing
     * anything. No stored code (-1) or a higher installed code schedules alarms from the four
     * cursors. A lower installed code schedules nothing but still stores the new code.
     */
    void checkFirstRun() {

        final String PREF_VERSION_CODE_KEY = "version_code";
        final int DOESNT_EXIST = -1;

        // Get current version code
        int currentVersionCode = 0;
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns before the preference write, so the next launch tries again.
            return;
        }

        // Get saved version code
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // If saved is 5 and current is 6, the upgrade branch runs and 6 is then stored; the next
        // launch finds them equal and returns early.
        int savedVersionCode = prefs.getInt(PREF_VERSION_CODE_KEY, DOESNT_EXIST);
        // The title is reassigned before each of the four cursors, so each batch of alarms carries
        // its own label.
        String title = "Ekadashi";
        // Check for first run or upgrade
        if (currentVersionCode == savedVersionCode) {

            // This is just a normal run
            return;

        } else if (savedVersionCode == DOESNT_EXIST) {

            // This is a new install (or the user cleared the shared preferences)
            Cursor c = dba.getEkadashi();
            setNotification(c, title);

            title = "Punam";
            Cursor d = dba.getPunam();
            setNotification(d, title);

            title = "Amas";
            Cursor e = dba.getAmas();
            setNotification(e, title);

            // "fest" is a marker: setNotification then titles each alarm with that row's n_utsav
            // column instead of this word.
            title = "fest";
            Cursor f = dba.getFest();
            setNotification(f, title);

        } else if (currentVersionCode > savedVersionCode) {

            // This is an upgrade

            Cursor c = dba.getEkadashi();
            setNotification(c, title);

            title = "Punam";
            Cursor d = dba.getPunam();
            setNotification(d, title);

            title = "Amas";
            Cursor e = dba.getAmas();
            setNotification(e, title);

            title = "fest";
            Cursor f = dba.getFest();
            setNotification(f, title);
        }

        // Update the shared preferences with the current version code
        prefs.edit().putInt(PREF_VERSION_CODE_KEY, currentVersionCode).commit();
    }


    /**
     * Schedules one wake-up alarm per cursor row, delivered to Reminder_recv with the row's date,
     * a title and "main" as the source class, then closes the cursor. The cursor must have n_date,
     * n_month and n_year columns, plus n_utsav when the title is "fest".
     */
    private void setNotification(Cursor c, String title) {

        // Walks every row; an empty cursor is already after last and schedules nothing.
        c.moveToFirst();
        while (!c.isAfterLast()) {

            // Today is formatted as "dd-MM-yyyy" and parsed back into a LocalDate, which drops the
            // time of day so the date comparison below ignores hours.
            Calendar cal = Calendar.getInstance();

            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd-MM-yyyy");
            SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
            String datetime = dateformat.format(cal.getTime());
            LocalDate l_datetime = dtf.parseLocalDate(datetime);

            int db_date = c.getInt(c.getColumnIndex("n_date"));
            int db_month = c.getInt(c.getColumnIndex("n_month"));
            int db_year = c.getInt(c.getColumnIndex("n_year"));

            // The string is built without zero padding, so the 5th of March is "5-3-2019"; the
            // same text goes into the "date" extra and the request code.
            String str_date = "" + db_date + "-" + db_month + "-" + db_year;
            LocalDate l_date = dtf.parseLocalDate(str_date);
            // Reminders fire the day before each event.
            LocalDate dayBefore = l_date.minusDays(1);


            // Only events whose day before is today or later are scheduled. An event on the 10th
            // seen on the 9th is kept, while one on the 9th seen on the 9th is skipped because its
            // eve has passed.
            if (dayBefore.isAfter(l_datetime) || dayBefore.equals(l_datetime)) {

                // Padded text is split back into numbers, and the month drops by one for
                // Calendar's 0-based months: "04-03-2019" gives day 4, MONTH 2 and year 2019.
                String date_alm = dayBefore.toString("dd-MM-yyyy");
                String[] d_m = date_alm.split("-");
                int alm_date = Integer.parseInt("" + d_m[0]);
                int alm_month = Integer.parseInt("" + d_m[1]) - 1;
                int alm_year = Integer.parseInt("" + d_m[2]);

                // Starts from the current time, so only date, hour and minute are replaced, and
                // the seconds and milliseconds keep their current values.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, alm_date);
                calendar.set(Calendar.MONTH, alm_month);
                calendar.set(Calendar.YEAR, alm_year);
                // Every reminder is set for 15:48 local time on the day before the event.
                calendar.set(Calendar.HOUR_OF_DAY, 15);
                calendar.set(Calendar.MINUTE,48);
                // festivals are titled with their own name per row
                String notifyTitle = title;
                // "fest" rows use their own name, so their titles, and the request codes built
                // from them, differ from row to row.
                if ("fest".equals(title))
                    notifyTitle = c.getString(c.getColumnIndex("n_utsav"));

                Intent myIntent = new Intent(MainActivity.this, Reminder_recv.class);
                myIntent.putExtra("date", str_date);
                myIntent.putExtra("title", notifyTitle);
                myIntent.putExtra("class", "main");

                // The request code comes from the title and date, so each row in the loop gets its
                // own PendingIntent and does not replace the one before.
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), (notifyTitle + str_date).hashCode(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP wakes the device at that wall-clock time; from API 19 on, set() lets
                // the system move delivery a little. A trigger time already past for today is
                // delivered at once.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

            }
            c.moveToNext();

        }
        // The cursor is closed here, so callers must not read it after this call.
        c.close();
    }

    /**
     * Returns the current page offset by i; for example, -1 is the page before the current one.
     */
    private int getItem(int i) {

        return viewPager.getCurrentItem() + i;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            return super.onOptionsItemSelected(item);

        } catch (Exception e) {

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first press closes an open drawer, shows a toast and arms the flag. A second press
     * within 2000 ms runs the default back action, while a later press just starts the cycle
     * again.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            // The second press within the window falls to the default handling, which finishes
            // this activity.
            super.onBackPressed();

        } else {

            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            }

            // The flag is set before the delayed reset is posted, so every press inside the window
            // reaches the branch above.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "\u0a8f\u0aaa \u0aac\u0a82\u0aa7 \u0a95\u0ab0\u0ab5\u0abe \u0aae\u0abe\u0a9f\u0ac7 \u0aac\u0ac7 \u0ab5\u0abe\u0ab0 \u0aac\u0ac7\u0a95 \u0aac\u0a9f\u0aa8 \u0a9f\u0ac7\u0aaa \u0a95\u0ab0\u0acb", Toast.LENGTH_SHORT).show();

            // A new Handler on the main thread clears the flag after 2000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }


    /**
     * Maps a one-based month and year to a pager page, with 2018 months on pages 0–11 and 2019
     * months on pages 12–23; (3, 2019) gives page 14. Any other pair returns 0 and leaves month
     * untouched, and a match writes back the same month value.
     */
    private int getpos(int selectedMonth, int selectedYear) {
        int pos = 0;

        // Each branch tests the month and the year together, so month 1 of any year outside the
        // two covered ones still falls to the default 0.
        if (selectedMonth == 1 && selectedYear == 2018) {
            pos = 0;
            month = 1;
        } else if (selectedMonth == 2 && selectedYear == 2018) {
            pos = 1;
            month = 2;
        } else if (selectedMonth == 3 && selectedYear == 2018) {
            pos = 2;
            month = 3;
        } else if (selectedMonth == 4 && selectedYear == 2018) {
            pos = 3;
            month = 4;
        } else if (selectedMonth == 5 && selectedYear == 2018) {
            pos = 4;
            month = 5;
        } else if (selectedMonth == 6 && selectedYear == 2018) {
            pos = 5;
            month = 6;
        } else if (selectedMonth == 7 && selectedYear == 2018) {
            pos = 6;
            month = 7;
        } else if (selectedMonth == 8 && selectedYear == 2018) {
            pos = 7;
            month = 8;
        } else if (selectedMonth == 9 && selectedYear == 2018) {
            pos = 8;
            month = 9;
        } else if (selectedMonth == 10 && selectedYear == 2018) {
            pos = 9;
            month = 10;
        } else if (selectedMonth == 11 && selectedYear == 2018) {
            pos = 10;
            month = 11;
        } else if (selectedMonth == 12 && selectedYear == 2018) {
            pos = 11;
            month = 12;
        } else if (selectedMonth == 1 && selectedYear == 2019) {
            pos = 12;
            month = 1;
        } else if (selectedMonth == 2 && selectedYear == 2019) {
            pos = 13;
            month = 2;
        } else if (selectedMonth == 3 && selectedYear == 2019) {
            pos = 14;
            month = 3;
        } else if (selectedMonth == 4 && selectedYear == 2019) {
            pos = 15;
            month = 4;
        } else if (selectedMonth == 5 && selectedYear == 2019) {
            pos = 16;
            month = 5;
        } else if (selectedMonth == 6 && selectedYear == 2019) {
            pos = 17;
            month = 6;
        } else if (selectedMonth == 7 && selectedYear == 2019) {
            pos = 18;
            month = 7;
        } else if (selectedMonth == 8 && selectedYear == 2019) {
            pos = 19;
            month = 8;
        } else if (selectedMonth == 9 && selectedYear == 2019) {
            pos = 20;
            month = 9;
        } else if (selectedMonth == 10 && selectedYear == 2019) {
            pos = 21;
            month = 10;
        } else if (selectedMonth == 11 && selectedYear == 2019) {
            pos = 22;
            month = 11;
        } else if (selectedMonth == 12 && selectedYear == 2019) {
            pos = 23;
            month = 12;
        }
        // For a pair that matched no branch this is still the initial 0, so the pager opens on the
        // first month.
        return pos;
    }


    /**
     * Closes the title cursor that the page listener read for the whole life of this activity.
     */
    @Override
    public void onDestroy() {
        cursor.close();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground fetches and parses
     * the store page off it, and the result goes to onPostExecute. The check-for-update menu case
     * overrides onPostExecute to compare versions; this class's own version does nothing more than
     * call super.
     */
    class GetLatestVersion extends AsyncTask<String, String, String> {
        String latestVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from the static context, so it needs onCreate to have run; it is dismissed in
            // the caller's onPostExecute.
            pD = new ProgressDialog(MainActivity.context);
            pD.setMessage("Please wait...");
            pD.setCancelable(true);
            pD.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The store page URL is built from this app's own package name.
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                String urlOfAppFromPlayStore = "http://play.google.com/store/apps/details?id=" + appPackageName;

                // Using Jsoup library to parse the html source code.
                latestVersion = Jsoup.connect(urlOfAppFromPlayStore).get().getElementsByAttributeValue("itemprop", "softwareVersion").first().text();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the fetch or parse threw, including when no element has itemprop
            // "softwareVersion", because first() then returns null and the text() call on it
            // fails.
            return latestVersion;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }


    /**
     * Fills the drawer header and attaches its two click handlers; any exception is printed and
     * leaves the header as far as it got.
     */
    private void getProfileInformation() {

        try {
            // The header is index 0 of the navigation view; the email and sync views are looked up
            // inside it.
            View header = navigationView.getHeaderView(0);
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            email = (TextView) header.findViewById(R.id.email);

            btnsync = (ImageView) header.findViewById(R.id.btnsync);
            btnsync.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tests the user captured in onCreate, so someone who signs in elsewhere is
                    // still sent to login until this screen is rebuilt.
                    if (mFirebaseUser == null) {
                        Intent intent = new Intent(MainActivity.this, Login_main.class);
                        startActivity(intent);
                    } else {
                        // The dialog is dismissed by the sync's read callback, on success or
                        // failure.
                        pDialog = new ProgressDialog(MainActivity.this);
                        pDialog.setMessage("Please wait...");
                        pDialog.setCancelable(true);
                        pDialog.show();

                        mUserId = mFirebaseUser.getUid();
                        mDatabase = FirebaseDatabase.getInstance().getReference();
                        SyncFromFirebase(MainActivity.this);

                    }


                }
            });
            email.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mFirebaseUser == null) {
                        Intent intent = new Intent(MainActivity.this, Login_main.class);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(MainActivity.this, Profile_Info.class);
                        startActivity(intent);

                    }


                }
            });


            // Shows the Firebase display name when set. Otherwise, with a Facebook token and
            // profile present, it shows the saved fb_name, and with neither it shows "Not Sign
            // in". A Firebase user with no display name leaves the layout's default text.
            if (mFirebaseUser != null) {

                if (mFirebaseUser.getDisplayName() != null) {
                    email.setText("" + mFirebaseUser.getDisplayName());
                }
            } else if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
                // The Facebook name comes from the value stored under "fb_name", not from the live
                // profile object.
                email.setText("" + util.getLastsync("fb_name", getApplicationContext()));
            } else {
                email.setText("Not Sign in");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uploads every local note under users/<uid> as a new pushed child, deleting each local note
     * once Firebase has stored it. After that it reads the user's node once to record the sync
     * time and note count.
     */
    public void SyncFromFirebase(final Context context) {


        // Reads the current user again, so the upload sees a sign-in made after onCreate.
        mFirebaseUser = mFirebaseAuth.getCurrentUser();


        Cursor c1 = dbn.getNote();

        // Each row becomes a Firebase note model; rows are skipped while no user is signed in, but
        // the cursor still advances.
        if (c1.getCount() > 0 && c1 != null) {
            c1.moveToFirst();

            while (!c1.isAfterLast()) {

                if (mFirebaseUser != null) {
                    mUserId = mFirebaseUser.getUid();
                    mDatabase = FirebaseDatabase.getInstance().getReference();


                    // The local id is copied into a final string because the completion callback
                    // runs after the cursor is closed.
                    final String id = c1.getString(c1.getColumnIndex("n_id"));
                    Note_Firebase_Model item = new Note_Firebase_Model(c1.getString(c1.getColumnIndex("note_title")),
                            c1.getString(c1.getColumnIndex("note_detail")),
                            c1.getString(c1.getColumnIndex("n_date")),
                            c1.getString(c1.getColumnIndex("n_month")),
                            c1.getInt(c1.getColumnIndex("n_year")),
                            c1.getString(c1.getColumnIndex("to_date")),
                            c1.getString(c1.getColumnIndex("to_month")),
                            c1.getInt(c1.getColumnIndex("to_year")),
                            c1.getString(c1.getColumnIndex("reminder")),
                            c1.getInt(c1.getColumnIndex("note_hour")),
                            c1.getInt(c1.getColumnIndex("note_min")),
                            c1.getInt(c1.getColumnIndex("color"))


                    );
                    // push() makes a new unique key on every call, so a note whose local delete
                    // has not run yet is stored again as a separate child on the next sync.
                    mDatabase.child("users").child(mUserId).push().setValue(item).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The local note is removed only once Firebase has stored it.
                            if (task.isSuccessful()) {
                                dbn.delNote(id);
                            }
                        }
                    });


                }
                c1.moveToNext();
            }
        }
        // Closed after the loop; the pending completion callbacks use only their copied ids, not
        // the cursor.
        c1.close();


        // A single read of the user's node follows the uploads, to record when the sync happened
        // and how many notes are stored.
        if (mFirebaseUser != null) {
            mUserId = mFirebaseUser.getUid();
            mDatabase = FirebaseDatabase.getInstance().getReference();

            // Read once, so each sync tap records the time and count and refreshes a single time.
            mDatabase.child("users").child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Counts the direct children under users/<uid>, one per stored note, and saves
                    // that as "lastsyncnote".
                    int count = 0;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        count++;
                    }

                    Calendar c = Calendar.getInstance();
                    // 12-hour clock with an AM/PM marker, giving text such as "05-03-2019 04:07
                    // PM".
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

                    String syncdata = sdf.format(c.getTime());
                    util.setLastSync("lastsync", syncdata, getApplicationContext());
                    util.setLastSync("lastsyncnote", String.valueOf(count), getApplicationContext());

                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    Toast.makeText(MainActivity.this, "Note Sync successfully..", Toast.LENGTH_SHORT).show();
                    // The grid and the pager are both refreshed so the calendar cells show the
                    // notes after syncing.
                    CustomPager_Adapter.refreshGrid();
                    adp.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled read the dialog is closed and a failure toast is shown; the
                    // sync time and count are not saved.
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    Toast.makeText(MainActivity.this, "Note Sync failed..", Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

}
