/*
 * Lets the user pick the place used for sunrise and sunset. City names from the resource array
 * fill a filterable list, and the search box narrows it as text is typed. A tap parses that city's
 * latitude and longitude into the public statics, saves them in two preference stores and closes
 * the screen. The full cities array and the parallel names list are the state that links a tapped
 * name back to its coordinates.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gujarati.calendar.panchang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Place for sunrise and sunset: a search box over the cities of R.array.cities ("Name,lat,lng").
 * The statics start at Bhuj so the calculators work before any choice; GridCell_Adapter and
 * Widget overwrite them from the saved preferences.
 */
public class Search_City extends AppCompatActivity {

    public static double latitude = 23.242, longitude = 69.6669;
    public static String timezone = "Asia/Kolkata";

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);

        // setStatusBarColor exists only from Lollipop on, hence the NewApi suppression on
        // onCreate, and the color only shows once the window is flagged to draw system bar
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }

        Typeface font1 = Typeface.createFromAsset(getAssets(), "BGOT.TTF");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden so that the currentMonth TextView can act as the title
        // in the asset typeface.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.currentMonthdes)).setVisibility(View.GONE);
        TextView mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        mTitleTextView.setText("સ્થળ પસંદ કરો");
        mTitleTextView.setTextSize(22);
        mTitleTextView.setTypeface(font1, Typeface.BOLD);

        final String[] cities = getResources().getStringArray(R.array.cities);
        // names keeps only the text before the first comma, in the same order as cities, so an
        // index into names is also an index into cities; an entry such as "Bhuj,23.242,69.6669"
        // gives "Bhuj".
        final List<String> names = new ArrayList<String>();
        for (String city : cities) {
            names.add(city.split(",")[0]);
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.textview, names);
        ListView list = (ListView) findViewById(R.id.list_city);
        list.setAdapter(adapter);

        EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After filtering, the adapter shows only the matches, so a position given to the
                // click listener counts within the filtered list, not within names.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shown list may be filtered, so the city is found again by its name.
                String name = adapter.getItem(position);
                // indexOf searches the unfiltered names for the first equal string, and that index
                // picks the full entry whose fields 1 and 2 hold latitude and longitude.
                String[] city = cities[names.indexOf(name)].split(",");
                // The statics change at once, so code in this process that reads them uses the new
                // place without going through the preferences.
                latitude = Double.parseDouble(city[1].trim());
                longitude = Double.parseDouble(city[2].trim());

                // Both stores: getData and Widget read the default preferences, refresh reads
                // "MyPrefsLoc". "longtitude" is the key they read.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Search_City.this).edit();
                // SharedPreferences has no double type, so each coordinate is stored as the long
                // holding its bits, which Double.longBitsToDouble turns back into the same value.
                editor.putLong("latitude", Double.doubleToRawLongBits(latitude));
                editor.putLong("longtitude", Double.doubleToRawLongBits(longitude));
                // commit writes synchronously, so both stores hold the new place before finish
                // returns to the screen that reads it.
                editor.commit();
                SharedPreferences.Editor loc = getSharedPreferences("MyPrefsLoc", Context.MODE_PRIVATE).edit();
                loc.putLong("latitude", Double.doubleToRawLongBits(latitude));
                loc.putLong("longtitude", Double.doubleToRawLongBits(longitude));
                loc.commit();

                Toast.makeText(Search_City.this, "Location set: " + name, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Up only finishes, leaving the statics and both stores unchanged.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
