/*
 * Shows AudioModel videos in a RecyclerView in one of two styles, each item with a title, a cover
 * image loaded through ImageHelper and a playing marker on the selected row. Item sizes are fixed
 * once per holder from the height passed to the constructor and the screenTag flag. The adapter
 * itself is the click listener for every item view: onBindViewHolder stores each position in the
 * view tag, and onClick reads it back to call the registered OnItemClickListener.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.List;

public class VerticalScreenVideosAdapter extends RecyclerView.Adapter<VerticalScreenVideosAdapter.ViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private List<AudioModel> datas;
    /**
     * Chooses the style in the ViewHolder constructor. False gives the yellow background and wider
     * cells, true the white background and taller cells. It is set only in the constructor.
     */
    private Boolean screenTag;
    private int width;
    /**
     * Reference height that every item dimension is scaled from, as height times a constant
     * divided by 1280.
     */
    private int height;

    /**
     * recyclerview管理的是Audio对象，将audio对象展示出来
     */
    public VerticalScreenVideosAdapter(Context context, List<AudioModel> datas, Boolean screenTag, int width, int height) {
        this.mContext = context;
        this.datas = datas;
        this.screenTag = screenTag;
        this.width = width;
        this.height = height;
    }

    /**
     * Index of the row showing the playing marker, where -1 marks none. The setter refreshes no
     * rows, so the caller must notify the adapter for the change to show.
     */
    private int selectPosition = -1;

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ver_screen_video_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        // Every item view shares this adapter as its click listener, and the reported position
        // comes from the tag set at bind time.
        view.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.textView.setText(datas.get(i).getTitle());
        ImageHelper.displayImage(viewHolder.iv, ImageHelper.generateImageUrlTwo(datas.get(i).getImgUrl()), R.drawable.album_normal);

        // Every bind sets the marker's visibility in both branches, because a recycled holder
        // keeps the visibility from its previous item.
        if (selectPosition == i) {

            viewHolder.playing.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playing.setVisibility(View.GONE);
        }

        viewHolder.itemView.setTag(i);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView textView;
        private ImageView iv;
        private CustomTextView playing;
        private RelativeLayout ivBG;
        private RelativeLayout bg;
        private ImageView itemIvBg;


        public ViewHolder(View view) {
            super(view);
            textView = (CustomTextView) view.findViewById(R.id.video_item_name);
            iv = (ImageView) view.findViewById(R.id.item_iv);
            playing = (CustomTextView) view.findViewById(R.id.video_playing_tv);
            ivBG = (RelativeLayout) view.findViewById(R.id.video_iv_bg);
            bg = (RelativeLayout) view.findViewById(R.id.ver_click_layout);
            itemIvBg = (ImageView) view.findViewById(R.id.item_iv_bg);

            // This runs once per created holder, so sizes follow the height and screenTag given at
            // construction. Multiplying before dividing keeps integer precision. With height 1920
            // this branch gives the frame 471 by 300, the title 471 wide, and both the image and
            // the playing marker 441 by 219.
            if (!screenTag) {

                bg.setBackground(mContext.getResources().getDrawable(R.color.color_f9d946));

                RelativeLayout.LayoutParams paraIvBg = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
                paraIvBg.height = height * 200 / 1280;
                paraIvBg.width = height * 314 / 1280;
                ivBG.setLayoutParams(paraIvBg);

                itemIvBg.setImageResource(R.drawable.video_item_bg);

                RelativeLayout.LayoutParams titleName = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                titleName.width = height * 314 / 1280;
                textView.setLayoutParams(titleName);

                RelativeLayout.LayoutParams paraIv = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                paraIv.height = height * 146 / 1280;
                paraIv.width = height * 294 / 1280;
                iv.setLayoutParams(paraIv);

                RelativeLayout.LayoutParams paraPlaying = (RelativeLayout.LayoutParams) playing.getLayoutParams();
                paraPlaying.height = height * 146 / 1280;
                paraPlaying.width = height * 294 / 1280;
                playing.setLayoutParams(paraPlaying);


            } else {

                // With height 1920 this style gives the frame 402 by 327, the title 402 wide, and
                // the image and marker 366 by 267.
                bg.setBackground(mContext.getResources().getDrawable(R.color.white));

                RelativeLayout.LayoutParams paraIvBg = (RelativeLayout.LayoutParams) ivBG.getLayoutParams();
                paraIvBg.height = height * 218 / 1280;
                paraIvBg.width = height * 268 / 1280;
                ivBG.setLayoutParams(paraIvBg);

                itemIvBg.setImageResource(R.drawable.ver_video_item_bg);

                RelativeLayout.LayoutParams titleName = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                titleName.width = height * 268 / 1280;
                textView.setLayoutParams(titleName);

                RelativeLayout.LayoutParams paraIv = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                paraIv.height = height * 178 / 1280;
                paraIv.width = height * 244 / 1280;
                iv.setLayoutParams(paraIv);

                RelativeLayout.LayoutParams paraPlaying = (RelativeLayout.LayoutParams) playing.getLayoutParams();
                paraPlaying.height = height * 178 / 1280;
                paraPlaying.width = height * 244 / 1280;
                playing.setLayoutParams(paraPlaying);

            }

        }


    }

    /**
     * Swaps the list reference and redraws all items. selectPosition is kept, so it still points
     * at the same index in the new list.
     */
    public void notifyDataSetChanged(List<AudioModel> videos) {

        datas = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Item点击回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;

    }

    /**
     * Only replaces the list. Unlike notifyDataSetChanged(List) it does not refresh, so the caller
     * must notify the adapter afterwards.
     */
    public void setDatas(List<AudioModel> datas) {
        this.datas = datas;
    }

    /**
     * 声明点击事件
     */
    private OnItemClickListener mOnItemClickListener = null;


}
