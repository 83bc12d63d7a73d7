/*
 * Shows the eclipse (Grahan) screen by building its content at runtime from the rows returned by
 * DataAdapter.getGrahan. A title taken from the cursor's "Title" column is added first, followed
 * by a divider. Then each row adds a centred date, a description in the bundled BGOT font, and a
 * 1-pixel divider, all appended in order to the LinearLayout from the layout file. An interstitial
 * is prepared on entry and shown when the user presses back.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.DataAdapter;
import gujarati.calendar.panchang.classes.utility;

import java.util.ArrayList;
import java.util.List;

public class Grahan extends AppCompatActivity {

    ActionBar actionBar;
    /**
     * Both fields are copied from MainActivity's statics when the activity is constructed, so
     * MainActivity must have initialised them first.
     */
    public utility util = MainActivity.util;
    public DataAdapter dba = MainActivity.dba;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grahan);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }

        Typeface font1 = Typeface.createFromAsset(getAssets(), "BGOT.TTF");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView mTitleTextdesc = (TextView) findViewById(R.id.currentMonthdes);
        mTitleTextdesc.setVisibility(View.GONE);

        TextView mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        mTitleTextView.setText("ગ્રહણ");
        mTitleTextView.setTextSize(22);
        mTitleTextView.setTypeface(font1, Typeface.BOLD);

        util.InterstitialAds();

        Cursor c = dba.getGrahan();

        // Sized to the cursor's row count; one entry is added per row, matching the date and
        // description views created in the loop.
        List<TextView> textList = new ArrayList<TextView>(c.getCount());
        List<TextView> descList = new ArrayList<TextView>(c.getCount());
        LinearLayout layout = (LinearLayout) findViewById(R.id.Linear);

        TextView title = new TextView(this);
        title.setText(c.getString(c.getColumnIndex("Title")));
        title.setTextColor(getResources().getColor(R.color.ColorPrimary));
        title.setTextSize(25);
        title.setTypeface(font1, Typeface.BOLD);
        title.setPadding(5, 5, 5, 5);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        // A plain View with a minimum height of 1 serves as a one-pixel horizontal rule in the
        // primary colour.
        View v1 = new View(this);
        v1.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
        v1.setMinimumHeight(1);
        layout.addView(v1);


        c.moveToFirst();
        // Each row appends three views: date, description and divider. With two rows the layout
        // gets 2 + 2 * 3 = 8 views, counting the title and its divider.
        while (c.isAfterLast() == false) {

            TextView newTV = new TextView(this);
            newTV.setText(c.getString(c.getColumnIndex("Date")));
            newTV.setTextColor(getResources().getColor(R.color.ColorPrimary));
            newTV.setTextSize(22);
            newTV.setGravity(Gravity.CENTER);

            layout.addView(newTV);
            textList.add(newTV);


            TextView desc = new TextView(this);
            desc.setText(c.getString(c.getColumnIndex("Description")));
            desc.setTextColor(getResources().getColor(R.color.black));
            desc.setTypeface(font1);
            desc.setPadding(5, 5, 5, 5);
            desc.setTextSize(20);
            layout.addView(desc);
            descList.add(desc);

            View v = new View(this);
            v.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
            v.setMinimumHeight(1);
            layout.addView(v);
            c.moveToNext();
        }
        // Closed once every row has been turned into views; no view keeps a reference to the
        // cursor.
        c.close();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        util.displayInterstitial();
    }
}
