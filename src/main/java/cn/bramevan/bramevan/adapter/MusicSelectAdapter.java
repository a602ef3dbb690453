/*
 * Fills each row of a selectable audio list from the SelectableObject wrappers kept by
 * BaseSelectAdapter, showing the title, up to two education-system titles, a checkbox mirroring
 * the wrapper's isSelected flag and a badge when a background URL exists. Each checkbox forwards
 * clicks to this adapter's base-class click handler and carries its wrapper as a tag, so the
 * handler can tell which item was toggled. Rows are recycled through a ViewHolder stored as the
 * view's tag.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.EducationSystem;
import cn.bramevan.bramevan.transaction.SelectorList;
import cn.bramevan.bramevan.ui.view.BorderImageView;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.List;

public class MusicSelectAdapter extends BaseSelectAdapter<AudioModel> {

    private Context mContext;
    public MusicSelectAdapter(Context context, List<AudioModel> selectableObjectList, SelectorList.SelectorType selectorType, Callback callback) {
        super(context, selectableObjectList, selectorType, callback);
        this.mContext = context;
    }

    @Override
    protected View bindViews(View convertView, int position) {
        ViewHolder holder;
        // Lookups run once per inflated row; recycled rows reuse the holder from the tag, so every
        // value that can differ between items has to be reset below on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.base_music_select_list_item, null);
            holder.change_border_video = convertView.findViewById(R.id.change_border_video);
            holder.change_border = convertView.findViewById(R.id.change_border);
            holder.songIv = (BorderImageView) convertView
                    .findViewById(R.id.songIv);
            holder.songIv = (BorderImageView) convertView
                    .findViewById(R.id.songIv);
            // The bordered song image stays hidden in this list.
            holder.songIv.setVisibility(View.GONE);
            holder.songNameTv = (CustomTextView) convertView.findViewById(R.id.songNameTv);
            holder.music_cb = (CheckBox) convertView.findViewById(R.id.music_cb);
            holder.music_cb.setOnClickListener(this);
            holder.showView = (LinearLayout) convertView.findViewById(R.id.audio_music_show_iv_layout);
            holder.showView.setVisibility(View.VISIBLE);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.show_img);//左边图标
            holder.changeBorderIV = (ImageView)convertView.findViewById(R.id.change_top_bg);
            holder.video_item_name = (CustomTextView)convertView.findViewById(R.id.video_item_name);
            holder.video_item_name_two = (CustomTextView)convertView.findViewById(R.id.video_item_name_two);
            holder.eduTv = (CustomTextView) convertView.findViewById(R.id.song_synopsis_tv);
            holder.k_img = (ImageView)convertView.findViewById(R.id.ktv_iv);
            holder.item_iv = (ImageView)convertView.findViewById(R.id.item_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The base list holds SelectableObject wrappers, so the cast is what gives access to the
        // model and its selection flag.
        final SelectableObject<AudioModel> selectableAudio = (SelectableObject<AudioModel>) getItem(position);
        final AudioModel song = selectableAudio.selectedModel;
        // URLs ending in mp3 use the audio frame with the left icon, e.g. song.mp3; anything else,
        // e.g. clip.mp4, uses the video frame with item_iv. Only the suffix is checked, so a URL
        // ending in songmp3 also takes the audio branch.
        if(song.getUrl().endsWith("mp3")){
            ImageHelper.displayImage(holder.leftIcon, song.getImgUrl(), R.drawable.audio_normal);
            holder.change_border_video.setVisibility(View.GONE);
            holder.change_border.setVisibility(View.VISIBLE);
        }else{
            holder.change_border_video.setVisibility(View.VISIBLE);
            holder.change_border.setVisibility(View.GONE);
            ImageHelper.displayImage(holder.item_iv, song.getImgUrl(), R.drawable.audio_normal);
            holder.video_item_name.setVisibility(View.GONE);
            holder.video_item_name_two.setVisibility(View.GONE);
        }

        // Stored on every bind because a recycled checkbox would otherwise still carry the
        // previous item's wrapper to the click handler.
        holder.music_cb.setTag(R.id.tag_song, selectableAudio);

        holder.changeBorderIV.setBackground(mContext.getResources().getDrawable(R.drawable.category_border));// 设置边框
        String edu = "";

        // 拼接前两个教育体系标题
        List<EducationSystem> eduList = song.getEducationSystem();
        // A null or empty list gives an empty string; one title gives that title plus two spaces;
        // two or more join the first two with two spaces, e.g. titles A, B, C give A  B.
        if (null != eduList && eduList.size() > 0) {
            if (eduList.size() == 1) {
                edu = eduList.get(0).getTitle() + "  ";
            } else if (eduList.size() >= 2) {
                edu = eduList.get(0).getTitle() + "  " + eduList.get(1).getTitle();
            }
        }
        holder.eduTv.setText(edu);
        holder.songNameTv.setText(song.getTitle());
        // Set from the wrapper on each bind, so a recycled row never shows another item's check
        // state.
        holder.music_cb.setChecked(selectableAudio.isSelected);
        if (TextUtils.isEmpty(song.getBgUrl())) {
            holder.k_img.setVisibility(View.GONE);
        } else {
            holder.k_img.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        BorderImageView songIv;
        CustomTextView songNameTv;
        CustomTextView eduTv;
        CheckBox music_cb;
        LinearLayout showView;
        ImageView leftIcon;
        View change_border;
        ImageView changeBorderIV;
        View change_border_video;
        CustomTextView video_item_name;
        CustomTextView video_item_name_two;
        ImageView k_img;
        ImageView item_iv;
    }

}
