/*
 * Feeds a ListView with a mixed search-result list in which header beans, albums and songs each
 * get their own row layout. getItemViewType picks the layout, and getView builds or recycles the
 * row through a view holder. Song rows carry a foldable footer with favourite, download and share
 * buttons. The adapter itself receives those clicks and hands them to the Callback given at
 * construction. Which footer is open is shared state: the selector flags per position, plus
 * oldPosition and oldView for the single footer currently expanded. onClick writes this state and
 * getView reads it back, so recycled rows are redrawn in the right fold state.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Album;
import cn.bramevan.bramevan.bean.Bean;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.dao.MusicDownloadDao;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewExpandAnimation;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 搜索结果的适配器
 */
public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Row layout kinds returned by getItemViewType; the values must stay within 0 to
     * getViewTypeCount()-1 for ListView recycling.
     */
    private static final int TYPE_ALBUM = 0;
    private static final int TYPE_SONG = 1;
    private static final int TYPE_NULL = 2;
    /**
     * Width budgets in pixels for album and song rows: screen width minus the fixed horizontal
     * space of each layout, passed to Utils.setListViewItemWidth together with the title and age
     * views.
     */
    private int ablumLayoutW, songLayoutW;
    private Context context;
    private List<Bean> beans;
    private MusicDownloadDao musicDownloadDao;
    private Callback callback;
    private boolean[] selector;
    /**
     * Position and footer view of the song footer opened by onClick; -1 and null when none is
     * open. getView also moves oldView to a recycled row's footer when it draws that row expanded.
     */
    private int oldPosition = -1;
    private View oldView;
    /**
     * Read once in the constructor and reused for every "适合" label, so a nickname changed later
     * shows only in a new adapter.
     */
    private String babyNick;

    public SearchResultAdapter(Context context, List<Bean> beans, Callback callback) {
        this.context = context;
        this.beans = beans;
        this.callback = callback;
        this.babyNick = User.getBabyNick(context);
        this.musicDownloadDao = new MusicDownloadDao();
        // Expanded-footer flags are indexed by list position. The array is first sized here, at a
        // hundred slots per initial item (3 initial beans give 300 slots).
        // getView grows it to the list size when needed, keeping its flags.
        selector = new boolean[beans.size() * 100];
        ablumLayoutW = Constants.SCREENW - DensityUtils.dip2px(context, 116.9f);
        // Example: on a 1080px screen at density 3, the song budget is 1080 - 94*3 = 798px.
        songLayoutW = Constants.SCREENW - DensityUtils.dip2px(context, 94f);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only clears the flag of the recorded open footer so the next getView draws it folded.
     * oldPosition and oldView keep their values, and no redraw is requested here.
     */
    public void closeOpenView() {
        if (-1 != oldPosition) {
            selector[oldPosition] = false;
        }
    }

    /**
     * Returning false makes ListView consult isEnabled for each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose bean is null are not clickable.
        return beans.get(position) != null;
    }

    @Override
    public int getItemViewType(int position) {
        // Header beans are recognised by their type string first, so a header that is also an
        // Album or Song still gets the header layout.
        Bean b = beans.get(position);
        // 分组标题项的类型是固定字符串常量，这里按引用比较
        if ("album" == b.getType() || "song" == b.getType()) {
            return TYPE_NULL;
        }
        if (b instanceof Album) {
            return TYPE_ALBUM;
        } else if (b instanceof Song) {
            return TYPE_SONG;
        }
        // Any bean that is neither a header, an Album nor a Song falls back to the album layout
        // and is cast to Album in getView.
        return TYPE_ALBUM;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants so that ListView keeps one recycle pool per
        // layout and only hands getView a convertView of the matching type.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Each branch inflates its layout and caches its child views in a holder stored as the
        // view tag when convertView is null, otherwise it reuses that holder. Every field is then
        // rebound, because a recycled row still shows the last bean it held.
        int type = getItemViewType(position);
        if (TYPE_NULL == type) {
            HintViewHolder holder = null;
            if (convertView == null) {
                holder = new HintViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_search_list_type, null);
                holder.hintLayout = (LinearLayout) view.findViewById(R.id.hint_rLayout);
                holder.hintTv = (TextView) view.findViewById(R.id.hint_tv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HintViewHolder) view.getTag();
            }
            // Label and colour follow the type string; a header with any other type keeps whatever
            // the recycled row last showed.
            if ("album".equals(beans.get(position).getType())) {
                holder.hintLayout.setBackgroundColor(Color.parseColor("#FAA546"));
                holder.hintTv.setText("专辑");
            } else if ("song".equals(beans.get(position).getType())) {
                holder.hintLayout.setBackgroundColor(Color.parseColor("#7DCEDC"));
                holder.hintTv.setText("节目");
            }
        } else if (TYPE_ALBUM == type) {
            AblumViewHolder holder = null;
            if (convertView == null) {
                holder = new AblumViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_album_list_item, null);
                holder.albumIv = (RoundedImageView) view.findViewById(R.id.album_iv);
                holder.albumTvTop = (TextView) view.findViewById(R.id.album_tv_top);
                holder.albumAgeTv = (TextView) view.findViewById(R.id.album_age_tv);
                holder.albumCountTv = (TextView) view.findViewById(R.id.album_count_tv);
                holder.lineView = view.findViewById(R.id.lineView);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (AblumViewHolder) view.getTag();
            }
            Album album = (Album) beans.get(position);
            holder.albumTvTop.setText(album.getTitle());
            ImageHelper.displayImage(holder.albumIv, album.getAlbumIcon());
            holder.albumCountTv.setText("共" + album.getAudio_count() + "个");
            // Beans matching the baby's age get a red badge naming the nickname; others show their
            // start-end age range on a gray badge.
            if (album.isRightAge(context)) {
                holder.albumAgeTv.setText("适合" + babyNick);
                holder.albumAgeTv.setBackgroundResource(R.drawable.border_rectangle_red);
            } else {
                holder.albumAgeTv.setText("适合" + Utils.getAge(album.getStart()) + "-" + Utils.getAge(album.getEnd()) + "岁");
                holder.albumAgeTv.setBackgroundResource(R.drawable.border_rectangle_gray);
            }
            Utils.setListViewItemWidth(context, holder.albumTvTop, holder.albumAgeTv, ablumLayoutW);
            //显示或隐藏分割线
            if (beans.size() - 1 == position) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                // The divider is also hidden when the next row is a header, so a section ends
                // without a line. Song rows below only check for the last position.
                if (getItemViewType(position + 1) == TYPE_NULL) {
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
            }
        } else if (TYPE_SONG == type) {
            final SongViewHolder holder;
            if (convertView == null) {
                holder = new SongViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_song_list_item, null);
                holder.songIv = (ImageView) view.findViewById(R.id.songIv);
                holder.songNameTv = (TextView) view.findViewById(R.id.songNameTv);
                holder.songSynopsisTv = (TextView) view.findViewById(R.id.song_synopsis_tv);
                holder.songSourceTv = (TextView) view.findViewById(R.id.song_source_tv);
                holder.songAgeTv = (TextView) view.findViewById(R.id.song_age_tv);
                holder.lineView = view.findViewById(R.id.lineView);
                holder.sourceLayout = ((LinearLayout) view.findViewById(R.id.sourceLayout));
                holder.notDownloadTv = (TextView) view.findViewById(R.id.notDownloadTv);
                holder.showFooterIv = (ImageView) view.findViewById(R.id.show_footer_layout);
                holder.footerLayout = (LinearLayout) view.findViewById(R.id.footer_layout);
                holder.favItv = (ImageTextView) view.findViewById(R.id.favItv);
                holder.downItv = (ImageTextView) view.findViewById(R.id.downloadItv);
                holder.shareItv = (ImageTextView) view.findViewById(R.id.shareItv);
                // Listeners are attached once at inflation and all point to this adapter. onClick
                // tells the buttons apart by view id and finds the row through view tags.
                holder.showFooterIv.setVisibility(View.VISIBLE);
                holder.showFooterIv.setOnClickListener(this);
                holder.favItv.setOnClickListener(this);
                holder.downItv.setOnClickListener(this);
                holder.shareItv.setOnClickListener(this);
                holder.footerLayout.setOnClickListener(this);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SongViewHolder) view.getTag();
            }
            Song song = (Song) beans.get(position);
            ImageHelper.displayImage(holder.songIv, song.getIcon(), R.mipmap.pic_default_list_show);
            holder.songNameTv.setText(song.getTitle());
            holder.songSynopsisTv.setText(song.getDesc());
            // The source row is made INVISIBLE rather than GONE when either part is empty, so the
            // row keeps its height.
            if (!TextUtils.isEmpty(song.getFirstPropertyName())
                    && !TextUtils.isEmpty(song.getFirstPropertyValue())) {
                holder.sourceLayout.setVisibility(View.VISIBLE);
                holder.songSourceTv.setText(song.getFirstPropertyName() + "：" + song.getFirstPropertyValue());
            } else {
                holder.sourceLayout.setVisibility(View.INVISIBLE);
            }
            if (song.isRightAge(context)) {
                holder.songAgeTv.setText("适合" + babyNick);
                holder.songAgeTv.setBackgroundResource(R.drawable.border_rectangle_red);
            } else {
                holder.songAgeTv.setText("适合" + Utils.getAge(song.getStart()) + "-" + Utils.getAge(song.getEnd()) + "岁");
                holder.songAgeTv.setBackgroundResource(R.drawable.border_rectangle_gray);
            }
            if (!song.isdown()) {
                holder.notDownloadTv.setVisibility(View.VISIBLE);
            } else {
                holder.notDownloadTv.setVisibility(View.GONE);
            }
            if (beans.size() - 1 == position) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            // The position is stored on the toggle button so onClick updates the flag of the row
            // currently bound, even after the view has been recycled for another position.
            holder.showFooterIv.setTag(R.id.tag_position, position);
            holder.showFooterIv.setImageResource(R.mipmap.ic_list_more);
            //设置item中歌名的宽度
            Utils.setListViewItemWidth(context, holder.songNameTv, holder.songAgeTv, songLayoutW);
            Utils.setListViewItemChildView(context, song, holder, musicDownloadDao, holder.showFooterIv, holder.footerLayout, holder.favItv, holder.downItv, holder.shareItv);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.footerLayout.getLayoutParams();
            // The list may have grown through notifyDataSetChanged(List) beyond the size sized for
            // in the constructor, so the flags are extended before indexing by position.
            ensureSelector(beans.size());
            // Expanded means a 58dp footer with zero bottom margin. Folded means height 0 and a
            // -58dp bottom margin, so the footer takes no space in either visibility state.
            if (selector[(position)]) {
                lp.height = DensityUtils.dip2px(context, 58);
                holder.showFooterIv.setImageResource(R.mipmap.ic_list_more_close_normal);
                lp.bottomMargin = 0;
                holder.footerLayout.setVisibility(View.VISIBLE);
                // When a recycled row is drawn open, oldView is pointed at its footer and the
                // holder is tagged on both the footer and the toggle, so onClick can find and fold
                // it later.
                if (oldView != holder.footerLayout) {
                    oldView = holder.footerLayout;
                    holder.footerLayout.setTag(R.id.tag_holder, holder);
                    holder.showFooterIv.setTag(R.id.tag_holder, holder);
                }
            } else {
                lp.height = 0;
                holder.showFooterIv.setImageResource(R.mipmap.ic_list_more);
                lp.bottomMargin = -DensityUtils.dip2px(context, 58);
                holder.footerLayout.setVisibility(View.GONE);
            }
            holder.footerLayout.setLayoutParams(lp);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each button reads the Song tagged on the clicked view under
        // tag_song.
        switch (v.getId()) {
            case R.id.favItv:
                Song favoritesong = (Song) v.getTag(R.id.tag_song);
                // Favourite forwards to the callback only when the song reports isfavorite() true,
                // and download only when isdown() is true; share below always forwards.
                if (favoritesong.isfavorite()) {
                    callback.favoriteClick(v, favoritesong);
                }
                break;
            case R.id.downloadItv:
                //下载音频
                Song downsong = (Song) v.getTag(R.id.tag_song);
                if (downsong.isdown()) {
                    callback.downloadClick(v, downsong);
                }
                break;
            case R.id.shareItv:
                //分享音频
                Song currentSong = (Song) v.getTag(R.id.tag_song);
                callback.shareClick(v, currentSong);
                break;
            case R.id.show_footer_layout:
                //隐藏或显示底部布局
                SongViewHolder tagHolder = (SongViewHolder) v.getTag(R.id.tag_holder);
                Song song = (Song) v.getTag(R.id.tag_song);
                int position = (int) v.getTag(R.id.tag_position);
                tagHolder.downItv.setEnabled(true);
                tagHolder.favItv.setEnabled(true);
                // Opens this footer when it is folded and not already the recorded open one,
                // otherwise folds it. Example: with row 4 open, tapping row 7 folds row 4 (flag,
                // icon, divider, animation), then opens row 7 and leaves oldPosition at 7.
                if ((Boolean) v.getTag(R.id.tag_fold) && oldPosition != position) {
                    if (oldView != null && oldView != tagHolder.footerLayout && oldPosition != -1) {
                        SongViewHolder oldHolder = (SongViewHolder) oldView.getTag(R.id.tag_holder);
                        oldHolder.showFooterIv.setTag(R.id.tag_fold, true);
                        oldHolder.showFooterIv.setImageResource(R.mipmap.ic_list_more);
                        oldHolder.lineView.setVisibility(View.VISIBLE);
                        oldView.startAnimation(new ViewExpandAnimation(oldView));
                        selector[oldPosition] = false;
                        oldView = null;
                        oldPosition = -1;
                    }
                    tagHolder.footerLayout.startAnimation(new ViewExpandAnimation(tagHolder.footerLayout));
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagHolder.footerLayout.getLayoutParams();
                    // Uses the same 58dp height as the expanded branch of getView; the two values
                    // must change together.
                    lp.height = DensityUtils.dip2px(context, 58);
                    tagHolder.footerLayout.setLayoutParams(lp);
                    v.setTag(R.id.tag_fold, false);
                    tagHolder.showFooterIv.setImageResource(R.mipmap.ic_list_more_close_normal);
                    // The divider stays hidden while the footer is open and is shown again when it
                    // folds.
                    tagHolder.lineView.setVisibility(View.GONE);
                    oldView = tagHolder.footerLayout;
                    selector[position] = true;
                    oldPosition = position;
                } else {
                    // Folding always clears the recorded open footer, since at most one footer is
                    // tracked as open.
                    tagHolder.footerLayout.startAnimation(new ViewExpandAnimation(tagHolder.footerLayout));
                    tagHolder.showFooterIv.setImageResource(R.mipmap.ic_list_more);
                    tagHolder.lineView.setVisibility(View.VISIBLE);
                    v.setTag(R.id.tag_fold, true);
                    selector[position] = false;
                    oldPosition = -1;
                    oldView = null;
                }
                break;
        }
    }

    public void notifyDataSetChanged(List<Bean> beans) {
        // Replaces the list and redraws. selector flags are not reset, so an open flag stays on
        // its position number even if a different song lands there.
        this.beans = beans;
        this.notifyDataSetChanged();
    }

    private void ensureSelector(int size) {
        if (selector.length < size) {
            // Arrays.copyOf pads the new slots with false and keeps the existing flags; the array
            // never shrinks.
            selector = Arrays.copyOf(selector, size);
        }
    }

    /**
     * Holder cached as the tag of a song row; onClick also reaches it through tag_holder on the
     * footer and toggle views.
     */
    class SongViewHolder {
        ImageView songIv, showFooterIv;
        TextView songNameTv, songSynopsisTv, songAgeTv, songSourceTv, notDownloadTv;
        View lineView;
        LinearLayout footerLayout, sourceLayout;
        ImageTextView favItv, downItv, shareItv;
    }

    class AblumViewHolder {
        RoundedImageView albumIv;
        TextView albumTvTop, albumAgeTv, albumCountTv;
        View lineView;
    }

    class HintViewHolder {
        LinearLayout hintLayout;
        TextView hintTv;
    }

    /**
     * Implemented by the list owner. Each method receives the clicked button and the Song taken
     * from its tag_song.
     */
    public interface Callback {
        public void downloadClick(View v, Song song);

        public void favoriteClick(View v, Song song);

        public void shareClick(View v, Song song);
    }
}
