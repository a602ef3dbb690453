/*
 * Feeds the favourites, downloads and history lists with one recycled song row per AudioModel, the
 * kind of list fixed by the type given at construction. Each bind fills cover, title and education
 * label, shows the karaoke badge and slot when the audio has a backing track, then asks
 * AudioHelper for the current favourite and download state to label the outer action slots. The
 * helpers showFavorite, showDownload and showDelete each write a text and a top drawable into one
 * slot, so every slot is fully rewritten on each bind.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;

import java.util.List;

/**
 * Rows of the personal lists: favourites (type 1), downloaded items (type 2) and listening
 * history (type 3). The three action slots of a row keep their ids, but what each slot does
 * depends on the list, and the row labels them to match:
 * type 1: download, share, delete; type 2: favourite, share, delete;
 * type 3: favourite, share, download. The karaoke slot shows for audios that have a backing
 * track.
 */
public class BaseMineMusicListAdapter extends BaseAdapter {
    /**
     * Type values; the one passed to the constructor selects the slot layout in getView.
     */
    private static final int TYPE_COLLECTION = 1;
    private static final int TYPE_DOWNLOADED = 2;
    private static final int TYPE_HISTORY = 3;

    private Context context;
    /**
     * Held by reference and must be non-null; replace it through notifyDataSetChanged(List).
     */
    private List<AudioModel> songs;
    /**
     * Fixed for the adapter's lifetime with no setter, so showing another kind of list needs a new
     * adapter.
     */
    private int type;

    public BaseMineMusicListAdapter(Context context, List<AudioModel> songs, int type) {
        this.context = context;
        this.songs = songs;
        this.type = type;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    /**
     * The callers index their own list with the row id, so it is the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_song_list_item, null);
            holder = new ViewHolder();
            holder.songNameTv = (CustomTextView) convertView.findViewById(R.id.songNameTv);
            holder.eduTv = (CustomTextView) convertView.findViewById(R.id.song_synopsis_tv);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.show_img);
            holder.changeBorderIV = (ImageView) convertView.findViewById(R.id.change_top_bg);
            holder.ktvIv = (ImageView) convertView.findViewById(R.id.ktv_iv);
            holder.favItv = (ImageTextView) convertView.findViewById(R.id.favItv);
            holder.downItv = (ImageTextView) convertView.findViewById(R.id.downloadItv);
            holder.shareItv = (ImageTextView) convertView.findViewById(R.id.shareItv);
            holder.microPhone = (LinearLayout) convertView.findViewById(R.id.microPhone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AudioModel song = songs.get(position);
        // Frame and cover are set on every bind with the same audio frame and placeholder for all
        // songs.
        holder.changeBorderIV.setBackgroundResource(R.drawable.category_border);
        ImageHelper.displayImage(holder.iconIv, song.getImgUrl(), R.drawable.audio_normal);
        holder.songNameTv.setText(song.getTitle());
        holder.eduTv.setText(Utils.educationText(song.getEducationSystem()));

        // A backing track enables karaoke: the badge on the cover and the karaoke slot.
        if (!TextUtils.isEmpty(song.getBgUrl())) {
            holder.ktvIv.setVisibility(View.VISIBLE);
            holder.microPhone.setVisibility(View.VISIBLE);
        } else {
            holder.ktvIv.setVisibility(View.GONE);
            holder.microPhone.setVisibility(View.GONE);
        }

        // The middle slot shares in every list.
        holder.downItv.setText("分享");
        holder.downItv.setDrawableTop(R.drawable.selector_player_share);
        // Every case writes both outer slots, so a recycled row never keeps a label from the row
        // it showed before.
        switch (type) {
            case TYPE_COLLECTION:
                showDownload(holder.favItv, song);
                showDelete(holder.shareItv);
                break;
            case TYPE_DOWNLOADED:
                showFavorite(holder.favItv, song);
                showDelete(holder.shareItv);
                break;
            // Any type value other than 1 or 2, such as 0 or 4, falls through to the history
            // layout.
            case TYPE_HISTORY:
            default:
                showFavorite(holder.favItv, song);
                showDownload(holder.shareItv, song);
                break;
        }
        return convertView;
    }

    /**
     * Reads the favourite state at bind time, so the label follows a change on the next redraw.
     */
    private void showFavorite(ImageTextView itv, AudioModel song) {
        if (AudioHelper.Favorite.isFavorite(song)) {
            itv.setText("已收藏");
            itv.setDrawableTop(R.drawable.ic_list_like_already);
        } else {
            itv.setText("收藏");
            itv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
        }
    }

    /**
     * Same pattern for the downloaded state; in the favourites list it fills the left slot, in the
     * history list the right one.
     */
    private void showDownload(ImageTextView itv, AudioModel song) {
        if (AudioHelper.Download.isDownloaded(song)) {
            itv.setText("已离线");
            itv.setDrawableTop(R.drawable.selector_bottom_right_download_grey);
        } else {
            itv.setText("离线");
            itv.setDrawableTop(R.drawable.selector_bottom_download);
        }
    }

    /**
     * Delete has no per-song state, so it needs no song.
     */
    private void showDelete(ImageTextView itv) {
        itv.setText("删除");
        itv.setDrawableTop(R.drawable.selector_ic_delete_not_available);
    }

    /**
     * Swaps the list and redraws.
     */
    public void notifyDataSetChanged(List<AudioModel> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    class ViewHolder {
        CustomTextView songNameTv;
        CustomTextView eduTv;
        ImageView iconIv;
        ImageView changeBorderIV;
        ImageView ktvIv;
        ImageTextView favItv;
        ImageTextView downItv;
        ImageTextView shareItv;
        LinearLayout microPhone;
    }
}
