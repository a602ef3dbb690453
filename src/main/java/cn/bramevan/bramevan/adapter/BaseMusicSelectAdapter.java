/*
 * Shows a song list in which each row has an icon, a title, an optional checkbox, a synopsis, a
 * category or notice tag and a source line. The mode string picks which of these appear. Selection
 * lives in selectValues, one flag per adapter position. checkAll, clearAll and updateSongs change
 * the flags and then refresh the list. onBindViewHolder copies each flag into its row's checkbox.
 * A row tap flips the flag and the checkbox together and then reports the new state to the
 * registered listener.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.util.ImageHelper;

import com.makeramen.roundedimageview.RoundedImageView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 基本歌曲选择列表adapter
 * 该adapter提供两种状态view,其中如果type等于多选,状态一;其他为状态2
 */

public class BaseMusicSelectAdapter extends UltimateViewAdapter<BaseMusicSelectAdapter.ViewHolder> {
    /**
     * One flag per song, indexed by adapter position. Binding reads it into the checkbox and row
     * taps write it, so its length must follow the song list.
     */
    private boolean[] selectValues;
    private boolean isShowCategory;
    private boolean isShowCheckBox;
    private List<Song> songs;
    /**
     * Compared with "多选" and "离线收听" during binding to decide how the name, synopsis, tag and
     * source line are laid out.
     */
    private String type;
    private OnItemClickListener listener;
    /**
     * Set from the parent in onCreateViewHolder and used during binding to resolve the source text
     * colour, so it is null until the first holder has been created.
     */
    private Context context;

    /**
     * @param songs          歌曲列表
     * @param isShowCheckBox 是否显示check框
     * @param isShowCategory 是否显示分类
     * @param type           单选还是多选
     */
    public BaseMusicSelectAdapter(List<Song> songs, boolean isShowCheckBox, boolean isShowCategory, String type) {
        this.songs = songs;
        this.type = type;
        this.isShowCheckBox = isShowCheckBox;
        this.isShowCategory = isShowCategory;
        // All flags start false. The list must be non-null here because its size is read directly.
        selectValues = new boolean[songs.size()];
    }

