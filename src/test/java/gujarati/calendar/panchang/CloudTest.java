package gujarati.calendar.panchang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import gujarati.calendar.panchang.activity.Edit_Note;
import gujarati.calendar.panchang.activity.Login_main;
import gujarati.calendar.panchang.activity.MainActivity;
import gujarati.calendar.panchang.activity.Note;
import gujarati.calendar.panchang.activity.Profile_Info;
import gujarati.calendar.panchang.activity.View_Note;
import gujarati.calendar.panchang.adapter.DataHelper;
import gujarati.calendar.panchang.classes.Note_Firebase_Model;
import gujarati.calendar.panchang.classes.utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, profile and sync, drawer header and the signed-in notes. */
public class CloudTest extends AppTest {

    // Google sign-in: header (signed out) -> Login_main -> account picker (cancelled, then an account)
    // -> signed in, the calendar started anew with the user's name in the header.
    @Test
    public void signInWithGoogle() {
        MainActivity main = start();
        header(main).performClick();
        Login_main login = open(main, Login_main.class);
        login.findViewById(R.id.btn_google).performClick();
        // the picker cancelled: no account, no user
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Google sign in failed", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        main = signIn(login);
        assertEquals(MAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("a.b", header(main).getText().toString());
    }

    // Facebook sign-in and the saved Facebook name. The system's part: an emulator running the debug
    // build (where Facebook's SDK accepts any Facebook app), Facebook's app installed, the calling
    // activity and the result Facebook's app gives.
    @Test
    public void signInWithFacebook() {
        ShadowBuild.setBrand("generic");
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.facebook.katana", "com.facebook.katana.ProxyAuth"));
        MainActivity main = start();
        header(main).performClick();
        Login_main login = open(main, Login_main.class);
        // Facebook's login state outlives the test, and system() clears only Firebase, so it is
        // logged out even when an assertion fails.
        try {
            // A new token for the same user 1001 is used at the second sign-in below.
            main = facebook(login, "EAAB");
            assertEquals("Ravi Patel", utility.getLastsync("fb_name", login));
            // the Firebase user is named after the Facebook user the token belongs to
            assertEquals("Ravi Patel", header(main).getText().toString());
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // Signed in to Facebook only, the header shows the saved Facebook name
            FirebaseAuth.getInstance().signOut();
            main = start();
            assertEquals("Ravi Patel", header(main).getText().toString());
            // signed out of both, as Profile_Info's logout does, the same Facebook user signing in
            // with a new token is the same account
            LoginManager.getInstance().logOut();
            header(main).performClick();
            // A different token for the same Facebook user, to check that the account is tied to
            // the user and not to the token.
            facebook(open(main, Login_main.class), "EAAC");
            assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        } finally {
            LoginManager.getInstance().logOut();
        }
    }

    // Profile and the sync rule: header name -> Profile_Info; its sync uploads the local notes to
    // users/<uid> and clears them locally; logout asks, then signs out.
    @Test
    public void profileSyncAndLogout() {
        MainActivity main = signIn();
        localNote("05", "Puja");
        localNote("09", "Yatra");
        header(main).performClick();
        Profile_Info profile = open(main, Profile_Info.class);
        assertEquals("Google", text(profile, R.id.name));
        assertEquals("a.b", text(profile, R.id.p_name));
        assertEquals(MAIL, text(profile, R.id.p_id));

        profile.findViewById(R.id.btnsync).performClick();
        assertEquals(2, localNotes()); // killed now, before the cloud has them: still on the phone
        // Lets the upload finish and its callback run.
        idle();
        assertEquals("Note Sync successfully..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, localNotes());
        // titles() sorts the names, so the order of push keys does not matter.
        assertEquals("[Puja, Yatra]", titles(cloud()));
        assertEquals("2", text(profile, R.id.totalnote));
        // For example "05-01-2018 09:30 AM".
        assertTrue(text(profile, R.id.sync).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        // The cloud node now gets a third note from elsewhere. The sync listener must show no more
        // toasts.
        assertEquals(0, toastsOnLaterCloudChange());
        // The total stays at the count from the sync and does not follow the later cloud note.
        assertEquals("2", text(profile, R.id.totalnote));

        profile.findViewById(R.id.btnlogout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to Logout?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logging out starts MainActivity, and open() checks its class.
        assertEquals("Not Sign in", header(open(profile, MainActivity.class)).getText().toString());
    }

    // Signed out the header says so and its sync button opens sign-in; signed in it syncs
    // (MainActivity's own copy of the upload: local notes to the cloud, then cleared).
    @Test
    public void drawerHeaderSync() {
        MainActivity main = start();
        assertEquals("Not Sign in", header(main).getText().toString());
        sync(main).performClick();
        // open() checks that the started activity is Login_main.
        open(main, Login_main.class);

        main = signIn();
        localNote("12", "Katha");
        sync(main).performClick();
        assertEquals(1, localNotes()); // not yet stored in the cloud
        idle();
        assertEquals("Note Sync successfully..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, localNotes());
        assertEquals("[Katha]", titles(cloud()));
        assertEquals(0, toastsOnLaterCloudChange());
    }

    // Signed in: a month screen that was closed stops listening, so a later note of its month
    // does not fill the list of the month screen open now.
    @Test
    public void closedMonthNotesStopListening() {
        signIn();
        ActivityController<View_Note> january = Robolectric.buildActivity(View_Note.class,
                new Intent().putExtra("month", "01").putExtra("year", "2018")).setup();
        idle();
        // Taken through the full lifecycle so its cloud listener is removed before February opens.
        january.pause().stop().destroy();
        View_Note february = Robolectric.buildActivity(View_Note.class,
                new Intent().putExtra("month", "02").putExtra("year", "2018")).setup().get();
        // The date is day-month-year, so this note is for 5 January 2018, not for February.
        Note note = Robolectric.buildActivity(Note.class, new Intent().putExtra("date", "05-01-2018")).setup().get();
        ((EditText) note.findViewById(R.id.note_title)).setText("Mela");
        note.findViewById(R.id.save).performClick();
        idle();
        // Only a listener left by the closed January screen could have added this January note
        // here.
        assertEquals(0, ((ListView) february.findViewById(R.id.list)).getCount());
    }

    // Signed in: Note stores the note under users/<uid>; View_Note and the calendar show it;
    // its edit button opens Edit_Note with the key, whose save changes that child.
    @Test
    public void signedInNoteAddShowEdit() {
        MainActivity main = signIn();
        // Page 0 is January 2018. This cell is kept to check that the page is rebuilt.
        View before = mark(0, "05");
        Note note = Robolectric.buildActivity(Note.class, new Intent().putExtra("date", "05-01-2018")).setup().get();
        ((EditText) note.findViewById(R.id.note_title)).setText("Mela");
        note.findViewById(R.id.save).performClick();
        idle();
        DataSnapshot notes = cloud();
        assertEquals("[Mela]", titles(notes));
        DataSnapshot n = notes.getChildren().iterator().next();
        // The note keeps only the day in date; the month and year are separate fields.
        assertEquals("05", n.getValue(Note_Firebase_Model.class).date);
        assertEquals(0, localNotes());
        // The pink note mark is drawn on the cell of the 5th.
        assertEquals(R.drawable.note_tringle_pink, shadowOf(mark(0, "05").getBackground()).getCreatedFromResId());
        // the page drawn before the note was rebuilt on saving: nothing still marks its old cells
        assertNull(before.getBackground());

        View_Note month = Robolectric.buildActivity(View_Note.class,
                new Intent().putExtra("month", "01").putExtra("year", "2018")).setup().get();
        idle();
        ListView list = month.findViewById(R.id.list);
        // Robolectric creates the ListView's rows only when asked, so getChildAt would return null
        // without this.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Mela", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.edit).performClick();
        Edit_Note edit = open(month, Edit_Note.class);
        EditText title = edit.findViewById(R.id.note_title);
        assertEquals("Mela", title.getText().toString());
        title.setText("Mela ratri");
        edit.findViewById(R.id.save).performClick();
        idle();
        notes = cloud();
        assertEquals("[Mela ratri]", titles(notes));
        // Same key: the edit overwrites the existing child instead of pushing a new one.
        assertEquals(n.getKey(), notes.getChildren().iterator().next().getKey());
    }

    // Signed in: the day popup shows the note of the day it shows, also after prev/next and
    // later writes to the user's notes.
    @Test
    public void signedInPopupShowsItsOwnDay() {
        signIn();
        DatabaseReference notes = FirebaseDatabase.getInstance().getReference().child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Written straight to the user's node, as another device would write it.
        notes.push().setValue(new Note_Firebase_Model("Mela", "", "05", "01", 2018, "05", "01", 2018, "off", 9, 30, 0));
        GridView grid = MainActivity.viewPager.findViewWithTag(0).findViewById(R.id.calendar_grid);
        grid.performItemClick(grid.getChildAt(5), 5, 5); // 5 January 2018, after Sunday's blank
        idle();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Mela", text(popup, R.id.Note));
        // Next, prev, next ends one day after the 5th, which has no note.
        for (int id : new int[]{R.id.next, R.id.prev, R.id.next}) {
            popup.findViewById(id).performClick();
            idle();
        }
        assertEquals("06-01-2018 Note not found", text(popup, R.id.txtdate) + " " + text(popup, R.id.Note));
        // A note for another day must not replace the text of the popup showing the 6th.
        notes.push().setValue(new Note_Firebase_Model("Katha", "", "20", "01", 2018, "20", "01", 2018, "off", 9, 30, 0));
        idle();
        assertEquals("Note not found", text(popup, R.id.Note));
    }

    /**
     * Facebook sign-in from Login_main: Facebook's app gives the token for Facebook user 1001 and
     * Facebook's servers the profile; follows to the calendar.
     */
    private static MainActivity facebook(Login_main login, String token) {
        login.findViewById(R.id.btn_facebook).performClick();
        Intent sdk = shadowOf(login).getNextStartedActivity();
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, sdk);
        shadowOf(controller.get()).setCallingActivity(login.getComponentName());
        FacebookActivity fb = controller.setup().get();
        idle();
        Intent app = shadowOf(fb).getNextStartedActivity();
        assertEquals("com.facebook.katana", app.getComponent().getPackageName());
        // The signed request is "signature.payload". The payload is base64 JSON naming user 1001.
        String user = Base64.encodeToString("{\"user_id\":\"1001\"}".getBytes(), Base64.NO_WRAP);
        shadowOf(fb).receiveResult(app, Activity.RESULT_OK, new Intent().putExtra("access_token", token)
                .putExtra("expires_in", "5183999").putExtra("signed_request", "sig." + user));
        idle();
        assertTrue(fb.isFinishing());
        // Set before Login_main gets the result, so the name it saves as fb_name comes from this
        // profile.
        Profile.setCurrentProfile(new Profile("1001", "Ravi", null, "Patel", "Ravi Patel", null));
        // Passes FacebookActivity's result to Login_main, as the system returns it to the calling
        // activity.
        shadowOf(login).receiveResult(sdk, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        idle();
        // Exactly one provider: the user is signed in through Facebook only.
        assertEquals("[facebook.com]", "" + FirebaseAuth.getInstance().getCurrentUser().getProviders());
        assertTrue(login.isFinishing());
        return open(login, MainActivity.class);
    }

    private static View sync(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.btnsync);
    }

    /** A January 2018 note in the local store, as the Note screen saves it signed out. */
    private static void localNote(String day, String title) {
        // Stored with the pink colour, as Note saves a note signed out.
        new DataHelper(RuntimeEnvironment.getApplication()).setNote(day, "01", 2018, day, "01", 2018,
                9, 30, "off", title, "", RuntimeEnvironment.getApplication().getResources().getColor(R.color.pink));
    }

    private static int localNotes() {
        // The cursor is closed after counting, so repeated calls leave no open cursors.
        Cursor notes = new DataHelper(RuntimeEnvironment.getApplication()).getNote();
        int count = notes.getCount();
        notes.close();
        return count;
    }

    /** Toasts shown when, after a sync, another device adds a note to the user's node. */
    private static int toastsOnLaterCloudChange() {
        // Clears earlier toasts so only those caused by the write below are counted.
        ShadowToast.reset();
        FirebaseDatabase.getInstance().getReference().child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push()
                .setValue(new Note_Firebase_Model("Vrat", "", "20", "01", 2018, "20", "01", 2018, "off", 9, 30, 0));
        idle();
        return ShadowToast.shownToastCount();
    }

    /** The signed-in user's node in the cloud. */
    private static DataSnapshot cloud() {
        // A one-element array lets the anonymous listener hand back the snapshot.
        final DataSnapshot[] node = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        node[0] = snapshot;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Delivers the single event. node[0] stays null if nothing is delivered.
        idle();
        return node[0];
    }

    private static String titles(DataSnapshot notes) {
        List<String> titles = new ArrayList<>();
        for (DataSnapshot n : notes.getChildren()) {
            titles.add(n.getValue(Note_Firebase_Model.class).title);
        }
        Collections.sort(titles);
        return titles.toString();
    }

    /** The note mark of a day cell on a calendar page (its background is null when unmarked). */
    private static View mark(int page, String day) {
        // Switching without animation lets one idle() lay out the page.
        MainActivity.viewPager.setCurrentItem(page, false);
        idle();
        GridView grid = MainActivity.viewPager.findViewWithTag(page).findViewById(R.id.calendar_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Cells are matched by the day as shown, two digits, such as "05".
            if (day.equals(((TextView) cell.findViewById(R.id.num_events_per_day)).getText().toString())) {
                return cell.findViewById(R.id.Imgnote);
            }
        }
        // Fails the test when the page has no cell for that day.
        throw new AssertionError("no cell " + day);
    }
}
