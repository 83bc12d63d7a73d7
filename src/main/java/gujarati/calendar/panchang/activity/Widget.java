/*
 * Draws a home-screen widget showing today's date and English weekday, panchang fields from a
 * local table, sunrise and sunset for a stored location, a note for today and a clock. onUpdate
 * builds one RemoteViews per widget id and pushes it. For a signed-in Firebase user it also starts
 * a one-shot read, and that read's callback later rewrites the note text through setNote or
 * setNotFound using the static views and con. Local note rows are scanned in every case.
 * UpdateTimeService is started by onEnabled and by each onUpdate pass, stopped by onDisabled, and
 * refreshes only the time text.
 */
package gujarati.calendar.panchang.activity;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.DataAdapter;
import gujarati.calendar.panchang.adapter.DataHelper;
import gujarati.calendar.panchang.classes.DataBeans;
import gujarati.calendar.panchang.classes.Note_Firebase_Model;
import gujarati.calendar.panchang.classes.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The static fields are shared between onUpdate and the later Firebase callback, and each onUpdate
 * call overwrites them, so a late callback writes into the views built by the most recent pass.
 */
public class Widget extends AppWidgetProvider {


	public static DataAdapter dba;
	public static DataHelper dbn;
	public static utility util;
	public static Context con;
	public static RemoteViews views;
	public static DataBeans nirnay;
	private FirebaseAuth mFirebaseAuth;
	private FirebaseUser mFirebaseUser;
	public DatabaseReference mDatabase;
	public String mUserId;
	/**
	 * date and month are zero-padded two-digit strings, so the 5th of March gives "05" and "03";
	 * joined strings then line up with the "dd-MM-yyyy" and "dd/MM/yyyy" patterns used below.
	 */
	private static String date, month;
	private static int year;
	private static String dateInStr;
	static String officialSunrise, officialSunset;
	private static Calendar _calendar;
	AppWidgetManager appWidgetUpdate;
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		context.startService(new Intent(context, UpdateTimeService.class));
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);

		context.stopService(new Intent(context, UpdateTimeService.class));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		final int N = appWidgetIds.length;
		dba = new DataAdapter(context);
		dbn = new DataHelper(context);
		util = new utility(context);
		con = context;
		appWidgetUpdate=appWidgetManager;
		// The date is read once per call, so every instance updated in this pass shows the same
		// day.
		_calendar = Calendar.getInstance(Locale.getDefault());
		date = String
				.format("%02d", _calendar.get(Calendar.DAY_OF_MONTH));
		month = String
				.format("%02d", _calendar.get(Calendar.MONTH) + 1);
		year = _calendar.get(Calendar.YEAR);

		mFirebaseAuth = FirebaseAuth.getInstance();
		mFirebaseUser = mFirebaseAuth.getCurrentUser();
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			views = new RemoteViews(context.getPackageName(),
					R.layout.widget);
			Intent intent = new Intent(context, MainActivity.class);
			// Every instance gets the same pending intent, which opens MainActivity when l1 is
			// tapped.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, 0);
			views.setOnClickPendingIntent(R.id.l1, pendingIntent);

			nirnay = dba.getdata("" + date, "" + month, "" + year); 
			dateInStr = date + "-" + month + "-" + year;
			DateTimeFormatter dtff =DateTimeFormat.forPattern("dd-MM-yyyy");
			// For "05-03-2019" Joda gives "Tuesday", and the substring keeps "Tue".
			String nameOfWeekday =dtff.parseLocalDate(date + "-" + month + "-" + year).dayOfWeek().getAsText(Locale.ENGLISH);
			nameOfWeekday=nameOfWeekday.substring(0,3);

			views.setTextViewText(R.id.txtdate, date + "-" + month + "-" + year);
			views.setTextViewText(R.id.txteng, nameOfWeekday + " | ");
			// A day the data does not cover (it holds 2018 and 2019) has no row: getdata gives
			// null, and the Gujarati weekday, desi month, tithi and utsav are left blank.
			if (nirnay != null) {
				views.setTextViewText(R.id.txtday, ""+nirnay.getN_day());
				views.setTextViewText(R.id.daksin,  nirnay.getN_desi_month() + " "
					+ nirnay.getN_tithi());

				views.setTextViewText(R.id.utsav, nirnay.getN_utsav());
			}

			// cal is set to midnight of today by parsing the joined date back, and the sunrise and
			// sunset below are worked out for that day.
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy");
			try {
				cal.setTime(sdff.parse(date + "-" + month + "-" + year));
			} catch (ParseException e) {

				e.printStackTrace();
			}

			// Saved location, falling back to a default position when none is stored
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

			// Coordinates are stored as the long bit pattern of a double, so longBitsToDouble
			// reverses that; the default is passed as raw bits of the fallback value. A value
			// stored under any other key than the one spelled here is not seen, and the default is
			// used.
			double lat = Double.longBitsToDouble(prefs.getLong("latitude",
			 Double.doubleToRawLongBits(23.242)));

			double lngtitude =Double.longBitsToDouble(prefs.getLong("longtitude",
			Double.doubleToRawLongBits(69.6669)));

			// The coordinates are copied into Search_City's static fields, and the Location and
			// the timezone are then taken from there.
			Search_City.latitude=lat;
			Search_City.longitude=lngtitude;

			Location location = new Location(Search_City.latitude, Search_City.longitude);

			SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(
					location, Search_City.timezone);

			// The calculator's times are parsed as "H:mm" and reformatted in 12-hour form, so
			// "18:45" is shown as "06:45 PM".
			officialSunrise = calculator.getOfficialSunriseForDate(cal);
			officialSunset = calculator.getOfficialSunsetForDate(cal);
			Date sun_set = null, sun_rise = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
				sun_set = sdf.parse(officialSunset);
				sun_rise = sdf.parse(officialSunrise);
			} catch (ParseException e) {

				e.printStackTrace();
			}

			views.setTextViewText(R.id.sunrise,
					""
							+ new SimpleDateFormat("hh:mm aa")
									.format(sun_rise));
			views.setTextViewText(R.id.sunset,
					""
							+ new SimpleDateFormat("hh:mm aa")
									.format(sun_set));
			
			
			mFirebaseAuth = FirebaseAuth.getInstance();
			mFirebaseUser = mFirebaseAuth.getCurrentUser();
			if (mFirebaseUser != null) {
				
				mUserId = mFirebaseUser.getUid();
				mDatabase = FirebaseDatabase.getInstance().getReference();
				// The user's notes are read once for this update. The answer comes after onUpdate
				// has returned, and it writes through the shared static views and con fields.
				mDatabase.child("users").child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
				    @Override
				    public void onDataChange(DataSnapshot dataSnapshot) {
				    	
				    	// found records whether any note range covered today, across all of the
				    	// user's notes.
				    	boolean found = false;
				        for(DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()){
				        	
				        	 Note_Firebase_Model model = noteDataSnapshot.getValue(Note_Firebase_Model.class);
				        	 
				        	 // The note's start and end parts are joined into day/month/year
				        	 // strings. The loop walks one day at a time and includes both ends: a
				        	 // note from 30/12/2018 to 02/01/2019 covers four days, and if today
				        	 // is 01-01-2019 the third step matches. If the end comes before the
				        	 // start, the body never runs.
				        	 String str_date=model.date+"/"+model.month+"/"+model.year;
				        	 String end_date = model.todate+"/"+model.tomonth+"/"+model.toyear;
				        	 DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");
				    		 LocalDate start = dtf.parseLocalDate(str_date);
				    		 LocalDate end = dtf.parseLocalDate(end_date);
				    		 
				    		 for (LocalDate currentdate = start; (currentdate.isBefore(end) || currentdate.isEqual(end)); currentdate = currentdate.plusDays(1))
				    		 {
				    			 String dte = currentdate.toString("dd/MM/yyyy");
				    			 String d_m[] = dte.split("/");
				    			 
				    			 String t_d = "" + d_m[0];
				    			 String t_m = "" + d_m[1];
				    			 String t_y = "" + d_m[2];
				    			 
				    			 // Both sides are compared as strings; the walked date is split
				    			 // and rejoined with hyphens so it has the same "dd-MM-yyyy" shape
				    			 // as today.
				    			 String datele = date + "-" + month + "-" + year;
				    			 String others = "" + t_d + "-" + t_m + "-" + t_y;
				    			 if (datele.equals(others)) {

									// Each matching note calls setNote, and each call pushes to
									// all instances, so with several matches the last one in
									// snapshot order stays shown.
									setNote(model.title, model.detail);
									found = true;

				    			 }
				    		 }
				        }
				        // "Note not found" is shown only when the user has at least one note and
				        // none covers today; with no notes, the text stays as the local scan left
				        // it.
				        if (!found && dataSnapshot.hasChildren()) {
				        	setNotFound();
				        }
				    }

				    @Override
				    public void onCancelled(DatabaseError databaseError) {

				    }
				});
				
			}else{
				
				Cursor TransData = dbn.get_note("" + date, "" + month, "" + year);
				if(TransData.getCount()!=0)
				{
					String t = TransData.getString(TransData.getColumnIndex("note_title"));
					String d11 = TransData.getString(TransData.getColumnIndex("note_detail"));
					String dd = TransData.getString(TransData.getColumnIndex("n_date"));
					String mm = TransData.getString(TransData.getColumnIndex("n_month"));
					int yy = TransData.getInt(TransData.getColumnIndex("n_year"));
					String td = TransData.getString(TransData.getColumnIndex("to_date"));
					String tm = TransData.getString(TransData.getColumnIndex("to_month"));
					int ty = TransData.getInt(TransData.getColumnIndex("to_year"));
					int h = TransData.getInt(TransData.getColumnIndex("note_hour"));
					int min=TransData.getInt(TransData.getColumnIndex("note_min"));
					String r=TransData.getString(TransData.getColumnIndex("reminder"));
					int id = dbn.getid(dd, mm, yy, td, tm, ty, h, min, r, t,d11);

					TransData.close();
					TransData = dbn.getdata_note(""+id);
					TransData.moveToPosition(0);
					
				}else{
					// With no local row for today the placeholder is set, though the scan below
					// may still overwrite it.
					views.setTextViewText(R.id.Note, "Note not found");
					views.setTextViewText(R.id.detail, "");
				}
				TransData.close();
					
				
			}
			// This scan runs whether or not a user is signed in. Each local note whose range
			// covers today overwrites the note text, so the last matching row wins; for a
			// signed-in user, the Firebase callback arrives after this and can overwrite it again.
			Cursor c1 = dbn.getNote();
			c1.moveToFirst();
			//Note Section
			while (!c1.isAfterLast())
			{
				String sd = c1.getString(c1.getColumnIndex("n_date"));
				String sm = c1.getString(c1.getColumnIndex("n_month"));
				int sy = c1.getInt(c1.getColumnIndex("n_year"));
				String td = c1.getString(c1.getColumnIndex("to_date"));
				String tm = c1.getString(c1.getColumnIndex("to_month"));
				int ty = c1.getInt(c1.getColumnIndex("to_year"));
				
				String str_date=sd+"/"+sm+"/"+sy;
				String end_date = td+"/"+tm+"/"+ty;
				
				DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");
				
				LocalDate start = dtf.parseLocalDate(str_date);
				LocalDate end = dtf.parseLocalDate(end_date);
				
				// The same inclusive day-by-day walk as in the Firebase branch.
				for (LocalDate currentdate = start; (currentdate.isBefore(end) || currentdate	.isEqual(end)); currentdate = currentdate.plusDays(1))
				{
					String dte = currentdate.toString("dd/MM/yyyy");
					String d_m[] = dte.split("/");
					
					String t_d = "" + d_m[0];
					String t_m = "" + d_m[1];
					String t_y = "" + d_m[2];
					
					String datele = date + "-" + month + "-" + year;
					String others = "" + t_d + "-" + t_m + "-" + t_y;
					
					if (datele.equals(others)) {
						views.setTextViewText(R.id.Note,
								c1.getString(c1.getColumnIndex("note_title")));
						views.setTextViewText(R.id.detail,
								c1.getString(c1.getColumnIndex("note_detail")));
						
					}
				}
				c1.moveToNext();
			}
			c1.close();

			// Starting a running service only delivers onStartCommand, and this intent has no
			// action, so it does not refresh the time by itself.
			context.startService(new Intent(context, UpdateTimeService.class));
			// Only this id is updated here; the Firebase note comes later and is pushed to every
			// instance at once.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	/**
	 * Does nothing unless onUpdate has already built views in this process. It updates every
	 * instance of this provider with the shared views, not only the id being updated.
	 */
	public void setNote(String title,String detail){
		
		if(views!=null)
		{
		views.setTextViewText(R.id.Note,title);
		views.setTextViewText(R.id.detail,detail);

		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(con);
		// getClass().getName() names this provider class, so the lookup finds this widget's own
		// instances.
		ComponentName thisAppWidgetComponentName = new ComponentName(con.getPackageName(), getClass().getName());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
		
		}
	
	}

	/**
	 * Same push as setNote, with a fixed placeholder and an empty detail.
	 */
	private void setNotFound() {
		
	
		if(views!=null)
		{
			views.setTextViewText(R.id.Note,"Note not found");
			views.setTextViewText(R.id.detail,"");
		
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(con);
			ComponentName thisAppWidgetComponentName = new ComponentName(con.getPackageName(), getClass().getName());
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
			appWidgetManager.updateAppWidget(appWidgetIds, views);
		
		}
		
	}

	/**
	 * The time receiver lives as long as the service: it is registered in onCreate and
	 * unregistered in onDestroy. ACTION_TIME_TICK is sent each minute and only to receivers
	 * registered in code, which is why it is registered here and not in a manifest.
	 */
	public static final class UpdateTimeService extends Service {

		/**
		 * For 14:05 this gives "02:05 PM".
		 */
		static final String mTimeFormat = "hh:mm a";
		/**
		 * onStartCommand refreshes at once only when an intent carries this action.
		 */
		static final String UPDATE_TIME = "org.coax.widget.digitalclock.action.UPDATE_TIME";

		private static final IntentFilter mIntentFilter;

		static {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
			mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		}

		private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				updateTime();
			}
		};

		private Calendar mCalendar;

		@Override
		public IBinder onBind(Intent intent) {

			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();

			mCalendar = Calendar.getInstance();
			registerReceiver(mTimeChangedReceiver, mIntentFilter);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			unregisterReceiver(mTimeChangedReceiver);
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			super.onStartCommand(intent, flags, startId);

			if (intent != null
					&& UpdateTimeService.UPDATE_TIME.equals(intent.getAction())) {
				updateTime();
			}

			// If the process is killed, the system restarts the service and delivers the last
			// intent again.
			return Service.START_REDELIVER_INTENT;
		}

		private void updateTime() {

			// mCalendar is created once in onCreate, so it is reset to the current time on each
			// call.
			mCalendar.setTimeInMillis(System.currentTimeMillis());

			// This builds a RemoteViews of its own that sets only the time text, and it is applied
			// to every instance as a partial update, so the other texts stay as onUpdate set them.
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);

			CharSequence time = DateFormat.format(mTimeFormat, mCalendar);

			views.setTextViewText(R.id.txtTime, time);

			ComponentName widget = new ComponentName(this, Widget.class);

			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(widget), views);
		}
	}
}
