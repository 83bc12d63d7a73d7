/*
 * Shows one month of calendar data in four tabs, with prev and next buttons that step the month
 * kept in util.month and util.year. onCreate builds the ViewPager and its adapter before linking
 * the TabLayout, and records each selected tab in current. After a button changes the month,
 * setvalue queries DataAdapter.getDetails with that month, year and tab, and fills recycler_view
 * with the rows. It then notifies the pager adapter, whose POSITION_NONE makes the pager rebuild
 * its fragments. The title shows the month name in the default locale followed by the year.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.DataAdapter;
import gujarati.calendar.panchang.adapter.Detail_Adapter;
import gujarati.calendar.panchang.classes.utility;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

public class Detail extends AppCompatActivity implements View.OnClickListener{
    private TabLayout tabLayout;
    Context c;
    public static ViewPager viewPager;
    public static utility util = MainActivity.util;
    DataAdapter dba;
    /**
     * Position of the most recently selected tab, 0 until the user picks one; setvalue passes it
     * to getDetails as the third argument.
     */
    int current;
    ViewPagerAdapter adapter;
    private ArrayList<HashMap<String, String>> data;
    RecyclerView rv;

    public TextView mTitleTextView;
    ActionBar actionBar;
    private Button prev = null;
    private Button next = null;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
            c=this;
        }
        setContentView(R.layout.tab_bar);
        Toolbar toolbar = findViewById(R.id.action);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView)findViewById(R.id.currentMonthdes)).setVisibility(View.GONE);

        viewPager = findViewById(R.id.pager);
        // setupViewPager must run first because it creates adapter, from which setupWithViewPager
        // reads the tab titles and which the notify call below uses.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        adapter.notifyDataSetChanged();
        mTitleTextView = findViewById(R.id.currentMonth);
        mTitleTextView.setTextSize(22);




        dba = new DataAdapter(this);
        // util.month is 1-based while getMonth takes a 0-based index, so March (3) reads index 2,
        // giving a title such as "March-2019" in an English locale.
        mTitleTextView.setText(getMonth(util.month - 1) + "-" + util.year);

        prev = findViewById(R.id.prev);
        prev.setOnClickListener(this);

        next = findViewById(R.id.next);
        next.setOnClickListener(this);




        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The superclass call keeps the pager switching on tab taps; this override only
                // adds recording the position.
                current=tab.getPosition();
            }
        });
    }
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * PAGE_COUNT must match the length of tabs, since getPageTitle indexes tabs by positions 0
         * to 3.
         */
        final int PAGE_COUNT = 4;
        private String tabs[] = { "કૅલેન્ડર", "એકાદશી" ,"પૂનમ" , "અમાસ" };
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Return the fragment on the basis of item position
            return Month_fragment.newInstance(position);
        }
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged drop the existing fragments
            // and recreate them through getItem.
            return POSITION_NONE;
        }
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // its for the TAB names
            return tabs[position];
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Reloads the list for month (1 to 12) and year, filtered by the selected tab; it reads cursor
     * columns 0 to 6, so getDetails must return at least seven columns in that order.
     */
    public void setvalue(int month,int year)
    {
        Cursor cursor=dba.getDetails(month,year,current);
        data = new ArrayList<HashMap<String, String> >();
        HashMap<String, String> map = new HashMap<String, String>();


        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // the list shows no rows.
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false){
            map.put( "tithi" ,cursor.getString(5)+" "+ cursor.getString(0));
            map.put( "nakshatra" , cursor.getString(1));
            map.put( "chandra" , cursor.getString(2));
            // The tithi joins column 5 and column 0 with a space; the date joins column 3 with
            // month and year, so day "14" in March 2019 gives "14 - 3 - 2019".
            map.put( "date" , cursor.getString(3)+" - "+month+" - "+year);
            map.put( "utshav" , cursor.getString(4));
            map.put( "day" , cursor.getString(6));
            data.add( map );
            // A fresh map is needed for each row because data holds references, and reusing one
            // map would make every entry show the last row.
            map = new HashMap<String, String> ();
            cursor.moveToNext();
        }
        cursor.close();
        rv = findViewById(R.id.recycler_view);

        rv.setLayoutManager(new LinearLayoutManager(this));

        Detail_Adapter ada=new Detail_Adapter(getApplicationContext(),data);

        rv.setAdapter(ada);
        ada.notifyDataSetChanged();
        adapter.notifyDataSetChanged();

    }
    public static String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        util.displayInterstitial();
    }

    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {

                // Starting in 2018 or 2019, these steps keep the month between January 2018 and
                // December 2019: from January 2018 the month stays at 1 and is reloaded, while
                // from January of another year it drops to 0.
                case R.id.prev:
                    // January of the first year is the lower bound
                    if(util.month==1)
                    {
                        if(util.year!=2018)
                        {
                            util.month--;
                        }
                    }
                    else
                    {
                        util.month--;
                    }
                    // Month 0 in 2019 wraps to December 2018, so January 2019 goes to
                    // December-2018.
                    if (util.month == 0 && util.year == 2019) {
                        util.month =12;
                        util.year = 2018;
                        setvalue(12,util.year);
                        mTitleTextView.setText(getMonth(util.month-1) + "-" + util.year);
                    } else {
                        setvalue(util.month,util.year);
                        mTitleTextView.setText(getMonth(util.month-1) + "-" + util.year);
                    }
                    break;

                // From December 2019 the month stays at 12 and the same month is reloaded; from
                // December of another year it rises to 13.
                case R.id.next:

                    // December of the last year is the upper bound
                    if(util.month==12)
                    {
                        if(util.year!=2019)
                        {
                            util.month++;
                        }
                    }
                    else
                    {
                        util.month++;
                    }
                    // Month 13 wraps to January and the year is set to 2019, so December 2018
                    // becomes January-2019.
                    if (util.month == 13  ) {
                        util.month =1;
                        util.year = 2019;
                         setvalue(util.month,util.year);
                        mTitleTextView.setText(getMonth(util.month-1) + "-" + util.year);
                    } else {
                        setvalue(util.month,util.year);
                        mTitleTextView.setText(getMonth(util.month-1) + "-" + util.year);
                    }
                    break;


                default:
                    break;
            }
        }
        catch (Exception e)
        {

        }
    }
}
