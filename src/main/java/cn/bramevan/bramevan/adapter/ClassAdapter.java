/*
 * Shows HomeModel entries in a RecyclerView. Each row has a cover image, a title, a description, a
 * category title and a charge label, plus a divider that is hidden on the last row. Rows are
 * inflated from item_list_child_class and their views are bound by ButterKnife in ViewHolder. Row
 * clicks are forwarded to an optional listener along with the adapter position. The public datas
 * list is held by reference, so outside changes appear after a refresh.
 */
package cn.bramevan.bramevan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder> {
    public List<HomeModel> datas;

    public ClassAdapter(List<HomeModel> datas) {
        this.datas = datas;
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_child_class,
                parent, false);
        ViewHolder view = new ViewHolder(v);
        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Example: with 5 items, only position 4 hides its divider. INVISIBLE rather than GONE
        // keeps the row height unchanged.
        if (position >= (datas.size() - 1)) {
            holder.classLine.setVisibility(View.INVISIBLE);
        } else {
            holder.classLine.setVisibility(View.VISIBLE);
        }
        HomeModel hm = datas.get(position);

        holder.bofangDec.setText(hm.getDesc());
        holder.bofangName.setText(hm.getTitle());
        holder.bofangT.setText(hm.getCtgTitle());
        ImageHelper.displayImage(holder.articleCoverAlbum, hm.getExpertImgUrl(),
                R.drawable.home_album_normal);

        // The label starts from the layout's text and changes only for albumType 10 or isCharge 1.
        // In either case buyStatus 2 picks the first text and anything else picks the second.
        holder.mianfei.setText(holder.mianfeiDefault);
        if (hm.getAlbumType() == 10) {
            if (hm.getBuyStatus() == 2) {
                holder.mianfei.setText("已付费");
            } else {
                holder.mianfei.setText("付费");
            }
        }
        // This check runs regardless of the first one, so an item with both albumType 10 and
        // isCharge 1 simply gets the same text set twice.
        if (hm.getIsCharge() == 1) {
            if (hm.getBuyStatus() == 2) {
                holder.mianfei.setText("已付费");
            } else {
                holder.mianfei.setText("付费");
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.article_cover_album)
        RoundedImageView articleCoverAlbum;
        @Bind(R.id.bofang_name)
        CustomTextView bofangName;
        @Bind(R.id.bofang_dec)
        CustomTextView bofangDec;
        @Bind(R.id.bofang_t)
        CustomTextView bofangT;
        @Bind(R.id.mianfei)
        CustomTextView mianfei;
        @Bind(R.id.class_line)
        ImageView classLine;
        /**
         * Holds the label text from the layout, read right after binding, so onBindViewHolder can
         * reset a recycled row before applying the paid checks.
         */
        final CharSequence mianfeiDefault;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mianfeiDefault = mianfei.getText();
            // The whole row view is the click target, so a tap anywhere on the row reaches
            // onClick.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {

                // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter is
                // updating, and the listener receives that value unchanged.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
