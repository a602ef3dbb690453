/*
 * Binds a list of audio models to album rows, filling cover, title and a subtitle, then hands the
 * favourite, download, share and microphone views to Utils.setListViewItemChildView before
 * adjusting the favourite and karaoke state. The isXimala flag picks the subtitle source and hides
 * the karaoke views; it is read inside getView, so a change shows on the next redraw. The
 * favourite check runs after the shared helper, so its icon and enabled state take precedence over
 * what the helper set for that button.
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
 * The audios of one album, with the favourite, download and share bar under each row. Rows of a
 * Ximalaya album (setXimala(true)) show the track's description and offer no karaoke; other rows
 * show the education tags, and the karaoke slot when the audio has a backing track.
 */
public class SongInAlbumAdapter extends BaseAdapter {
    private Context context;
    private List<AudioModel> audios;
    /**
     * False unless setXimala(true) is called; read per row during getView.
     */
    private boolean isXimala;

    public SongInAlbumAdapter(Context context, List<AudioModel> audios) {
        this.context = context;
        this.audios = audios;
    }

    public void setXimala(boolean isXimala) {
        this.isXimala = isXimala;
    }

    @Override
    public int getCount() {
        return audios.size();
    }

    @Override
    public Object getItem(int position) {
        return audios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_song_list_item, null);
            holder = new ViewHolder();
            holder.songNameTv = (CustomTextView) convertView.findViewById(R.id.songNameTv);
            holder.synopsisTv = (CustomTextView) convertView.findViewById(R.id.song_synopsis_tv);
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
        AudioModel audio = audios.get(position);
        // Set on every bind, whether the row is new or recycled.
        holder.changeBorderIV.setBackgroundResource(R.drawable.category_border);
        ImageHelper.displayImage(holder.iconIv, audio.getImgUrl(), R.drawable.audio_normal);
        holder.songNameTv.setText(audio.getTitle());
        // A Ximalaya track shows its own description; other audios show text built by
        // Utils.educationText from the education system value.
        if (isXimala) {
            holder.synopsisTv.setText(audio.getDesc());
        } else {
            holder.synopsisTv.setText(Utils.educationText(audio.getEducationSystem()));
        }
        Utils.setListViewItemChildView(context, audio, holder.favItv, holder.downItv, holder.shareItv, holder.microPhone);
        // When the audio can't be favourited, the icon is swapped to the disabled one and the
        // button is disabled; the else branch re-enables it because a recycled row may have been
        // disabled for another audio.
        if (!AudioHelper.Favorite.isCanFavorite(audio)) {
            holder.favItv.setDrawableTop(R.drawable.btn_player_like_disable);
            holder.favItv.setEnabled(false);
        } else {
            holder.favItv.setEnabled(true);
        }
        // The karaoke slot needs both a non-Ximalaya album and a backing-track URL;
        // TextUtils.isEmpty treats null and "" alike. Both views are set in either branch, so a
        // recycled row never keeps another audio's karaoke slot.
        if (!isXimala && !TextUtils.isEmpty(audio.getBgUrl())) {
            holder.ktvIv.setVisibility(View.VISIBLE);
            holder.microPhone.setVisibility(View.VISIBLE);
        } else {
            holder.ktvIv.setVisibility(View.GONE);
            holder.microPhone.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Swaps the list and redraws.
     */
    public void notifyDataSetChanged(List<AudioModel> audios) {
        // Only the reference is stored; the isXimala flag is left unchanged.
        this.audios = audios;
        notifyDataSetChanged();
    }

    class ViewHolder {
        CustomTextView songNameTv;
        CustomTextView synopsisTv;
        ImageView iconIv;
        ImageView changeBorderIV;
        ImageView ktvIv;
        ImageTextView favItv;
        ImageTextView downItv;
        ImageTextView shareItv;
        LinearLayout microPhone;
    }
}
