/*
 * Shows a year of festivals and holidays as one scrolling list, grouped under a header for each
 * month, and scrolls it to the current month. prepareFestivalData fills festivalList from
 * DataAdapter.getFestival, one header and then one row per festival for each month. The adapter
 * holds that same list, so each add followed by notifyDataSetChanged appears on screen. Tapping a
 * row that has a non-empty comment opens a dialog titled with its event name. An interstitial ad
 * is prepared in onCreate and shown when the user presses back.
 */
package gujarati.calendar.panchang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.DataAdapter;
import gujarati.calendar.panchang.adapter.Festival_Adapter;
import gujarati.calendar.panchang.classes.ItemObject;
import gujarati.calendar.panchang.classes.utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Festival extends AppCompatActivity {

    /**
     * Read from MainActivity's static field when the class loads, so MainActivity must have set it
     * before this screen opens; both ad calls below go through it.
     */
    public static utility util = MainActivity.util;
    private List<ItemObject> festivalList = new ArrayList<>();
    private RecyclerView recyclerView;
    private Festival_Adapter mAdapter;
    /**
     * Built at field initialisation with this activity as its Context; prepareFestivalData runs
     * all its queries through it.
     */
    DataAdapter dba = new DataAdapter(this);
    RelativeLayout l;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }

        util.InterstitialAds();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        l=(RelativeLayout)findViewById(R.id.linear);
        // The adapter is given festivalList itself, so rows added to the list later show up once
        // the adapter is notified.
        mAdapter = new Festival_Adapter(festivalList);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // prepareFestivalData casts the layout manager back to LinearLayoutManager to scroll, so
        // this must stay a LinearLayoutManager.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        Typeface font1 = Typeface.createFromAsset(getAssets(), "BGOT.TTF");
        Toolbar toolbar = (Toolbar) findViewById(R.id.action);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView mTitleDesc = (TextView) findViewById(R.id.currentMonthdes);
        mTitleDesc.setVisibility(View.GONE);
        TextView mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        mTitleTextView.setText("તહેવારો અને રજાઓ");
        mTitleTextView.setTextSize(22);
        mTitleTextView.setTypeface(font1, Typeface.BOLD);

        // Runs after the adapter and layout manager are attached, because it notifies the adapter
        // and scrolls through the layout manager.
        prepareFestivalData();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The null check comes first so getComment().length() is never called on null;
                // rows without a comment, and month headers, open nothing.
                if (festivalList.get(position).getComment() != null && festivalList.get(position).getComment().length() > 0) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(Festival.this);

                    builder
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    AlertDialog alert = builder.create();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View customTitle = inflater.inflate(R.layout.custom_titlebar, null);


                    TextView title = (TextView) customTitle.findViewById(R.id.title);
                    title.setText("" + festivalList.get(position).getEvent());

                    alert.setCustomTitle(customTitle);
                    alert.setMessage("" + festivalList.get(position).getComment());
                    alert.show();
                    // Buttons are only reachable after show(), which is why the colour is set on
                    // the shown dialog rather than on the builder.
                    Button buttonPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonPositive.setTextColor(ContextCompat.getColor(Festival.this, R.color.ColorPrimary));
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }


    private void prepareFestivalData() {
        // M and Y are the month and year being loaded; pos becomes the list index to scroll to and
        // stays 0, the top, if no row matches the current month.
        int M = 1;
        int Y = 2018;
        int pos = 0;
        Calendar _calendar = Calendar.getInstance(Locale.getDefault());
        // m and y come from the device's current date in the default locale and are compared with
        // M and Y below.
        int m = _calendar.get(Calendar.MONTH);
        int y = _calendar.get(Calendar.YEAR);

        // Twelve passes, one per month; each adds one header and then every row the cursor returns
        // for M and Y, so a month with no festivals adds only its header.
        for (int i = 1; i <= 12; i++) {
            ItemObject header = ItemObject.createHeader(M, Y);
            festivalList.add(header);
            mAdapter.notifyDataSetChanged();
            Cursor cursor = dba.getFestival(M, Y);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                ItemObject item = ItemObject.createRow(cursor.getString(cursor
                        .getColumnIndex("Date")), cursor.getString(cursor.getColumnIndex("Month")), cursor.getString(cursor.getColumnIndex("Year")), cursor.getString(cursor.getColumnIndex("Main_Event")), cursor.getString(cursor.getColumnIndex("Comment")), cursor.getString(cursor.getColumnIndex("Day")));
                festivalList.add(item);
                // pos ends as the list size right after the last row added for a matching month;
                // for example, a header at index 0 followed by three matching rows leaves pos at
                // 4.
                if (M == m && Y == y) {
                    pos = festivalList.size();
                }
                mAdapter.notifyDataSetChanged();
                cursor.moveToNext();
            }
            cursor.close();
            // Month rollover: December moves to January of the next year, and any other month just
            // increments; January 2018 through December 2018 are the twelve months loaded.
            if (M == 12 && Y == 2017) {
                M = 1;
                Y = 2018;
            } else if (M == 12 && Y == 2018) {
                M = 1;
                Y = 2019;
            } else {
                M = M + 1;
            }
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Puts the item at pos flush with the top of the list, with an offset of 0.
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed(), so the interstitial appears as this screen closes.
        util.displayInterstitial();
    }
}
