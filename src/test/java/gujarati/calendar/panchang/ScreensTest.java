/*
 * Drives each screen reached from the main drawer and checks what it shows, either against fixed
 * values or against the rows of the app's SQLite database. Every test reaches its screen through
 * open, which presses the drawer item and then builds the requested activity from the intent that
 * started gives for it. The rows helper reads the same tables the screens use, so the expected
 * lists follow the data and are not copied into the test. The choghadiya tests map each grid cell
 * to a position in CYCLE through kind. The Search_City test reads the day popup of MainActivity
 * through sunriseOfJanuaryFirst before and after a city is chosen.
 */
package gujarati.calendar.panchang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import gujarati.calendar.panchang.activity.Choghdaiya;
import gujarati.calendar.panchang.activity.Festival;
import gujarati.calendar.panchang.activity.Grahan;
import gujarati.calendar.panchang.activity.MainActivity;
import gujarati.calendar.panchang.activity.Rashi;
import gujarati.calendar.panchang.activity.Search_City;
import gujarati.calendar.panchang.activity.Vratkatha;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's screens: Choghdaiya, Grahan, Festival, Vratkatha, Rashi, Search_City. */
public class ScreensTest extends AppTest {

    /** The seven choghadiyas in the order of the day cycle (font-encoded as the grids show them). */
    private static final String[] CYCLE = {"W\u00eeu\u201e" /* udveg */, "[\u00f7" /* chal */,
            "\u00f7k\u00bc" /* labh */, "y{]\u00edk" /* amrut */, "fk\u00a4" /* kaal */,
            "\u00few\u00bc" /* shubh */, "hku\u201e" /* rog */};

    // Both grids: a weekday row, then 8 periods a weekday, coloured by kind.
    @Test
    public void choghdaiyaShowsDayAndNightGridsColouredByKind() {
        Choghdaiya a = open(start(), R.id.choghadiya, Choghdaiya.class);
        for (int id : new int[]{R.id.gridViewCustom, R.id.gridViewbottom}) {
            List<TextView> cells = cells(a.findViewById(id));
            // 63 is the 7-cell weekday header row plus 8 periods for each of the 7 weekdays. A
            // grid that is only partly laid out fails here, before any colour check runs.
            assertEquals(63, cells.size());
            assertEquals("hr\u00f0", cells.get(0).getText().toString()); // Sunday first
            assertEquals("\u00fer\u2122", cells.get(6).getText().toString()); // Saturday last
            for (TextView c : cells.subList(0, 7)) {
                assertColours(c, a.getResources().getColor(R.color.Primary_light), Color.WHITE);
            }
            // Cells from index 7 on hold the periods row by row, one column per weekday. When kind
            // gives -1 for an unknown text, the cell falls into the plain-colour branch.
            for (TextView c : cells.subList(7, 63)) {
                int k = kind(c.getText().toString());
                if (k == 2 || k == 3 || k == 5) { // labh, amrut, shubh
                    assertColours(c, a.getResources().getColor(R.color.ColorPrimary), Color.WHITE);
                } else if (k == 1) { // chal
                    assertColours(c, Color.RED, Color.WHITE);
                } else { // udveg, kaal, rog keep the cell's plain colours
                    assertColours(c, a.getResources().getColor(R.color.white), a.getResources().getColor(R.color.black));
                }
            }
            // a coloured cell (Sunday's) recycled for a plain one (udveg by day, kaal by night)
            GridView grid = a.findViewById(id);
            // Passing the Sunday header cell as convertView makes the adapter reuse a view that
            // already has Primary_light behind white text. Positions 7 and 9 are period 0 of
            // Sunday and of Tuesday, which by the cycle rule are udveg by day and kaal by night.
            // The adapter must therefore reset both colours and not keep the recycled ones.
            TextView plain = (TextView) grid.getAdapter().getView(id == R.id.gridViewCustom ? 7 : 9, cells.get(0), grid);
            assertColours(plain, a.getResources().getColor(R.color.white), a.getResources().getColor(R.color.black));
        }
    }

    // Rule: each weekday starts with its lord's choghadiya (day: udveg on Sunday, then +3 a
    // weekday; night: shubh on Sunday, then +3), the day runs the cycle forward, the night two back.
    @Test
    public void choghdaiyaFollowsTheCycleForEachWeekday() {
        Choghdaiya a = open(start(), R.id.choghadiya, Choghdaiya.class);
        List<TextView> day = cells(a.findViewById(R.id.gridViewCustom));
        List<TextView> night = cells(a.findViewById(R.id.gridViewbottom));
        for (int w = 0; w < 7; w++) {
            for (int p = 0; p < 8; p++) {
                String at = "weekday " + w + " period " + p;
                // Cell 7+7p+w sits in row p, column w. Worked example for Monday (w=1), period 2:
                // by day (3+2)%7=5 gives shubh, and by night (5+3+10)%7=4 gives kaal. The +5 per
                // period at night is two steps back in the cycle of seven.
                assertEquals("day " + at, (3 * w + p) % 7, kind(day.get(7 + 7 * p + w).getText().toString()));
                assertEquals("night " + at, (5 + 3 * w + 5 * p) % 7, kind(night.get(7 + 7 * p + w).getText().toString()));
            }
        }
    }

