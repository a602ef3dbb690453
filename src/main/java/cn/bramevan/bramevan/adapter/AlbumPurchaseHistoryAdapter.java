/*
 * Feeds the purchase-history list with one recycled row per CheckPayModel order, reusing the album
 * row layout. Parts that never differ between orders, the visible status strip and the unpaid
 * label's text, are set once when a row is inflated. Each bind then fills the name and cover and
 * toggles which of the two status labels shows.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.pay.bean.CheckPayModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.List;

/**
 * Order rows of the purchase history: the bought album's cover and name, marked as bought when
 * the order is paid (orderStatus 2) and as unpaid otherwise.
 */
public class AlbumPurchaseHistoryAdapter extends BaseAdapter {
    /**
     * orderStatus value meaning paid; every other value, such as 0 or 1, shows the unpaid label.
     */
    private static final int ORDER_PAID = 2;

    private Context context;
    /**
     * Held by reference and must be non-null; after changing it, call notifyDataSetChanged(List)
     * to redraw.
     */
    private List<CheckPayModel> orders;

    public AlbumPurchaseHistoryAdapter(Context context, List<CheckPayModel> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    /**
     * The activity indexes its list with the row id, so it is the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_album_list_item, null);
            holder = new ViewHolder();
            holder.nameTv = (CustomTextView) convertView.findViewById(R.id.album_tv_top);
            holder.showIV = (ImageView) convertView.findViewById(R.id.show_img);
            holder.changeBorderIV = (ImageView) convertView.findViewById(R.id.change_top_bg);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.overdue_layout);
            // Done only at inflation because every row shows the status strip, so a recycled row
            // already has it visible.
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.paidTv = (CustomTextView) convertView.findViewById(R.id.item_okpy);
            holder.unpaidTv = (CustomTextView) convertView.findViewById(R.id.overdue_tv);
            // The unpaid label's text is the same for all orders, so it is also set just once
            // here.
            holder.unpaidTv.setText("未支付");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CheckPayModel order = orders.get(position);
        holder.nameTv.setText(order.getResourceName());
        holder.changeBorderIV.setBackgroundResource(R.drawable.album_border);
        ImageHelper.displayImage(holder.showIV, order.getResourceUrl(), R.drawable.album_normal);
        // Both labels are set in each branch so a row recycled from a paid order does not keep its
        // paid label when bound to an unpaid one.
        if (order.getOrderStatus() == ORDER_PAID) {
            holder.paidTv.setVisibility(View.VISIBLE);
            holder.unpaidTv.setVisibility(View.GONE);
        } else {
            holder.paidTv.setVisibility(View.GONE);
            holder.unpaidTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Swaps the list and redraws.
     */
    public void notifyDataSetChanged(List<CheckPayModel> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    class ViewHolder {
        CustomTextView nameTv;
        ImageView showIV;
        ImageView changeBorderIV;
        LinearLayout statusLayout;
        CustomTextView paidTv;
        CustomTextView unpaidTv;
    }
}
