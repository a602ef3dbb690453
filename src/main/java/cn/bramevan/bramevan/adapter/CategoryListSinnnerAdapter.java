/*
 * Feeds a dropdown list of strings, colouring the row equal to the current label and forwarding
 * taps. The adapter itself is the click listener of each row: getView stores the row's position in
 * a view tag, and onClick reads it back and passes it to the viewListener, when one is set.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.util.List;

/**
 * Rows of the sort/filter dropdowns. The row whose text equals the label currently shown is
 * highlighted; a tap on a row reports its position to the viewListener.
 */
public class CategoryListSinnnerAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Parsed once when the class loads and shared by all rows.
     */
    private static final int COLOR_CURRENT = Color.parseColor("#FF8F00");
    private static final int COLOR_NORMAL = Color.parseColor("#4A4A4A");

    private Context context;
    private List<String> items;
    /**
     * Compared with equals; when null no row is highlighted, and rows with duplicate text are all
     * highlighted.
     */
    private String current;
    private viewListener listener;

    public CategoryListSinnnerAdapter(Context context, List<String> items, String current) {
        this.context = context;
        this.items = items;
        this.current = current;
    }

    public void setViewListener(viewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomTextView itemTv;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_spinner, parent, false);
            // The listener is attached once at inflation; the position tag is instead refreshed on
            // every bind.
            convertView.setOnClickListener(this);
        }
        itemTv = (CustomTextView) convertView.findViewById(R.id.spinner_item_tv);
        String text = items.get(position);
        itemTv.setText(text);
        // The colour is set in both cases so a recycled row loses an old highlight.
        itemTv.setTextColor(text.equals(current) ? COLOR_CURRENT : COLOR_NORMAL);
        // The row remembers its position for the click.
        convertView.setTag(R.id.tag_position, position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.categoryListId((Integer) v.getTag(R.id.tag_position));
        }
    }

    public interface viewListener {
        void categoryListId(int id);
    }
}
