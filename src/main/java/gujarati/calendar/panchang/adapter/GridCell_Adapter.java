/*
 * Builds the day cells of one calendar month for a GridView, looking up each day's almanac record
 * through dba, and binds them to cells that show the day number, the record's month and tithi
 * text, festival styling and a coloured marker for any user note covering that day. printMonth
 * fills list once, from the constructor, with blank leading cells, one cell per day and blank
 * trailing cells. getView then binds cells by position and, on every bind, re-registers the grid's
 * click and long-press listeners. A tap calls the static getData, which builds a popup with the
 * day's almanac fields, sunrise, sunset and note; its previous and next buttons call refresh to
 * redraw that same popup for the adjacent day. Notes come from the signed-in user's entries in the
 * Firebase Realtime Database, or from the local DataHelper tables when no user was signed in at
 * construction, and a note matches a day when the day falls within its from–to range.
 */
package gujarati.calendar.panchang.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.activity.Note;
import gujarati.calendar.panchang.activity.Search_City;
import gujarati.calendar.panchang.classes.DataBeans;
import gujarati.calendar.panchang.classes.Note_Firebase_Model;
import gujarati.calendar.panchang.classes.mDetails;
import gujarati.calendar.panchang.classes.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Keeps per-instance state (the cell list, the grid, the view holding the detail labels) alongside
 * static state that every instance overwrites. year, _context, util, dba, dbn and the Firebase
 * user are reassigned by each constructor call. After a second adapter is built, the first
 * adapter's binds and the static popup methods use the second one's values.
 */
public class GridCell_Adapter extends BaseAdapter {

    /**
     * Shared by all instances; each constructor overwrites it, and getView puts it into the day
     * number's tag.
     */
    private static int year;
    /**
     * Indexed from 0 (January) to 11; any other index throws ArrayIndexOutOfBoundsException in
     * getMonthAsString.
     */
    private static final String months[] = { "January", "February", "March",
            "April", "May", "June", "July", "August", "September", "October",
            "November", "December" };
    /**
     * Sunday comes first, so indexes 0 to 6 line up with Calendar.DAY_OF_WEEK minus one.
     */
    private final String weekdays[] = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    /**
     * February is stored as 28; printMonth adds the 29th day itself for leap years, so callers of
     * getNumberOfDaysOfMonth get the common-year length.
     */
    private final int daysOfMonth[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
            30, 31 };
    int backposition = -1;
    /**
     * Holds the device date and time read once in the constructor. printMonth compares against it
     * to flag today's cell, so the flag does not move if the adapter outlives that day.
     */
    Calendar calendar;
    /**
     * The GridView this adapter fills; getView sets its focusable flag and its click and
     * long-press listeners on every bind.
     */
    GridView grid;
    LinearLayout layout;
    RelativeLayout BackSelectedItem;
    RelativeLayout GridViewItems;
    CustomPager_Adapter customPagerAdapter;
    /**
     * Last long-pressed date, as day, month and year joined by hyphens, built from the cell's
     * unpadded day, month and year.
     */
    String date_month_year;
    /**
     * Date shown in the popup. getData and refresh set it, and the previous and next buttons parse
     * it with the dd-MM-yyyy pattern to step one day.
     */
    static String dateStr;
    /**
     * Widgets of the current popup, found by getData in the dialog it inflates and written again
     * by refresh; they point into whichever dialog getData built last.
     */
    static TextView datestr, daystr, dayeng, rutu, tithi, naksatra, chandra, utsav, note, n_detail, sunrise, sunset;
    public static TextView currentMonthdes;
    /**
     * Labels found in AllTextview by the click and long-press handlers just before printdate
     * writes to them.
     */
    public static TextView detail, curday, curdayeng;

