/*
 * Helps a calendar screen in four ways: it loads four typefaces from the app's assets, styles one
 * month-grid cell from a festival code, manages a single shared interstitial ad, and stores or
 * reads strings in the default SharedPreferences. The constructor keeps the context and loads the
 * fonts before anything else runs, and setFest later reuses those fonts on every cell it styles.
 * InterstitialAds() creates the static ad object that displayInterstitial() relies on, so it has
 * to be called first on some instance. The preference helpers are static and need only a Context,
 * so they work without an instance.
 */
package gujarati.calendar.panchang.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class utility {

    /**
     * The context is assigned before setFont() because setFont reads the asset files through it;
     * swapping the two lines would make setFont dereference a null context. Every new instance
     * loads its own copies of the four fonts.
     */
    public utility(Context context) {
        this.context = context;
        setFont();
        dba = new DataAdapter(context);
    }

    /**
     * Static, so one ad object is shared by every instance and by the static
     * displayInterstitial(); each InterstitialAds() call replaces it with a fresh, unloaded ad.
     */
    public static InterstitialAd mInterstitialAd;
    private Context context;
    public Map<Integer, String> d_month_year;
    public String monthString;
    private ArrayList<HashMap<String, String>> data;
    DataAdapter dba;
    /**
     * These static fields hold a single value shared by all instances, not one per object.
     */
    public static String clickdate;
    public static int month;
    public static int year;

    RelativeLayout GridViewItems;
    public static int count = 0;
    /**
     * Reassigned on every setLastSync or getLastsync call, so it always points at the default
     * preferences of the most recent context passed in.
     */
    public static SharedPreferences sharedPref;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    // Fonts..............
    public Typeface font_gopika, font_chandan, font_shruti, font_shruti_B;

    /**
     * Builds the ad from the unit id in string resources and starts loading it. loadAd only starts
     * the request and does not wait for it, so the ad may not be ready when this method returns.
     */
    public void InterstitialAds() {

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd
                .setAdUnitId(context.getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requires mInterstitialAd to be set by an earlier InterstitialAds() call; on a null field the
     * isLoaded() call throws NullPointerException.
     */
    public static void displayInterstitial() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (!mInterstitialAd.isLoaded()) {
            // When no ad is ready, this starts a new request so that a later call can find one
            // loaded. The ad is shown right away only if isLoaded() already reports true at this
            // point.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * The file names must match files in the assets folder exactly, case included. font_shruti_B
     * is the only one of the four that setFest applies.
     */
    public void setFont() {
        font_gopika = Typeface.createFromAsset(context.getAssets(), "BGOT.TTF");
        font_chandan = Typeface.createFromAsset(context.getAssets(),
                "TERAFONT-CHANDAN.TTF");
        font_shruti = Typeface.createFromAsset(context.getAssets(), "shruti.ttf");
        font_shruti_B = Typeface.createFromAsset(context.getAssets(),
                "shrutib.ttf");
    }

    /**
     * Styles one grid cell. Codes 1 to 12 and 14 each put a festival drawable on the button, clear
     * its text and hide tithi_gridcell. When current is true, the cell also gets the current
     * background and textview turns white. For example, fest=2 with current=false gives the punam
     * drawable, empty button text and a hidden tithi cell, while the cell background and textview
     * colour stay as they were. The sun parameter is never read.
     */
    public void setFest(TextView button, TextView textview,
                        TextView tithi_gridcell, int fest, boolean current, boolean sun,
                        View convertView) {
        // The cast throws ClassCastException unless the cell's root view is a RelativeLayout. The
        // reference stays in the field after the call returns.
        GridViewItems = (RelativeLayout) convertView;

        // The festival cases share one pattern and differ only in the drawable, so a new code
        // needs both its current and its non-current branch. Neither branch resets a background or
        // visibility that an earlier call set on the same views.
        switch (fest) {
            case 1:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setBackgroundResource(R.drawable.agiyaras);
                    button.setText("");
                    // Hiding the tithi text with GONE leaves the festival icon to stand for the
                    // day in place of the tithi.
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.agiyaras);
                    tithi_gridcell.setVisibility(View.GONE);

                }
                break;
            case 2:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.punam);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");

                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.punam);
                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.amas);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.amas);

                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.national);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.national);

                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.jayenty);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.jayenty);
                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.pato);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.pato);
                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 7:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.raksha);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.raksha);
                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.janam);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.janam);
                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 9:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.ganesh);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.ganesh);
                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 10:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.shiv);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.shiv);
                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 11:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.sharad);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.sharad);
                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            case 12:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.dipawali);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);
                } else {
                    button.setText("");
                    button.setBackgroundResource(R.drawable.dipawali);
                    tithi_gridcell.setVisibility(View.GONE);
                }
                break;
            // There is no case 13, so a fest of 13 falls through to default like any other
            // unlisted value, such as 0 or a negative number.
            case 14:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setBackgroundResource(R.drawable.book);
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    button.setText("");
                    tithi_gridcell.setVisibility(View.GONE);

                } else {

                    button.setText("");
                    button.setBackgroundResource(R.drawable.book);
                    tithi_gridcell.setVisibility(View.GONE);

                }
                break;

            // Unlisted codes change nothing unless the cell is the current one. Then the current
            // background is set and the button, textview and tithi text all turn white, and the
            // tithi text stays visible.
            default:
                if (current) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    button.setTextColor(context.getResources().getColor(
                            R.color.white));
                    textview.setTextColor(context.getResources().getColor(
                            R.color.white));
                    tithi_gridcell.setTextColor(context.getResources()
                            .getColor(R.color.white));
                }
                break;
        }
        // Runs after the switch for every fest value, so the button and day text always get the
        // bold font. tithi_gridcell keeps whatever typeface it already had.
        button.setTypeface(font_shruti_B);
        textview.setTypeface(font_shruti_B);
    }

    /**
     * Writes one string under key in the app-wide default preferences. commit() writes
     * synchronously and returns a success flag, which is ignored here; a second call with the same
     * key overwrites the value.
     */
    public static void setLastSync(String key, String value, Context context) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editpref = sharedPref.edit();
        editpref.putString(key, value);
        editpref.commit();
    }

    /**
     * Returns "Not sync" for a key that was never stored. For example, getLastsync("k", ctx)
     * before any setLastSync("k", ...) yields "Not sync", and after setLastSync("k", "v", ctx) it
     * yields "v".
     */
    public static String getLastsync(String key, Context context) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(key, "Not sync");
    }
}
