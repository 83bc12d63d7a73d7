/*
 * Feeds a grid with its own fixed table of 63 strings and colours each cell by the string it
 * holds. It uses the same layout, font asset and colour rules as the day grid: a new cell is
 * inflated from grid_textview with the asset font, a recycled cell is reused, and then the text
 * and colours are set.
 */
package gujarati.calendar.panchang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gujarati.calendar.panchang.R;

public class NightChoghdiyaGridViewCustomAdapter extends BaseAdapter {
    private Context context;
    private String[] texts = {"hr\u00f0", "Mkku{", "{t\u201e\u00a4", "\u0192w\u00c4", "\u201ew\u00c1", "\u00few\u00a2",
            "\u00fer\u2122", "\u00few\u00bc", "[\u00f7", "fk\u00a4", "W\u00eeu\u201e", "y{]\u00edk", "hku\u00f8k",
            "\u00f7k\u00bc", "y{]\u00edk", "hku\u201e", "\u00f7k\u00bc", "\u00few\u00bc", "[\u00f7", "fk\u00a4",
            "W\u00eeu\u201e", "[\u00f7", "fk\u00a4", "W\u00eeu\u201e", "y{]\u00edk", "hku\u00f8k", "\u00f7k\u00bc",
            "\u00few\u00bc", "hku\u201e", "\u00f7k\u00bc", "\u00few\u00bc", "[\u00f7", "fk\u00a4", "W\u00eeu\u201e",
            "y{]\u00edk", "fk\u00a4", "W\u00eeu\u201e", "y{]\u00edk", "hku\u201e", "\u00f7k\u00bc", "\u00few\u00bc",
            "[\u00f7", "\u00f7k\u00bc", "\u00few\u00bc", "[\u00f7", "fk\u00a4", "W\u00eeu\u201e", "y{]\u00edk",
            "hku\u201e", "W\u00eeu\u201e", "y{]\u00edk", "hku\u201e", "\u00f7k\u00bc", "\u00few\u00bc", "[\u00f7",
            "fk\u00a4", "\u00few\u00bc", "[\u00f7", "fk\u00a4", "W\u00eeu\u201e", "y{]\u00edk", "hku\u201e",
            "\u00f7k\u00bc"};

    public NightChoghdiyaGridViewCustomAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return texts.length;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        final TextView textView;

        // The typeface is set only on a newly inflated cell. A recycled cell keeps the typeface it
        // got when it was first created.
        if (view == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.grid_textview, viewGroup, false);
            textView = (TextView) view.findViewById(R.id.text);
            Typeface font1 = Typeface.createFromAsset(context.getAssets(), "BGOT.TTF");
            textView.setTypeface(font1);
        } else {
            // The cast is valid because every call returns the inner TextView, so that TextView is
            // what gets passed back here.
            textView = (TextView) view;
        }

        // Setting the text first matters, because each comparison below reads getText() from the
        // view.
        textView.setText(texts[i]);

        if (textView.getText().equals("y{]\u00edk")){
            textView.setBackgroundColor(context.getResources().getColor(R.color.ColorPrimary));
            textView.setTextColor(Color.WHITE);
        }else if (textView.getText().equals("\u00few\u00bc")){
            textView.setBackgroundColor(context.getResources().getColor(R.color.ColorPrimary));
            textView.setTextColor(Color.WHITE);
        }else if (textView.getText().equals("\u00f7k\u00bc")){
            textView.setBackgroundColor(context.getResources().getColor(R.color.ColorPrimary));
            textView.setTextColor(Color.WHITE);
        } else if (textView.getText().equals("[\u00f7")){
            // This string alone is shown in red; the three before it share ColorPrimary.
            textView.setBackgroundColor(Color.RED);
            textView.setTextColor(Color.WHITE);
        } else if (textView.getText().equals("hr\u00f0")
                || textView.getText().equals("Mkku{")
                || textView.getText().equals("{t\u201e\u00a4")
                || textView.getText().equals("\u0192w\u00c4")
                || textView.getText().equals("\u201ew\u00c1")
                || textView.getText().equals("\u00few\u00a2")
                || textView.getText().equals("\u00fer\u2122")
                ){
            textView.setBackgroundColor(context.getResources().getColor(R.color.Primary_light));
            textView.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            textView.setBackgroundColor(context.getResources().getColor(R.color.white));
            textView.setTextColor(context.getResources().getColor(R.color.black));
        }

        return textView;
    }
}
