package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.util.List;

/**
 * Search history rows of the older search page: just the searched word, without a delete button.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<String> history;

    public SearchHistoryAdapter(Context context, List<String> history) {
        this.context = context;
        this.history = history;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_search_history, null);
            convertView.findViewById(R.id.search_history_delete_iv).setVisibility(View.GONE);
        }
        CustomTextView wordTv = (CustomTextView) convertView.findViewById(R.id.search_history_tv);
        wordTv.setText(history.get(position));
        return convertView;
    }

    /**
     * Swaps the list and redraws.
     */
    public void notifyDataSetChanged(List<String> history) {
        this.history = history;
        notifyDataSetChanged();
    }
}
