package gujarati.calendar.panchang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import gujarati.calendar.panchang.activity.Detail;
import gujarati.calendar.panchang.activity.MainActivity;
import gujarati.calendar.panchang.activity.Month_fragment;
import gujarati.calendar.panchang.adapter.DataHelper;
import gujarati.calendar.panchang.adapter.GridCell_Adapter;
import gujarati.calendar.panchang.classes.utility;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar screen: start, month navigation, month detail, drawer items, back and ads. */
public class MainTest extends AppTest {

    private static final String NO_DATA = "\u0aa1\u0ac7\u0a9f\u0abe \u0aa8\u0aa5\u0ac0";

    // Opens on January 2018 (today has no data) with its grid of days and festival icons.
    @Test
    public void startShowsJanuary2018() throws Exception {
        // Static fields outlive an activity, so an earlier test in the same JVM can leave this
        // true. The toast asserted below only appears while it is false.
        Field set = MainActivity.class.getDeclaredField("set");
        set.setAccessible(true);
        set.set(null, false); // a fresh process: today's popup is tried once per process
        MainActivity a = start();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // The pages run from January 2018 to December 2019, so page p is p months after January
        // 2018.
        assertEquals(24, pager.getAdapter().getCount());
        // This toast comes from the once-per-process attempt to show today's popup.
        assertEquals("Sorry! Data Not Available", ShadowToast.getTextOfLatestToast());
        GridView grid = grid(pager, 0);
        View jan1 = grid.getChildAt(1), jan2 = grid.getChildAt(2);
        // Cell 0 is the Sunday before Monday 1 January, a blank with no day number.
        assertEquals("", text(grid.getChildAt(0), R.id.num_events_per_day));
        assertEquals("01", text(jan1, R.id.num_events_per_day));
        assertEquals("પોષ", text(jan1, R.id.calendar_day_gridcell));
        assertEquals("સુદ ૧૪", text(jan1, R.id.tithi_day_gridcell));
        // 2 January 2018 is a punam (n_fest 2): its icon replaces the desi month and tithi.
        assertEquals("02", text(jan2, R.id.num_events_per_day));
        TextView icon = jan2.findViewById(R.id.calendar_day_gridcell);
        assertEquals("", icon.getText().toString());
        assertEquals(R.drawable.punam, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, jan2.findViewById(R.id.tithi_day_gridcell).getVisibility());
    }

