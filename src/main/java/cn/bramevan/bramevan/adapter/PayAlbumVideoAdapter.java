/*
 * Backs a list of AudioModel rows. Each row shows the item title, a synopsis built from up to two
 * education-system titles, and either a lock overlay or the video icon. Which of the two shows
 * depends first on the adapter-wide purchase flag and then on each item's free_charge value. Row
 * views are reused through a ViewHolder kept in the view tag, and notifyDataSetChanged(List) swaps
 * in a new list and redraws.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.EducationSystem;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;

import java.util.List;

public class PayAlbumVideoAdapter extends BaseAdapter {
    private Context context;
    private List<AudioModel> videos;
    /**
     * Adapter-wide flag compared against "2" in getView. When it matches, every row shows the icon
     * whatever its own free_charge value is.
     */
    private String mIsBuy;

    public PayAlbumVideoAdapter(Context context, List<AudioModel> songs, String isBuy) {
        this.context = context;
        videos = songs;
        mIsBuy = isBuy;
    }

    /**
     * Only stores the flag, so rows already drawn keep their old state until the list is redrawn,
     * for example through notifyDataSetChanged.
     */
    public void setmIsBuy(String mIsBuy) {
        this.mIsBuy = mIsBuy;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when its place in the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its child lookups are cached in a ViewHolder stored as the tag. Later calls reuse
        // that holder and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_video_list_item, null);
            holder = new ViewHolder();
            holder.songNameTv = (CustomTextView) convertView.findViewById(R.id.videoName);
            holder.song_synopsis_tv = (CustomTextView) convertView.findViewById(R.id.video_synopsis_tv);
            holder.videoIcon = (LinearLayout) convertView.findViewById(R.id.video_iv_layout);
            holder.videoTranTopBg = (LinearLayout) convertView.findViewById(R.id.video_tran_lock);
            holder.favItv = (ImageTextView) convertView.findViewById(R.id.favItv);
            holder.downItv = (ImageTextView) convertView.findViewById(R.id.downloadItv);
            holder.shareItv = (ImageTextView) convertView.findViewById(R.id.shareItv);
            holder.microPhone = (LinearLayout) convertView.findViewById(R.id.microPhone);
            //展开按钮
            holder.expandBtn = convertView.findViewById(R.id.expandable_toggle_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 正常显示歌曲列表时
        if (videos != null && videos.size() > 0) {
            AudioModel freeAudio = videos.get(position);
            String str = "";
            List<EducationSystem> eduList = freeAudio.getEducationSystem();
            // Only the first two titles are used, joined by two spaces: titles A, B, C give "A
            // B", a single title A gives "A  " with trailing spaces, and a null or empty list
            // leaves the synopsis empty.
            if (eduList != null && eduList.size() > 0) {
                if (eduList.size() == 1) {
                    str = eduList.get(0).getTitle() + "  ";
                } else if (eduList.size() >= 2) {
                    str = eduList.get(0).getTitle() + "  " + eduList.get(1).getTitle();
                }
            }
            holder.song_synopsis_tv.setText(str);
            holder.songNameTv.setText(freeAudio.getTitle());
            if (mIsBuy.equals("2")) {
                holder.videoTranTopBg.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                // When the flag is not "2", the item's free_charge decides: "1" hides the lock
                // overlay and shows the icon, and any other non-empty value shows the overlay
                // while INVISIBLE keeps the icon's space in the layout.
                if (!TextUtils.isEmpty(freeAudio.getFree_charge())) {
                    if (freeAudio.getFree_charge().equals("1")) { // FREE
                        holder.videoTranTopBg.setVisibility(View.GONE);
                        holder.videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.videoTranTopBg.setVisibility(View.VISIBLE);
                        holder.videoIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        return convertView;
    }


    /**
     * Replaces the backing list reference, then redraws the visible rows.
     */
    public void notifyDataSetChanged(List<AudioModel> songs) {
        videos = songs;
        notifyDataSetChanged();
    }

    class ViewHolder {
        CustomTextView songNameTv;
        CustomTextView song_synopsis_tv;
        LinearLayout videoIcon;
        LinearLayout videoTranTopBg;
        ImageTextView favItv;
        ImageTextView downItv;
        ImageTextView shareItv;
        LinearLayout microPhone;
        View expandBtn;
    }

}
