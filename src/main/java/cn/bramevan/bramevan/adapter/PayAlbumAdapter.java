/*
 * Lists audio tracks whose rows show a bought, audition or locked state chosen from the purchase
 * flag mIsBuy and each track's free_charge value, together with the title, image and up to two
 * education-system titles. The list and the flag can both be swapped later;
 * notifyDataSetChanged(List) swaps the list and refreshes in one call, while the setters only
 * replace the reference. Favourite, download, share and microphone views are handed to
 * Utils.setListViewItemChildView once the row state is set.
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
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.EducationSystem;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;

import java.util.List;

public class PayAlbumAdapter extends BaseAdapter {
    private Context context;
    private List<AudioModel> audios;

    /**
     * Compared against "2" on every bind, so it must not be null.
     */
    private String mIsBuy;

    public PayAlbumAdapter(Context context, List<AudioModel> audios, String isBuy) {
        this.context = context;
        this.audios = audios;
        this.mIsBuy = isBuy;
    }

    /**
     * Replaces the list without refreshing; notifyDataSetChanged has to follow, or
     * notifyDataSetChanged(List) can be used instead.
     */
    public void setAudios(List<AudioModel> audios) {
        this.audios = audios;
    }
    public void setmIsBuy(String mIsBuy){
        this.mIsBuy = mIsBuy;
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
        // Ids are positions, so they change meaning when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in a ViewHolder tag for recycled
        // rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_song_list_item, null);
            holder = new ViewHolder();
            holder.songNameTv = (CustomTextView) convertView.findViewById(R.id.songNameTv);
            holder.song_synopsis_tv = (CustomTextView) convertView.findViewById(R.id.song_synopsis_tv);
            holder.expandBtn = convertView.findViewById(R.id.expandable_toggle_button);
            holder.favItv = (ImageTextView) convertView.findViewById(R.id.favItv);
            holder.downItv = (ImageTextView) convertView.findViewById(R.id.downloadItv);
            holder.shareItv = (ImageTextView) convertView.findViewById(R.id.shareItv);
            holder.microPhone = (LinearLayout) convertView.findViewById(R.id.microPhone);
            holder.auditionIV = (ImageView) convertView.findViewById(R.id.audition_iv_pay);
            holder.lockIV = (ImageView) convertView.findViewById(R.id.lock_iv_pay);
            holder.disableArrow = (LinearLayout) convertView.findViewById(R.id.expandable_toggle_button_disable);
            holder.changeBorderIV = (ImageView)convertView.findViewById(R.id.change_top_bg);
            holder.payImg = (ImageView)convertView.findViewById(R.id.show_img);
            holder.tranTopBg = (TextView)convertView.findViewById(R.id.zhezhao_tran);
            holder.k_iv = (ImageView)convertView.findViewById(R.id.ktv_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(audios!=null&&audios.size()>0){
            final AudioModel song = audios.get(position);
            // The border background is set on every bind, whatever the purchase state.
            holder.changeBorderIV.setBackground(context.getResources().getDrawable(R.drawable.category_border));
            ImageHelper.displayImage(holder.payImg, song.getImgUrl(),R.drawable.audio_normal);
            String edu = "";
            // 拼接前两个教育体系标题
            List<EducationSystem> eduList = song.getEducationSystem();
            // Empty when the track has no education systems; a single title gets two trailing
            // spaces.
            if (null != eduList && eduList.size() > 0) {
                if (eduList.size() == 1) {
                    edu = eduList.get(0).getTitle() + "  ";
                } else if (eduList.size() >= 2) {
                    edu = eduList.get(0).getTitle() + "  " + eduList.get(1).getTitle();
                }
            }
            holder.song_synopsis_tv.setText(edu);
            holder.songNameTv.setText(song.getTitle());
            // A value of "2" shows every track unlocked: no audition or lock icon, the expand
            // button instead of the disabled arrow, and no overlay, regardless of free_charge.
            if (mIsBuy.equals("2")) {
                holder.auditionIV.setVisibility(View.GONE);
                holder.lockIV.setVisibility(View.GONE);
                holder.disableArrow.setVisibility(View.GONE);
                holder.expandBtn.setVisibility(View.VISIBLE);
                holder.songNameTv.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
                holder.tranTopBg.setVisibility(View.GONE);


            } else if(!TextUtils.isEmpty(song.getFree_charge())) {
                //只有设置了收费标记才去加锁跟试听
                if (song.getFree_charge().equals("1")) {
                    // A free_charge of "1" marks a track that can be auditioned: the audition icon
                    // shows and the row stays expandable.
                    holder.auditionIV.setVisibility(View.VISIBLE);
                    holder.lockIV.setVisibility(View.GONE);
                    holder.disableArrow.setVisibility(View.GONE);
                    holder.expandBtn.setVisibility(View.VISIBLE);
                    holder.songNameTv.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
                    holder.tranTopBg.setVisibility(View.GONE);

                } else {
                    // Any other non-empty value, e.g. "0", locks the row: lock icon, disabled
                    // arrow and overlay show and the expand button hides. An empty free_charge
                    // skips both branches and sets none of these views.
                    holder.auditionIV.setVisibility(View.GONE);
                    holder.lockIV.setVisibility(View.VISIBLE);
                    holder.disableArrow.setVisibility(View.VISIBLE);
                    holder.expandBtn.setVisibility(View.GONE);
                    holder.songNameTv.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
                    holder.tranTopBg.setVisibility(View.VISIBLE);
                }
            }

            // The microphone control and the badge both follow whether a background URL is
            // present, and are set on every bind.
            if (null != audios.get(position).getBgUrl() && !TextUtils.isEmpty(audios.get(position).getBgUrl())) {
                holder.microPhone.setVisibility(View.VISIBLE);
                holder.k_iv.setVisibility(View.VISIBLE);
            } else {
                holder.microPhone.setVisibility(View.GONE);
                holder.k_iv.setVisibility(View.GONE);
            }

            // Runs after the microphone visibility is set, receiving that view along with the song
            // and the three action views.
            Utils.setListViewItemChildView(context, song, holder.favItv, holder.downItv, holder.shareItv, holder.microPhone);
        }

        return convertView;
    }

    /**
     * Swaps the list and redraws in one step, unlike setAudios.
     */
    public void notifyDataSetChanged(List<AudioModel> audios) {
        this.audios = audios;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        CustomTextView songNameTv;
        CustomTextView song_synopsis_tv;

        View expandBtn;
        ImageTextView favItv;
        ImageTextView downItv;
        ImageTextView shareItv;
        LinearLayout microPhone;
        ImageView auditionIV;
        ImageView lockIV;
        LinearLayout disableArrow;
        ImageView changeBorderIV;
        ImageView payImg;
        TextView tranTopBg;
        ImageView k_iv;
    }
}
