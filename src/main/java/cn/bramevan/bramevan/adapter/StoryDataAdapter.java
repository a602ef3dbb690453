/*
 * Feeds a RecyclerView a list of HomeModel entries framed by a caller-supplied header view at
 * position 0 and a footer view after the last entry, so adapter position p shows list entry p - 1.
 * getItemViewType picks header (3), footer (4), a large card (1) when show_bigimg is non-zero, or
 * a small card (2); onCreateViewHolder turns that number into the matching holder.
 * onBindViewHolder then fills the card according to content type, purchase state and price.
 * Holders are recycled, so the bind code sets the visibility of a card's parts for each case it
 * handles. Row clicks go to the listener set with setOnItemClickLitener, and StoryAddDataAdapter
 * appends further pages to the same list.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class StoryDataAdapter extends
        RecyclerView.Adapter<StoryDataAdapter.ViewHolder> {

    /**
     * The backing list, the same object the caller passed in; each entry sits at an adapter
     * position one higher because of the header.
     */
    private List<HomeModel> list;
    private Context context;

    //设置条目监听
    public static interface OnItemClickLitener {
        /**
         * Called with this adapter and the HomeModel behind the clicked card; header and footer
         * rows have no click handler, so they never reach it.
         */
        void onItemClick(StoryDataAdapter adapter, HomeModel file);

    }

    /**
     * The holders' click handlers call this directly, so it has to be set before a card is
     * clicked.
     */
    public OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(
            OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * Content type strings compared against HomeModel.getType when choosing the small card's
     * badge; the large card compares the same values as literals.
     */
    public static String SITEM_TYPE_ALBUM = "album";
    public static String SITEM_TYPE_AUDIO = "audio";
    public static String SITEM_TYPE_ARTICLE = "article";
    public static String SITEM_TYPE_BANNER = "banner";
    /**
     * Supplied by the caller and wrapped as the footer and header rows; the adapter never inflates
     * or binds them.
     */
    private View footView;
    private View headView;
    /**
     * Screen width in pixels, read once in the constructor and used to size the small card's cover
     * image.
     */
    private int width;

    /**
     * 添加数据,并执行动画
     *
     * @param list
     */
    public void StoryAddDataAdapter(List<HomeModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Appends to the list object the adapter was built with, so the caller's list grows too.
        this.list.addAll(list);
        // The range starts at the first new entry's adapter position, which is the old size plus
        // one for the header. With 10 entries and a page of 5, the size is 15 after addAll, so the
        // range starts at 15 - 5 + 1 = 11 and covers positions 11 to 15, pushing the footer to 16.
        notifyItemRangeInserted(this.list.size() - list.size() + 1,
                list.size());
    }

    /**
     * Returns the live backing list, not a copy, so changing it bypasses the adapter's
     * notifications.
     */
    public List<HomeModel> getData() {
        return list;
    }

    public StoryDataAdapter(List<HomeModel> list, Context context, View footView, View headView) {
        // With no list, the constructor returns before storing anything. list stays null, so
        // getItemCount returns 0 and neither the header nor the footer is shown. An empty list is
        // kept, so later pages can be appended to it.
        if (list == null) {
            return;
        }
        this.footView = footView;
        this.headView = headView;
        this.list = list;
        this.context = context;
        // Width comes from the application's window service, not from the passed context. It is
        // fixed at construction, so it does not follow later display changes.
        WindowManager wm = (WindowManager) AppApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // View types come from getItemViewType. Types 3 and 4 wrap the header and footer views
        // passed to the constructor, type 1 inflates the large card, and any other type inflates
        // the small one.
        if (viewType == 3) {
            // The header gets the plain base holder, so onBindViewHolder, which only checks for
            // the two card holders, leaves it untouched.
            holder = new ViewHolder(headView);
        } else if (viewType == 4) {
            holder = new FViewHolder(footView);
        } else if (viewType == 1) {
            // Inflated with attachToRoot set to false, because RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.story_item_home, parent, false);
            holder = new BigHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.story_item_home_item, parent, false);
            holder = new TwoHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Skips the header at 0 and the footer at list.size() + 1. Every position between maps to
        // list entry position - 1, so position 1 binds the first entry.
        if (position != 0 && position < list.size() + 1) {
            HomeModel mhomeModel = list.get(position - 1);
            // Large card. The holder may be recycled, so bannerGuang is reset to hidden first;
            // only the banner case with a jump type other than 2 shows it again.
            if (holder instanceof BigHolder) {

                ((BigHolder) holder).bannerGuang.setVisibility(View.GONE);
                // The first entry, directly under the header, hides its separator line; every
                // later large card shows it.
                if (position == 1) {
                    ((BigHolder) holder).storyLine.setVisibility(View.GONE);
                } else {
                    ((BigHolder) holder).storyLine.setVisibility(View.VISIBLE);
                }
                ((BigHolder) holder).idItemListTypeAlbum.setText(mhomeModel.getStitle());
                ((BigHolder) holder).idItemListTitleAlbum.setText(mhomeModel.getSdesc());
                // Only show_bigimg 2 fills the big block. Any other non-zero value still produces
                // a BigHolder, but the block is hidden in the else branch at the end.
                if (mhomeModel.show_bigimg == 2) {
                    ((BigHolder) holder).storyBigImg.setVisibility(View.VISIBLE);
                    // Both image views receive the same URL at full size, unlike the small card,
                    // which requests a resized copy.
                    ImageHelper.displayImage(((BigHolder) holder).articleCoverAlbum, mhomeModel.getImgUrl(), R.drawable.home_album_normal);
                    ImageHelper.displayImage(((BigHolder) holder).roundedIvAudio, mhomeModel.getImgUrl(), R.drawable.home_album_normal);
                    ((BigHolder) holder).albumDescribe.setVisibility(View.VISIBLE);
                    ((BigHolder) holder).albumTitle.setVisibility(View.VISIBLE);
                    ((BigHolder) holder).albumDescribe.setText(mhomeModel.getDesc());
                    ((BigHolder) holder).albumTitle.setText(mhomeModel.getTitle());
                    // The content type picks which overlay views show. For "album", audioAlbumIco
                    // is set visible and then gone, so the end state is audioAlbumIco hidden (with
                    // its background still set) and audioAlbumIcos shown. An audioCount of 12
                    // gives the text 共12首曲目. A type that matches none of these branches changes
                    // none of these views, so they keep whatever the holder's previous binding
                    // left.
                    if (mhomeModel.getType().equals("album")) {
                        ((BigHolder) holder).audioAlbumIco.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).audioAlbumIcoVoid.setVisibility(View.GONE);
                        ((BigHolder) holder).rlShadow.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).audioAlbum.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).idItemListAlbumNum.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).audioVoidAlbum.setVisibility(View.GONE);
                        ((BigHolder) holder).rlAudio.setVisibility(View.GONE);
                        ((BigHolder) holder).idItemListAlbumNum.setText("共" + mhomeModel.getAudioCount() + "首曲目");
                        ((BigHolder) holder).audioAlbumIcos.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).audioAlbumIco.setVisibility(View.GONE);
                        ((BigHolder) holder).audioAlbumIco.setBackgroundResource(R.drawable.ico_album_audio);
                    } else if (mhomeModel.getType().equals("album_video")) {

                        ((BigHolder) holder).rlAudio.setVisibility(View.GONE);
                        ((BigHolder) holder).audioAlbumIco.setVisibility(View.GONE);
                        ((BigHolder) holder).audioAlbumIcoVoid.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).rlShadow.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).audioAlbum.setVisibility(View.GONE);
                        ((BigHolder) holder).audioVoidAlbum.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).idItemListAlbumNum.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).idItemListAlbumNum.setText("共" + mhomeModel.getAudioCount() + "首曲目");
                    } else if (mhomeModel.getType().equals("audio")) {
                        ((BigHolder) holder).audioAlbumIco.setVisibility(View.GONE);
                        ((BigHolder) holder).audioAlbumIcoVoid.setVisibility(View.GONE);
                        ((BigHolder) holder).rlShadow.setVisibility(View.GONE);
                        ((BigHolder) holder).audioAlbum.setVisibility(View.GONE);
                        ((BigHolder) holder).audioVoidAlbum.setVisibility(View.GONE);
                        ((BigHolder) holder).idItemListAlbumNum.setVisibility(View.GONE);
                        ((BigHolder) holder).rlAudio.setVisibility(View.VISIBLE);
                    } else if (mhomeModel.getType().equals("article")) {
                        ((BigHolder) holder).audioAlbumIco.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).audioAlbumIcoVoid.setVisibility(View.GONE);
                        ((BigHolder) holder).rlShadow.setVisibility(View.GONE);
                        ((BigHolder) holder).audioAlbum.setVisibility(View.GONE);
                        ((BigHolder) holder).audioVoidAlbum.setVisibility(View.GONE);
                        ((BigHolder) holder).rlAudio.setVisibility(View.GONE);
                        ((BigHolder) holder).idItemListAlbumNum.setVisibility(View.GONE);
                        ((BigHolder) holder).audioAlbumIco.setBackgroundResource(R.drawable.ico_article);
                        ((BigHolder) holder).audioAlbumIcos.setVisibility(View.GONE);
                    } else if (mhomeModel.getType().equals("video")) {
                        ((BigHolder) holder).audioAlbumIco.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).audioAlbumIcoVoid.setVisibility(View.GONE);
                        ((BigHolder) holder).rlShadow.setVisibility(View.GONE);
                        ((BigHolder) holder).audioAlbum.setVisibility(View.GONE);
                        ((BigHolder) holder).audioVoidAlbum.setVisibility(View.GONE);
                        ((BigHolder) holder).rlAudio.setVisibility(View.GONE);
                        ((BigHolder) holder).idItemListAlbumNum.setVisibility(View.GONE);
                        ((BigHolder) holder).audioAlbumIco.setBackgroundResource(R.drawable.ico_void);
                        ((BigHolder) holder).audioAlbumIcos.setVisibility(View.GONE);
                    } else if (mhomeModel.getType().equals("banner")) {
                        // Banners split on jump type. Jump type 2 shows a badge icon and keeps the
                        // title and description; any other value hides the text and shows the
                        // bannerGuang image instead.
                        if (mhomeModel.getJumpType() == 2) {
                            ((BigHolder) holder).audioAlbumIco.setVisibility(View.VISIBLE);
                            ((BigHolder) holder).audioAlbumIcoVoid.setVisibility(View.GONE);
                            ((BigHolder) holder).rlShadow.setVisibility(View.GONE);
                            ((BigHolder) holder).audioAlbum.setVisibility(View.GONE);
                            ((BigHolder) holder).audioVoidAlbum.setVisibility(View.GONE);
                            ((BigHolder) holder).rlAudio.setVisibility(View.GONE);
                            ((BigHolder) holder).idItemListAlbumNum.setVisibility(View.GONE);
                            ((BigHolder) holder).audioAlbumIco.setBackgroundResource(R.drawable.ico_youxuan);
                            ((BigHolder) holder).audioAlbumIcos.setVisibility(View.GONE);
                        } else {
                            ((BigHolder) holder).albumDescribe.setVisibility(View.GONE);
                            ((BigHolder) holder).albumTitle.setVisibility(View.GONE);
                            ((BigHolder) holder).bannerGuang.setVisibility(View.VISIBLE);
                            ((BigHolder) holder).audioAlbumIco.setVisibility(View.GONE);
                            ((BigHolder) holder).audioAlbumIcoVoid.setVisibility(View.GONE);
                            ((BigHolder) holder).rlShadow.setVisibility(View.GONE);
                            ((BigHolder) holder).audioAlbum.setVisibility(View.GONE);
                            ((BigHolder) holder).audioVoidAlbum.setVisibility(View.GONE);
                            ((BigHolder) holder).rlAudio.setVisibility(View.GONE);
                            ((BigHolder) holder).idItemListAlbumNum.setVisibility(View.GONE);
                        }
                    }

                    // Album type 10 shows the sales-and-price row; for any other album type the
                    // whole row is hidden.
                    if (mhomeModel.getAlbumType() == 10) {
                        ((BigHolder) holder).albumRl.setVisibility(View.VISIBLE);
                        ((BigHolder) holder).albumPinhglun.setText("" + mhomeModel.getAlbumSales());
                        // Buy status 2 shows only priceAlbum, with the 已购买 label, and hides every
                        // other price view.
                        if (mhomeModel.getBuyStatus() == 2) {
                            ((BigHolder) holder).freepAlbum.setVisibility(View.GONE);
                            ((BigHolder) holder).albumOldprice.setVisibility(View.GONE);
                            ((BigHolder) holder).freepAlbumNow.setVisibility(View.GONE);
                            ((BigHolder) holder).priceAlbumY.setVisibility(View.GONE);
                            ((BigHolder) holder).priceAlbumYer.setVisibility(View.GONE);
                            ((BigHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                            ((BigHolder) holder).priceAlbum.setText("已购买");
                        } else {
                            // The sale type decides which price views show. With price 99 and
                            // activity price 49, "activity" gives albumOldprice ¥99/年 and
                            // priceAlbum 49, and "normal" gives priceAlbum 99 with its two side
                            // labels. "free" shows freepAlbum and ¥99/年 and hides the number. Any
                            // other sale type leaves the price views as the previous binding set
                            // them.
                            if (mhomeModel.getSale_type().equals("normal")) {
                                ((BigHolder) holder).freepAlbum.setVisibility(View.GONE);
                                ((BigHolder) holder).albumOldprice.setVisibility(View.GONE);
                                ((BigHolder) holder).freepAlbumNow.setVisibility(View.GONE);
                                ((BigHolder) holder).priceAlbumY.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).priceAlbumYer.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).priceAlbum.setText("" + mhomeModel.getPrice());
                            } else if (mhomeModel.getSale_type().equals("activity")) {
                                ((BigHolder) holder).freepAlbum.setVisibility(View.GONE);
                                ((BigHolder) holder).albumOldprice.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).freepAlbumNow.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).priceAlbumY.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).priceAlbumYer.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).albumOldprice.setText("¥" + mhomeModel.getPrice() + "/年");
                                ((BigHolder) holder).priceAlbum.setText("" + mhomeModel.getActivity_price());
                            } else if (mhomeModel.getSale_type().equals("free")) {
                                ((BigHolder) holder).freepAlbum.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).albumOldprice.setVisibility(View.VISIBLE);
                                ((BigHolder) holder).freepAlbumNow.setVisibility(View.GONE);
                                ((BigHolder) holder).priceAlbumY.setVisibility(View.GONE);
                                ((BigHolder) holder).priceAlbum.setVisibility(View.GONE);
                                ((BigHolder) holder).priceAlbumYer.setVisibility(View.GONE);
                                ((BigHolder) holder).albumOldprice.setText("¥" + mhomeModel.getPrice() + "/年");
                            }
                        }
                    } else {
                        ((BigHolder) holder).albumRl.setVisibility(View.GONE);
                    }
                } else {
                    ((BigHolder) holder).storyBigImg.setVisibility(View.GONE);
                }
            } else if (holder instanceof TwoHolder) {
                // Small card. The badge background follows the content type, with banners split by
                // jump type as on the large card; any other type keeps the previous badge.
                if (mhomeModel.getType().equals(SITEM_TYPE_ALBUM)) {
                    ((TwoHolder) holder).bagImg.setBackgroundResource(R.drawable.story_zhuanji);
                } else if (mhomeModel.getType().equals(SITEM_TYPE_AUDIO)) {
                    ((TwoHolder) holder).bagImg.setBackgroundResource(R.drawable.story_danqv);
                } else if (mhomeModel.getType().equals(SITEM_TYPE_ARTICLE)) {
                    ((TwoHolder) holder).bagImg.setBackgroundResource(R.drawable.story_wenzhang);
                } else if (mhomeModel.getType().equals(SITEM_TYPE_BANNER)) {
                    if (mhomeModel.getJumpType() == 2) {
                        ((TwoHolder) holder).bagImg.setBackgroundResource(R.drawable.story_youxuan);
                    } else {
                        ((TwoHolder) holder).bagImg.setBackgroundResource(R.drawable.img_guanggao);
                    }
                } else if (mhomeModel.getType().equals("video")) {
                    ((TwoHolder) holder).bagImg.setBackgroundResource(R.drawable.story_shipin_x);
                }

                // The cover height is 45% of the screen width, truncated to an int; a width of
                // 1080 pixels gives 486.
                ViewGroup.LayoutParams params = ((TwoHolder) holder).articleCoverAlbum.getLayoutParams();
                params.height = (int) (width * 0.45);
                ((TwoHolder) holder).articleCoverAlbum.setLayoutParams(params);
                int i = mhomeModel.getImgUrl().indexOf(
                        "?");
                // 图片地址没有查询参数时直接追加缩放参数
                String thumbUrl;
                if (i < 0) {
                    thumbUrl = mhomeModel.getImgUrl() + "?imageView2/1/w/500/h/500";
                } else {
                    // Everything from the first ? to the end is replaced, so a.jpg?v=3 becomes
                    // a.jpg?imageView2/1/w/500/h/500. The cut text starts at the first ?, so it
                    // cannot also occur earlier in the URL, and replace changes only the tail.
                    String sting = mhomeModel.getImgUrl().substring(i,
                            mhomeModel.getImgUrl().length());
                    thumbUrl = mhomeModel.getImgUrl().replace(sting, "?imageView2/1/w/500/h/500");
                }
                ImageHelper.displayImage(((TwoHolder) holder).articleCoverAlbum, thumbUrl, R.drawable.home_album_normal);
                ((TwoHolder) holder).idItemListTitleAlbum.setText(mhomeModel.getTitle());
                ((TwoHolder) holder).titleAlbum.setText(mhomeModel.getDesc());
                // The pay badge shows when isCharge is 1, albumType is 10 or audioType is 10.
                // Otherwise it is hidden, so a recycled card does not keep it.
                if (mhomeModel.isCharge == 1 || mhomeModel.getAlbumType() == 10 || mhomeModel.getAudioType() == 10) {
                    ((TwoHolder) holder).payImg.setVisibility(View.VISIBLE);
                } else {
                    ((TwoHolder) holder).payImg.setVisibility(View.GONE);
                }

            }

        }

    }

    @Override
    public int getItemCount() {
        // Two extra positions hold the header and footer. For example, 3 entries give 5 positions:
        // 0 is the header, 1 to 3 are the entries and 4 is the footer. With no list, both
        // disappear.
        return list == null ? 0 : list.size() + 2;
    }

    /**
     * Position 0 is type 3 (header), and position list.size() + 1 or beyond is type 4 (footer). An
     * entry whose show_bigimg is not 0 is type 1 (large card); otherwise it is type 2 (small
     * card). These numbers must match the checks in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        // 头脚布局的判断

        return position == 0 ? 3 : position >= list.size() + 1 ? 4 : list.get(position - 1).getShow_bigimg() != 0 ? 1
                : 2;

    }

    public class BigHolder extends ViewHolder {
        @Bind(R.id.id_item_list_type_album)
        CustomTextView idItemListTypeAlbum;
        @Bind(R.id.id_item_list_title_album)
        CustomTextView idItemListTitleAlbum;
        @Bind(R.id.article_cover_album)
        RoundedImageView articleCoverAlbum;
        @Bind(R.id.roundedIv_audio)
        RoundedImageView roundedIvAudio;
        @Bind(R.id.audio_void_album)
        ImageView audioVoidAlbum;
        @Bind(R.id.banner_guang)
        ImageView bannerGuang;
        @Bind(R.id.audio_album)
        ImageView audioAlbum;
        @Bind(R.id.id_item_list_album_num)
        CustomTextView idItemListAlbumNum;
        @Bind(R.id.audio_album_ico)
        ImageView audioAlbumIco;
        @Bind(R.id.audio_album_icos)
        ImageView audioAlbumIcos;
        @Bind(R.id.audio_album_ico_void)
        ImageView audioAlbumIcoVoid;
        @Bind(R.id.story_line)
        ImageView storyLine;
        @Bind(R.id.album_describe)
        CustomTextView albumDescribe;
        @Bind(R.id.album_title)
        CustomTextView albumTitle;
        @Bind(R.id.album_gouwu)
        ImageView albumGouwu;
        @Bind(R.id.album_pinhglun)
        CustomTextView albumPinhglun;
        @Bind(R.id.album_oldprice)
        CustomTextView albumOldprice;
        @Bind(R.id.freep_album)
        CustomTextView freepAlbum;
        @Bind(R.id.freep_album_now)
        CustomTextView freepAlbumNow;
        @Bind(R.id.price_album_y)
        CustomTextView priceAlbumY;
        @Bind(R.id.price_album)
        CustomTextView priceAlbum;
        @Bind(R.id.price_album_yer)
        CustomTextView priceAlbumYer;
        @Bind(R.id.album_rl)
        RelativeLayout albumRl;
        /**
         * Container of the whole big-image block, hidden when show_bigimg is not 2.
         */
        @Bind(R.id.story_big_img)
        LinearLayout storyBigImg;
        @Bind(R.id.rl_shadow)
        RelativeLayout rlShadow;
        /**
         * Shown only for the "audio" content type on large cards.
         */
        @Bind(R.id.rl_audio)
        RelativeLayout rlAudio;

        public BigHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Subtracting one from getLayoutPosition undoes the header offset to reach the
                    // clicked entry; a null entry is ignored, so the listener never receives null.
                    if (list.get(getLayoutPosition() - 1) == null) {
                        return;
                    }
                    mOnItemClickLitener.onItemClick(StoryDataAdapter.this,
                            list.get(getLayoutPosition() - 1));
                }
            });
        }
    }

    /**
     * Small card holder for entries whose show_bigimg is 0, inflated from story_item_home_item;
     * its click handling matches BigHolder's.
     */
    public class TwoHolder extends ViewHolder {
        @Bind(R.id.article_cover_album)
        RoundedImageView articleCoverAlbum;
        @Bind(R.id.id_item_list_title_album)
        CustomTextView idItemListTitleAlbum;
        @Bind(R.id.title_album)
        CustomTextView titleAlbum;
        @Bind(R.id.pay_img)
        ImageView payImg;
        @Bind(R.id.bag_img)
        ImageView bagImg;

        public TwoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Same header-offset lookup and null skip as in BigHolder.
                    if (list.get(getLayoutPosition() - 1) == null) {
                        return;
                    }
                    mOnItemClickLitener.onItemClick(StoryDataAdapter.this,
                            list.get(getLayoutPosition() - 1));
                }
            });
        }
    }

    /**
     * Common base class, so onCreateViewHolder has one return type; the header row uses it
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Footer holder. Its own class keeps the footer distinct from the header, though
     * onBindViewHolder binds neither.
     */
    public class FViewHolder extends ViewHolder {

        public FViewHolder(View view) {
            super(view);
        }
    }
}
