/*
 * Shows a numbered song list for the P4 player and highlights the row at the current play index.
 * Callers move the highlight with setCurrentIndex or swap the whole list with
 * notifyDataSetChanged(List); both redraw only when the value actually changes. Each row displays
 * its 1-based number and the audio name, using one colour for the current row and another for the
 * rest.
 */
package cn.bramevan.bramevan.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.enties.InternalAudio;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.util.Arrays;
import java.util.List;

public class P4PlayListAdapter extends BaseAdapter {
    private List<InternalAudio> songs;
    /**
     * Defaults to 0, so the first row is highlighted until setCurrentIndex is called.
     */
    private int currentIndex;
    private boolean isPlaying = true;

    public P4PlayListAdapter(List<InternalAudio> songs) {
        this.songs = songs;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so later writes to the array show
     * up in the rows.
     */
    public P4PlayListAdapter(InternalAudio[] songs) {
        this(Arrays.asList(songs));
    }

    public void setCurrentIndex(int index) {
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

    public void notifyDataSetChanged(List<InternalAudio> songs) {
        // This is a reference comparison, so editing the same list in place and passing it here
        // again does not redraw.
        if(songs != this.songs){
            this.songs = songs;
            notifyDataSetChanged();
        }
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
        InternalAudio song = songs.get(position);
        // Numbers are 1-based: position 0 with audioName "Song" shows "1.Song".
        holder.songNameView.setText(position+1+"."+song.audioName);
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
