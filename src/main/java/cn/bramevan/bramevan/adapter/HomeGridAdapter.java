package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.MyKtv;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.GlideApp;

import java.util.List;

/**
 * Grid of home tiles with one tile per MyKtv in datas plus a fixed category tile at position 5,
 * or at the last position when datas holds fewer than five entries.
 */
public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.ViewHolder> {
    public List<MyKtv> datas;
    public Context mContext;
    /**
     * Only img[5] is ever loaded, and only for the category tile.
     */
    public int[] img =
            {
                    R.drawable.btn_category_song_normal,
                    R.drawable.btn_category_story_normal,
                    R.drawable.btn_category_music_normal,
                    R.drawable.btn_category_sinology_normal,
                    R.drawable.btn_category_english_normal,
                    R.drawable.story_classify

            };
    public HomeGridAdapter(Context context, List<MyKtv> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public HomeGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.home_grid_scene_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(HomeGridAdapter.ViewHolder holder, int position) {
        // Position 5, or the extra last slot counted by getItemCount, shows the local category
        // drawable and a fixed label instead of data.
        if(position==5||position==datas.size()){
            holder.name.setText("分类");
            GlideApp.with(AppApplication.getInstance())
                    .asBitmap()
                    .load(img[5])
                    .placeholder(R.drawable.home_album_normal)
                    .error(R.drawable.home_album_normal)
                    .into(holder.grid_img);
        }else{
            GlideApp.with(AppApplication.getInstance())
                    .asBitmap()
                    .load(datas.get(position).getUrl())
                    .placeholder(R.drawable.home_album_normal)
                    .error(R.drawable.home_album_normal)
                    .into(holder.grid_img);
            holder.name.setText(datas.get(position).getName());
        }


    }

    @Override
    public int getItemCount() {
        // One more than datas, for the category tile. With five entries this gives six tiles, at
        // positions 0 to 5.
        return datas.size()+1;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView name;
        private final ImageView grid_img;

        public ViewHolder(View view)
        {
            super(view);
            name = (CustomTextView) view.findViewById(R.id.name);
            grid_img = (ImageView)view.findViewById(R.id.grid_img);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition reports the row's current position. It is -1 (NO_POSITION) if
                // the item was removed before the next layout pass. The category tile reports 5,
                // or datas.size() when datas holds fewer than five entries.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }


}
