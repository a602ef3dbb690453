/*
 * Binds a list of strings to a RecyclerView, one text cell per string, and passes taps out through
 * an optional listener. Each ViewHolder makes itself the click listener of its item view and, on a
 * tap, forwards the view and its current adapter position to whichever listener
 * setOnItemClickListener last stored. With no listener set, taps are ignored.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.util.List;

/**
 * Grid of text cells, one per label; a tap reports the cell's position.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

    public Context mContext;
    public List<String> datas;

    public GridAdapter(Context context, List<String> datas) {
        mContext = context;
        this.datas = datas;
    }

    @Override
    public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the cell layout params from the
        // RecyclerView without adding it, since RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.gridTv.setText(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView gridTv;

        public ViewHolder(View view) {
            super(view);
            gridTv = (CustomTextView) view.findViewById(R.id.grid_item_tv);
            // The holder is built once per item view, so this one listener serves every position
            // the view is later bound to.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener field is read at click time, so a listener set after the holders exist
            // still receives taps.
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the position at the moment of the tap rather than at
                // bind time, and can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
