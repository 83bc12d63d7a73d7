/*
 * Reads every row of the shared DataAdapter's cursor once, in onCreate, and turns each into views,
 * so the page shows the table as it was when the screen opened; nothing is queried again later.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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

/**
 * The stories of table Vratkatha, built by hand as Grahan builds its rows: for each row its title,
 * its description and a one-pixel divider, appended to one LinearLayout.
 */
public class Vratkatha extends AppCompatActivity {

    /**
     * Taken from MainActivity, which copies the database from the assets before this screen opens.
     */
    public DataAdapter dba = MainActivity.dba;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vratkatha);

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

        ((TextView) findViewById(R.id.currentMonthdes)).setVisibility(View.GONE);
        TextView mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        mTitleTextView.setText("વ્રતકથા");
        mTitleTextView.setTextSize(22);
        mTitleTextView.setTypeface(font1, Typeface.BOLD);

        LinearLayout layout = (LinearLayout) findViewById(R.id.Linear);

        Cursor c = dba.getVratkatha();
        // On an empty result the cursor is already after the last row, so the loop never runs and
        // only the toolbar shows.
        c.moveToFirst();
        while (!c.isAfterLast()) {

            TextView title = new TextView(this);
            // The query must return columns named Title and Description, because columns are
            // looked up by name.
            title.setText(c.getString(c.getColumnIndex("Title")));
            title.setTextColor(getResources().getColor(R.color.ColorPrimary));
            // A bare number passed to setTextSize is in scaled pixels, while padding values are
            // raw pixels.
            title.setTextSize(22);
            title.setTypeface(font1, Typeface.BOLD);
            title.setPadding(5, 5, 5, 5);
            title.setGravity(Gravity.CENTER);
            layout.addView(title);

            TextView desc = new TextView(this);
            desc.setText(c.getString(c.getColumnIndex("Description")));
            desc.setTextColor(getResources().getColor(R.color.black));
            desc.setTypeface(font1);
            desc.setPadding(5, 5, 5, 5);
            desc.setTextSize(20);
            layout.addView(desc);

            View v = new View(this);
            v.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
            // Added without layout params, the view takes the vertical LinearLayout's defaults,
            // full width and wrapped height; the minimum height keeps it one pixel tall instead of
            // zero.
            v.setMinimumHeight(1);
            layout.addView(v);
            // Advancing only after the views are built keeps every getString call on the current
            // row.
            c.moveToNext();
        }
        // Closed once each row has been copied into the views, which hold the strings themselves.
        c.close();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