    // Previous/next change the page, header, month number and neighbour names; both ends toast.
    @Test
    public void previousAndNextWalkTheMonths() {
        MainActivity a = start();
        ViewPager pager = a.findViewById(R.id.viewpager);
        click(a, R.id.previous);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());
        click(a, R.id.next);
        assertHeader(a, 1, "ફેબ્રુઆરી ૨૦૧૮", "મહા - ફાગણ, વિ.સં. ૨૦૭૪", "2", "January", "March");
        click(a, R.id.previous);
        assertHeader(a, 0, "જાન્યુઆરી ૨૦૧૮", "પોષ - મહા, વિ.સં. ૨૦૭૪", "1", "December", "February");
        // Robolectric's toasts have no view, which the app checks before a second end toast:
        // the last page's toast is seen on a new launch.
        a = start();
        pager = a.findViewById(R.id.viewpager);
        // Moving the pager directly, rather than clicking 22 times, reaches the last page without
        // driving the ad counter through many page changes.
        pager.setCurrentItem(23); // a swipe to the last page
        idle();
        assertHeader(a, 23, "ડિસેમ્બર ૨૦૧૯", "માગશર - પોષ, વિ.સં. ૨૦૭૬", "12", "November", "January");
        // Clearing the toasts makes the assertion below see only the toast from this click.
        ShadowToast.reset();
        click(a, R.id.next);
        assertEquals(23, pager.getCurrentItem());
        assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());
    }

    // The month number on the January 2018 page opens Detail with January 2018's 31 days.
    @Test
    public void monthNumberOpensJanuary2018Detail() {
        Detail d = detail(start(), 0);
        assertEquals("January-2018", text(d, R.id.currentMonth));
        assertEquals(31, rows(d, 0));
    }

    // Rules: the tabs filter ekadashi / punam / amas; prev/next stop at Jan 2018 and Dec 2019
    // and cross the year end.
    @Test
    public void detailTabsFilterAndMonthsStayInTheData() {
        MainActivity a = start();
        Detail d = detail(a, 0);
        TabLayout tabs = d.findViewById(R.id.tabs);
        // The count for each tab index. Index 0 lists every day; the filtered tabs follow in their
        // order.
        int[] january2018 = {31, 2, 2, 1};
        // Tab 0 is already selected, so the loop runs backwards. Selecting tab 0 last then fires a
        // real change and leaves the all-days list for the month checks below.
        for (int tab = 3; tab >= 0; tab--) {
            tabs.getTabAt(tab).select();
            idle();
            assertEquals("tab " + tab, january2018[tab], rows(d, tab));
        }
        // January 2018 is the first month of data, so prev leaves the month as it is.
        click(d, R.id.prev);
        assertEquals("January-2018", text(d, R.id.currentMonth));
        assertEquals(31, rows(d, 0));
        click(d, R.id.next);
        assertEquals("February-2018", text(d, R.id.currentMonth));
        assertEquals(28, rows(d, 0));

        // Page 12 is January 2019, so prev here crosses back over the year end.
        d = detail(a, 12);
        click(d, R.id.prev);
        assertEquals("December-2018", text(d, R.id.currentMonth));
        click(d, R.id.next);
        assertEquals("January-2019", text(d, R.id.currentMonth));

        // Page 23 is December 2019, the last month, so next leaves it as it is.
        d = detail(a, 23);
        click(d, R.id.next);
        assertEquals("December-2019", text(d, R.id.currentMonth));
        assertEquals(31, rows(d, 0));
    }

    // Share opens a chooser, rate the store; the update check (no network here: the store
    // page gives no version, which differs from ours) offers the update dialog, whose button opens
    // the store.
    @Test
    public void drawerSharesRatesAndChecksForUpdate() {
        MainActivity a = start();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://goo.gl/HC6gSd"));

        String store = "market://details?id=gujarati.calendar.panchang";
        menu.performIdentifierAction(R.id.rate, 0);
        assertEquals(store, shadowOf(a).getNextStartedActivity().getDataString());

        // The background part now runs on the calling thread, but its result is still posted to
        // the main looper. The wait dialog stays up until idle() runs that post.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the fetch done at once
        menu.performIdentifierAction(R.id.check_for_update, 0);
        // the tap does not wait for the fetch: the wait shows until its result comes in
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        idle();
        assertFalse(wait.isShowing());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("An Update is Available..do you want to update?",
                shadowOf(update).getTitle().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(store, shadowOf(a).getNextStartedActivity().getDataString());
    }

    // Without a store app: rate opens the store's web page in the browser.
    @Test
    public void rateWithoutAStoreOpensTheWebPage() throws Exception {
        MainActivity a = start();
        // With this on, an intent that resolves to no activity fails, so the market link fails.
        // The browser registered for http below is what lets the web fallback start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Main");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(browser, web);
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals("http://play.google.com/store/apps/details?id=gujarati.calendar.panchang",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    // The first back press closes the drawer and hints; a second within 2 s exits.
    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity a = start();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        // One second lets the drawer's close run and stays inside the 2 s window of the first
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the system's part: a frame drawn (Robolectric draws none)
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("\u0a8f\u0aaa \u0aac\u0a82\u0aa7 \u0a95\u0ab0\u0ab5\u0abe \u0aae\u0abe\u0a9f\u0ac7 "
                + "\u0aac\u0ac7 \u0ab5\u0abe\u0ab0 \u0aac\u0ac7\u0a95 \u0aac\u0a9f\u0aa8 \u0a9f\u0ac7\u0aaa "
                + "\u0a95\u0ab0\u0acb", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Two more seconds makes three in all since the first press, past the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.onBackPressed(); // too late: counts as a first press again
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // The 8th page change asks for an interstitial (the stand-in shows nothing), the 9th
    // asks again and restarts the count.
    @Test
    public void interstitialAfterEightPageChanges() {
        MainActivity a = start();
        // The count is static and kept across page changes, so starting at 7 makes the next click
        // the 8th.
        utility.count = 7; // as after seven page changes
        click(a, R.id.next);
        assertEquals(8, utility.count);
        click(a, R.id.next);
        // The 9th change resets the count to 0. Page 2 shows that both clicks still changed the
        // page.
        assertEquals(0, utility.count);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
    }

    // Rules: a page's grid has one blank per weekday before the 1st (January 2018 starts on
    // Monday, February 2019 on Friday), then every day of the month, then blanks; with today
    // outside the data no cell is marked current (marking by day number alone would mark one).
    @Test
    public void monthGridsHaveBlanksThenEveryDayAndNoCurrentCell() {
        MainActivity a = start();
        ViewPager pager = a.findViewById(R.id.viewpager);
        for (int page : new int[]{0, 13}) {
            pager.setCurrentItem(page);
            idle();
            GridCell_Adapter cells = (GridCell_Adapter) grid(pager, page).getAdapter();
            // page / 12 picks the year and page % 12 the zero-based month, so page 13 is February
            // 2019.
            Calendar first = new GregorianCalendar(2018 + page / 12, page % 12, 1);
            // DAY_OF_WEEK is 1 for Sunday, so Monday gives 1 blank and Friday gives 6.
            int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
            int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < blanks + days; i++) {
                // Blanks read "00" and days are zero-padded, so cell blanks + 0 reads "01".
                String expected = i < blanks ? "00" : String.format("%02d", i - blanks + 1);
                assertEquals("page " + page + " cell " + i, expected, cells.getItem(i).getDay());
            }
            for (int i = 0; i < cells.getCount(); i++) {
                assertFalse("page " + page + " cell " + i, cells.getItem(i).isCurrent());
                if (i >= blanks + days) {
                    assertEquals("00", cells.getItem(i).getDay());
                }
            }
        }
    }

    // Rule (signed out): a day cell reads the local notes for its mark and closes the cursor.
    @Test
    public void dayCellClosesItsNoteCursor() {
        MainActivity a = start();
        final Cursor[] read = new Cursor[1];
        // dbn is static and replaced only after the grid was first bound. The cell must be bound
        // again for the capture to see a cursor.
        GridCell_Adapter.dbn = new DataHelper(a) {
            @Override
            public Cursor getNote() {
                return read[0] = super.getNote();
            }
        };
        GridView grid = grid(a.findViewById(R.id.viewpager), 0);
        grid.getAdapter().getView(1, null, grid); // 1 January 2018 bound again
        assertTrue(read[0].isClosed());
    }

    /** Opens Detail from the month number of the given calendar page. */
    private static Detail detail(MainActivity a, int page) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(page);
        idle();
        click(a, R.id.month);
        // Robolectric does not run the started intent, so Detail is built from it here.
        Detail d = Robolectric.buildActivity(Detail.class, started(a, Detail.class)).setup().get();
        idle();
        return d;
    }

    /** Rows listed by the Detail tab's page. */
    private static int rows(Detail d, int tab) {
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            // Several tab fragments may be held. Only those with a created view have a list to
            // count.
            if (f.getArguments().getInt(Month_fragment.ARG_PAGE) == tab && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                return list.getAdapter().getItemCount();
            }
        }
        throw new AssertionError("tab " + tab + " not shown");
    }

    private static GridView grid(ViewPager pager, int page) {
        // The tag is matched with equals, so the boxed page index must equal the tag each page was
        // given.
        return pager.findViewWithTag(page).findViewById(R.id.calendar_grid);
    }

    private static void assertHeader(MainActivity a, int page, String title, String description,
                                     String month, String previous, String next) {
        assertEquals(page, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(title, text(a, R.id.currentMonth));
        assertEquals(description, text(a, R.id.currentMonthdes));
        assertEquals(month, text(a, R.id.month));
        assertEquals(previous, text(a, R.id.previous));
        assertEquals(next, text(a, R.id.next));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Click handlers may post work to the main looper, and idle() runs it before any
        // assertion.
        idle();
    }
}
