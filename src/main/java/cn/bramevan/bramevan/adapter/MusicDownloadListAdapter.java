/*
 * Shows a download list of songs, each row with an icon, a title and a checkbox that can be
 * hidden. Selection is kept in selectValues, one flag per position. The constructor and setDate
 * size that array to the list. checkAll and clearAll set every flag and refresh. Binding copies
 * each flag into its checkbox. A row tap flips the flag and passes the tapped Song with its new
 * state to the listener.
 */
package cn.bramevan.bramevan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.util.ImageHelper;

import com.makeramen.roundedimageview.RoundedImageView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

public class MusicDownloadListAdapter extends UltimateViewAdapter<MusicDownloadListAdapter.ViewHolder> {

    /**
     * The constructor and setDate size this to the song list, so indexes match adapter positions.
     */
    private boolean[] selectValues;

    private boolean isShowCheckBox;

    private OnItemClickListener listener;
    private List<Song> songList;

    public MusicDownloadListAdapter(List<Song> songList, boolean isShowCheckBox) {
        this.songList = songList;
        this.isShowCheckBox = isShowCheckBox;
        // The list must be non-null here because its size is read directly. Every row starts
        // unchecked.
        selectValues = new boolean[songList.size()];
    }

    public void setDate(List<Song> songList) {
        this.songList = songList;
        // 按新列表长度重建选中状态,全部未选
        selectValues = new boolean[songList == null ? 0 : songList.size()];
        notifyDataSetChanged();
    }

    //全选
    public void checkAll() {
        for (int i = 0; i < selectValues.length; i++) {
            selectValues[i] = true;
       }
        // Only the flags change here. notifyDataSetChanged rebinds the visible rows so their
        // checkboxes follow.
        notifyDataSetChanged();
    }

    //全部不选
    public void clearAll() {
        for (int i = 0; i < selectValues.length; i++) {
            selectValues[i] = false;
          }
        notifyDataSetChanged();
    }

    //更新Checkbox
    public void updateCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders built with isItem false get no child views and no click listener.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_item, parent, false);
        ViewHolder holder = new ViewHolder(v, true);
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return songList == null ? 0 : songList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position shares header id 0, and no header view is ever created.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Song song = songList.get(position);
        // When shown, the checkbox becomes enabled, overriding the disabled state set in the
        // ViewHolder, but stays unclickable so taps reach the row; when hidden, it is disabled again.
        if (isShowCheckBox) {
            holder.musicCheckBox.setVisibility(View.VISIBLE);
            holder.musicCheckBox.setEnabled(true);
            holder.musicCheckBox.setClickable(false);
        } else {
            holder.musicCheckBox.setVisibility(View.GONE);
            holder.musicCheckBox.setEnabled(false);
            holder.musicCheckBox.setClickable(false);
        }
        // This is set on every bind because holders are recycled, and the flag array holds the
        // real state.
        holder.musicCheckBox.setChecked(selectValues[position]);
        ImageHelper.displayImage(holder.songRoundedImageView, song.getIcon(), R.mipmap.pic_default_list_show);
        holder.songNameTextView.setText(song.getTitle());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * isChecked is the state after the tap. record is the Song at the tapped position.
         */
        void onCheckClick(boolean isChecked, Song record);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView songRoundedImageView;
        TextView songNameTextView;
        TextView songTypeTextView;
        CheckBox musicCheckBox;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                songRoundedImageView = (RoundedImageView) itemView.findViewById(R.id.songIv);
                songNameTextView = (TextView) itemView.findViewById(R.id.songNameTv);
                songTypeTextView = (TextView) itemView.findViewById(R.id.song_type_tv);
                musicCheckBox = (CheckBox) itemView.findViewById(R.id.music_cb);
                // The checkbox starts disabled and unclickable so that taps are handled by the
                // row's click listener.
                musicCheckBox.setEnabled(false);
                musicCheckBox.setClickable(false);
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // This runs whether or not the checkbox is shown, because the listener sits on the
            // whole row. The checkbox and the flag at the layout position flip together before the
            // Song at that position is reported. Without a listener nothing changes.
            if (listener != null) {
                if (musicCheckBox.isChecked()) {
                    musicCheckBox.setChecked(false);
                    selectValues[getLayoutPosition()] = false;
                } else {
                    musicCheckBox.setChecked(true);
                    selectValues[getLayoutPosition()] = true;
                }
                listener.onCheckClick(musicCheckBox.isChecked(), songList.get(getLayoutPosition()));
            }
        }

    }
}
