/*
 * Binds a mixed list of ItemObject entries to a RecyclerView. Each entry's isRow flag decides both
 * the layout inflated and the fields filled, and headers and rows share one holder class.
 */
package gujarati.calendar.panchang.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.classes.ItemObject;

import java.util.List;

/**
 * Festival list: a month header row for items that are not rows, else a row with the date, the
 * day and the event.
 */
public class Festival_Adapter extends RecyclerView.Adapter<Festival_Adapter.MyViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private List<ItemObject> itemList;

    /**
     * The holder looks up all four ids in whichever layout it wraps. Ids absent from that layout
     * come back null, so a header holder has only header, and a row holder has only date, day and
     * event.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView header, date, day, event;

        public MyViewHolder(View view) {
            super(view);
            header = view.findViewById(R.id.header);
            date = view.findViewById(R.id.date);
            day = view.findViewById(R.id.day);
            event = view.findViewById(R.id.event);
        }
    }

    public Festival_Adapter(List<ItemObject> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the isRow test in onBindViewHolder, since a holder built for one type
        // has only that type's views.
        return itemList.get(position).isRow() ? TYPE_ROW : TYPE_HEADER;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ROW ? R.layout.festival_row : R.layout.festival_header;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemObject item = itemList.get(position);
        if (item.isRow()) {
            // Joined with hyphens in day, month, year order.
            holder.date.setText(item.getDate() + "-" + item.getMonth() + "-" + item.getYear());
            holder.day.setText(item.getDay());
            holder.event.setText(item.getEvent());
        } else {
            holder.header.setText(item.getHeader());
        }
    }

    @Override
    public int getItemCount() {
        // Headers count as items, so positions run over headers and rows together.
        return itemList.size();
    }
}
