/*
 * Keeps one highlighted row, at currentIndex, and redraws the whole list when that index or the
 * play flag changes. Rows are recycled through a ViewHolder tag that holds only the name view.
 */
package cn.bramevan.bramevan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.util.List;

/**
 * The play list, numbered from 1, with the current audio's row shown in a highlight colour. The
 * same list as discover.adapter.P4PlayListAdapter, for the app's own audios.
 */
public class PlayListAdapter extends BaseAdapter {
    private List<AudioModel> songs;
    /**
     * Starts at 0, so the first row is highlighted before any setCurrentIndex call.
     */
    private int currentIndex;
    private boolean isPlaying = true;

    public PlayListAdapter(List<AudioModel> songs) {
        this.songs = songs;
    }

    public void setCurrentIndex(int index) {
        // Setting the same index again returns without a redraw.
        if(currentIndex!=index) {
            currentIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    public void setPlayAnimStatus(boolean isPlaying) {
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_categoty_music_list, null);
            holder = new ViewHolder();
            holder.songNameView = (CustomTextView) view.findViewById(R.id.tv_song_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AudioModel song = songs.get(position);
        // Position 2 with title "X" shows "3.X".
        holder.songNameView.setText(position+1+"."+song.getTitle());
        // Both branches set a colour, because a recycled row that was once the current one would
        // otherwise keep the highlight.
        if(position == currentIndex){
            holder.songNameView.setTextColor(parent.getContext().getResources().getColor(R.color.color_fadf2c));
        }else{
            holder.songNameView.setTextColor(parent.getContext().getResources().getColor(R.color.color_4a4a4a));
        }
        return view;
    }

    private class ViewHolder{
        private CustomTextView songNameView;
    }

}
