/*
 * Shows a list of day records in a RecyclerView, where each record is a map from field names to
 * strings. The constructor copies each map into an Item_list once, reading the keys tithi,
 * nakshatra, chandra, date, utshav and day. onCreateViewHolder inflates detail_singal, and
 * MyViewHolder looks up the row's TextViews. onBindViewHolder then fills those views from the
 * Item_list at that position and applies typefaces held by a utility instance made from the
 * constructor's context.
 */
package gujarati.calendar.panchang.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.classes.Item_list;
import gujarati.calendar.panchang.classes.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Detail_Adapter extends RecyclerView.Adapter<Detail_Adapter.MyViewHolder>{

    private Context _context;
    private utility util;
    private ArrayList<HashMap<String,String>> data_list;
    private List<Item_list> list;


    /**
     * Caches a row's TextViews so that binding doesn't repeat the lookups. Creating a holder also
     * stores its view's context in the adapter's _context field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView tithi,nakshatra, chandra,date,day,utshav,titleFirst,titleSecond;
        public View view;

        public MyViewHolder(View v) {
            super(v);
            view=v;
            _context=view.getContext();
            tithi=view.findViewById(R.id.tithi);
            nakshatra=view.findViewById(R.id.naksatra);
            chandra=view.findViewById(R.id.chandra);
            date=view.findViewById(R.id.date);
            day=view.findViewById(R.id.day);
            utshav=view.findViewById(R.id.utsav);
            titleFirst=view.findViewById(R.id.d_chandra);
            titleSecond=view.findViewById(R.id.d_nakshatra);
        }
    }
    public Detail_Adapter(Context context, ArrayList<HashMap<String,String>> data) {
        data_list = data;

        list=new ArrayList<>();
        int s=data_list.size();
        util = new utility(context);
        // A key missing from a map yields null, and Item_list stores that null as is. If reading a
        // row throws, the row is left out of list.
        for (int i=0;i<s;i++){
            try {
                String t=data_list.get(i).get("tithi");
                String n=data_list.get(i).get("nakshatra");
                String c=data_list.get(i).get("chandra");
                String d=data_list.get(i).get("date");
                String u=data_list.get(i).get("utshav");
                String dy=data_list.get(i).get("day");
                Item_list item=new Item_list(t,n,c,d,u,dy);
                list.add(item);
            }catch (Exception e){}
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_singal,parent,false);
        MyViewHolder vh=new MyViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final Item_list itm=list.get(position);
        try {
            // Concatenating with an empty string turns a null field into the text null instead of
            // throwing.
            holder.tithi.setText(""+itm.getTithi());
            holder.nakshatra.setText(": "+itm.getNakshatr());
            holder.chandra.setText(": "+itm.getChandra());
            holder.date.setText(""+itm.getDate());
            // The fixed Gujarati suffix is appended straight after the day name, with no space.
            holder.day.setText(itm.getDay()+"વાર");
            holder.utshav.setText(""+itm.getUtsav());

            // The value views get font_gopika in bold, the two title views get font_chandan in
            // bold, and utshav gets font_shruti with no style. If any call in this block throws,
            // the rest of the block is skipped.
            holder.tithi.setTypeface(util.font_gopika,Typeface.BOLD);
            holder.nakshatra.setTypeface(util.font_gopika,Typeface.BOLD);
            holder.chandra.setTypeface(util.font_gopika,Typeface.BOLD);
            holder.date.setTypeface(util.font_gopika,Typeface.BOLD);
            holder.day.setTypeface(util.font_gopika,Typeface.BOLD);

            holder.titleSecond.setTypeface(util.font_chandan,Typeface.BOLD);
            holder.titleFirst.setTypeface(util.font_chandan, Typeface.BOLD);
            holder.utshav.setTypeface(util.font_shruti);
        }catch (Exception e){}

    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return data_list.size();
    }

}