    //全选
    public void checkAll() {
        for (int i = 0; i < selectValues.length; i++) {
            selectValues[i] = true;
        }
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

    public void updateSongs(List<Song> songs) {
        this.songs = songs;
        // 选中状态数组随列表长度调整
        if (songs != null) {
            // Arrays.copyOf keeps the flags for positions that still exist, fills new positions
            // with false and drops the extra tail. For example, [true,false,true] with a 5-song
            // list becomes [true,false,true,false,false]. With a null list the old array stays and
            // the item count becomes 0.
            selectValues = Arrays.copyOf(selectValues, songs.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders built with isItem false look up no child views and get no click listener.
        return new BaseMusicSelectAdapter.ViewHolder(view, false);
    }

    @Override
    public BaseMusicSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_music_select_list_item, parent, false);
        BaseMusicSelectAdapter.ViewHolder holder = new BaseMusicSelectAdapter.ViewHolder(v, true);
        context = parent.getContext();
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position shares header id 0, and onCreateHeaderViewHolder returns null, so no
        // header views are built.
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseMusicSelectAdapter.ViewHolder holder, int position) {
        Song song = songs.get(position);
        ImageHelper.displayImage(holder.songIv, song.getIcon(), R.mipmap.pic_default_list_show);
        holder.songNameTv.setText(song.getTitle());

        holder.song_synopsis_tv.setText(song.getDesc());
        //根据isShowCheckBox来决定是否显示CheckBox
        holder.music_cb.setChecked(selectValues[position]);

        if (isShowCheckBox) holder.music_cb.setVisibility(View.VISIBLE);
        else holder.music_cb.setVisibility(View.GONE);

        // In "多选" mode the name is cut to one ellipsized line and the synopsis is shown. Any other
        // mode allows two lines and hides the synopsis.
        if (type.equals("多选")) {
            holder.songNameTv.setLines(1);
            holder.songNameTv.setSingleLine(true);
            holder.songNameTv.setEllipsize(TextUtils.TruncateAt.END);
            holder.song_synopsis_tv.setVisibility(View.VISIBLE);
        } else {
            holder.songNameTv.setMaxLines(2);
            holder.songNameTv.setEllipsize(TextUtils.TruncateAt.END);
            holder.song_synopsis_tv.setVisibility(View.GONE);
        }
        // Both are reset before the branches below because a recycled holder may still show the
        // tag or source line of an earlier song.
        holder.song_age_tv.setVisibility(View.GONE);
        holder.sourceLayout.setVisibility(View.GONE);
        // Downloadable songs outside "多选" show their category title on one of five coloured
        // backgrounds, and any other category hides the tag. Non-downloadable songs outside "多选"
        // match no branch and keep the tag hidden from the reset above.
        if (song.isdown() && !type.equals("多选")) {
            holder.song_age_tv.setVisibility(View.VISIBLE);
            holder.song_age_tv.setText(song.getCategorytitle());
            if ("儿歌".equals(song.getCategorytitle())) {
                holder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_category_song);
            } else if ("音乐".equals(song.getCategorytitle())) {
                holder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_category_music);
            } else if ("英语".equals(song.getCategorytitle())) {
                holder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_category_english);
            } else if ("国学".equals(song.getCategorytitle())) {
                holder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_category_sinology);
            } else if ("故事".equals(song.getCategorytitle())) {
                holder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_category_story);
            } else {
                holder.song_age_tv.setVisibility(View.GONE);
            }

        } else if (song.isdown() && type.equals("多选")) {
            holder.song_age_tv.setVisibility(View.GONE);
        } else if (!song.isdown() && type.equals("多选")) {
            //不可下载的歌曲显示提示
            holder.song_age_tv.setVisibility(View.VISIBLE);
            // In "多选" mode a song that cannot be downloaded shows this fixed notice on its own
            // background in place of a category.
            holder.song_age_tv.setText("出品方限制,暂不支持离线");
            holder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_not_download);
        }

        // First pass: show "name：value" when both parts are non-empty, otherwise keep the layout's
        // space with INVISIBLE.
        if (!TextUtils.isEmpty(song.getFirstPropertyName()) && !TextUtils.isEmpty(song.getFirstPropertyValue())) {
            holder.sourceLayout.setVisibility(View.VISIBLE);
            holder.song_source_tv.setText(song.getFirstPropertyName() + "：" + song.getFirstPropertyValue());
        } else {
            holder.sourceLayout.setVisibility(View.INVISIBLE);
        }

        // In "离线收听" mode the visibility from the first pass stays, but the text becomes the file
        // length. Other modes colour the text and repeat the check, collapsing the layout with
        // GONE when a part is empty.
        if (type.equals("离线收听")) {
            holder.song_source_tv.setText(song.fileLength());
        } else {
            holder.song_source_tv.setTextColor(context.getResources().getColor(R.color.source));
            if (!TextUtils.isEmpty(song.getFirstPropertyName()) && !TextUtils.isEmpty(song.getFirstPropertyValue())) {
                holder.sourceLayout.setVisibility(View.VISIBLE);
                holder.song_source_tv.setText(song.getFirstPropertyName() + "：" + song.getFirstPropertyValue());
            } else {
                holder.sourceLayout.setVisibility(View.GONE);
            }
        }
        // The divider is hidden only under the last row.
        if (songs.size() - 1 == position) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox music_cb;
        RoundedImageView songIv;
        TextView songNameTv;
        TextView song_age_tv;
        TextView song_synopsis_tv;
        TextView song_source_tv;
        View lineView;
        LinearLayout sourceLayout;

        public ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                songIv = (RoundedImageView) view.findViewById(R.id.songIv);
                songNameTv = (TextView) view.findViewById(R.id.songNameTv);
                song_synopsis_tv = (TextView) view.findViewById(R.id.song_synopsis_tv);
                song_source_tv = (TextView) view.findViewById(R.id.song_source_tv);
                song_age_tv = (TextView) view.findViewById(R.id.song_age_tv);
                music_cb = (CheckBox) view.findViewById(R.id.music_cb);
                lineView = view.findViewById(R.id.lineView);
                sourceLayout = (LinearLayout) view.findViewById(R.id.sourceLayout);
                // The checkbox ignores touches itself, so a tap anywhere on the row goes to
                // onClick.
                music_cb.setEnabled(false);
                music_cb.setClickable(false);
                view.setOnClickListener(this);
            }

        }

        @Override
        public void onClick(View v) {
            // Without a listener a tap changes nothing. With one, the checkbox and the flag at the
            // layout position flip together, and then the listener gets the new state and that
            // position. For example, tapping unchecked row 2 sets selectValues[2] to true and
            // calls onItemClick(true, 2).
            if (listener != null) {
                if (music_cb.isChecked()) {
                    music_cb.setChecked(false);
                    selectValues[getLayoutPosition()] = false;
                } else {
                    music_cb.setChecked(true);
                    selectValues[getLayoutPosition()] = true;
                }
                listener.onItemClick(music_cb.isChecked(), getLayoutPosition());
            }
        }
    }

    //设置条目点击监听
    public void setOnItemClickListener(BaseMusicSelectAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    //条目点击回调
    public interface OnItemClickListener {
        /**
         * flag is the row's checked state after the tap.
         */
        void onItemClick(boolean flag, int position);
    }
}