    private final SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "dd-MMM-yyyy");

    /**
     * Set by every constructor and used by the static getData and refresh for preferences,
     * resources and starting activities.
     */
    private static Context _context;
    /**
     * Holder view whose descendants include the detail, day and txteng labels that printdate
     * fills.
     */
    View AllTextview;

    // Days in Current Month
    private int daysInMonth;
    /**
     * Day of month (1 to 31) from the device date at construction; printMonth uses it to flag
     * today.
     */
    private int currentDayOfMonth;
    /**
     * Raw Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday, unlike the 0-based
     * weekday index printMonth uses.
     */
    private int currentWeekDay;
    private String curMonth;

    /**
     * One entry per grid cell in display order, so a grid position is an index into it; filled
     * only by printMonth during construction.
     */
    private final List<mDetails> list;

    /**
     * The popup last built by getData; its OK button dismisses it.
     */
    static Dialog dialog;



    /**
     * Helper that provides the fonts and the festival styling used when binding cells and filling
     * labels.
     */
    public static utility util;
    /**
     * Last almanac record fetched through dba; printMonth, printdate, getData and refresh each
     * overwrite it before reading it.
     */
    public static DataBeans nirnay;
    /**
     * Local database helper used for notes when no Firebase user was signed in at construction.
     */
    public static DataHelper dbn;
    /**
     * Source of the per-day almanac records, looked up by day, month and year strings.
     */
    public static DataAdapter dba;

    // Firebase database variables
    public static FirebaseAuth mFirebaseAuth;
    /**
     * Read once in the constructor. When it is non-null, notes are read from Firebase instead of
     * dbn, and that choice holds until another adapter is constructed.
     */
    public static FirebaseUser mFirebaseUser;
    /**
     * The signed-in user's id, set right before each Firebase read; the notes are the children of
     * users, then this id.
     */
    public static String mUserId;
    public static DatabaseReference mDatabase;
    String selectedItem;

    // Constructor
    public GridCell_Adapter(Context context, int textViewResourceId, int month, int year, View AllTextview, GridView gd, LinearLayout l1) {
        super();
        _context = context;
        Note.cls = "main";

        this.AllTextview =AllTextview;

        // Create array list for every month in year
        list = new ArrayList<mDetails>();

        // Captures the device's current date once; the two setters below and printMonth's today
        // check all read this snapshot.
        calendar = Calendar.getInstance();
        setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

        grid = gd;

        // Overwrites the year shared by every instance.
        GridCell_Adapter.year = year;

        // util, dbn and dba must exist before printMonth runs, because printMonth fetches each
        // day's record through dba. Moving these lines below that call would make every day lookup
        // throw and leave the month with no day cells.
        util = new utility(_context);
        dbn = new DataHelper(_context);
        dba = new DataAdapter(_context);
        layout= l1;

        // Print days
        printMonth(month, year);

        // Find Number of Events
        findNumberOfEventsPerMonth(year, month);

        // The Firebase user is read after the list is built; printMonth does not need it, but the
        // note lookups in getView and the popup methods do.
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
    }

    /**
     * Takes a 0-based month index; 0 gives January.
     */
    public static String getMonthAsString(int i) {
        return months[i];
    }

    private String getWeekDayAsString(int i) {
        return weekdays[i];
    }

    /**
     * Takes a 0-based month index and returns the common-year length, so index 1 gives 28 even in
     * a leap year.
     */
    public int getNumberOfDaysOfMonth(int i) {
        return daysOfMonth[i];
    }

    @Override
    public mDetails getItem(int position) {
        // The position is a direct index into list; an out-of-range position throws
        // IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public int getCount() {
        // Always a multiple of 7, because printMonth pads the list to full weeks.
        return list.size();
    }

    /**
     * Prints Month
     */
    private void printMonth(int mm, int yy) {

        // The caller's month is 1-based (1 = January) while the arrays and GregorianCalendar are
        // 0-based, so March arrives as 3 and becomes 2.
        int currentMonth = mm - 1;
        getMonthAsString(currentMonth);
        daysInMonth = getNumberOfDaysOfMonth(currentMonth);

        // First day of the displayed month; its weekday decides how many blank cells precede day
        // 1.
        GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

        // Track number of cells added
        int rows = 0;

        int prevMonth, prevYear,nextMonth, nextYear;

        // Neighbouring months are 0-based and wrap the year. For December (11) the next month is 0
        // of yy + 1; for January (0) the previous month is 11 of yy - 1. These values go only into
        // the blank padding cells.
        if (currentMonth == 11) {
            prevMonth = currentMonth - 1;
            prevYear = yy;
            nextMonth = 0;
            nextYear = yy + 1;
            getNumberOfDaysOfMonth(prevMonth);
        } else if (currentMonth == 0) {
            prevMonth = 11;
            prevYear = yy - 1;
            nextYear = yy;
            nextMonth = 1;
            getNumberOfDaysOfMonth(prevMonth);
        } else {
            prevMonth = currentMonth - 1;
            prevYear = yy;
            nextMonth = currentMonth + 1;
            nextYear = yy;
            getNumberOfDaysOfMonth(prevMonth);
        }

       // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the number of blank cells
       // before day 1: a month starting on Wednesday (4) gets 3 blanks.
       int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK)-1;
            int leadingSpaces = currentWeekDay;
            // Running weekday index for the day loop, where a multiple of 7 means Sunday. For that
            // Wednesday start, sun is 3 at day 1 and 7 at day 5, which is a Sunday.
            int sun=currentWeekDay;

            // Days of Current Month
            if(cal.isLeapYear(cal.get(Calendar.YEAR)))
                if(mm==2)
                ++daysInMonth;

        // Blank cells before day 1 carry day 0, empty texts, fest 100, neither the today nor the
        // Sunday flag, and the previous month's 0-based index and year.
        for (int i = 0; i < leadingSpaces; i++) {
            mDetails details = new mDetails(0, "", "", 100,false,false,prevMonth,prevYear);
            list.add(details);
            rows++;
        }

        // One cell per day. daysInMonth is 29 for February of a leap year, from the check just
        // above, and the common length otherwise. rows counts every day, but a day whose record
        // lookup or cell construction throws is dropped from the list, and sun does not advance
        // for it.
        for (int i = 1; i <= daysInMonth; i++) {
            rows++;
            try {
                // The record is looked up with unpadded strings, so 5 March 2016 is requested as
                // "5", "3", "2016".
                nirnay= dba.getdata(""+i, ""+mm, ""+yy);
                boolean sunday;
                if(sun%7==0){
                    sunday = true;
                }else{
                    sunday = false;
                }
                boolean current;
                // Today only: the day, month and year must all match the device's date.
                if(i==getCurrentDayOfMonth() && mm==calendar.get(Calendar.MONTH)+1 && yy==calendar.get(Calendar.YEAR)){
                    current = true;
                }else{
                    current = false;
                }
                // Day cells carry the 1-based month (currentMonth + 1), unlike the 0-based month
                // in the padding cells, together with the record's month text, tithi and festival
                // value.
                mDetails details = new mDetails(i,  nirnay.getN_desi_month(), nirnay.getN_tithi(), nirnay.getN_fest(),current,sunday,currentMonth+1,yy);
                list.add(details);
                sun++;
            } catch (Exception ignored) {

            }
        }

        // One shared blank object fills every trailing slot; it carries the next month's 0-based
        // index and year.
        mDetails details = new mDetails(0, "", "", 100,false,false,nextMonth,nextYear);

        // The bound list.size() % 7 grows as cells are added, so this loop pads the list to the
        // next multiple of 7. Starting from 33 cells, it adds one at 33 and one at 34 and stops at
        // 35; a list already at a multiple of 7 gets nothing.
        for (int i = 0; i < list.size()%7; i++) {
            list.add(details);
            rows++;
        }

        // rows counts blanks, days and padding. At 36 or fewer, seven more blanks are appended (i
        // from 36 to 42), so a month filling 35 cells ends with 42 — the same count as a six-week
        // month such as 6 leading blanks plus 31 days padded to 42.
        if(rows<=36){
            for (int i = 36; i <= 42; i++)
                list.add(details);
        }

    }

    private HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        return map;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder reuse: a fresh row gets a new ViewHolder stored as its tag, and a recycled row
        // hands its holder back.
        View row = convertView;
        final ViewHolder holder;
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.screen_gridcell, parent, false);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The holder's views are looked up again on every bind, for new and recycled rows alike.
        holder.gridcell = (TextView) row.findViewById(R.id.calendar_day_gridcell);
        holder.tithi_gridcell = (TextView) row.findViewById(R.id.tithi_day_gridcell);
        holder.myday = (TextView) row.findViewById(R.id.num_events_per_day);
        holder.imgnote = (ImageView) row.findViewById(R.id.Imgnote);

        grid.setFocusable(false);

        // Get a Day
        mDetails setDetails = list.get(position);

        // Set the Day Text
        try {
            // A day string of "00" shows as empty text, and any other day string shows as it is.
            // Exceptions from the cell getters in this block are ignored, which leaves a recycled
            // row's previous texts in place.
            if (setDetails.getDay().equals("00")) {
                holder.myday.setText("");
            } else {
                holder.myday.setText("" + setDetails.getDay());
            }
            holder.myday.setTag(setDetails.getDay() + "-"
                    + months + "-" + year);
            // The record's month text and tithi go into the two text labels.
            holder.gridcell.setText(setDetails.getDetails());
            holder.tithi_gridcell.setText(setDetails.getTithi());
        } catch (Exception e1) {
        }

        // The festival value, today flag and Sunday flag are handed to the utility, which styles
        // the three labels and the row.
        util.setFest(holder.gridcell, holder.myday, holder.tithi_gridcell, setDetails.getFest(), setDetails.isCurrent(), setDetails.isSun(), row);

        // Set the Day GridCell
        holder.gridcell.setTag(holder.myday.getText() + "-"
                + setDetails.getMonth() + "-" + setDetails.getYear());
        holder.gridcell.setTypeface(util.font_shruti);
        try {
            // For a signed-in user each bind reads the notes once.
            getNote(setDetails.getDay(),setDetails.getMonth(),""+setDetails.getYear(),holder.imgnote);
        } catch (Exception e) {
            // Any exception thrown synchronously by getNote, such as one from the local cursor or
            // from a date that fails to parse, is shown as a long toast. Errors inside the
            // Firebase callback happen later and are not caught here.
            Toast.makeText(_context,""+e.getMessage(),Toast.LENGTH_LONG).show();
        }

        // Registered anew on every bind, replacing the previous listener. The callback takes the
        // pressed position from its own argument, so it reads the right cell whichever row was
        // bound last.
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                                            @Override
                                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                                mDetails setDetails = list.get(position);

                                                date_month_year = setDetails.getDay() + "-"
                                                        + setDetails.getMonth() + "-" + setDetails.getYear();
                                                // Stored statically so the Add Note button, which
                                                // runs after this handler returns, can read the date
                                                // through utility.clickdate.
                                                tag_date=date_month_year;
                                                utility.clickdate=tag_date;
                                                // For "5-3-2016" the parts are day, month and year,
                                                // in that order.
                                                String day_month[]=date_month_year.split("-");

                                                try {
                                                    dateFormatter.parse(date_month_year);
                                                } catch (ParseException e) {
                                                }
                                                try {
                                                    // The lookups and printdate run inside their own
                                                    // try, so a missing label or an unparsable date
                                                    // leaves the labels as they were while the note
                                                    // dialog below still opens.
                                                    detail = (TextView) AllTextview.findViewById(R.id.detail);
                                                    curday=(TextView) AllTextview.findViewById(R.id.day);
                                                    curdayeng=(TextView) AllTextview.findViewById(R.id.txteng);
                                                    printdate(""+day_month[0],""+day_month[1],""+day_month[2]);
                                                } catch (Exception e) {
                                                }
                                                // The dialog offers a single positive button; its
                                                // message is the pressed date and its title is the
                                                // custom_titlebar layout.
                                                AlertDialog.Builder builder1 = new AlertDialog.Builder(_context);
                                                builder1.setPositiveButton(
                                                        "Add Note",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int id) {
                                                                // The Note activity receives the pressed date as the
                                                                // "date" extra, in day-month-year form.
                                                                Intent i = new Intent(_context, Note.class);
                                                                i.putExtra("date", utility.clickdate);
                                                                _context.startActivity(i);
                                                            }
                                                        });

                                                final AlertDialog alert11 = builder1.create();
                                                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                View customTitle = inflater.inflate(R.layout.custom_titlebar, null);
                                                alert11.setCustomTitle(customTitle);
                                                alert11.setMessage(""+utility.clickdate);
                                                alert11.show();

                                                // getButton returns the button only after the dialog
                                                // has been created, which show() does, so the colour
                                                // is applied after show().
                                                Button buttonPositive = alert11.getButton(Dialog.BUTTON_POSITIVE);

                                                buttonPositive.setTextColor(ContextCompat.getColor(_context, R.color.ColorPrimary));

                                                // Returning true consumes the long press, so the
                                                // grid does not also deliver a click for it.
                                                return true;
                                            }
                                        }
        );

        // Also replaced on every bind; tapping a cell opens the popup for that cell's day, month
        // and year.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mDetails setDetails = list.get(position);
                // The day is zero-padded to two digits, so "5" becomes "05", because the note
                // lookup in getData compares against Joda's two-digit dd output. The month is used
                // as the cell returns it.
                String date_month_year = String.format("%02d",Integer.parseInt(""+ setDetails.getDay())) + "-"
                        + setDetails.getMonth() + "-" + setDetails.getYear();
                String day_month[]=date_month_year.split("-");
                try {
                    dateFormatter.parse(date_month_year);
                } catch (ParseException e) {
                }


                try {
                    detail = (TextView) AllTextview.findViewById(R.id.detail);
                    curday=(TextView) AllTextview.findViewById(R.id.day);
                    curdayeng=(TextView) AllTextview.findViewById(R.id.txteng);

                    // getData catches its own errors and shows a toast, so the catch here covers
                    // only the label lookups and printdate.
                    getData(""+day_month[0],""+day_month[1],""+day_month[2],_context);
                    printdate(""+day_month[0],""+day_month[1],""+day_month[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
        return row;
    }

    /**
     * This relies on detail, curday and curdayeng already being found on this adapter's page, which
     * the item-click and long-press paths do first.
     */
    public void printdate(String day, String month, String year) {
        // Writes the date as given. The weekday lookup below parses this text back, so it must fit
        // dd-MM-yyyy, or Joda throws IllegalArgumentException to the caller.
        detail.setText(day + "-" + month + "-" + year);

        // Fetches the record again for this date, replacing the shared nirnay.
        nirnay = dba.getdata(""+day, ""+month,""+year);
        curday.setText(nirnay.getN_day());
        curday.setTypeface(util.font_gopika);

        DateTimeFormatter dtff = DateTimeFormat.forPattern("dd-MM-yyyy");
        LocalDate d11 = dtff.parseLocalDate(detail.getText().toString());
        // Gives the full English weekday name, producing e.g. "Monday |", unlike the three-letter
        // form in the popup.
        String nameOfWeekday = d11.dayOfWeek().getAsText(Locale.ENGLISH);
        curdayeng.setText(nameOfWeekday+" |");
    }


    /**
     * Builds a fresh Dialog on every call and points the static label fields at its views, which
     * refresh later rewrites in place. Any exception before dialog.show() produces a short "Sorry!
     * Data Not Available" toast and no dialog.
     */
    public static void getData(String date, String month,String year, Context c) {
        try {

            // Fetched first, so every label below reads the same record.
            nirnay = dba.getdata(date + "", month + "", year + "");
            dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_popup);
            // Saved for the previous and next buttons, which parse it with dd-MM-yyyy.
            dateStr = date + "-" + month + "-" + year;

            rutu = (TextView) dialog.findViewById(R.id.daksin);
            tithi = (TextView) dialog.findViewById(R.id.tithi);
            naksatra = (TextView) dialog.findViewById(R.id.naksatra);
            chandra = (TextView) dialog.findViewById(R.id.chandra);
            utsav = (TextView) dialog.findViewById(R.id.utsav);
            note = (TextView) dialog.findViewById(R.id.Note);
            n_detail = (TextView) dialog.findViewById(R.id.detail);

            daystr = (TextView) dialog.findViewById(R.id.txtday);
            dayeng = (TextView) dialog.findViewById(R.id.txteng);
            datestr = (TextView) dialog.findViewById(R.id.txtdate);
            sunset = (TextView) dialog.findViewById(R.id.sunset);
            sunrise = (TextView) dialog.findViewById(R.id.sunrise);
            TextView tv2 = (TextView) dialog.findViewById(R.id.TextViewchand);
            TextView tv3 = (TextView) dialog.findViewById(R.id.TextViewnak);
            TextView tv4 = (TextView) dialog.findViewById(R.id.textViewrutu);
            TextView tv5 = (TextView) dialog.findViewById(R.id.textViewtithi);

            Button prev = (Button) dialog.findViewById(R.id.prev);
            Button ok = (Button) dialog.findViewById(R.id.ok);
            Button next = (Button) dialog.findViewById(R.id.next);
            // All three buttons get the primary colour as their background.
            next.setBackgroundColor(c.getResources().getColor(R.color.ColorPrimary));
            prev.setBackgroundColor(c.getResources().getColor(R.color.ColorPrimary));
            ok.setBackgroundColor(c.getResources().getColor(R.color.ColorPrimary));
            ImageButton add = (ImageButton) dialog.findViewById(R.id.add_but);

            // Caption labels use the chandan font; value labels use gopika, and the festival label
            // uses shruti.
            tv2.setTypeface(util.font_chandan);
            tv3.setTypeface(util.font_chandan);
            tv4.setTypeface(util.font_chandan);
            tv5.setTypeface(util.font_chandan);


            datestr.setText("" + date + "-" + month + "-" + year);

            rutu.setTypeface(util.font_gopika);
            tithi.setTypeface(util.font_gopika);
            naksatra.setTypeface(util.font_gopika);
            chandra.setTypeface(util.font_gopika);
            utsav.setTypeface(util.font_shruti);

            DateTimeFormatter dtff = DateTimeFormat.forPattern("dd-MM-yyyy");
            LocalDate d = dtff.parseLocalDate(datestr.getText().toString());
            String nameOfWeekday = d.dayOfWeek().getAsText(Locale.ENGLISH);
            // Keeps only the first three letters, so "Wednesday" becomes "Wed".
            nameOfWeekday = nameOfWeekday.substring(0, 3);

            daystr.setText("" + nirnay.getN_day());
            dayeng.setText(nameOfWeekday + " | ");
            daystr.setTypeface(util.font_gopika);

            rutu.setText(nirnay.getN_rutu());
            tithi.setText(nirnay.getN_tithi());
            naksatra.setText(nirnay.getN_nakshatra());
            chandra.setText(nirnay.getN_chandra());
            utsav.setText(nirnay.getN_utsav());

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy");
            // SimpleDateFormat is lenient by default, so a day past the month's end rolls forward
            // instead of failing. A non-numeric date throws ParseException, which the outer catch
            // turns into the toast.
            cal.setTime(sdff.parse(date + "-" + month + "-" + year));

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
            // Coordinates are stored as the raw long bits of a double and converted back here;
            // when a key is absent, the default values shown are used.
            double lat = Double.longBitsToDouble(prefs.getLong("latitude",
                    Double.doubleToRawLongBits(23.242)));
            double lngtitude = Double.longBitsToDouble(prefs.getLong("longtitude", Double.doubleToRawLongBits(69.6669)));

            // Writes the coordinates into Search_City's static fields, which refresh reads later.
            Search_City.latitude = lat;
            Search_City.longitude = lngtitude;
            Location location = new Location(Search_City.latitude, Search_City.longitude);
            // Uses Search_City.timezone as already set; the official sunrise and sunset come back
            // as 24-hour text strings.
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, Search_City.timezone);
            officialSunrise = calculator.getOfficialSunriseForDate(cal);
            officialSunset = calculator.getOfficialSunsetForDate(cal);

            Date sun_set = null, sun_rise = null;
            try {
                // Parses the 24-hour text and reformats it on a 12-hour clock, so "18:45" becomes
                // "06:45 PM" in an English locale. If parsing fails, the dates stay null and
                // formatting them throws into the outer catch.
                SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                sun_set = sdf.parse(officialSunset);
                sun_rise = sdf.parse(officialSunrise);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            sunrise.setText("" + new SimpleDateFormat("hh:mm aa").format(sun_rise));
            sunset.setText("" + new SimpleDateFormat("hh:mm aa").format(sun_set));

            // Signed in: one asynchronous read of all the user's notes. The popup is shown before
            // it returns, and the note labels change when it arrives.
            if(mFirebaseUser != null){
                mUserId = mFirebaseUser.getUid();
                mDatabase = FirebaseDatabase.getInstance().getReference();
                mDatabase.child("users").child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each note spans from date/month/year to todate/tomonth/toyear. Every day
                        // in that span, both ends included, is formatted as dd/MM/yyyy and
                        // compared with the requested date, so a later matching note overwrites an
                        // earlier one. A note from 30/01/2016 to 02/02/2016 matches 01-02-2016; an
                        // end date before the start matches nothing.
                        for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                            Note_Firebase_Model model = noteDataSnapshot.getValue(Note_Firebase_Model.class);
                            String str_date = model.date + "/" + model.month + "/" + model.year;
                            String end_date = model.todate + "/" + model.tomonth + "/" + model.toyear;
                            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");

                            LocalDate start = dtf.parseLocalDate(str_date);
                            LocalDate end = dtf.parseLocalDate(end_date);
                            LocalDate currentdate = start;

                            while (currentdate.isBefore(end) || currentdate.isEqual(end)) {
                                String d_m[] = currentdate.toString("dd/MM/yyyy").split("/");
                                String t_d = "" + d_m[0], t_m = "" + d_m[1], t_y = "" + d_m[2];
                                if ((date + "-" + month + "-" + year).equals(t_d + "-" + t_m + "-" + t_y)) {
                                    note.setText(model.title);
                                    n_detail.setText(model.detail);
                                }
                                currentdate = currentdate.plusDays(1);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }
            else{
                // Not signed in: get_note looks for a note on this exact date, and when it finds
                // none, the labels read "Note not found".
                Cursor    TransData =dbn.get_note(date,month,year);
                if(TransData.getCount()!=0){
                    String t = TransData.getString(TransData.getColumnIndex("note_title"));
                    String d11 = TransData.getString(TransData.getColumnIndex("note_detail"));
                    String dd = TransData.getString(TransData.getColumnIndex("n_date"));
                    String mm = TransData.getString(TransData.getColumnIndex("n_month"));
                    int yy = TransData.getInt(TransData.getColumnIndex("n_year"));
                    String td = TransData.getString(TransData.getColumnIndex("to_date"));
                    String tm = TransData.getString(TransData.getColumnIndex("to_month"));
                    int ty = TransData.getInt(TransData.getColumnIndex("to_year"));
                    int h = TransData.getInt(TransData.getColumnIndex("note_hour"));
                    int minute11 = TransData.getInt(TransData.getColumnIndex("note_min"));
                    String r = TransData.getString(TransData.getColumnIndex("reminder"));
                    // The row's fields are passed back to getid to find its id, and that row is
                    // then loaded through getdata_note.
                    int id = dbn.getid(dd,mm,yy,td,tm,ty,h, minute11,r,t,d11);
                    TransData.close();
                    TransData=dbn.getdata_note(""+id);
                    TransData.moveToPosition(0);
                }else {
                    note.setText("Note not found");
                    n_detail.setText("");
                }
                TransData.close();

                // Then every stored note is scanned with the same inclusive range walk as the
                // Firebase branch; a matching note sets the title and detail, and the last match
                // wins.
                Cursor c1 = dbn.getNote();
                c1.moveToFirst();

                while (c1.isAfterLast() == false) {
                    String sd = c1.getString(c1.getColumnIndex("n_date"));
                    String sm = c1.getString(c1.getColumnIndex("n_month"));
                    int sy = c1.getInt(c1.getColumnIndex("n_year"));
                    String td = c1.getString(c1.getColumnIndex("to_date"));
                    String tm = c1.getString(c1.getColumnIndex("to_month"));
                    int ty = c1.getInt(c1.getColumnIndex("to_year"));
                    String str_date = sd + "/" + sm + "/" + sy;
                    String end_date = td + "/" + tm + "/" + ty;
                    DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");
                    LocalDate start = dtf.parseLocalDate(str_date);
                    LocalDate end = dtf.parseLocalDate(end_date);
                    LocalDate currentdate = start;

                    while (currentdate.isBefore(end) || currentdate.isEqual(end)) {
                        String date1 = currentdate.toString("dd/MM/yyyy");
                        String d_m[] = date1.split("/");
                        String t_d = "" + d_m[0], t_m = "" + d_m[1], t_y = "" + d_m[2];
                        if ((date + "-" + month + "-" + year).equals(t_d + "-" + t_m + "-" + t_y)) {
                            note.setText(c1.getString(c1.getColumnIndex("note_title")));
                            n_detail.setText(c1.getString(c1.getColumnIndex("note_detail")));
                        }
                        currentdate = currentdate.plusDays(1);
                    }
                    c1.moveToNext();
                }
                c1.close();
            }

            // Steps back one day from dateStr with LocalDate, so month and year boundaries roll
            // over: 01-03-2016 becomes 29-02-2016.
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateTimeFormatter dtf = DateTimeFormat.forPattern("dd-MM-yyyy");
                    LocalDate l_date = dtf.parseLocalDate(dateStr);
                    LocalDate before_date = l_date.minusDays(1);
                    String d_m[] = before_date.toString("dd-MM-yyyy").split("-");
                    String alm_date = "" + d_m[0], alm_month = "" + d_m[1];
                    int alm_year = Integer.parseInt(""+ d_m[2]);
                    refresh(""+alm_date,""+alm_month,""+alm_year);
                }
            });
            // Dismisses the popup, then calls utility.displayInterstitial.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    utility.displayInterstitial();
                }
            });
            // Opens Note with the popup's date text, which refresh keeps in step with the day
            // shown.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(_context,Note.class);
                    i.putExtra("date",datestr.getText());
                    _context.startActivity(i);
                }
            });
            // Steps forward one day the same way: 31-12-2016 becomes 01-01-2017.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateTimeFormatter dtf = DateTimeFormat.forPattern("dd-MM-yyyy");
                    LocalDate l_date = dtf.parseLocalDate(dateStr);
                    LocalDate after_date = l_date.plusDays(1);
                    String d_m[] = after_date.toString("dd-MM-yyyy").split("-");
                    String alm_date = "" + d_m[0], alm_month = "" + d_m[1];
                    int alm_year = Integer.parseInt(""+ d_m[2]);
                    refresh(""+alm_date,""+alm_month,""+alm_year);
                }
            });


            // Shown only after every widget and listener is set up; the Firebase note read may
            // still be pending.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(c, "Sorry! Data Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the popup built by the last getData for a new date, reusing the static label fields.
     * Calling it before any getData leaves those fields null, and the first setText throws.
     */
    public static void refresh(String date, String  month, String year) {

        // dateStr moves to the new date first, so a following previous or next press steps from
        // here.
        dateStr = date + "-" + month +"-"+year;
        datestr.setText("" + date + "-" + month + "-" + year);

        // From the shown buttons, the record lookup receives a two-digit day and month, such as
        // "01", "03", "2016", unlike printMonth's unpadded strings.
        nirnay = dba.getdata(date + "", month + "",year+"");

        daystr.setText(nirnay.getN_day());
        DateTimeFormatter dtff = DateTimeFormat.forPattern("dd-MM-yyyy");
        LocalDate d1 = dtff.parseLocalDate(datestr.getText().toString());
        String nameOfWeekday = d1.dayOfWeek().getAsText(Locale.ENGLISH);
        nameOfWeekday = nameOfWeekday.substring(0, 3);
        dayeng.setText(nameOfWeekday+" | ");
        daystr.setTypeface(util.font_gopika);

        rutu.setText(nirnay.getN_rutu());
        tithi.setText(nirnay.getN_tithi());
        naksatra.setText(nirnay.getN_nakshatra());
        chandra.setText(nirnay.getN_chandra());
        utsav.setText(nirnay.getN_utsav());

        // Signed in: two asynchronous reads start. One is a query for the user's notes whose date
        // child equals the day; the other is a full read that walks every note's range, as getData
        // does.
        if(mFirebaseUser != null){
            mUserId = mFirebaseUser.getUid();
            mDatabase = FirebaseDatabase.getInstance().getReference();
            // equalTo compares the stored date child with the day string exactly as passed, such
            // as "01".
            Query query = mDatabase.child("users").child(mUserId).orderByChild("date").equalTo(date);
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                            Note_Firebase_Model model = noteDataSnapshot.getValue(Note_Firebase_Model.class);
                            // Among the day matches, only a note whose month or year differs
                            // writes "Note not found"; a full match leaves the labels to the range
                            // walk below.
                            if((""+model.month).equals(month) && (""+model.year).equals(year)){
                            }
                            else{
                                note.setText("Note not found");
                                n_detail.setText("");
                            }
                        }
                    } else {
                        note.setText("Note not found");
                        n_detail.setText("");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Same inclusive range walk as in getData: a match sets the title and detail, and a
            // later match overwrites an earlier one.
            mDatabase.child("users").child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                        if (noteDataSnapshot.exists() == false) {
                            note.setText("Note not found");
                            n_detail.setText("");
                        } else {
                            Note_Firebase_Model model = noteDataSnapshot.getValue(Note_Firebase_Model.class);
                            String str_date = model.date + "/" + model.month + "/" + model.year;
                            String end_date = model.todate + "/" + model.tomonth + "/" + model.toyear;
                            DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");
                            LocalDate start = dtf.parseLocalDate(str_date);
                            LocalDate end = dtf.parseLocalDate(end_date);
                            LocalDate currentdate = start;

                            while (currentdate.isBefore(end) || currentdate.isEqual(end)) {
                                String d_m[] = currentdate.toString("dd/MM/yyyy").split("/");
                                String t_d = "" + d_m[0], t_m = "" + d_m[1], t_y = "" + d_m[2];
                                if ((date + "-" + month + "-" + year).equals(t_d + "-" + t_m + "-" + t_y)) {
                                    note.setText(model.title);
                                    n_detail.setText(model.detail);
                                }
                                currentdate = currentdate.plusDays(1);
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }
        else{


            // Not signed in: the same exact-date lookup and full range scan as getData's local
            // branch.
            Cursor    TransData =dbn.get_note(date,month,year);
            if(TransData.getCount()!=0){

                String t = TransData.getString(TransData.getColumnIndex("note_title"));
                String d11 = TransData.getString(TransData.getColumnIndex("note_detail"));
                String dd = TransData.getString(TransData.getColumnIndex("n_date"));
                String mm = TransData.getString(TransData.getColumnIndex("n_month"));
                int yy = TransData.getInt(TransData.getColumnIndex("n_year"));
                String td = TransData.getString(TransData.getColumnIndex("to_date"));
                String tm = TransData.getString(TransData.getColumnIndex("to_month"));
                int ty = TransData.getInt(TransData.getColumnIndex("to_year"));
                int h = TransData.getInt(TransData.getColumnIndex("note_hour"));
                int minute11 = TransData.getInt(TransData.getColumnIndex("note_min"));
                String r = TransData.getString(TransData.getColumnIndex("reminder"));
                int id = dbn.getid(dd,mm,yy,td,tm,ty,h, minute11,r,t,d11);
                TransData.close();
                TransData=dbn.getdata_note(""+id);
                TransData.moveToPosition(0);
            }else {
                note.setText("Note not found");
                n_detail.setText("");
            }
            TransData.close();

            Cursor c1 = dbn.getNote();
            c1.moveToFirst();
            while (c1.isAfterLast() == false) {

                String sd = c1.getString(c1.getColumnIndex("n_date"));
                String sm = c1.getString(c1.getColumnIndex("n_month"));
                int sy = c1.getInt(c1.getColumnIndex("n_year"));
                String td = c1.getString(c1.getColumnIndex("to_date"));
                String tm = c1.getString(c1.getColumnIndex("to_month"));
                int ty = c1.getInt(c1.getColumnIndex("to_year"));

                String str_date = sd + "/" + sm + "/" + sy;
                String end_date = td + "/" + tm + "/" + ty;
                DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");
                LocalDate start = dtf.parseLocalDate(str_date);
                LocalDate end = dtf.parseLocalDate(end_date);
                LocalDate currentdate = start;

                while (currentdate.isBefore(end) || currentdate.isEqual(end)) {
                    String date1 = currentdate.toString("dd/MM/yyyy");
                    String d_m[] = date1.split("/");
                    String t_d = "" + d_m[0], t_m = "" + d_m[1], t_y = "" + d_m[2];
                    if ((date + "-" + month + "-" + year).equals(t_d + "-" + t_m + "-" + t_y)) {
                        note.setText(c1.getString(c1.getColumnIndex("note_title")));
                        n_detail.setText(c1.getString(c1.getColumnIndex("note_detail")));
                    }
                    currentdate = currentdate.plusDays(1);
                }

                c1.moveToNext();
            }
            c1.close();
        }
        // SunriseTime Get
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy");

        try {
            // If the date fails to parse, cal keeps the current time, and the times shown are for
            // today.
            cal.setTime(sdff.parse(date + "-" + month + "-" + year));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        try {
            // Uses the coordinates getData last stored in Search_City. If building the calculator
            // or computing the times throws, the fallback reads coordinates from the "MyPrefsLoc"
            // preferences instead of the default preferences that getData uses.
            Location location = new Location(Search_City.latitude, Search_City.longitude);
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, Search_City.timezone);
            officialSunrise = calculator.getOfficialSunriseForDate(cal);
            officialSunset = calculator.getOfficialSunsetForDate(cal);
        } catch (Exception e) {

            SharedPreferences prefs = _context.getSharedPreferences("MyPrefsLoc",
                    Context.MODE_PRIVATE);
            double latitude = Double.longBitsToDouble(prefs.getLong("latitude",
                    Double.doubleToRawLongBits(23.242)));
            double longtitude = Double.longBitsToDouble(prefs.getLong("longtitude",
                    Double.doubleToRawLongBits(69.6669)));

            Search_City.longitude = longtitude;
            Location location = new Location(Search_City.latitude, Search_City.longitude);

            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, Search_City.timezone);
            officialSunrise = calculator.getOfficialSunriseForDate(cal);
            officialSunset = calculator.getOfficialSunsetForDate(cal);
        }


        Date sun_set = null, sun_rise = null;
        try {
            // Same 24-hour to 12-hour conversion as in getData. Here a parse failure leaves null
            // dates, and the format call throws out of refresh, since nothing around it catches
            // the error.
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            sun_set = sdf.parse(officialSunset);
            sun_rise = sdf.parse(officialSunrise);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sunrise.setText("" + new SimpleDateFormat("hh:mm aa").format(sun_rise));
        sunset.setText("" + new SimpleDateFormat("hh:mm aa").format(sun_set));
    }

    /**
     * Shared across instances: the last computed sunrise and sunset text, and the last
     * long-pressed date.
     */
    static String officialSunrise, officialSunset, tag_date;

    // Return Current Day
    public int getCurrentDayOfMonth() {
        return currentDayOfMonth;
    }

    public void setCurrentDayOfMonth(int currentDayOfMonth) {
        this.currentDayOfMonth = currentDayOfMonth;
    }

    public void setCurrentWeekDay(int currentWeekDay) {
        this.currentWeekDay = currentWeekDay;
    }

    public int getCurrentWeekDay() {
        return currentWeekDay;
    }

    /**
     * Nothing in this class sets curMonth, so this returns null until setcurMonth is called.
     */
    public String getcurMonth() {
        return curMonth;
    }

    public void setcurMonth(String curMonth) {
        this.curMonth = curMonth;
    }

    /**
     * Holds a row's three labels and its note marker; getView refreshes these references on every
     * bind.
     */
    private class ViewHolder {
        TextView gridcell,myday,tithi_gridcell;
        ImageView imgnote;
    }


    /**
     * Paints the note marker for one cell. For each note whose inclusive range covers
     * day-month-year, a colour matching one of nine resource colours sets the matching triangle
     * drawable as the image's background, and later matches overwrite earlier ones. Other colours
     * leave the image unchanged.
     */
    public void getNote(final String day, final String month, final String year, final ImageView img) {

        // Signed in: every bind starts its own asynchronous read of all the user's notes, and the
        // callback paints the image passed for that bind when the read arrives.
        if(mFirebaseUser != null){
            mUserId = mFirebaseUser.getUid();
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mDatabase.child("users").child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                        Note_Firebase_Model model = noteDataSnapshot.getValue(Note_Firebase_Model.class);
                        // The colour is compared with the resolved ARGB int of each colour
                        // resource.
                        int color = model.color;
                        String str_date = model.date + "/" + model.month + "/" + model.year;
                        String end_date = model.todate + "/" + model.tomonth + "/" + model.toyear;
                        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");

                        LocalDate start = dtf.parseLocalDate(str_date);
                        LocalDate end = dtf.parseLocalDate(end_date);
                        LocalDate currentdate = start;

                        while (currentdate.isBefore(end) || currentdate.isEqual(end)) {
                            String date = currentdate.toString("dd/MM/yyyy");
                            String d_m[] = date.split("/");
                            String t_d = "" + d_m[0], t_m = "" + d_m[1], t_y = "" + d_m[2];

                            // A match needs the cell's day, month and year in the same two-digit
                            // form as the dd/MM/yyyy output, so a day or month passed without a
                            // leading zero matches no note.
                            if ((day + "-" + month + "-" + year).equals(t_d + "-" + t_m + "-" + t_y)) {
                                // Below API 16 (Jelly Bean) the image gets setBackgroundDrawable;
                                // from 16 on, it gets setBackground.
                                int sdk = android.os.Build.VERSION.SDK_INT;
                                if (color == _context.getResources().getColor(R.color.pink)) {
                                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_pink));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_pink));
                                    }
                                }
                                else if (color == _context.getResources().getColor(R.color.purple)) {
                                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_purple));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_purple));
                                    }
                                }
                                else if (color == _context.getResources().getColor(R.color.l_green)) {
                                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_l_green));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_l_green));
                                    }
                                }
                                else if (color == _context.getResources().getColor(R.color.sky_note)) {
                                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_sky));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_sky));
                                    }
                                }
                                else if (color == _context.getResources().getColor(R.color.yellow)) {
                                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_yellow));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_yellow));
                                    }
                                } else if (color == _context.getResources().getColor(R.color.saffron)) {
                                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_saff));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_saff));
                                    }
                                } else if (color == _context.getResources().getColor(R.color.grey)) {
                                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_grey));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_grey));
                                    }
                                } else if (color == _context.getResources().getColor(R.color.green)) {
                                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_green));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_green));
                                    }
                                } else if (color == _context.getResources().getColor(R.color.violet)) {

                                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_vio));
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_vio));
                                    }
                                }
                            }
                            currentdate = currentdate.plusDays(1);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }
        else{
            // Not signed in: the same range walk over every locally stored note, with the colour
            // read from the color column.
            Cursor c = dbn.getNote();
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                String sd = c.getString(c.getColumnIndex("n_date"));
                String sm = c.getString(c.getColumnIndex("n_month"));
                int sy = c.getInt(c.getColumnIndex("n_year"));
                String td = c.getString(c.getColumnIndex("to_date"));
                String tm = c.getString(c.getColumnIndex("to_month"));
                int ty = c.getInt(c.getColumnIndex("to_year"));
                int color = c.getInt(c.getColumnIndex("color"));


                String str_date = sd + "/" + sm + "/" + sy;
                String end_date = td + "/" + tm + "/" + ty;
                DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");
                LocalDate start = dtf.parseLocalDate(str_date);
                LocalDate end = dtf.parseLocalDate(end_date);
                LocalDate currentdate = start;

                while (currentdate.isBefore(end) || currentdate.isEqual(end)) {
                    String date = currentdate.toString("dd/MM/yyyy");
                    String d_m[] = date.split("/");
                    String t_d = "" + d_m[0], t_m = "" + d_m[1], t_y = "" + d_m[2];

                    if ((day + "-" + month + "-" + year).equals(t_d + "-" + t_m + "-" + t_y)) {
                        if (color == _context.getResources().getColor(R.color.pink)) {
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_pink));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_pink));
                            }
                        }
                        else if (color == _context.getResources().getColor(R.color.purple)) {
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_purple));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_purple));
                            }
                        }
                        else if (color == _context.getResources().getColor(R.color.l_green)) {
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_l_green));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_l_green));
                            }
                        }
                        else if (color == _context.getResources().getColor(R.color.sky_note)) {
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_sky));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_sky));
                            }
                        }
                        else if (color == _context.getResources().getColor(R.color.yellow)) {
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_yellow));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_yellow));
                            }
                        }else if (color == _context.getResources().getColor(R.color.saffron)) {
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_saff));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_saff));
                            }
                        } else if (color == _context.getResources().getColor(R.color.grey)) {
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_grey));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_grey));
                            }
                        } else if (color == _context.getResources().getColor(R.color.green)) {
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_green));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_green));
                            }
                        } else if (color == _context.getResources().getColor(R.color.violet)) {
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.note_tringle_vio));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                img.setBackground(_context.getResources().getDrawable(R.drawable.note_tringle_vio));
                            }
                        }
                    }
                    currentdate = currentdate.plusDays(1);
                }
                // Advances to the next note; the loop ends once the cursor passes the last row,
                // and an empty cursor skips it entirely.
                c.moveToNext();
            }
            c.close();
        }
    }

}
