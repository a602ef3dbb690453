/*
 * Fills each row of a search result list from an AudioModel. Recycled rows keep their child views
 * in a ViewHolder stored as the view's tag, and every getView call rebinds all of those views from
 * the song at that position. The searched key is held next to the list so that titles can be
 * highlighted. notifyDataSetChanged(songs, key) swaps the list and the key together before asking
 * the list to redraw. The list must not be null, since getCount calls size() on it.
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
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;

import java.util.List;

/**
 * Audio and video results of a search. The searched word is highlighted in each title; the action
 * bar offers favourite, download, share and, for audios with a backing track, karaoke.
 */
public class SongInSearchAdapter extends BaseAdapter {
    private Context context;
    private List<AudioModel> songs;
    /**
     * The searched word handed to Utils.highlight for every title; it is only replaced together
     * with the list, so titles and key never go out of step.
     */
    private String key;

    public SongInSearchAdapter(Context context, List<AudioModel> songs, String key) {
        this.context = context;
        this.songs = songs;
        this.key = key;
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
     * The fragment looks the result up with the row id, so it is the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; later calls reuse the holder
        // from the tag instead of searching the view tree again.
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
        // Every view below is set on each call, because a recycled row still shows whatever the
        // previous song left in it.
        AudioModel song = songs.get(position);
        holder.changeBorderIV.setBackgroundResource(R.drawable.category_border);
        ImageHelper.displayImage(holder.iconIv, song.getImgUrl(), R.drawable.audio_normal);
        holder.songNameTv.setText(Utils.highlight(song.getTitle(), key));
        holder.eduTv.setText(Utils.educationText(song.getEducationSystem()));
        Utils.setListViewItemChildView(context, song, holder.favItv, holder.downItv, holder.shareItv, holder.microPhone);
        // This runs after the Utils helper, so within this method the backing-track check decides
        // last whether the karaoke icon and microphone area show. Both branches set visibility, so
        // a recycled row never keeps the state of an earlier song.
        if (!TextUtils.isEmpty(song.getBgUrl())) {
            holder.ktvIv.setVisibility(View.VISIBLE);
            holder.microPhone.setVisibility(View.VISIBLE);
        } else {
            holder.ktvIv.setVisibility(View.GONE);
            holder.microPhone.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Swaps the results and the searched word, and redraws.
     */
    public void notifyDataSetChanged(List<AudioModel> songs, String key) {
        this.songs = songs;
        this.key = key;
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
