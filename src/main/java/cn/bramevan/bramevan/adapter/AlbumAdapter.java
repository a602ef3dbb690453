/*
 * Binds each AlbumModel of a caller-owned list to a row inflated from listitem_album_list_item.
 * The view lookups for each row are cached once in a ViewHolder kept as the row's tag. Each bind
 * sets the visibility of both frames and both name views, so a recycled row never keeps the layout
 * of the album it showed before. notifyDataSetChanged(List) replaces the list that getCount,
 * getItem and getView read.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;

import java.util.List;

/**
 * Album rows: cover, title, education tags and the number of audios. Ximalaya albums and video
 * albums (type "video") use the video frame, Ximalaya ones on the yellow background; other albums
 * use the album frame.
 */
public class AlbumAdapter extends BaseAdapter {
    private Context context;
    private List<AlbumModel> albums;
    /**
     * Fixed at construction; when true every row uses the video frame with the yellow background,
     * whatever the album's type.
     */
    private boolean isXimalaya;

    public AlbumAdapter(Context context, List<AlbumModel> albums) {
        // Plain albums: rows choose their frame only by each album's type.
        this(context, albums, false);
    }

    public AlbumAdapter(Context context, List<AlbumModel> albums, boolean isXimalaya) {
        this.context = context;
        this.albums = albums;
        this.isXimalaya = isXimalaya;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must not be null when the list view asks for a count.
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    /**
     * The callers index their own list with the row id, so it is the position.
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
            holder.titleTv = (CustomTextView) convertView.findViewById(R.id.album_tv_top);
            holder.educationTv = (CustomTextView) convertView.findViewById(R.id.education_tv);
            holder.countTv = (TextView) convertView.findViewById(R.id.album_count_tv);
            // Made visible once per inflated row; a count of zero later clears the text instead of
            // hiding the view.
            holder.countTv.setVisibility(View.VISIBLE);
            holder.albumBorder = convertView.findViewById(R.id.change_border_album);
            holder.showIV = (ImageView) convertView.findViewById(R.id.show_img);
            holder.changeBorderIV = (ImageView) convertView.findViewById(R.id.change_top_bg);
            holder.videoBorder = convertView.findViewById(R.id.change_border_album_video);
            holder.itemIv = (ImageView) convertView.findViewById(R.id.item_iv);
            holder.videoBg = (ImageView) convertView.findViewById(R.id.item_iv_bg);
            holder.videoName = (CustomTextView) convertView.findViewById(R.id.video_item_name);
            holder.videoNameTwo = (CustomTextView) convertView.findViewById(R.id.video_item_name_two);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlbumModel album = albums.get(position);
        holder.titleTv.setText(album.getTitle());
        // The constant is on the left, so an album with a null type falls to the album frame.
        if (isXimalaya || "video".equals(album.getType())) {
            holder.videoBorder.setVisibility(View.VISIBLE);
            holder.albumBorder.setVisibility(View.GONE);
            // Both name views are hidden on every video bind, because a recycled row may have
            // shown them before.
            holder.videoName.setVisibility(View.GONE);
            holder.videoNameTwo.setVisibility(View.GONE);
            ImageHelper.displayImage(holder.itemIv, album.getImgUrl(), R.drawable.audio_normal);
            // Ximalaya rows get the yellow background and video albums the category border.
            holder.videoBg.setImageResource(isXimalaya ? R.drawable.ver_video_item_bg_yello : R.drawable.category_border);
        } else {
            holder.videoBorder.setVisibility(View.GONE);
            holder.albumBorder.setVisibility(View.VISIBLE);
            holder.changeBorderIV.setBackgroundResource(R.drawable.album_border);
            ImageHelper.displayImage(holder.showIV, album.getImgUrl(), R.drawable.album_normal);
        }
        holder.educationTv.setText(Utils.educationText(album.getEducationSystem()));
        // Twelve audios show "共12集"; zero or fewer clear the text, so a recycled row keeps no old
        // count.
        if (album.getAudioCount() > 0) {
            holder.countTv.setText("共" + album.getAudioCount() + "集");
        } else {
            holder.countTv.setText("");
        }
        return convertView;
    }

    /**
     * Swaps the list and redraws.
     */
    public void notifyDataSetChanged(List<AlbumModel> albums) {
        // The new list is held by reference, so later changes to it appear on the next redraw.
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * Holds the views found once when a row is inflated, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder {
        CustomTextView titleTv;
        CustomTextView educationTv;
        TextView countTv;
        View albumBorder;
        ImageView showIV;
        ImageView changeBorderIV;
        View videoBorder;
        ImageView itemIv;
        ImageView videoBg;
        CustomTextView videoName;
        CustomTextView videoNameTwo;
    }
}
