/*
 * Shows a static list, one row per string in R.array.rashi, under a Gujarati title drawn with an
 * asset font. Everything happens in onCreate, and the up arrow just closes the screen.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gujarati.calendar.panchang.R;

/**
 * The twelve rashis, each with the letters its names begin with, from R.array.rashi.
 */
public class Rashi extends AppCompatActivity {

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rashi);

        // setStatusBarColor needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }

        // Font from assets, used only for the Gujarati title.
        Typeface font1 = Typeface.createFromAsset(getAssets(), "BGOT.TTF");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.currentMonthdes)).setVisibility(View.GONE);
        TextView mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        mTitleTextView.setText("રાશિ");
        mTitleTextView.setTextSize(22);
        mTitleTextView.setTypeface(font1, Typeface.BOLD);

        ListView list = (ListView) findViewById(R.id.list_rashi);
        // Each array string becomes one row laid out by R.layout.textview, which ArrayAdapter
        // needs to be a TextView at its root.
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.textview, getResources().getStringArray(R.array.rashi)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
