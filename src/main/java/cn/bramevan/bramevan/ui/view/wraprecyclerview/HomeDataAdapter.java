/*
 * Binds a list of HomeModel rows to a RecyclerView as five kinds of card: album, audio or video,
 * article, a banner with jump type 2 and a banner with jump type 1. getItemViewType turns each
 * row's type string, and for banners its jump type, into a view-type number. onCreateViewHolder
 * inflates a layout and a holder subclass for that number, and onBindViewHolder fills the holder
 * after testing its class. The constructor stores the caller's list itself, and the
 * HomeDataAdapterDf and HomeDataAdapterLove methods and the article like button write into that
 * list. Click callbacks are read while a row binds, so setting one later affects only rows bound
 * after that.
 */
package cn.bramevan.bramevan.ui.view.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.RatioLayout;
import cn.bramevan.bramevan.ui.view.Spanny;
import cn.bramevan.bramevan.ui.view.VerticalImageSpan;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * The adapter's only state is list and wm; wm is read only when an article cover is scaled to the
 * screen width.
 */
public class HomeDataAdapter extends RecyclerView.Adapter<HomeDataAdapter.ViewHolder> {
    private List<HomeModel> list;
    private WindowManager wm;
    /**
     * View-type numbers returned by getItemViewType and matched in onCreateViewHolder; the five
     * values must stay distinct, because onCreateViewHolder compares them in order and takes the
     * first match.
     */
    public static int ITEM_TYPE_ALBUM=0;
    public static int ITEM_TYPE_AUDIO=1;
    public static int ITEM_TYPE_ARTICLE=2;
    public static int ITEM_TYPE_YOUZAN=3;
    public static int ITEM_TYPE_GUANGG=4;

    /**
     * Row type strings compared with equals against HomeModel.getType(). album_video rows share
     * the album card and video rows share the audio card, and each card then checks the exact
     * string again to switch its icons and counts.
     */
    public static String ALBUM_VIDEO = "album_video";
    public static String VIDEO = "video";
    public static String SITEM_TYPE_ALBUM="album";
    public static String SITEM_TYPE_AUDIO="audio";
    public static String SITEM_TYPE_ARTICLE="article";
    public static String SITEM_TYPE_BANNER="banner";


    /**
     * Returns the list object the adapter reads, so rows changed through it are not redrawn until
     * the caller notifies this adapter.
     */
    public List<HomeModel> getData(){
        return list;
    }

