/*
 * Feeds a RecyclerView of parent-child courses, one row per HomeModel. Each ViewHolder finds its
 * views once and is the click listener of its own row, so a tap reaches the optional
 * OnRecyclerViewItemClickListener with the holder's current adapter position. onBindViewHolder
 * fills the text and cover and decides the divider and pay label from the item's position and
 * fields.
 */
package cn.bramevan.bramevan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Parent-child course rows (HomeModel): cover, title, description, category and the pay label.
 * Same row as ClassAdapter, with the course cover instead of the expert's picture.
 */
public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ViewHolder> {
    /**
     * Public and held by reference; whoever changes it must notify the adapter so RecyclerView
     * redraws.
     */
    public List<HomeModel> datas;

    public ChildAdapter(List<HomeModel> datas) {
        this.datas = datas;
    }

    /**
     * Null until set; taps before then are dropped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public static interface OnRecyclerViewItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_child_class, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The last row hides its divider; INVISIBLE keeps the row heights equal.
        if (position >= (datas.size() - 1)) {
            holder.classLine.setVisibility(View.INVISIBLE);
        } else {
            holder.classLine.setVisibility(View.VISIBLE);
        }
        HomeModel hm = datas.get(position);
        holder.nameTv.setText(hm.getTitle());
        holder.descTv.setText(hm.getDesc());
        holder.ctgTv.setText(hm.getCtgTitle());
        ImageHelper.displayImage(holder.coverIv, hm.getImgUrl(), R.drawable.home_album_normal);
        // Paid courses (album type 10 or a charged audio) show whether they are bought; free ones
        // show no label.
        if (hm.getAlbumType() == 10 || hm.getIsCharge() == 1) {
            holder.payTv.setText(hm.getBuyStatus() == 2 ? "已付费" : "付费");
        } else {
            holder.payTv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView coverIv;
        CustomTextView nameTv;
        CustomTextView descTv;
        CustomTextView ctgTv;
        CustomTextView payTv;
        ImageView classLine;

        public ViewHolder(View view) {
            super(view);
            coverIv = (RoundedImageView) view.findViewById(R.id.article_cover_album);
            nameTv = (CustomTextView) view.findViewById(R.id.bofang_name);
            descTv = (CustomTextView) view.findViewById(R.id.bofang_dec);
            ctgTv = (CustomTextView) view.findViewById(R.id.bofang_t);
            payTv = (CustomTextView) view.findViewById(R.id.mianfei);
            classLine = (ImageView) view.findViewById(R.id.class_line);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // Read at tap time, so it follows inserts and removals; RecyclerView returns
                // NO_POSITION (-1) while the row is pending removal or before layout, and that
                // value is passed on unchanged.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
