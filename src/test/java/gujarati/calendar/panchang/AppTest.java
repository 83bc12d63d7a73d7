package gujarati.calendar.panchang;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import gujarati.calendar.panchang.activity.Login_main;
import gujarati.calendar.panchang.activity.MainActivity;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: does the system's part (the declared content provider) and clears the cloud
 * stand-in's process-wide state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The header shows the part before the @, so signInWithGoogle expects "a.b".
     */
    protected static final String MAIL = "a.b@gmail.com";

    @Before
    public void system() {
        // Registered under the authority it is declared with, as the system does at app start, so
        // the Facebook SDK is initialized before any activity runs.
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                "gujarati.calendar.panchang.FacebookInitProvider");
        // Sign-in state and the cloud data live for the whole test process, so each test starts
        // signed out with an empty database.
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
        // Runs the posted removal before the test begins.
        idle();
    }

    /** Launches the calendar as the launcher does. */
    protected static MainActivity start() {
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    /** The intent of the activity the app started last, checked to be of that class. */
    protected static Intent started(Activity from, Class<?> type) {
        // Takes the intent off the queue, so a second call returns the next one. If nothing was
        // started, getComponent throws on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a day row to the copied calendar database (the data ends with 2019). */
    protected static void addDay(Context c, LocalDate d, int fest, String utsav) {
        // The database must already have been copied, so start() has to run first.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath("nirnay").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues v = new ContentValues();
        v.put("n_fest", fest);
        // Year times 1000 plus day of year: 5 January 2018 gives 2018005.
        v.put("n_id", d.getYear() * 1000 + d.getDayOfYear());
        v.put("n_date", d.getDayOfMonth());
        v.put("n_day", "સોમ");
        v.put("n_month", d.getMonthOfYear());
        v.put("n_year", d.getYear());
        v.put("n_tithi", "સુદ ૧");
        v.put("n_nakshatra", "અશ્વિની");
        v.put("n_chandra", "મેષ");
        v.put("n_utsav", utsav);
        v.put("n_rutu", "શિશિર");
        v.put("n_desi_year", 2075);
        v.put("n_desi_month", "માગશર");
        db.insert("nirnay_data", null, v);
        db.close();
    }

    /** Starts the calendar and signs in with Google as the user does. */
    protected static MainActivity signIn() {
        MainActivity main = start();
        header(main).performClick();
        return signIn(open(main, Login_main.class));
    }

    /** Picks the Google account in the account picker Login_main starts; follows to the calendar. */
    protected static MainActivity signIn(Login_main login) {
        login.findViewById(R.id.btn_google).performClick();
        Intent picker = shadowOf(login).getNextStartedActivity();
        // The account picker returns MAIL as a Google account.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, MAIL)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        idle();
        // Login_main must finish after a successful sign-in.
        assertTrue(login.isFinishing());
        // peek leaves the intent queued, so open() can still take it below.
        Intent next = shadowOf(login).peekNextStartedActivity();
        // Both flags must be set, so the calendar starts as a fresh task with no old screens left
        // behind.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, next.getFlags() & task);
        return open(login, MainActivity.class);
    }

    /** Builds the activity that from started last, checking its class. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        // Built with the intent that was started, so its extras reach the new activity.
        T activity = Robolectric.buildActivity(type, started(from, type)).setup().get();
        idle();
        return activity;
    }

    protected static TextView header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.email);
    }
}
