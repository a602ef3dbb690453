/*
 * Supplies one inflated text view per hot-word model, showing the model's name. A null list counts
 * as empty, and notifyDataSetChanged(List) replaces the list and redraws.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.SearchTagModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.util.List;

/**
 * The hot search words as tags for the tag cloud, one tag view per word.
 */
public class SearchHotWordAdapter extends BaseAdapter {
    private Context context;
    private List<SearchTagModel> tags;

    public SearchHotWordAdapter(Context context, List<SearchTagModel> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null list gives zero items, so the adapter can exist before the words arrive.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent but not attached, so the tag view gets the container's
            // layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_hot_word, parent, false);
        }
        // Looked up on every call because no holder is kept; a recycled view just gets the new
        // name.
        CustomTextView tagTv = (CustomTextView) convertView.findViewById(R.id.hot_word_tv);
        tagTv.setText(tags.get(position).getName());
        return convertView;
    }

    /**
     * Swaps the tags and redraws.
     */
    public void notifyDataSetChanged(List<SearchTagModel> tags) {
        // May be null, in which case getCount reports nothing to draw.
        this.tags = tags;
        notifyDataSetChanged();
    }
}
