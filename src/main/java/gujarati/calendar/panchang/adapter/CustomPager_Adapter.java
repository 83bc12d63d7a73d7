/*
 * Supplies a 24-page ViewPager in which each page inflates a calendar layout holding a month grid,
 * a detail line for a selected date and an edit button. For each page, instantiateItem reads
 * today's date and then replaces month and year with the page's values via getpos. It then builds
 * a fresh GridCell_Adapter for that month and fills the header through printdate. The header
 * views, the database helpers and the current grid adapter sit in static fields, so printdate and
 * refreshGrid act on whichever page was instantiated last. Because getItemPosition returns
 * POSITION_NONE, notifying the pager rebuilds every page.
 */
package gujarati.calendar.panchang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.activity.View_Note;
import gujarati.calendar.panchang.classes.DataBeans;
import gujarati.calendar.panchang.classes.ExpandableHeightGridView;
import gujarati.calendar.panchang.classes.utility;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CustomPager_Adapter extends PagerAdapter {
    /**
     * Holds the grid adapter of the most recently instantiated page; the constructor argument is
     * replaced as soon as the first page is built.
     */
    private static GridCell_Adapter adapter1;
    public static utility util;
    private static Context mContext;
    private ImageView Edit;
    /**
     * Reassigned on every instantiateItem call, so the static printdate writes into the views of
     * the last page built.
     */
    public static TextView detail, curday, curdayeng;
    private Calendar _calendar;
    /**
     * Day of month taken from today's date; unlike month and year, getpos never replaces it, so
     * every page shows the same day number.
     */
    private int date1;
    private int year;
    ExpandableHeightGridView exGridView;
    String month;
    LinearLayout layout;
    public static DataAdapter dba;
    public static DataBeans nirnay;
    public static DataHelper dbn;
    LayoutInflater inflater;

    /**
     * The layout is kept and passed to every GridCell_Adapter this pager creates.
     */
    public CustomPager_Adapter(Context con, GridCell_Adapter adapte, LinearLayout l1) {
        this.layout = l1;
        util = new utility(con);
        mContext = con;
        adapter1 = adapte;
        // dba and dbn are static, so building a second pager adapter replaces the helpers that
        // printdate uses.
        this.dba = new DataAdapter(mContext);
        dbn = new DataHelper(mContext);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.calendar, container, false);
        detail = (TextView) itemView.findViewById(R.id.detail);
        curday = (TextView) itemView.findViewById(R.id.day);
        curdayeng = (TextView) itemView.findViewById(R.id.txteng);
        Edit = (ImageView) itemView.findViewById(R.id.edit);
        itemView.setTag(position);

        _calendar = Calendar.getInstance(Locale.getDefault());
        date1 = _calendar.get(Calendar.DATE);
        // Month is unpadded here (March gives "3"), but getpos replaces it at once with a
        // zero-padded value.
        month = "" + (_calendar.get(Calendar.MONTH) + 1);
        year = _calendar.get(Calendar.YEAR);


        // This lookup is for today's date; printdate queries again with the page's month and year
        // and overwrites nirnay.
        nirnay = dba.getdata("" + date1, "" + month, "" + year);
        // Replaces month and year from the page index, e.g. position 14 gives "03" and 2019;
        // getCount keeps positions within 0-23, so every position is mapped.
        getpos(position);
        exGridView = (ExpandableHeightGridView) itemView.findViewById(R.id.calendar_grid);
        // Integer.parseInt strips the padding, so "03" becomes month 3 for the grid.
        adapter1 = new GridCell_Adapter(mContext, R.id.calendar_day_gridcell, Integer.parseInt(month), year, itemView, exGridView, layout);

        adapter1.notifyDataSetChanged();

        exGridView.setAdapter(adapter1);

        // Shows today's day number in this page's month, e.g. day 5 on position 14 prints
        // "05-03-2019".
        printdate("" + String.format("%02d", date1) + "", "" + month + "", "" + year + "");
        Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields month and year may have been overwritten by later pages, so they are
                // derived again from this page's captured position before the intent is built.
                getpos(position);
                Intent intent = new Intent(mContext, View_Note.class);
                // View_Note receives month and year as strings, e.g. "03" and "2019".
                intent.putExtra("month", "" + month);
                intent.putExtra("year", "" + year);
                mContext.startActivity(intent);
            }

        });
        ((ViewPager) container).addView(itemView);
        // The page object is the view itself, which is what the identity check in isViewFromObject
        // relies on.
        return itemView;
    }

    // Maps a pager position to a month of 2018 (0-11) or 2019 (12-23).
    void getpos(int position) {
        if (position == 0) {
            month = "01";
            year = 2018;
        } else if (position == 1) {
            month = "02";
            year = 2018;
        } else if (position == 2) {
            month = "03";
            year = 2018;
        } else if (position == 3) {
            month = "04";
            year = 2018;
        } else if (position == 4) {
            month = "05";
            year = 2018;
        } else if (position == 5) {
            month = "06";
            year = 2018;
        } else if (position == 6) {
            month = "07";
            year = 2018;
        } else if (position == 7) {
            month = "08";
            year = 2018;
        } else if (position == 8) {
            month = "09";
            year = 2018;
        } else if (position == 9) {
            month = "10";
            year = 2018;
        } else if (position == 10) {
            month = "11";
            year = 2018;
        } else if (position == 11) {
            month = "12";
            year = 2018;
        } else if (position == 12) {
            month = "01";
            year = 2019;
        } else if (position == 13) {
            month = "02";
            year = 2019;
        } else if (position == 14) {
            month = "03";
            year = 2019;
        } else if (position == 15) {
            month = "04";
            year = 2019;
        } else if (position == 16) {
            month = "05";
            year = 2019;
        } else if (position == 17) {
            month = "06";
            year = 2019;
        } else if (position == 18) {
            month = "07";
            year = 2019;
        } else if (position == 19) {
            month = "08";
            year = 2019;
        } else if (position == 20) {
            month = "09";
            year = 2019;
        } else if (position == 21) {
            month = "10";
            year = 2019;
        } else if (position == 22) {
            month = "11";
            year = 2019;
        } else if (position == 23) {
            month = "12";
            year = 2019;
        }


    }

    /**
     * Static so it can be called from outside with a chosen date; it fills the shared header views
     * of the last built page.
     */
    public static void printdate(String day, String month, String year) {
        // Any exception, such as a missing row making nirnay null, is swallowed, so the later
        // header updates are skipped while the detail text already set stays.
        try {
            detail.setText(day + "-" + month + "-" + year);
            // The same dd-MM-yyyy text is shared through utility.clickdate.
            utility.clickdate = "" + detail.getText();
            nirnay = dba.getdata("" + day, "" + month, "" + year);
            curday.setText(nirnay.getN_day());
            curday.setTypeface(util.font_gopika, Typeface.BOLD);
            // The detail text is parsed back with the same pattern it was written in, e.g.
            // "05-03-2019" becomes a Joda LocalDate.
            DateTimeFormatter dtff = DateTimeFormat.forPattern("dd-MM-yyyy");
            LocalDate d11 = dtff.parseLocalDate(detail.getText().toString());
            // English weekday name of that date; for "05-03-2019" this is Tuesday.
            String DayName = d11.dayOfWeek().getAsText(Locale.ENGLISH);
            curdayeng.setText(DayName + " | ");
        } catch (Exception e) {

        }

    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Matches the 24 positions getpos maps, January 2018 through December 2019.
        return 24;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to destroy and re-create pages on notifyDataSetChanged instead of
        // keeping existing ones.
        return POSITION_NONE;
    }

    public static void refreshGrid() {
        // Only the grid of the most recently instantiated page is notified.
        adapter1.notifyDataSetChanged();
    }

}
