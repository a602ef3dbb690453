/*
 * Shows a list of AudioModel recordings in a RecyclerView, one local_ktv_item row each, with
 * title, data and time text and a replace button. The button label follows each item's replace
 * flag. A click passes the button view and the row position to the listener set through
 * setMyItemReplaceClickListener.
 */
package cn.bramevan.bramevan.ktv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

public class Adapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<AudioModel> mDatas;
    private MyItemReplaceClickListener mOnItemClickListener = null;

    public Adapter(Context context, List<AudioModel> datas) {
        super();
        mDatas = datas;
        mContext = context ;
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;

    }

    /**
     * Removes the entry from the shared list and redraws every row, which rebinds the positions
     * captured by the click handlers; position must be in 0..size-1 or List.remove throws.
     */
    public void removeItem(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void setMyItemReplaceClickListener(MyItemReplaceClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.local_ktv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.ktv_time_name.setText(mDatas.get(position).getTitle());
        viewHolder.ktv_time_data.setText(mDatas.get(position).getData());
        viewHolder.ktv_time_time.setText(mDatas.get(position).getTime());

        // getReplace must not return null; only the exact value "ok" shows the cancel-replace
        // label, and any other value shows the replace label.
        if (mDatas.get(position).getReplace().equals("ok")) {
            viewHolder.ktv_replace.setText("取消替换");
        } else {
            viewHolder.ktv_replace.setText("替换");
        }

        viewHolder.ktv_replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so it must be set before any button
                // can be clicked.
                mOnItemClickListener.onItemClick(view, position);
            }
        });
    }


}