    /**
     * For a null list the constructor returns early and leaves both list and wm null.
     * getItemCount then reports 0, onBindViewHolder returns at once, and getData returns null.
     * An empty list is kept, so rows the caller adds to it later reach this adapter.
     */
    public HomeDataAdapter(List<HomeModel> list) {
        if (list == null) {
            return;
        }
        this.list = list;
        // The window manager comes from the AppApplication instance.
        this.wm = (WindowManager) AppApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Writes into row post: comment becomes the comment count, zan the post count and hasPost the
     * liked flag, which the article card shows as articlePinhglun, articleHymn and the like icon.
     * post is a list index and must be in range, or list.get throws IndexOutOfBoundsException; the
     * list must be non-null.
     */
    public void HomeDataAdapterDf(int post,int comment,int zan,boolean hasPost){
        list.get(post).setCommentCount(comment);
        list.get(post).setPostCount(zan);
        list.get(post).setHasPost(hasPost);
        // Passes the position as the change payload; since the payload overload of
        // onBindViewHolder is not overridden, RecyclerView falls back to the full two-argument
        // bind for that row.
        notifyItemChanged(post,post);
    }

    /**
     * Changes only the comment count of row post and rebinds that row; post count and flags keep
     * their values.
     */
    public void HomeDataAdapterDf(int post,int comment){
        list.get(post).setCommentCount(comment);
        notifyItemChanged(post,post);
    }

    /**
     * Stores comment as the favourite count, which the audio card shows in audioHymn, and
     * hasFavorite, which picks the filled or empty heart drawable on love_audio.
     */
    public void HomeDataAdapterLove(int post,int comment,boolean hasFavorite){
        list.get(post).setFavouriteCount(comment);
        list.get(post).setHasFavorite(hasFavorite);
        notifyItemChanged(post,post);
    }



    //    获取数据的数量
    @Override
    public int getItemCount() {
        // With a null list, size() throws NullPointerException, and the catch leaves result at its
        // initial 0.
        int result = 0;
        try {
            result = list.size();
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: type "banner" with jumpType 2 gives 3 and a Youzan card, jumpType 1 gives 4 and
        // a banner card, any other jump type gives 2; "video" gives 1; a type string matching none
        // of the constants also gives 2, the article card. getType() is called for each test, so
        // it must not return null.
        int type;
        if (list.get(position).getType().equals(SITEM_TYPE_ALBUM)||list.get(position).getType().equals(ALBUM_VIDEO)) {
            type=ITEM_TYPE_ALBUM;
        } else if (list.get(position).getType().equals(SITEM_TYPE_AUDIO)||list.get(position).getType().equals(VIDEO)) {
            type=ITEM_TYPE_AUDIO;
        }else if (list.get(position).getType().equals(SITEM_TYPE_ARTICLE)) {
            type=ITEM_TYPE_ARTICLE;
        }else if (list.get(position).getType().equals(SITEM_TYPE_BANNER)) {
            if (list.get(position).getJumpType()==2){
                type=ITEM_TYPE_YOUZAN;
            }else if (list.get(position).getJumpType()==1) {
                type=ITEM_TYPE_GUANGG;
            }else {
                type=ITEM_TYPE_ARTICLE;
            }
        }else {
            type=ITEM_TYPE_ARTICLE;
        }
        return type;
    }
    /**
     * Callback for the audio card's audio_hy area; the adapter passes type 0 from there.
     */
    public interface OnItemArticleZanClickLitener{
        void OnItemArticleZan(HomeDataAdapter homeDataAdapter, int position, int type);
    }
    /**
     * Callback for comment taps: type 0 comes from the audio card's comment area and icon, type 1
     * from the article card's.
     */
    public interface OnItemArticleClickLitener{
        void OnItemArticle(HomeDataAdapter homeDataAdapter, int position, int type);
    }
    /**
     * Callback for purchase taps; album cards fire it from album_gouwu and albumPinhglun, audio
     * cards from audioGouwu and audioGouwuTxt, each passing the position from the bind.
     */
    public interface OnItemShoppingClickLitener{
        void OnItemShoppingClick(HomeDataAdapter homeDataAdapter, int position);
    }

    /**
     * The listeners are public fields as well as setters; onBindViewHolder checks each for null
     * when it binds a row, so assigning one later affects only rows bound after that.
     */
    public OnItemShoppingClickLitener mOnItemShoppingClickLitener;
    public OnItemClickLitener mOnItemClickLitener;
    public OnItemArticleClickLitener mOnItemArticleClickLitener;
    public OnItemArticleZanClickLitener mOnItemArticleZanClickLitener;


    public void setOnItemShoppingClickLitener(OnItemShoppingClickLitener mOnItemClickLitener) {
        this.mOnItemShoppingClickLitener = mOnItemClickLitener;
    }


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnItemArticleClickLitener(OnItemArticleClickLitener mOnItemArticleClickLitener) {
        this.mOnItemArticleClickLitener = mOnItemArticleClickLitener;
    }

    public void setOnItemArticleZanClickLitener(OnItemArticleZanClickLitener mOnItemArticleZanClickLitener) {
        this.mOnItemArticleZanClickLitener = mOnItemArticleZanClickLitener;
    }

    //    绑定子视图
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Writes a fixed tag and message through the app's Trace helper on each bind.
        Trace.e("--------","-----------------onResume-------------type***************");
        // An adapter built from a null list has list null. This return keeps the bind
        // from touching it.
        if (list == null || list.size() == 0) {
            return;
        }
        // homeModel and position are captured by the click handlers created below, so each handler
        // acts on the row as it was when this bind ran.
        final HomeModel homeModel=list.get(position);


        // The row-wide handler goes on itemView; child views with their own click listeners take
        // their taps themselves, so this one fires only for taps elsewhere in the card.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler re-checks the list size at click time, so a tap after the list
                    // has been emptied calls nothing.
                    if (list.size() == 0) {
                        return;
                    }
                    mOnItemClickLitener.onItemClick(HomeDataAdapter.this, position);
                }
            });
        }



        // The holder's class, chosen in onCreateViewHolder from the view type, decides which card
        // is filled: AlbumHolder, YouzanHolder, BannerHolder, AudioHolder or ArticleHolder.
        if (holder instanceof AlbumHolder){
            // album_video rows show the video count and the video icons, other album rows the
            // audio count and audio icons; both branches set all four icon views because a reused
            // holder may carry the other state.
            if (homeModel.getType().equals(ALBUM_VIDEO)){
                ((AlbumHolder) holder).titleAlbumNum.setText("共"+homeModel.getVideoCount()+"首曲目");
                ((AlbumHolder) holder).audio_album_ico_void.setVisibility(View.VISIBLE);
                ((AlbumHolder) holder).audio_album_ico.setVisibility(View.GONE);
                ((AlbumHolder) holder).audio_void_album.setVisibility(View.VISIBLE);
                ((AlbumHolder) holder).audio_album.setVisibility(View.GONE);
            }else {
                ((AlbumHolder) holder).titleAlbumNum.setText("共"+homeModel.getAudioCount()+"首曲目");
                ((AlbumHolder) holder).audio_album_ico_void.setVisibility(View.GONE);
                ((AlbumHolder) holder).audio_album_ico.setVisibility(View.VISIBLE);
                ((AlbumHolder) holder).audio_void_album.setVisibility(View.GONE);
                ((AlbumHolder) holder).audio_album.setVisibility(View.VISIBLE);
            }
            // Both the cart icon and the sales-count text call the purchase callback for this row.
            if (mOnItemShoppingClickLitener != null) {
                ((AlbumHolder) holder).album_gouwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (list.size() == 0) {
                            return;
                        }
                        mOnItemShoppingClickLitener.OnItemShoppingClick(HomeDataAdapter.this, position);
                    }
                });

                ((AlbumHolder) holder).albumPinhglun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (list.size() == 0) {
                            return;
                        }
                        mOnItemShoppingClickLitener.OnItemShoppingClick(HomeDataAdapter.this, position);
                    }
                });
            }

            // A missing or empty category title clears the label, so a reused holder does not keep
            // the previous row's category.
            if (homeModel.getCtgTitle()!=null&&!TextUtils.isEmpty(homeModel.getCtgTitle())){
                ((AlbumHolder) holder).typeAlbum.setText(homeModel.getCtgTitle());
            }else {
                ((AlbumHolder) holder).typeAlbum.setText("");
            }

            ((AlbumHolder) holder).album_rlzan.setOnClickListener(new View.OnClickListener() {
                // Empty handlers on album_rlzan and albumRl make those areas take their own taps,
                // so taps there call nothing and do not reach the row handler.
                @Override
                public void onClick(View view) {

                }
            });
            ((AlbumHolder) holder).albumRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            ((AlbumHolder) holder).albumDescribe.setText(homeModel.getDesc());
            ((AlbumHolder) holder).titleAlbum.setText(homeModel.getTitle());

            ImageHelper.displayImage(((AlbumHolder) holder).albumCover,homeModel.getImgUrl(), R.drawable.home_album_normal);

            // Only albumType 10 shows the price row albumRl with the sales count; any other value
            // hides the whole row, so the price views inside it need no reset.
            if (homeModel.getAlbumType()==10){
                ((AlbumHolder) holder).albumRl.setVisibility(View.VISIBLE);
                ((AlbumHolder) holder).albumPinhglun.setText(""+homeModel.getAlbumSales());

                // buyStatus 2 hides every price view except priceAlbum, which gets the fixed
                // purchased label; otherwise sale_type picks the layout: "normal" shows the price,
                // "activity" shows the old price beside activity_price, and "free" shows the old
                // price with freepAlbum and hides the current price.
                if (homeModel.getBuyStatus()==2){
                    ((AlbumHolder) holder).freepAlbum.setVisibility(View.GONE);
                    ((AlbumHolder) holder).albumOldprice.setVisibility(View.GONE);
                    ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.GONE);

                    ((AlbumHolder) holder).priceAlbumy.setVisibility(View.GONE);
                    ((AlbumHolder) holder).price_album_yer.setVisibility(View.GONE);

                    ((AlbumHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbum.setText("已购买");

                }else {
                    // Example: sale_type "activity", price 199 and activity_price 99 give
                    // albumOldprice "¥199/年" and priceAlbum "99". sale_type must not be null,
                    // since equals is called on it.
                    if (homeModel.getSale_type().equals("normal")){
                        ((AlbumHolder) holder).freepAlbum.setVisibility(View.GONE);
                        ((AlbumHolder) holder).albumOldprice.setVisibility(View.GONE);
                        ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.GONE);

                        ((AlbumHolder) holder).priceAlbumy.setVisibility(View.VISIBLE);
                        ((AlbumHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                        ((AlbumHolder) holder).price_album_yer.setVisibility(View.VISIBLE);
                        ((AlbumHolder) holder).priceAlbum.setText(""+homeModel.getPrice());

                    }else if (homeModel.getSale_type().equals("activity")){
                        ((AlbumHolder) holder).freepAlbum.setVisibility(View.GONE);
                        ((AlbumHolder) holder).albumOldprice.setVisibility(View.VISIBLE);
                        ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.VISIBLE);

                        ((AlbumHolder) holder).priceAlbumy.setVisibility(View.VISIBLE);
                        ((AlbumHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                        ((AlbumHolder) holder).price_album_yer.setVisibility(View.VISIBLE);

                        ((AlbumHolder) holder).albumOldprice.setText("¥"+homeModel.getPrice()+"/年");
                        ((AlbumHolder) holder).priceAlbum.setText(""+homeModel.getActivity_price());

                    }else if (homeModel.getSale_type().equals("free")){
                        ((AlbumHolder) holder).freepAlbum.setVisibility(View.VISIBLE);
                        ((AlbumHolder) holder).albumOldprice.setVisibility(View.VISIBLE);
                        ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.GONE);

                        ((AlbumHolder) holder).priceAlbumy.setVisibility(View.GONE);
                        ((AlbumHolder) holder).priceAlbum.setVisibility(View.GONE);
                        ((AlbumHolder) holder).price_album_yer.setVisibility(View.GONE);

                        ((AlbumHolder) holder).albumOldprice.setText("¥"+homeModel.getPrice()+"/年");
                    }
                }

            }else {
                ((AlbumHolder) holder).albumRl.setVisibility(View.GONE);
            }
        }else if (holder instanceof YouzanHolder){
            ((YouzanHolder) holder).youZanTile.setText(homeModel.getTitle());
            ((YouzanHolder) holder).youZanDec.setText(homeModel.getDesc());
            // Youzan cards show only title, description and cover, and get no click handlers
            // besides the row-wide one.
            ImageHelper.displayImage(((YouzanHolder) holder).youzan_cover,homeModel.getImgUrl(), R.drawable.img_wenzhang);
        }else if (holder instanceof BannerHolder){
            ImageHelper.displayImage(((BannerHolder) holder).banner_cover,homeModel.getImgUrl(), R.drawable.img_wenzhang);
            // is_ad 2 shows the banner_guang image; any other value hides it.
            if (homeModel.getIs_ad()==2){
                ((BannerHolder) holder).banner_guang.setVisibility(View.VISIBLE);
            }else {
                ((BannerHolder) holder).banner_guang.setVisibility(View.GONE);
            }
        }else if (holder instanceof AudioHolder){

            // Video and audio rows share AudioHolder, so each branch sets every view the other one
            // changes: video zeroes audioHymn's right margin, hides the comment count, comment
            // icon and round cover views and shows audio_void; audio sets a margin from
            // Utils.sp2px with 15 and reverses those visibilities.
            if (homeModel.getType().equals(VIDEO)){
                // The cast needs audioHymn's parent in item_list_audio to be a LinearLayout; with
                // any other parent getLayoutParams returns another class and the cast throws
                // ClassCastException.
                LinearLayout.LayoutParams paramTest = (LinearLayout.LayoutParams)((AudioHolder) holder).audioHymn.getLayoutParams();
                paramTest.rightMargin = 0;
                ((AudioHolder) holder).audioHymn.setLayoutParams(paramTest);

                ((AudioHolder) holder).audioPinhglun.setVisibility(View.GONE);
                ((AudioHolder) holder).audioPinhglunImg.setVisibility(View.GONE);
                ((AudioHolder) holder).roundedIv.setVisibility(View.GONE);
                ((AudioHolder) holder).roundedIv_audio_bac.setVisibility(View.GONE);
                ((AudioHolder) holder).audio_void_ico_plarl.setVisibility(View.GONE);
                ((AudioHolder) holder).audio_void_ico_plar.setVisibility(View.GONE);
                ((AudioHolder) holder).audio_void_ico.setBackgroundResource(R.drawable.ico_void);
                ((AudioHolder) holder).audio_void.setVisibility(View.VISIBLE);

            }else {
                LinearLayout.LayoutParams paramTest = (LinearLayout.LayoutParams)((AudioHolder) holder).audioHymn.getLayoutParams();
                paramTest.rightMargin = Utils.sp2px(AppApplication.getInstance(), 15);
                ((AudioHolder) holder).audioHymn.setLayoutParams(paramTest);

                ((AudioHolder) holder).audio_void.setVisibility(View.GONE);
                ((AudioHolder) holder).audio_void_ico.setBackgroundResource(R.drawable.ico_audio);
                ((AudioHolder) holder).roundedIv_audio_bac.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audio_void_ico_plarl.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audio_void_ico_plar.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).roundedIv.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audioPinhglunImg.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audioPinhglun.setVisibility(View.VISIBLE);
            }

            if (homeModel.getCtgTitle()!=null&&!TextUtils.isEmpty(homeModel.getCtgTitle())){

                ((AudioHolder) holder).typeAudio.setText(homeModel.getCtgTitle());

            }else {
                ((AudioHolder) holder).typeAudio.setText("");
            }
            ((AudioHolder) holder).audio_zanweir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            ((AudioHolder) holder).audio_zanwei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            // The heart icon follows getHasFavorite, the flag HomeDataAdapterLove writes.
            if (!homeModel.getHasFavorite()){
                ((AudioHolder) holder).love_audio.setImageResource(R.drawable.ico_home_zhuanji_xihuan_normal);
            }else {
                ((AudioHolder) holder).love_audio.setImageResource(R.drawable.ico_home_zhuanji_xihuan_true);
            }
            // Both the cart icon and the sales-count text call the purchase callback for this row.
            if (mOnItemShoppingClickLitener != null) {
                ((AudioHolder) holder).audioGouwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (list.size() == 0) {
                            return;
                        }
                        mOnItemShoppingClickLitener.OnItemShoppingClick(HomeDataAdapter.this, position);
                    }
                });

                ((AudioHolder) holder).audioGouwuTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (list.size() == 0) {
                            return;
                        }
                        mOnItemShoppingClickLitener.OnItemShoppingClick(HomeDataAdapter.this, position);
                    }
                });

            }

        // The audio_hy handler calls back with type 0 only when isFavorite() is true at the moment
        // of the tap; otherwise the tap is taken by audio_hy and nothing is called.
        if (mOnItemArticleZanClickLitener != null) {
                ((AudioHolder) holder).audio_hy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (list.size() == 0) {
                            return;
                        }
                        if (homeModel.isFavorite()){
                            mOnItemArticleZanClickLitener.OnItemArticleZan(HomeDataAdapter.this, position, 0);
                        }
                    }
                });
        }

        // The comment area and its icon both call the comment callback with type 0 for audio
        // cards.
        if (mOnItemArticleClickLitener != null) {

            ((AudioHolder) holder).audioPinhglunRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.size() == 0) {
                        return;
                    }
                    mOnItemArticleClickLitener.OnItemArticle(HomeDataAdapter.this, position, 0);
                }
            });

            ((AudioHolder) holder).audioPinhglunImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.size() == 0) {
                        return;
                    }
                    mOnItemArticleClickLitener.OnItemArticle(HomeDataAdapter.this, position, 0);
                }
            });
            }

                // A row without bgUrl shows the plain title; with bgUrl a leading space plus the
                // title is appended to a Spanny along with a VerticalImageSpan of ico_home_k. Both
                // cases show titleAudioSove and hide titleAudio, so titleAudio is hidden after
                // every bind.
                if (TextUtils.isEmpty(homeModel.getBgUrl())){
                    ((AudioHolder) holder).titleAudioSove.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).titleAudioSove.setText(homeModel.getTitle());
                    ((AudioHolder) holder).titleAudio.setVisibility(View.GONE);
                }else {
                    Spanny spanny = new Spanny()
                            .append(" "+homeModel.getTitle(), new VerticalImageSpan(AppApplication.getInstance(), R.drawable.ico_home_k));

                    ((AudioHolder) holder).titleAudioSove.setText(spanny);
                    ((AudioHolder) holder).titleAudioSove.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).titleAudio.setVisibility(View.GONE);
                }


                // The same imgUrl feeds both the round thumbnail roundedIv and the larger
                // audioCover.
                ImageHelper.displayImage(((AudioHolder) holder).roundedIv,homeModel.getImgUrl(), R.drawable.home_audio_normal);
                ImageHelper.displayImage(((AudioHolder) holder).audioCover,homeModel.getImgUrl(), R.drawable.home_audio_normal);

                ((AudioHolder) holder).audioDescribe.setText(homeModel.getDesc());
                ((AudioHolder) holder).audioPinhglun.setText(""+homeModel.getCommentCount());
                ((AudioHolder) holder).audioHymn.setText(""+homeModel.getFavouriteCount());

                // isCharge 1 shows the purchase row with the sales count and then picks the price
                // layout by buyStatus and sale_type, as the album card does; any other value hides
                // the row, the cart icon and the sales text.
                if (homeModel.getIsCharge()==1){
                    ((AudioHolder) holder).audioLl.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).audioGouwu.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).audioGouwuTxt.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).audioGouwuTxt.setText(""+homeModel.getAlbumSales());

                    if (homeModel.getBuyStatus()==2){
                        ((AudioHolder) holder).audioOldprice.setVisibility(View.GONE);
                        ((AudioHolder) holder).freepAudio.setVisibility(View.GONE);
                        ((AudioHolder) holder).freepAudioNow.setVisibility(View.GONE);

                        ((AudioHolder) holder).priceAudioy.setVisibility(View.GONE);
                        ((AudioHolder) holder).price_audio_yer.setVisibility(View.GONE);

                        ((AudioHolder) holder).priceAudio.setVisibility(View.VISIBLE);
                        ((AudioHolder) holder).priceAudio.setText("已购买");

                    }else {
                        // Same three sale types as the album card, written into the audio price
                        // views; sale_type must not be null here either.
                        if (homeModel.getSale_type().equals("normal")){
                            ((AudioHolder) holder).audioOldprice.setVisibility(View.GONE);
                            ((AudioHolder) holder).freepAudio.setVisibility(View.GONE);
                            ((AudioHolder) holder).freepAudioNow.setVisibility(View.GONE);

                            ((AudioHolder) holder).priceAudioy.setVisibility(View.VISIBLE);
                            ((AudioHolder) holder).priceAudio.setVisibility(View.VISIBLE);
                            ((AudioHolder) holder).price_audio_yer.setVisibility(View.VISIBLE);

                            ((AudioHolder) holder).priceAudio.setText(""+homeModel.getPrice());

                        }else if (homeModel.getSale_type().equals("activity")){
                            ((AudioHolder) holder).audioOldprice.setVisibility(View.VISIBLE);
                            ((AudioHolder) holder).freepAudio.setVisibility(View.GONE);
                            ((AudioHolder) holder).freepAudioNow.setVisibility(View.VISIBLE);

                            ((AudioHolder) holder).priceAudioy.setVisibility(View.VISIBLE);
                            ((AudioHolder) holder).priceAudio.setVisibility(View.VISIBLE);
                            ((AudioHolder) holder).price_audio_yer.setVisibility(View.VISIBLE);

                            ((AudioHolder) holder).audioOldprice.setText("¥"+homeModel.getPrice()+"/年");
                            ((AudioHolder) holder).priceAudio.setText(""+homeModel.getActivity_price());

                        }else if (homeModel.getSale_type().equals("free")){
                            ((AudioHolder) holder).audioOldprice.setVisibility(View.VISIBLE);
                            ((AudioHolder) holder).freepAudio.setVisibility(View.VISIBLE);
                            ((AudioHolder) holder).freepAudioNow.setVisibility(View.GONE);

                            ((AudioHolder) holder).priceAudioy.setVisibility(View.GONE);
                            ((AudioHolder) holder).priceAudio.setVisibility(View.GONE);
                            ((AudioHolder) holder).price_audio_yer.setVisibility(View.GONE);

                            ((AudioHolder) holder).audioOldprice.setText("¥"+homeModel.getPrice()+"/年");
                        }
                    }

                }else {
                    ((AudioHolder) holder).audioLl.setVisibility(View.GONE);
                    ((AudioHolder) holder).audioGouwu.setVisibility(View.GONE);
                    ((AudioHolder) holder).audioGouwuTxt.setVisibility(View.GONE);
                }
        }else if (holder instanceof ArticleHolder){
            // A missing or empty category title clears the label, so a reused holder does not keep
            // the previous row's category.
            if (homeModel.getCtgTitle()!=null&&!TextUtils.isEmpty(homeModel.getCtgTitle())){
                ((ArticleHolder) holder).typeArticle.setText(homeModel.getCtgTitle());
            }else {
                ((ArticleHolder) holder).typeArticle.setText("");
            }

            ((ArticleHolder) holder).article_zanweir.setOnClickListener(new View.OnClickListener() {
                // article_zanweir and article_zanwei get empty handlers, so taps on them are taken
                // there and do not reach the row handler.
                @Override
                public void onClick(View view) {

                }
            });
            ((ArticleHolder) holder).article_zanwei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            ((ArticleHolder) holder).article_hym_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The like is toggled on screen before the request: with hasPost true and
                    // postCount 5 the card shows 4, stores hasPost false and postCount 4, and
                    // calls requestLikeComment with the row id, "article" and a final 0. With
                    // hasPost false it shows 6, stores true and 6, and sends 1. No notify call is
                    // made; the views are set directly.
                    if (homeModel.isHasPost()){
                        ((ArticleHolder) holder).article_hym.setImageResource(R.drawable.ico_home_dianzan_normal);
                        ((ArticleHolder) holder).articleHymn.setText(""+(homeModel.getPostCount()-1));
                        // The new values go into the list as well as the views, so a later rebind
                        // of this row shows the same like state.
                        list.get(position).setHasPost(false);
                        list.get(position).setPostCount(homeModel.getPostCount()-1);
                        RequestHelper.requestLikeComment(AppApplication.getInstance(),0,(int)homeModel.getId(), "article",0);
                    }else {

                        ((ArticleHolder) holder).articleHymn.setText(""+(homeModel.getPostCount()+1));
                        ((ArticleHolder) holder).article_hym.setImageResource(R.drawable.ico_home_dianzan_pass);

                        list.get(position).setHasPost(true);
                        list.get(position).setPostCount(homeModel.getPostCount()+1);
                        RequestHelper.requestLikeComment(AppApplication.getInstance(),0,(int)homeModel.getId(),"article",1);
                    }

                }
            });


            // The article's comment area and icon both call the comment callback with type 1.
            if (mOnItemArticleClickLitener != null) {
                ((ArticleHolder) holder).article_pinglun_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (list.size() == 0) {
                            return;
                        }
                        mOnItemArticleClickLitener.OnItemArticle(HomeDataAdapter.this, position, 1);
                    }
                });

                ((ArticleHolder) holder).articlePinhglunImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (list.size() == 0) {
                            return;
                        }
                        mOnItemArticleClickLitener.OnItemArticle(HomeDataAdapter.this, position, 1);
                    }
                });

            }
            // The like icon is set from hasPost on every bind, since the toggle above changes it
            // only on a tap and the holder may be reused for another row.
            if (homeModel.isHasPost()){
                ((ArticleHolder) holder).article_hym.setImageResource(R.drawable.ico_home_dianzan_pass);
            }else {
                ((ArticleHolder) holder).article_hym.setImageResource(R.drawable.ico_home_dianzan_normal);
            }
            ((ArticleHolder) holder).listTitle.setText(homeModel.getTitle());
            ((ArticleHolder) holder).articleDescribe.setText(homeModel.getDesc());
            ((ArticleHolder) holder).articlePinhglun.setText(""+homeModel.getCommentCount());
            ((ArticleHolder) holder).articleHymn.setText(""+homeModel.getPostCount());

            // A positive imgWidth switches to the full-width articleCoverTwo sized by the image's
            // aspect ratio; zero or negative keeps the article_rl layout with articleCover, so the
            // ratio below is only computed from a positive width.
            if (homeModel.getImgWidth()<=0){
                ImageHelper.displayImage(((ArticleHolder) holder).articleCover,homeModel.getImgUrl(), R.drawable.img_wenzhang);
                ((ArticleHolder) holder).article_rl.setVisibility(View.VISIBLE);
                ((ArticleHolder) holder).article_rll.setVisibility(View.GONE);
            }else {
                ((ArticleHolder) holder).article_rll.setVisibility(View.VISIBLE);
                ImageHelper.displayImage(((ArticleHolder) holder).articleCoverTwo,homeModel.getImgUrl(), R.drawable.img_wenzhang);
                // wm is non-null here, because binding only happens when the constructor received
                // a non-null list.
                int width = wm.getDefaultDisplay().getWidth();
                // bai is image width over screen width, and the cover height is imgHeight divided
                // by it, which keeps the aspect ratio: imgWidth 540 and imgHeight 300 on a
                // 1080-px-wide display give bai 0.5 and a 1080 by 600 cover.
                float bai= (float) homeModel.getImgWidth()/width;
                // The image gets RelativeLayout params and article_rll gets LinearLayout params of
                // the same size; Android expects a view's LayoutParams class to match its parent
                // layout, so these classes must follow item_list_article if that layout changes.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (homeModel.getImgHeight()/bai));
                LinearLayout.LayoutParams paramsl = new LinearLayout.LayoutParams(width, (int) (homeModel.getImgHeight()/bai));
                ((ArticleHolder) holder).articleCoverTwo.setLayoutParams(params);
                ((ArticleHolder) holder).article_rll.setLayoutParams(paramsl);
                ((ArticleHolder) holder).article_rl.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each of the five view types to its layout and holder class; getItemViewType only
        // returns these five values, so holder is not left null for any type it produces.
        ViewHolder holder = null;
        if (viewType == ITEM_TYPE_ALBUM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_album, parent, false);
            holder = new AlbumHolder(view);
        } else if(viewType==ITEM_TYPE_AUDIO){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_audio, parent, false);
            holder = new AudioHolder(view);
        } else if (viewType == ITEM_TYPE_ARTICLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_article, parent, false);
            holder = new ArticleHolder(view);
        } else if (viewType == ITEM_TYPE_YOUZAN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_youxuan, parent, false);
            holder = new YouzanHolder(view);
        } else if (viewType == ITEM_TYPE_GUANGG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_banner, parent, false);
            holder = new BannerHolder(view);
        }
        return holder;
    }

    //    把holder自定义一个继承RecyclerView.ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Adds no fields; the five card holders extend it, and onBindViewHolder tells them apart
         * with instanceof.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Looks up every article card view once, when the layout is inflated, so each bind only sets
     * values on the stored references.
     */
    public class ArticleHolder extends ViewHolder {
        public RatioLayout article_ral;
        public CustomTextView typeArticle;
        public CustomTextView articlePinhglun;
        public CustomTextView articleHymn;
        public CustomTextView listTitle;
        public CustomTextView articleDescribe;
        public ImageView articleCover;
        public ImageView articlePinhglunImg;
        public ImageView articleCoverTwo;
        public ImageView article_hym;

        public RelativeLayout article_zanweir;
        public RelativeLayout article_zanwei;

        public RelativeLayout article_rll;
        public RelativeLayout article_rl;

        public LinearLayout article_pinglun_rl;
        public LinearLayout article_hym_ll;
        public ArticleHolder(View view) {
            super(view);
            article_ral=(RatioLayout) view.findViewById(R.id.article_ral);
            article_zanweir=(RelativeLayout) view.findViewById(R.id.article_zanweir);
            article_zanwei=(RelativeLayout) view.findViewById(R.id.article_zanwei);
            typeArticle = (CustomTextView) view.findViewById(R.id.id_item_list_type);
            articlePinhglun=(CustomTextView) view.findViewById(R.id.article_pinhglun);
            articleHymn=(CustomTextView)view.findViewById(R.id.article_hymn);
            listTitle= (CustomTextView) view.findViewById(R.id.id_item_list_title);
            articleDescribe=(CustomTextView) view.findViewById(R.id.article_describe);
            articleCover=(ImageView) view.findViewById(R.id.article_cover);
            articlePinhglunImg=(ImageView) view.findViewById(R.id.article_pinglun_img);
            articleCoverTwo=(ImageView) view.findViewById(R.id.article_cover_two);
            article_hym=(ImageView) view.findViewById(R.id.article_hym);
            article_rll=(RelativeLayout) view.findViewById(R.id.article_rll);
            article_rl=(RelativeLayout) view.findViewById(R.id.article_rl);
            article_pinglun_rl=(LinearLayout) view.findViewById(R.id.article_pinglun_rl);
            article_hym_ll=(LinearLayout) view.findViewById(R.id.article_hym_ll);
        }
    }

    /**
     * Holds the album card's views; the four audio_* icon views pair up as video and audio
     * variants that the album_video test switches.
     */
    public class AlbumHolder extends ViewHolder {
        public RoundedImageView albumCover;
        public ImageView album_gouwu;
        public CustomTextView titleAlbum;
        public CustomTextView albumDescribe;
        public CustomTextView albumPinhglun;
        public CustomTextView priceAlbum;
        public CustomTextView priceAlbumy;
        public CustomTextView price_album_yer;
        public CustomTextView albumOldprice;
        public CustomTextView freepAlbum;
        public CustomTextView freepAlbumNow;
        public CustomTextView typeAlbum;
        public CustomTextView titleAlbumNum;
        public RelativeLayout albumRl;

        public RelativeLayout album_rlzan;

        public ImageView audio_album_ico_void;
        public ImageView audio_album_ico;
        public ImageView audio_void_album;
        public ImageView audio_album;


        public AlbumHolder(View view) {
            super(view);
            typeAlbum = (CustomTextView) view.findViewById(R.id.id_item_list_type_album);
            price_album_yer = (CustomTextView) view.findViewById(R.id.price_album_yer);
            priceAlbum=(CustomTextView) view.findViewById(R.id.price_album);
            albumPinhglun=(CustomTextView) view.findViewById(R.id.album_pinhglun);
            priceAlbumy=(CustomTextView) view.findViewById(R.id.price_album_y);
            freepAlbumNow=(CustomTextView)view.findViewById(R.id.freep_album_now);
            freepAlbum=(CustomTextView)view.findViewById(R.id.freep_album);
            albumDescribe=(CustomTextView) view.findViewById(R.id.album_describe);
            titleAlbum= (CustomTextView) view.findViewById(R.id.id_item_list_title_album);
            titleAlbumNum=(CustomTextView)view.findViewById(R.id.id_item_list_album_num);
            albumCover=(RoundedImageView) view.findViewById(R.id.article_cover_album);
            albumOldprice=(CustomTextView) view.findViewById(R.id.album_oldprice);
            albumRl=(RelativeLayout) view.findViewById(R.id.album_rl);
            album_rlzan=(RelativeLayout) view.findViewById(R.id.album_rlzan);
            album_gouwu=(ImageView) view.findViewById(R.id.album_gouwu);

            audio_album_ico_void=(ImageView) view.findViewById(R.id.audio_album_ico_void);
            audio_album_ico=(ImageView) view.findViewById(R.id.audio_album_ico);
            audio_void_album=(ImageView) view.findViewById(R.id.audio_void_album);
            audio_album=(ImageView) view.findViewById(R.id.audio_album);
        }
    }

    /**
     * Serves both audio and video rows, so it holds the views of both variants, including the two
     * title views titleAudio and titleAudioSove.
     */
    public class AudioHolder extends ViewHolder {
        public RoundedImageView roundedIv;
        public ImageView audioGouwu;
        public ImageView audioCover;
        public ImageView audioPinhglunImg;
        public ImageView love_audio;

        public ImageView roundedIv_audio_bac;
        public ImageView audio_void_ico_plarl;
        public ImageView audio_void_ico_plar;
        public ImageView audio_void_ico;
        public ImageView audio_void;

        public CustomTextView audioGouwuTxt;
        public CustomTextView titleAudio;
        public CustomTextView titleAudioSove;
        public CustomTextView audioDescribe;
        public CustomTextView audioPinhglun;
        public CustomTextView audioHymn;
        public CustomTextView priceAudio;
        public CustomTextView priceAudioy;
        public CustomTextView audioOldprice;
        public CustomTextView freepAudio;
        public CustomTextView freepAudioNow;
        public CustomTextView typeAudio;
        public CustomTextView price_audio_yer;



        public LinearLayout audioLl;
        public LinearLayout audio_hy;

        public RelativeLayout audioPinhglunRl;
        public RelativeLayout audio_zanwei;
        public RelativeLayout audio_zanweir;


        public AudioHolder(View view) {
            super(view);
            typeAudio = (CustomTextView) view.findViewById(R.id.id_item_list_type_audio);
            price_audio_yer = (CustomTextView) view.findViewById(R.id.price_audio_yer);
            audioGouwuTxt=(CustomTextView) view.findViewById(R.id.audio_gouwu_txt);
            freepAudioNow=(CustomTextView)view.findViewById(R.id.freep_audio_now);
            freepAudio=(CustomTextView)view.findViewById(R.id.freep_audio);
            titleAudio= (CustomTextView) view.findViewById(R.id.id_item_list_title_audio);
            titleAudioSove= (CustomTextView) view.findViewById(R.id.id_item_list_title_audio_sove);
            audioDescribe=(CustomTextView) view.findViewById(R.id.audio_describe);
            roundedIv=(RoundedImageView) view.findViewById(R.id.roundedIv_audio);
            audioGouwu=(ImageView) view.findViewById(R.id.audio_gouwu);
            audioCover=(ImageView) view.findViewById(R.id.audio_cover_album);
            audioPinhglun=(CustomTextView) view.findViewById(R.id.audio_pinhglun);
            audioPinhglunImg=(ImageView) view.findViewById(R.id.audio_pinhglun_img);
            love_audio=(ImageView) view.findViewById(R.id.love_audio);
            audioHymn=(CustomTextView)view.findViewById(R.id.audio_hymn);
            priceAudioy=(CustomTextView) view.findViewById(R.id.price_audio_y);
            priceAudio=(CustomTextView) view.findViewById(R.id.price_audio);
            audioOldprice=(CustomTextView) view.findViewById(R.id.audio_oldprice);
            audioLl=(LinearLayout) view.findViewById(R.id.audio_ll);
            audio_hy=(LinearLayout) view.findViewById(R.id.audio_hy);
            audioPinhglunRl=(RelativeLayout) view.findViewById(R.id.audio_pinhglun_rl);
            audio_zanwei=(RelativeLayout) view.findViewById(R.id.audio_zanwei);
            audio_zanweir=(RelativeLayout) view.findViewById(R.id.audio_zanweir);
            roundedIv_audio_bac=(ImageView) view.findViewById(R.id.roundedIv_audio_bac);
            audio_void_ico_plarl=(ImageView) view.findViewById(R.id.audio_void_ico_plarl);
            audio_void_ico_plar=(ImageView) view.findViewById(R.id.audio_void_ico_plar);
            audio_void_ico=(ImageView) view.findViewById(R.id.audio_void_ico);
            audio_void=(ImageView) view.findViewById(R.id.audio_void);
        }
    }

    /**
     * Looks up R.id.id_item_list_title, the same id the article holder reads, inside
     * item_list_youxuan; findViewById searches only this inflated view, so the shared id does not
     * clash.
     */
    public class YouzanHolder extends ViewHolder {
        public CustomTextView youZanTile;
        public CustomTextView youZanDec;
        public ImageView youzan_cover;
        public YouzanHolder(View view) {
            super(view);
            youZanTile = (CustomTextView) view.findViewById(R.id.id_item_list_title);
            youZanDec=(CustomTextView) view.findViewById(R.id.youzan_describe);
            youzan_cover=(ImageView) view.findViewById(R.id.youzan_cover);
        }
    }

    /**
     * Holds the banner image and the banner_guang image that is_ad toggles.
     */
    public class BannerHolder extends ViewHolder {
        public ImageView banner_cover;
        public ImageView banner_guang;
        public BannerHolder(View view) {
            super(view);
            banner_cover=(ImageView) view.findViewById(R.id.banner_cover);
            banner_guang=(ImageView) view.findViewById(R.id.banner_guang);
        }
    }

    //    点击事件的接口
    public interface OnItemClickLitener {
        /**
         * Called from the whole-row handler with the position captured when the row was bound.
         */
        void onItemClick(HomeDataAdapter homeDataAdapter, int position);
    }

}
