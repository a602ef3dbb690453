/*
 * Binds purchased-album records to ListView rows, one AlbumModel per row, using the recycled-view
 * pattern in getView. The album list is held by reference, so the constructors, setAlbums and
 * remove all work on the caller's list. notifyDataSetChanged(List) swaps in a new list and
 * refreshes. The isXmly flag, set only by the three-argument constructor, picks one of two cover
 * layouts for every row. Each row shows the title, up to two education-system titles, a paid or
 * renewal state and the purchase date.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.EducationSystem;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.cache.UserManager;

import java.util.List;

public class AlreadyBoughtAlbumAdapter extends BaseAdapter {
    private List<AlbumModel> albums;
    private Context context;
    /**
     * Fixed for the adapter's lifetime; the two-argument constructor leaves it false, so rows use
     * the album-border layout.
     */
    private boolean isXmly;
    private String babyNick;

    public AlreadyBoughtAlbumAdapter(Context context, List<AlbumModel> albums, boolean isXmly) {
        this.context = context;
        this.albums = albums;
        this.isXmly = isXmly;
        // The primary baby's nickname is read once at construction, so later profile changes are
        // not reflected here.
        babyNick = UserManager.getInstance().findPrimaryBaby().getNickname();
    }

    public AlreadyBoughtAlbumAdapter(Context context, List<AlbumModel> albums) {
        this.context = context;
        this.albums = albums;
        babyNick = UserManager.getInstance().findPrimaryBaby().getNickname();
    }

    /**
     * When a list is already held, the new items are appended rather than replacing it, so
     * successive pages accumulate. Nothing is refreshed here, so callers must call
     * notifyDataSetChanged afterwards.
     */
    public void setAlbums(List<AlbumModel> albums) {
        if (this.albums == null) {
            this.albums = albums;
        } else {
            this.albums.addAll(albums);
        }
    }

    public List<AlbumModel> getAlbums() {
        return albums;
    }

    public int getCount() {
        return albums.size();
    }

    public Object getItem(int i) {
        return albums.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * The row view and its cached children are built only when no recycled view is passed in.
     * After that, each shown field is rebound from the album at position.
     */
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout params from the XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.listitem_album_list_item, null);
            holder.albumTvTop = (CustomTextView) view.findViewById(R.id.album_tv_top);
            holder.renewalIV = (CustomTextView) view.findViewById(R.id.renewal_iv);
            holder.overdueLayout = (LinearLayout) view.findViewById(R.id.overdue_layout);
            holder.overdueTV = (CustomTextView) view.findViewById(R.id.overdue_tv);
            holder.dateTV = (CustomTextView) view.findViewById(R.id.buy_date);
            holder.showViewLayout = (FrameLayout) view.findViewById(R.id.album_show_iv_layout);
            // Set once when the row is created; nothing later hides it, so it stays visible on
            // reused rows.
            holder.showViewLayout.setVisibility(View.VISIBLE);
            holder.showIV = (ImageView) view.findViewById(R.id.show_img);
            holder.changeBorderIV = (ImageView) view.findViewById(R.id.change_top_bg);
            holder.educationTv = (CustomTextView) view.findViewById(R.id.education_tv);
            holder.okPy = (CustomTextView) view.findViewById(R.id.item_okpy);
            holder.change_border_album_video = view.findViewById(R.id.change_border_album_video);
            holder.change_border_album = view.findViewById(R.id.change_border_album);
            holder.video_item_name = (CustomTextView) view.findViewById(R.id.video_item_name);
            holder.video_item_name_two = (CustomTextView) view.findViewById(R.id.video_item_name_two);
            holder.item_iv = (ImageView) view.findViewById(R.id.item_iv);
            holder.video_bg = (ImageView) view.findViewById(R.id.item_iv_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (albums != null && albums.size() > 0) {
            AlbumModel albumModel = albums.get(position);
            holder.albumTvTop.setText(albumModel.getTitle());

            // isXmly never changes, so every row takes the same branch, and neither branch needs
            // to undo the other's visibility changes.
            if (isXmly) {
                holder.change_border_album_video.setVisibility(View.VISIBLE);
                holder.change_border_album.setVisibility(View.GONE);
                ImageHelper.displayImage(holder.item_iv, albumModel.getImgUrl(), R.drawable.audio_normal);
                holder.video_item_name.setVisibility(View.GONE);
                holder.video_item_name_two.setVisibility(View.GONE);
                holder.video_bg.setImageResource(R.drawable.ver_video_item_bg_yello);
            } else {
                holder.changeBorderIV.setBackground(context.getResources().getDrawable(R.drawable.album_border));
                ImageHelper.displayImage(holder.showIV, albumModel.getImgUrl(), R.drawable.album_normal);
            }

            // Example: titles A, B, C give "A  B", and a single title A gives "A  " with trailing
            // spaces. A null or empty list leaves the text empty, which also clears a recycled
            // row.
            String educationText = "";
            final List<EducationSystem> educationSystems = albumModel.getEducationSystem();
            if (educationSystems != null && educationSystems.size() > 0) {
                if (educationSystems.size() == 1) {
                    educationText = educationSystems.get(0).getTitle() + "  ";
                } else if (educationSystems.size() >= 2) {
                    educationText = educationSystems.get(0).getTitle() + "  " + educationSystems.get(1).getTitle();
                }
            }
            holder.educationTv.setText(educationText);

            holder.overdueLayout.setVisibility(View.VISIBLE);
            // A buyStatus of "2" shows the okPy label and hides the overdue text and the renewal
            // view. Any other value shows those two and hides okPy.
            if (albums.get(position).getBuyStatus().equals("2")) {
                holder.overdueTV.setVisibility(View.GONE);
                holder.renewalIV.setVisibility(View.GONE);
                holder.okPy.setVisibility(View.VISIBLE);
            } else {
                holder.overdueTV.setVisibility(View.VISIBLE);
                holder.renewalIV.setVisibility(View.VISIBLE);
                holder.okPy.setVisibility(View.GONE);
            }

            // The purchase-date label is prefixed to the raw buy_date value as received, with no
            // formatting.
            holder.dateTV.setText("购买日期： " + albums.get(position).getBuy_date());
        }

        return view;
    }

    /**
     * Keeps the passed list itself rather than a copy, then refreshes the view.
     */
    public void notifyDataSetChanged(List<AlbumModel> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }


    /**
     * Empties the held list in place, which is also the caller's list, and does not refresh the
     * view.
     */
    public void remove() {
        if (albums != null && albums.size() > 0) {
            albums.clear();
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        CustomTextView albumTvTop;
        ImageView changeBorderIV;
        LinearLayout overdueLayout;
        CustomTextView overdueTV;
        CustomTextView renewalIV;
        ImageView showIV;
        FrameLayout showViewLayout;
        CustomTextView dateTV;
        CustomTextView educationTv;
        CustomTextView okPy;
        View change_border_album_video;
        View change_border_album;

        CustomTextView video_item_name;
        CustomTextView video_item_name_two;
        ImageView item_iv;
        ImageView video_bg;
    }
}