    // The title, then the date and the description of each row of table Grahan.
    @Test
    public void grahanListsEclipsesFromTable() {
        Grahan a = open(start(), R.id.Grahan, Grahan.class);
        List<String> want = new ArrayList<>();
        // The first row's title is expected only once, as the heading, followed by the date and
        // description of every row in table order.
        for (String[] r : rows(a, "SELECT Title, Date, Description FROM Grahan")) {
            if (want.isEmpty()) {
                want.add(r[0]);
            }
            want.add(r[1]);
            want.add(r[2]);
        }
        // 21 entries are one title plus ten rows of two entries each.
        assertEquals(21, want.size());
        assertEquals(want, texts(a.findViewById(R.id.Linear)));
    }

    // The title and the story of each row of table Vratkatha.
    @Test
    public void vratkathaListsStoriesFromTable() {
        Vratkatha a = open(start(), R.id.vratkatha, Vratkatha.class);
        List<String> want = new ArrayList<>();
        for (String[] r : rows(a, "SELECT Title, Description FROM Vratkatha")) {
            want.addAll(Arrays.asList(r));
        }
        // 10 entries are five rows, each with a title and a story.
        assertEquals(10, want.size());
        assertEquals(want, texts(a.findViewById(R.id.Linear)));
    }

    // The twelve rashis in order with the letters their names begin with.
    @Test
    public void rashiListsTwelveRashisWithLetters() {
        Rashi a = open(start(), R.id.rashi, Rashi.class);
        ListView list = a.findViewById(R.id.list_rashi);
        // populateItems lays out the rows of the list so that getChildAt can reach all twelve.
        shadowOf(list).populateItems();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("મેષ - અ, લ, ઈ", "વૃષભ - બ, વ, ઉ", "મિથુન - ક, છ, ઘ", "કર્ક - ડ, હ",
                "સિંહ - મ, ટ", "કન્યા - પ, ઠ, ણ", "તુલા - ર, ત", "વૃશ્ચિક - ન, ય", "ધન - ભ, ધ, ફ, ઢ",
                "મકર - ખ, જ", "કુંભ - ગ, શ, સ, ષ", "મીન - દ, ચ, ઝ, થ"), shown);
    }

    // A header per month of 2018 followed by that month's rows of table holiday in date
    // order; a tap on a header does nothing, a tap on a row with a comment opens it in a dialog.
    @Test
    public void festivalListsMonthsAndOpensComment() {
        Festival a = open(start(), R.id.festival, Festival.class);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        RecyclerView.Adapter ad = rv.getAdapter();
        List<String> want = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        int month = 0;
        for (String[] r : rows(a, "SELECT Month, Date, Day, Main_Event FROM holiday WHERE Year=2018 ORDER BY Month, Date")) {
            // This loop adds a header for every month up to the row's month, including months with
            // no rows, so afterwards month equals the row's month. For example, a first row in
            // month 1 adds header 1 and then the row formatted as dd-01-2018.
            while (month < Integer.parseInt(r[0])) {
                want.add("header " + ++month);
            }
            want.add(String.format("%02d-%02d-2018|%s|%s", Integer.parseInt(r[1]), month, r[2], r[3]));
        }
        // Months after the last row still get headers, which makes twelve in all.
        while (month < 12) {
            want.add("header " + ++month);
        }
        List<String> headers = new ArrayList<>();
        for (int p = 0; p < ad.getItemCount(); p++) {
            // Creating and binding a holder for every position by hand reaches items that are not
            // laid out. A bound view with an R.id.header child counts as a header, and any other
            // view as an event row.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(p));
            ad.bindViewHolder(h, p);
            TextView header = h.itemView.findViewById(R.id.header);
            if (header != null) {
                headers.add(header.getText().toString());
                shown.add("header " + headers.size());
            } else {
                shown.add(text(h.itemView, R.id.date) + "|" + text(h.itemView, R.id.day) + "|" + text(h.itemView, R.id.event));
            }
        }
        // 62 entries are twelve headers plus fifty rows for 2018.
        assertEquals(62, want.size());
        assertEquals(want, shown);
        assertEquals("જાન્યુઆરી-2018", headers.get(0));
        assertEquals("ડિસેમ્બર-2018", headers.get(11));
        // Each header must end with the year and appear only once in the list.
        for (String h : headers) {
            assertTrue(h, h.endsWith("-2018") && headers.indexOf(h) == headers.lastIndexOf(h));
        }

        // The latest dialog before tapping acts as a marker: if it is still the latest after the
        // header tap, that tap opened nothing.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(rv, 0); // January's header
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Child 1 is the first event row laid out after January's header.
        tap(rv, 1); // 12-01-2018, which has a comment
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, d);
        assertTrue(d.isShowing());
        assertEquals("સ્વામી વિવેકાનંદ જયંતી", text(d.getWindow().getDecorView(), R.id.title));
        assertEquals("આ દિવસ રાષ્ટ્રીય યુવા દિન તરીકે ઊજવાય છે.", shadowOf(d).getMessage().toString());
    }

    // Search, choose a city: it is kept (statics and both preference stores) and the day
    // popup's sunrise follows it.
    @Test
    public void searchCityChoiceMovesSunrise() {
        MainActivity main = start();
        String before = sunriseOfJanuaryFirst(main);
        Search_City a = open(main, R.id.location, Search_City.class);
        ListView list = a.findViewById(R.id.list_city);
        ((EditText) a.findViewById(R.id.inputSearch)).setText("kol");
        // Polls up to 100 times, sleeping 20 ms and idling each time, until the filter on the
        // typed text leaves exactly one city. A filter still unsettled after about two seconds
        // fails the next assertion.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
            SystemClock.sleep(20);
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();

        assertEquals("Location set: Kolkata", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(22.5726, Search_City.latitude, 1e-9);
        assertEquals(88.3639, Search_City.longitude, 1e-9);
        // Both preference stores keep each coordinate as the long bits of a double, under the keys
        // latitude and longtitude.
        for (SharedPreferences p : new SharedPreferences[]{
                PreferenceManager.getDefaultSharedPreferences(a), a.getSharedPreferences("MyPrefsLoc", Context.MODE_PRIVATE)}) {
            // A missing key reads as 0 bits, which is 0.0, so it fails the delta check rather than
            // passing unnoticed.
            assertEquals(22.5726, Double.longBitsToDouble(p.getLong("latitude", 0)), 1e-9);
            assertEquals(88.3639, Double.longBitsToDouble(p.getLong("longtitude", 0)), 1e-9);
        }
        String after = sunriseOfJanuaryFirst(main);
        // Comparing with the sunrise read before the search shows that the popup recomputes from
        // the chosen city.
        assertNotEquals(before, after);
        assertTrue(after, after.startsWith("06:"));
    }

    /** Picks a drawer item as the user does and builds the activity it starts. */
    private static <T extends Activity> T open(MainActivity main, int item, Class<T> cls) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns false when nothing handles the item, so a menu id the
        // drawer ignores fails here.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        T a = Robolectric.buildActivity(cls, started(main, cls)).setup().get();
        idle();
        return a;
    }

    /** Taps day 1 of January 2018 (page 0, after one blank) and reads the popup's sunrise. */
    private static String sunriseOfJanuaryFirst(MainActivity main) {
        // viewPager is a static field of MainActivity, and the page tagged 0 is the first month
        // shown.
        GridView grid = MainActivity.viewPager.findViewWithTag(0).findViewById(R.id.calendar_grid);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("01-01-2018", text(d.getWindow().getDecorView(), R.id.txtdate));
        return text(d.getWindow().getDecorView(), R.id.sunrise);
    }

    private static void tap(RecyclerView rv, int child) {
        View v = rv.getChildAt(child);
        // getX and getY are relative to the parent, so these are the child's centre in the
        // RecyclerView's own coordinates, which dispatchTouchEvent expects.
        float x = v.getX() + v.getWidth() / 2f, y = v.getY() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap for any touch listener on the
        // list.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static int kind(String text) {
        // Returns 6 for that second text and -1 for any text not found in CYCLE.
        return "hku\u00f8k".equals(text) ? 6 : Arrays.asList(CYCLE).indexOf(text); // rog spelt twice
    }

    private static List<TextView> cells(GridView grid) {
        // Collects only the children that are currently laid out, in order from the first visible
        // position.
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add((TextView) grid.getChildAt(i));
        }
        return cells;
    }

    private static void assertColours(TextView cell, int background, int text) {
        String at = cell.getText().toString();
        // The cast fails for a cell whose background is not a plain ColorDrawable. The cell text
        // labels any mismatch.
        assertEquals(at, background, ((ColorDrawable) cell.getBackground()).getColor());
        assertEquals(at, text, cell.getCurrentTextColor());
    }

    /** The texts of the TextViews directly in a layout, in order (dividers left out). */
    private static List<String> texts(ViewGroup layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) layout.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    private static List<String[]> rows(Context c, String sql) {
        // Opens the nirnay database file in the app's database folder read-only, so reading it
        // leaves unchanged the data the screens show.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath("nirnay").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String[]> rows = new ArrayList<>();
        try (Cursor cur = db.rawQuery(sql, null)) {
            while (cur.moveToNext()) {
                // Every column is read as a string, numbers included, which is why the Festival
                // test parses month and date back with Integer.parseInt.
                String[] r = new String[cur.getColumnCount()];
                for (int i = 0; i < r.length; i++) {
                    r[i] = cur.getString(i);
                }
                rows.add(r);
            }
        }
        db.close();
        return rows;
    }
}
