/*
 * Fragment for one page of the monthly detail view. It queries DataAdapter.getDetails with the
 * month and year held in the shared utility and its own page number. It then turns each result row
 * into a map of display strings for Detail_Adapter, shown in a vertical RecyclerView. The map keys
 * rely on the query's column order, indices 0 to 6.
 */
package gujarati.calendar.panchang.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.adapter.DataAdapter;
import gujarati.calendar.panchang.adapter.Detail_Adapter;
import gujarati.calendar.panchang.classes.utility;

import java.util.ArrayList;
import java.util.HashMap;

public class Month_fragment extends Fragment {

    private ArrayList<HashMap<String, String>> data;
    RecyclerView rv;
    Context con;
    public static utility util = MainActivity.util;
    DataAdapter dba;
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Static, so one value is shared by every instance; each onCreateView overwrites it with its
     * own page argument before querying.
     */
    static int page;
    Cursor cursor;

    /**
     * The page is kept in the arguments Bundle, which the framework restores when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static Month_fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        Month_fragment fragment = new Month_fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        con = getContext();
        dba = new DataAdapter(con);
        View v = inflater.inflate(R.layout.activity_detail, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }
        // Falls back to page 0 if the argument is missing.
        page = getArguments().getInt(ARG_PAGE, 0);
        cursor = dba.getDetails(util.month, util.year, page);
        data = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            // tithi joins column 5 and column 0 with a space; date joins column 3 with util.month
            // and util.year, giving for example "5 - 3 - 2018" when column 3 is "5", the month is
            // 3 and the year is 2018.
            map.put("tithi", cursor.getString(5) + " " + cursor.getString(0));
            map.put("nakshatra", cursor.getString(1));
            map.put("chandra", cursor.getString(2));
            map.put("date", cursor.getString(3) + " - " + util.month + " - " + util.year);
            map.put("utshav", cursor.getString(4));
            map.put("day", cursor.getString(6));
            data.add(map);
            // A fresh map for the next row; without it every list entry would be the same object
            // holding only the last row's values.
            map = new HashMap<String, String>();
            cursor.moveToNext();
        }
        cursor.close();
        rv = (RecyclerView) v.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        Detail_Adapter adapter = new Detail_Adapter(con, data);
        rv.setAdapter(adapter);

        return v;
    }
}
