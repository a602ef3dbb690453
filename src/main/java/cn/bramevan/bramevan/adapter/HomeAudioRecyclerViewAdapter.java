/*
 * Supplies BaseHomeRecycleViewAdapter with audio rows, each a RecommendView. Its image border and
 * placeholder are set once in onCreateViewHolder rather than on every bind. convert sets the cover
 * and title, then picks the top-left tag from the charge and purchase fields.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.view.RecommendView;

import java.util.List;

public class HomeAudioRecyclerViewAdapter extends BaseHomeRecycleViewAdapter<HomeAudioRecyclerViewAdapter.ViewHolder, AudioModel> {
    public HomeAudioRecyclerViewAdapter(Context context, List<AudioModel> datats) {
        super(context, datats);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        RecommendView recommendTagView = new RecommendView(getContext());
        // These settings don't depend on the item, so applying them at creation is enough, and
        // recycled holders keep them.
        recommendTagView.getImageView().setDrawableBorder(R.drawable.selector_category_border);
        recommendTagView.getImageView().setDefaultImage(R.drawable.pic_default_category);
        ViewHolder viewHolder = new ViewHolder(recommendTagView);
        viewHolder.RecommendView = recommendTagView;
        return viewHolder;
    }

    @Override
    public void convert(ViewHolder holder, AudioModel audioModel) {
        holder.RecommendView.setBackgroundPath(audioModel.getImgUrl());
        holder.RecommendView.setText(audioModel.getTitle());
        // Only an item with isCharge 1 and buyStatus 1 or 3 gets the no-argument tag. Every other
        // case passes the item's bgUrl, for example isCharge 1 with buyStatus 2.
        if (TextUtils.isEmpty(audioModel.getIsCharge() + "")) {
            holder.RecommendView.upleftTopTag(audioModel.getBgUrl());
        } else if (audioModel.getIsCharge() == 1 && (audioModel.getBuyStatus() == 1
                || audioModel.getBuyStatus() == 3)) {
            holder.RecommendView.upleftTopTag();
        } else {
            holder.RecommendView.upleftTopTag(audioModel.getBgUrl());
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set by onCreateViewHolder to the same view the holder wraps.
         */
        RecommendView RecommendView;

        public ViewHolder(View arg0) {
            super(arg0);
        }

    }
}
