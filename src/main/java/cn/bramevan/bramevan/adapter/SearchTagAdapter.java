/*
 * Shows search words as rows and reports taps on a row's delete button by position. Each row's
 * delete icon is wired once to the adapter and is given the row's current position as a tag on
 * every bind. onClick reads that tag back and passes it to the Callback. A replacement list can be
 * handed in through notifyDataSetChanged(List).
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.util.List;

/**
 * Search history rows: the searched word and a delete button that reports the row's position to
 * the Callback.
 */
public class SearchTagAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<String> history;
    private Callback callback;

    public SearchTagAdapter(Context context, List<String> history, Callback callback) {
        this.context = context;
        this.history = history;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return history == null ? 0 : history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    /**
     * The fragment indexes its list with the row id, so it is the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_search_history, null);
            holder = new ViewHolder();
            holder.wordTv = (CustomTextView) convertView.findViewById(R.id.search_history_tv);
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.search_history_delete_iv);
            // One listener for all rows; the position comes from the icon's tag, not from the
            // listener.
            holder.deleteIv.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.wordTv.setText(history.get(position));
        // Rewritten on each bind because a recycled row's icon still holds the position of the row
        // it showed before.
        holder.deleteIv.setTag(R.id.tag_position, position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Without a Callback the tap is ignored.
        if (callback != null) {
            // The cast and unboxing rely on getView having tagged this icon with an Integer
            // position.
            callback.deleteClick((Integer) v.getTag(R.id.tag_position));
        }
    }

    /**
     * Swaps the list and redraws.
     */
    public void notifyDataSetChanged(List<String> history) {
        this.history = history;
        notifyDataSetChanged();
    }

    public interface Callback {
        void deleteClick(int position);
    }

    class ViewHolder {
        CustomTextView wordTv;
        ImageView deleteIv;
    }
}
