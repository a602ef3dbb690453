/*
 * Supplies BaseHomeRecycleViewAdapter with album rows, each shown in a RecommendView built in code
 * rather than inflated from a layout. convert sets the cover image and title, then chooses the
 * top-left tag call from the album type.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.ui.view.RecommendView;

import java.util.List;

public class HomeAlbumRecyclerViewAdapter extends BaseHomeRecycleViewAdapter<HomeAlbumRecyclerViewAdapter.ViewHolder, AlbumModel> {
    public HomeAlbumRecyclerViewAdapter(Context context, List<AlbumModel> datats) {
        super(context, datats);
    }

    @Override
    public HomeAlbumRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        RecommendView recommendTagView = new RecommendView(getContext());
        ViewHolder viewHolder = new ViewHolder(recommendTagView);
        viewHolder.RecommendView = recommendTagView;
        return viewHolder;
    }

    @Override
    public void convert(HomeAlbumRecyclerViewAdapter.ViewHolder holder, AlbumModel albumModel) {
        holder.RecommendView.setBackgroundPath(albumModel.getImgUrl());
        holder.RecommendView.setText(albumModel.getTitle());
        // Albums with albumType 10 use the no-argument tag call; every other type passes null
        // instead.
        if (albumModel.getAlbumType() == 10) {
            holder.RecommendView.upleftTopTag();
        } else {
            holder.RecommendView.upleftTopTag(null);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Assigned by onCreateViewHolder right after construction, and it is the same view the
         * holder wraps.
         */
        RecommendView RecommendView;

        public ViewHolder(View arg0) {
            super(arg0);
        }

    }
}
