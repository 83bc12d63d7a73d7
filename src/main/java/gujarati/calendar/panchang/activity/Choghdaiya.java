/*
 * Shows the day and night choghadiya tables in two grids under a toolbar titled in the bundled
 * BGOT.TTF font. onCreate colors the status bar on Lollipop and later and sets up the toolbar with
 * an up arrow. It then calls util.InterstitialAds, binds a DayChoghdaiyaGridViewCustomAdapter to
 * the upper grid and binds a NightChoghdiyaGridViewCustomAdapter to the lower one. The up arrow
 * only finishes the activity, while a back press finishes it through super and then calls
 * util.displayInterstitial.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.DayChoghdaiyaGridViewCustomAdapter;
import gujarati.calendar.panchang.adapter.NightChoghdiyaGridViewCustomAdapter;
import gujarati.calendar.panchang.classes.utility;

public class Choghdaiya extends AppCompatActivity {
	ScrollView container;
	GridView gridView;
	DayChoghdaiyaGridViewCustomAdapter grisViewCustomeAdapter;
	NightChoghdiyaGridViewCustomAdapter grisViewCustomeAdapter1;
	/**
	 * The static initializer copies whatever MainActivity.util references when this class is first
	 * loaded, so a later reassignment of MainActivity.util is not seen here.
	 */
	public static utility util = MainActivity.util;
	AdView adView;
	ActionBar actionBar;
	GridView bottomgrid;
	TextView daychogadiya,nightchogadiya,bottomtitile,ratrichogadiyabottomtitle,titledes;
	LinearLayout LinearLayout1;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choghdaiya);
		
			// setStatusBarColor exists only from API 21, so older devices keep the default status
			// bar; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color to take effect.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
			}
		

		Typeface font1 = Typeface.createFromAsset(getAssets(), "BGOT.TTF");

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The built-in title is hidden so the custom currentMonth TextView acts as the title, and
		// the currentMonthdes subtitle view is hidden as well.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((TextView)findViewById(R.id.currentMonthdes)).setVisibility(View.GONE);
		TextView mTitleTextView = findViewById(R.id.currentMonth);
		mTitleTextView.setText("ચોઘડિયા");
		mTitleTextView.setTextSize(22);
		mTitleTextView.setTypeface(font1, Typeface.BOLD);



		util.InterstitialAds();

		
	
		container=findViewById(R.id.ScrollView1);
		
		
		gridView=findViewById(R.id.gridViewCustom);
		bottomgrid=findViewById(R.id.gridViewbottom);
		LinearLayout1=findViewById(R.id.LinearLayout1);
		titledes=findViewById(R.id.titledes);
		bottomtitile=findViewById(R.id.bottomtitledes);
		ratrichogadiyabottomtitle=findViewById(R.id.ratrichogadiyatitlebottom);
		daychogadiya=findViewById(R.id.daychogadiya);
		nightchogadiya=findViewById(R.id.nightchogadiya);
		nightchogadiya.setTypeface(font1);
		titledes.setTypeface(font1);
		daychogadiya.setTypeface(font1);
		bottomtitile.setTypeface(font1);
		ratrichogadiyabottomtitle.setTypeface(font1);
		
		// Each grid gets its own adapter, built with this activity as context: day rows on
		// gridViewCustom and night rows on gridViewbottom.
		grisViewCustomeAdapter=new DayChoghdaiyaGridViewCustomAdapter(this);
		grisViewCustomeAdapter1=new NightChoghdiyaGridViewCustomAdapter(this);
		
		
		gridView.setAdapter(grisViewCustomeAdapter);
		bottomgrid.setAdapter(grisViewCustomeAdapter1);
	}

	
@Override
public boolean onSupportNavigateUp() {
	finish();
	return true;
}

@Override
public void onBackPressed() {
	super.onBackPressed();
	// Runs after super.onBackPressed has already started finishing the activity.
	util.displayInterstitial();
}
		 
}
