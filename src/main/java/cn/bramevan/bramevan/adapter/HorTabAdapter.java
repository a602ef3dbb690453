/*
 * Horizontal tab strip: each string in mData becomes a tab label, and the row whose adapter
 * position equals selectPosition is drawn larger, bold, darker and underlined. Clicks go to an
 * OnqItemClickLitener, which receives the tapped row's index into mData. getItemCount reads
 * mData.size(), so the list must be supplied by the list constructor or setmData before the
 * RecyclerView asks for the count.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;

import java.util.List;

public class HorTabAdapter extends RecyclerView.Adapter<HorTabAdapter.ViewHolder>{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mData ;
    private int index;
    /**
     * -1 matches no adapter position, so no tab is highlighted until setSelectPosition is called.
     */
    private int selectPosition=-1;

    private OnqItemClickLitener   mOnqItemClickLitener;
    public interface OnqItemClickLitener {
        void onqItemClick(View view, int postion);
    }

    public void setOnqItemClickLitener(OnqItemClickLitener mOnqItemClickLitener) {
        this.mOnqItemClickLitener = mOnqItemClickLitener;
    }

    public HorTabAdapter(Context context){
        mInflater=LayoutInflater.from(context);
        this.mContext=context;

    }
    public HorTabAdapter(Context context,  List<String> mList){
        mInflater=LayoutInflater.from(context);
        this.mContext=context;
        mData = mList;
    }

    /**
     * Only stores the value; rows change style when they are next bound, so the adapter has to be
     * notified afterwards for the highlight to move.
     */
    public  void setSelectPosition(int selectPosition){
        this.selectPosition=selectPosition;

    }

    /**
     * Replaces the list reference without notifying the RecyclerView.
     */
    public void  setmData(List<String> mData){
        this.mData=mData;
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public HorTabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.hortab_layout, parent, false);
        HorTabAdapter.ViewHolder   viewHolder=new ViewHolder(convertView);
        viewHolder.radioName = (TextView) convertView.findViewById(R.id.radio_content);
        viewHolder.radioBottomLine = (ImageView) convertView.findViewById(R.id.radio_tottom_line);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HorTabAdapter.ViewHolder viewHolder, final int position) {

        // Guards the modulo below against division by zero on an empty list.
        if (mData == null || mData.size() <=0){
            return;
        }
        // Since getItemCount equals mData.size(), position is always below the size and the modulo
        // returns it unchanged, e.g. 2 % 5 = 2.
        index = position % mData.size();

        viewHolder.radioName.setText(mData.get(index));
        System.out.println("adfafd"+mData.get(index));

        if(selectPosition ==position ){
            viewHolder.radioName.setTextSize(15);
            viewHolder.radioName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.radioName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            viewHolder.radioBottomLine.setVisibility(View.VISIBLE);

        }else{
            viewHolder.radioName.setTextSize(14);
            viewHolder.radioName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.radioName.setTextColor(mContext.getResources().getColor(R.color.color_4a4a4a));
            viewHolder.radioBottomLine.setVisibility(View.INVISIBLE);
        }
        // The click listener is attached only when one is registered at bind time, so a listener
        // set later reaches a row only after that row is rebound. The click reports the position
        // captured at this bind.
        if (mOnqItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mOnqItemClickLitener.onqItemClick(viewHolder.itemView, position % mData.size());
                    System.out.println("afdad="+position+","+index);
                }
            });
        }

    }


    public void removeList() {
    }


    public static  class ViewHolder extends RecyclerView.ViewHolder {
        TextView radioName;
        ImageView radioBottomLine;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
