/*
 * Feeds a RecyclerView grid of SchoolBean list entries, each showing the entry's title and a
 * background drawable picked from a fixed table by the entry's id. A click on a row is passed,
 * with the holder's current adapter position, to a listener registered through
 * setOnItemClickListener.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.postjsonconstant.SchoolBean;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.util.List;

public class SchoolGridAdapter extends RecyclerView.Adapter<SchoolGridAdapter.ViewHolder> {

    public Context mContext;
    public List<SchoolBean.DataBean.ListBean> datas;

    /**
     * Nine drawables indexed by id minus one, so entry ids must fall in 1 to 9: id 1 picks the
     * first image, id 9 the last, and any other id throws ArrayIndexOutOfBoundsException during
     * binding.
     */
    int[] press = new int[]{
            R.drawable.scoolcognitiveworld, R.drawable.scoolcothinkingability, R.drawable.scoolcolanguage, R.drawable.scoolcoathleticability,
            R.drawable.scoolcofreedom, R.drawable.scoolcosafe, R.drawable.scoolcomood, R.drawable.scoolcoexplore, R.drawable.scoolcorelation
    };

    public SchoolGridAdapter(Context context, List<SchoolBean.DataBean.ListBean> datas) {
        mContext = context;
        this.datas = datas;
    }

    @Override
    public SchoolGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_scene_item_school, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.school_num.setText(datas.get(position).getTitle());
        holder.school_img.setBackgroundResource(press[datas.get(position).getId() - 1]);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView school_img;
        public CustomTextView school_num;


        public ViewHolder(View view) {
            super(view);
            school_img = (ImageView) view.findViewById(R.id.school_img);
            school_num = (CustomTextView) view.findViewById(R.id.school_num);
            // The holder itself is the click listener, so the listener is attached once per
            // created view rather than on every bind.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the item's current place in the adapter, which may
                // differ from the position it was bound with.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until a listener is set, and clicks before then are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
