/*
 * Holds one KTV row's views, looked up by id once when the holder is built so the adapter can bind
 * them without further lookups. The public fields stay null if the row layout lacks the matching
 * id.
 */
package cn.bramevan.bramevan.ktv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

public class MyViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout layout;//边框

    public CustomTextView ktv_time_name;
    public CustomTextView ktv_time_data;
    public CustomTextView ktv_time_time;

    public TextView ktv_replace;//替换


    public MyViewHolder(View itemView) {
        super(itemView);
        ktv_time_name = (CustomTextView) itemView.findViewById(R.id.ktv_time_name);
        ktv_time_data = (CustomTextView) itemView.findViewById(R.id.ktv_time_data);
        ktv_time_time = (CustomTextView) itemView.findViewById(R.id.ktv_time_time);

        ktv_replace = (TextView) itemView.findViewById(R.id.ktv_replace);

        // item_layout is the row's bordered container, exposed so the adapter can style the whole
        // row.
        layout = (LinearLayout) itemView.findViewById(R.id.item_layout);

    }

}
