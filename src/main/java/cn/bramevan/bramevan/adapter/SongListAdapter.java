/*
 * Feeds a ListView with one row per Song plus one trailing row that shows a fixed finished-playing
 * label. Rows are recycled through a ViewHolder kept in each view's tag, so getView resets text,
 * colours and visibility on every call for both kinds of row. The row at currentIndex is tinted
 * orange and shows a frame-animated playing icon that runs or stops according to isPlaying, while
 * other rows are grey with the icon hidden. setSongs and setCurrentIndex only store values, so
 * callers must call notifyDataSetChanged themselves; setPlayAnimStatus refreshes the list at once.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Song;

import java.util.List;

public class SongListAdapter extends BaseAdapter {
    private List<Song> songs;
    private Context context;
    /**
     * Position of the highlighted row; it starts at 0, so the first song is highlighted until a
     * caller sets another index.
     */
    private int currentIndex;
    /**
     * Starts true, so the current row's animation runs until setPlayAnimStatus(false) is called.
     */
    private boolean isPlaying = true;

    public SongListAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPlayAnimStatus(boolean isPlaying) {
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row sits at index songs.size(); for example 3 songs give a count of 4, and row
        // 3 is the finished label.
        return songs.size()+1;//最后多一条，用于显示已经播放完毕
    }

    @Override
    public Object getItem(int position) {
        // The trailing row has no Song behind it, so it yields null.
        return position < songs.size() ? songs.get(position): null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_song_list, null);
            viewHolder = new ViewHolder();
            viewHolder.songIdTv = (TextView) convertView.findViewById(R.id.songIdTv);
            viewHolder.songNameView = (TextView) convertView.findViewById(R.id.tv_song_name);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            viewHolder.playingIv = (ImageView) convertView.findViewById(R.id.playingIv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled view may come from a former finished row with number and duration hidden, so
        // the song branch sets them back to VISIBLE before filling them.
        if (position < songs.size()) {
            Song song = songs.get(position);
            viewHolder.songNameView.setText(song.getTitle());
            viewHolder.durationView.setVisibility(View.VISIBLE);
            viewHolder.songIdTv.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText(song.getDorationDesc());
            // Numbers are one-based: position 0 shows 1.
            viewHolder.songIdTv.setText((position+1)+":  ");
            if(position == currentIndex ) {
                //正在播放的歌曲
                viewHolder.songIdTv.setTextColor(context.getResources().getColor(R.color.orange_light));
                viewHolder.songNameView.setTextColor(context.getResources().getColor(R.color.orange_light));
                viewHolder.durationView.setTextColor(context.getResources().getColor(R.color.orange_light));
                viewHolder.playingIv.setVisibility(View.VISIBLE);
                // The cast needs the layout to give playingIv an AnimationDrawable background;
                // setOneShot(false) makes it loop while running.
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playingIv.getBackground();
                animationDrawable.setOneShot(false);
                if(isPlaying) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                }
            } else {
                viewHolder.playingIv.setVisibility(View.GONE);
                viewHolder.songIdTv.setTextColor(context.getResources().getColor(R.color.gray_3));
                viewHolder.songNameView.setTextColor(context.getResources().getColor(R.color.gray_3));
                viewHolder.durationView.setTextColor(context.getResources().getColor(R.color.gray_3));
            }

        } else {
            // The finished row hides number, duration and icon; the song branch restores the first
            // two when this view is reused.
            viewHolder.songNameView.setText("播放完毕");
            viewHolder.songNameView.setTextColor(context.getResources().getColor(R.color.gray_3));
            viewHolder.durationView.setVisibility(View.GONE);
            viewHolder.songIdTv.setVisibility(View.GONE);
            viewHolder.playingIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the four child views looked up once per inflated row.
     */
    private class ViewHolder {
        public  TextView songIdTv;
        public  TextView songNameView;
        public  TextView durationView;
        private ImageView playingIv;
    }
}
