/*
 * Base for RecyclerView strips that show at most nine items, or three unbound placeholder rows
 * while the data list is empty. Subclasses create the holders and fill each one in convert. This
 * class decides the row count and wires the optional click listener, which only fires once data
 * exists.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseHomeRecycleViewAdapter<HV extends RecyclerView.ViewHolder, T> extends
        RecyclerView.Adapter<HV>
{
    private static final int MIN_DATA_COUNT = 3;
    private static final int MAX_DATA_COUNT = 9;
    private Context context;
    private LayoutInflater mInflater;
    private List<T> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    public BaseHomeRecycleViewAdapter(Context context, List<T> datats)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    public abstract HV onCreateViewHolder(ViewGroup viewGroup, int i);

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    protected Context getContext()
    {
        return context;
    }

    @Override
    public int getItemCount()
    {
        // Example: 0 items give 3 rows, 5 items give 5 rows and 12 items give 9 rows.
        return mDatas.size() == 0 ? MIN_DATA_COUNT : (mDatas
                .size() > MAX_DATA_COUNT ? MAX_DATA_COUNT : mDatas.size());
    }

    public interface OnItemClickLitener
    {
        public void onItemClick(BaseHomeRecycleViewAdapter adapter, int position);
    }

    public abstract void convert(HV holder, T t);

    @Override
    public void onBindViewHolder(final HV holder, final int position)
    {

        // With no data, the placeholder rows are created but convert is skipped. They keep only
        // what the subclass set up in onCreateViewHolder.
        if (mDatas.size() != 0)
        {
            convert(holder, mDatas.get(position));
        }
        if (mOnItemClickLitener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mDatas.size() != 0){
                        // Passes the position captured at bind time, not a freshly queried adapter
                        // position.
                        mOnItemClickLitener.onItemClick(
                                BaseHomeRecycleViewAdapter.this, position);
                    }
                }
            });
        }
    }
}
