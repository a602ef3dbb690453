/*
 * Two-column grid of categories: each ImgDataList entry becomes a cell showing its name and image,
 * and every cell is sized from the screen width passed in at construction.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.postjsonconstant.ImgDataList;
import com.makeramen.roundedimageview.RoundedImageView;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.List;

public class ParentsGridAdapter extends BaseAdapter {
    public Context mContext;
    public List<ImgDataList> mData;
    private int screenWidth;

    public ParentsGridAdapter(Context context, List<ImgDataList> mData, int width) {
        this.mContext = context;
        this.mData = mData;
        this.screenWidth = width;
    }

    /**
     * Count, item and id all read mData directly; the id is simply the position.
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Half the width minus a 15-pixel gap; the height is 0.986 of that, e.g. width 1080 gives
        // 525 wide and (int)(0.986 × 525) = 517 high.
        int itemWidth = screenWidth/2 - 15;// 两列item,减去间距
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_parents_grid_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int) (0.986 * itemWidth)));
            holder.grid_item_img = (RoundedImageView) convertView.findViewById(R.id.grid_item_iv);
            holder.grid_item_name = (CustomTextView) convertView.findViewById(R.id.gird_item_name);
            convertView.setTag(holder);
        } else {
            // Reapplied to recycled cells so each cell gets the size computed for this call.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int) (0.986 * itemWidth)));
            holder = (ViewHolder) convertView.getTag();
        }
        if (null != mData && mData.size() > 0) {
            ImgDataList data = mData.get(position);
            // Concatenating with an empty string turns a null name into the text null; the image
            // path is the trimmed string form of getCategory_image.
            holder.grid_item_name.setText(data.getCategory_name() + "");
            ImageHelper.displayImages(holder.grid_item_img, data.getCategory_image().toString().trim(), R.drawable.photo_default);
        }
        return convertView;
    }

    class ViewHolder {
        RoundedImageView grid_item_img;
        CustomTextView grid_item_name;
    }
}
