/*
 * Renders a mixed home feed of HomeModel items in one RecyclerView, using five row layouts: album,
 * audio, article, "youzan" and banner. getItemViewType maps each item's type string (and, for
 * banners, its jump type) to an int code. onCreateViewHolder turns that code into an inflated
 * layout wrapped in the matching holder subclass. onBindViewHolder then tests which subclass it
 * received and fills that holder's views from the item at the same position, including the
 * purchase and price states. The only shared state is the item list given to the constructor and
 * an optional click listener, which must be set before rows are bound for those rows to react to
 * taps.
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
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.RatioLayout;
import cn.bramevan.bramevan.util.ImageHelper;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Every holder extends the inner ViewHolder, so one generic parameter covers all five row kinds.
 * The binding code tells them apart with instanceof.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    /**
     * Stays null when the constructor receives a null or empty list. No method here assigns it
     * again, so such an adapter reports zero items for its whole life.
     */
    private List<HomeModel> list;

     public static int ITEM_TYPE_ALBUM = 0;//判断是哪一种相，方便放在一个adapter中

     public static int ITEM_TYPE_AUDIO = 1;

     public static int ITEM_TYPE_ARTICLE = 2;

     public static int ITEM_TYPE_YOUZAN = 3;

     public static int ITEM_TYPE_GUANGG = 4;

    /**
     * Type strings compared with HomeModel.getType() in getItemViewType. Each one selects the
     * matching int code declared above, except "banner", which is split further by jump type.
     */
    public static String SITEM_TYPE_ALBUM = "album";

    public static String SITEM_TYPE_AUDIO = "audio";

    public static String SITEM_TYPE_ARTICLE = "article";

    public static String SITEM_TYPE_BANNER= "banner";

    /**
     * An empty list is treated like null. The field is left unset, so later additions to the
     * caller's list are never seen by this adapter.
     */
    public MyAdapter(List<HomeModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // Returns the live size of the caller's list, because the field holds the same list object
        // rather than a copy made here.
        return list == null ? 0 : list.size();
    }

    /**
     * Assumes every item has a non-null type, since equals is called on it. Example: type "audio"
     * gives 1. Type "banner" with jump type 2 gives 3, and with jump type 1 gives 4. A banner with
     * any other jump type, or any unrecognised type string, falls through to the article code 2.
     * Only the values 0 to 4 are ever returned.
     */
    @Override
    public int getItemViewType(int position) {
        //判断是哪种相
        if (list.get(position).getType().equals(SITEM_TYPE_ALBUM)) {
            return ITEM_TYPE_ALBUM;
        } else if (list.get(position).getType().equals(SITEM_TYPE_AUDIO)) {
            return ITEM_TYPE_AUDIO;
        } else if (list.get(position).getType().equals(SITEM_TYPE_ARTICLE)) {
            return ITEM_TYPE_ARTICLE;
        }else if (list.get(position).getType().equals(SITEM_TYPE_BANNER)){
            if (list.get(position).getJumpType()==2){
                // A banner whose jump type is 2 is drawn with the youzan layout. It becomes a
                // YouzanHolder and shows a title, a description and a cover.
                return ITEM_TYPE_YOUZAN;
            }else if (list.get(position).getJumpType()==1){
                // A banner whose jump type is 1 is drawn with the banner layout. It becomes a
                // BannerHolder and shows a single image plus an optional marker.
                return ITEM_TYPE_GUANGG;
            }
        }
        // Default for unknown types and for banners with other jump types, so every position still
        // gets a layout.
        return ITEM_TYPE_ARTICLE;
    }

    /**
     * Read in onBindViewHolder. It is attached only to rows bound while it is non-null, so setting
     * it after rows are on screen has no effect until they are bound again.
     */
    public OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Callback receives the adapter and the position the row had when it was bound. The position
     * is not looked up again at tap time.
     */
    public interface OnItemClickLitener {
        void onItemClick(MyAdapter adapter, int position);
    }

    /**
     * The holder is recycled between items. Every branch that can run for a row therefore sets
     * each view's text or visibility explicitly, so no state is carried over from the previous
     * item.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Protects against the adapter built from a null or empty list, where the field is still
        // null.
        if (list == null || list.size() == 0) {
            return;
        }
        final HomeModel homeModel = list.get(position);
        //实现RecyclerView的item的点击事件
        if (mOnItemClickLitener != null) {
            // A fresh click listener is created on every bind, and the new one replaces whatever
            // was set on the recycled item view before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.size()==0){
                        return;
                    }
                    // Uses the position captured when the row was bound. This is also the index
                    // that was used to read homeModel.
                    mOnItemClickLitener.onItemClick(MyAdapter.this, position);
                }
            });
        }
        //音频的布局
        if (holder instanceof AudioHolder) {
            // Exactly one of the two audio title views is shown. titleAudioSove is used when there
            // is no background URL, and titleAudio when one exists.
            if (TextUtils.isEmpty(homeModel.getBgUrl())) {//没有背景图片就隐藏掉
                ((AudioHolder) holder).titleAudioSove.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).titleAudioSove.setText(homeModel.getTitle());
                ((AudioHolder) holder).titleAudio.setVisibility(View.GONE);
            } else {
                ((AudioHolder) holder).titleAudio.setText(homeModel.getTitle());
                ((AudioHolder) holder).titleAudioSove.setVisibility(View.GONE);
                ((AudioHolder) holder).titleAudio.setVisibility(View.VISIBLE);
            }
            ((AudioHolder) holder).roundedIv.setTag(homeModel.getImgUrl());
            // The cover URL is stored as the image view's tag and then passed to ImageHelper, with
            // the audio placeholder drawable. The item's image URL must be non-null here, because
            // equals is called on it.
            if (homeModel.getImgUrl().equals(((AudioHolder) holder).roundedIv.getTag())) {
                ImageHelper.displayImage(((AudioHolder) holder).roundedIv, (String) ((AudioHolder) holder).roundedIv.getTag(), R.drawable.home_audio_normal);
            }
            ((AudioHolder) holder).audioDescribe.setText(homeModel.getDesc());
            ((AudioHolder) holder).audioPinhglun.setText(homeModel.getCommentCount() + "");
            ((AudioHolder) holder).audioHymn.setText(homeModel.getFavouriteCount() + "");
            //判断是否收费
            if (homeModel.getIsCharge() == 1) {
                ((AudioHolder) holder).audioLl.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audioGouwu.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audioGouwuTxt.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audioGouwuTxt.setText(homeModel.getAlbumSales() + "");
                // Shown only when isCharge is 1. A buy status of 2 wins over the sale type and
                // shows "已购买" (purchased) in the price view. Otherwise the sale type picks one of
                // three layouts. "normal" shows the plain price. "activity" shows the activity
                // price next to the old price, for example "¥99/年" for price 99. "free" hides the
                // price and shows the old price. Any other sale type leaves the price views as the
                // last bind set them.
                if (homeModel.getBuyStatus() == 2) {//判断是否够买
                    ((AudioHolder) holder).audioOldprice.setVisibility(View.GONE);
                    ((AudioHolder) holder).freepAudio.setVisibility(View.GONE);
                    ((AudioHolder) holder).freepAudioNow.setVisibility(View.GONE);
                    ((AudioHolder) holder).priceAudioy.setVisibility(View.GONE);
                    ((AudioHolder) holder).price_audio_yer.setVisibility(View.GONE);
                    ((AudioHolder) holder).priceAudio.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).priceAudio.setText("已购买");
                } else if (homeModel.getSale_type().equals("normal")) {//正常
                    ((AudioHolder) holder).audioOldprice.setVisibility(View.GONE);
                    ((AudioHolder) holder).freepAudio.setVisibility(View.GONE);
                    ((AudioHolder) holder).freepAudioNow.setVisibility(View.GONE);
                    ((AudioHolder) holder).priceAudioy.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).priceAudio.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).price_audio_yer.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).priceAudio.setText(homeModel.getPrice() + "");
                } else if (homeModel.getSale_type().equals("activity")) {
                    ((AudioHolder) holder).audioOldprice.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).freepAudio.setVisibility(View.GONE);
                    ((AudioHolder) holder).freepAudioNow.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).priceAudioy.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).priceAudio.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).price_audio_yer.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).audioOldprice.setText("¥" + homeModel.getPrice() + "/年");
                    ((AudioHolder) holder).priceAudio.setText(homeModel.getActivity_price() + "");
                } else if (homeModel.getSale_type().equals("free")) {//免费
                    ((AudioHolder) holder).audioOldprice.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).freepAudio.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).freepAudioNow.setVisibility(View.GONE);
                    ((AudioHolder) holder).priceAudioy.setVisibility(View.GONE);
                    ((AudioHolder) holder).priceAudio.setVisibility(View.GONE);
                    ((AudioHolder) holder).price_audio_yer.setVisibility(View.GONE);
                    ((AudioHolder) holder).audioOldprice.setText("¥" + homeModel.getPrice() + "/年");
                }
            } else {
                ((AudioHolder) holder).audioLl.setVisibility(View.GONE);
                ((AudioHolder) holder).audioGouwu.setVisibility(View.GONE);
                ((AudioHolder) holder).audioGouwuTxt.setVisibility(View.GONE);
            }

        } else if (holder instanceof ArticleHolder) {
            ((ArticleHolder) holder).listTitle.setText(homeModel.getTitle());
            ((ArticleHolder) holder).articleDescribe.setText(homeModel.getDesc());
            ((ArticleHolder) holder).articlePinhglun.setText(homeModel.getCommentCount() + "");
            ((ArticleHolder) holder).articleHymn.setText(homeModel.getPostCount() + "");
            // Article covers come in two forms. A non-positive image width uses the RatioLayout
            // container with the fixed cover. A positive width uses the second cover, resized to
            // the image's own aspect ratio.
            if (homeModel.getImgWidth() <= 0) {
                ((ArticleHolder) holder).articleCover.setTag(homeModel.getImgUrl());
                if (homeModel.getImgUrl().equals(((ArticleHolder) holder).articleCover.getTag())) {
                    ImageHelper.displayImage(((ArticleHolder) holder).articleCover, (String) ((ArticleHolder) holder).articleCover.getTag(), R.drawable.img_wenzhang);
                }
                ((ArticleHolder) holder).article_ral.setVisibility(View.VISIBLE);
                ((ArticleHolder) holder).articleCoverTwo.setVisibility(View.GONE);
            } else {
                ((ArticleHolder) holder).articleCoverTwo.setVisibility(View.VISIBLE);
                ((ArticleHolder) holder).articleCoverTwo.setTag(homeModel.getImgUrl());
                if (homeModel.getImgUrl().equals(((ArticleHolder) holder).articleCoverTwo.getTag())) {
                    ImageHelper.displayImage(((ArticleHolder) holder).articleCoverTwo, (String) ((ArticleHolder) holder).articleCoverTwo.getTag(), R.drawable.img_wenzhang);
                }
                // The width comes from the whole default display through the application context,
                // not from the parent RecyclerView. The second cover therefore always spans the
                // full screen width.
                WindowManager wm = (WindowManager) AppApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                float bai = homeModel.getImgWidth();
                float baishu = (float) (bai / width);
                // Height is the image height divided by the ratio of image width to screen width.
                // Example: with a screen width of 1080, an image width of 540 and an image height
                // of 300, the ratio is 0.5 and the height is 300 / 0.5 = 600, so the layout is
                // 1080 by 600. The earlier check on width > 0 keeps the ratio from being zero.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (homeModel.getImgHeight() / baishu));
                ((ArticleHolder) holder).articleCoverTwo.setLayoutParams(params);
                ((ArticleHolder) holder).article_ral.setVisibility(View.GONE);
            }
        } else if (holder instanceof AlbumHolder) {
            ((AlbumHolder) holder).albumDescribe.setText(homeModel.getDesc());
            ((AlbumHolder) holder).titleAlbum.setText(homeModel.getTitle());
            ((AlbumHolder) holder).titleAlbumNum.setText("共" + homeModel.getAudioCount() + "首曲目");
            ((AlbumHolder) holder).albumCover.setTag(homeModel.getImgUrl());
            // Album covers use the same tag-then-load pattern as audio, with the album placeholder
            // drawable. The track count is formatted as "共N首曲目", for example "共12首曲目" for 12
            // tracks.
            if (homeModel.getImgUrl().equals(((AlbumHolder) holder).albumCover.getTag())) {
                ImageHelper.displayImage(((AlbumHolder) holder).albumCover, (String) ((AlbumHolder) holder).albumCover.getTag(), R.drawable.home_album_normal);
            }
            //单独出售
            if (homeModel.getAlbumType() == 10) {
                ((AlbumHolder) holder).albumRl.setVisibility(View.VISIBLE);
                ((AlbumHolder) holder).albumPinhglun.setText(homeModel.getAlbumSales() + "");
                // The sale row is shown only when the album type is 10, and there albumPinhglun
                // displays the album sales count. The buy status and sale type choices mirror the
                // audio branch. A buy status of 2 shows "已购买". "normal" shows the price,
                // "activity" shows the activity price plus the old yearly price, and "free" hides
                // the price.
                if (homeModel.getBuyStatus() == 2) {//判断是否够买
                    ((AlbumHolder) holder).freepAlbum.setVisibility(View.GONE);
                    ((AlbumHolder) holder).albumOldprice.setVisibility(View.GONE);
                    ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.GONE);
                    ((AlbumHolder) holder).priceAlbumy.setVisibility(View.GONE);
                    ((AlbumHolder) holder).price_album_yer.setVisibility(View.GONE);
                    ((AlbumHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbum.setText("已购买");
                } else if (homeModel.getSale_type().equals("normal")) {//正常
                    ((AlbumHolder) holder).freepAlbum.setVisibility(View.GONE);
                    ((AlbumHolder) holder).albumOldprice.setVisibility(View.GONE);
                    ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.GONE);
                    ((AlbumHolder) holder).priceAlbumy.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).price_album_yer.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbum.setText(homeModel.getPrice() + "");
                } else if (homeModel.getSale_type().equals("activity")) {
                    ((AlbumHolder) holder).freepAlbum.setVisibility(View.GONE);
                    ((AlbumHolder) holder).albumOldprice.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbumy.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).price_album_yer.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).albumOldprice.setText("¥" + homeModel.getPrice() + "/年");
                    ((AlbumHolder) holder).priceAlbum.setText(homeModel.getActivity_price() + "");
                } else if (homeModel.getSale_type().equals("free")) {//免费
                    ((AlbumHolder) holder).freepAlbum.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).albumOldprice.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.GONE);
                    ((AlbumHolder) holder).priceAlbumy.setVisibility(View.GONE);
                    ((AlbumHolder) holder).priceAlbum.setVisibility(View.GONE);
                    ((AlbumHolder) holder).price_album_yer.setVisibility(View.GONE);
                    ((AlbumHolder) holder).albumOldprice.setText("¥" + homeModel.getPrice() + "/年");
                }
            } else {
                ((AlbumHolder) holder).albumRl.setVisibility(View.GONE);
            }
        } else if (holder instanceof YouzanHolder) {
            ((YouzanHolder) holder).youZanTile.setText(homeModel.getTitle());
            ((YouzanHolder) holder).youZanDec.setText(homeModel.getDesc());
            ((YouzanHolder) holder).youzan_cover.setTag(homeModel.getImgUrl());
            // The youzan row shows only a title, a description and a cover, with the article
            // placeholder drawable. It has no price or count views.
            if (homeModel.getImgUrl().equals(((YouzanHolder) holder).youzan_cover.getTag())) {
                ImageHelper.displayImage(((YouzanHolder) holder).youzan_cover, (String) ((YouzanHolder) holder).youzan_cover.getTag(), R.drawable.img_wenzhang);
            }
        } else if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).banner_cover.setTag(homeModel.getImgUrl());
            if (homeModel.getImgUrl().equals(((BannerHolder) holder).banner_cover.getTag())) {
                ImageHelper.displayImage(((BannerHolder) holder).banner_cover, (String) ((BannerHolder) holder).banner_cover.getTag(), R.drawable.img_wenzhang);
            }//广告
            // The marker image banner_guang is shown only when is_ad is 2, and it is hidden for
            // every other value, so recycled banner rows never keep a stale marker.
            if (homeModel.getIs_ad() == 2) {
                ((BannerHolder) holder).banner_guang.setVisibility(View.VISIBLE);
            } else {
                ((BannerHolder) holder).banner_guang.setVisibility(View.GONE);
            }
        }

    }


    /**
     * The view type codes here must match those returned by getItemViewType. Each of the five
     * codes that method can return has its own branch, so the holder returned for those codes is
     * never null. Views are inflated with attachToRoot false, because RecyclerView attaches them
     * itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View view = null;
        if (viewType == ITEM_TYPE_ALBUM) {//专辑
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_album, parent, false);
            holder = new AlbumHolder(view);
        } else if (viewType == ITEM_TYPE_AUDIO) {//单曲
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_audio, parent, false);
            holder = new AudioHolder(view);
        } else if (viewType == ITEM_TYPE_ARTICLE) {//文章
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_article, parent, false);
            holder = new ArticleHolder(view);
        } else if (viewType == ITEM_TYPE_YOUZAN) {//广告有赞
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_youxuan, parent, false);
            holder = new YouzanHolder(view);
        } else if (viewType == ITEM_TYPE_GUANGG) {//广告指引到app
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_banner, parent, false);
            holder = new BannerHolder(view);
        }
        // Returns null only for a code outside 0 to 4, which getItemViewType never produces.
        return holder;
    }

    /**
     * 音频的布局
     **/
    public class AudioHolder extends ViewHolder {
        /**
         * The two title views are alternatives. onBindViewHolder shows titleAudio when the item
         * has a background URL and titleAudioSove when it does not.
         */
        public CustomTextView titleAudio;
        public CustomTextView titleAudioSove;
        public CustomTextView audioDescribe;
        public RoundedImageView roundedIv;
        public ImageView audioGouwu;
        public CustomTextView audioPinhglun;
        public CustomTextView audioHymn;
        /**
         * priceAudioy, priceAudio and price_audio_yer are shown and hidden together as the current
         * price display. audioOldprice, freepAudio and freepAudioNow hold the old price and the
         * free or current-offer labels.
         */
        public CustomTextView priceAudioy;
        public CustomTextView priceAudio;
        public CustomTextView audioOldprice;
        public CustomTextView freepAudio;
        public CustomTextView freepAudioNow;
        public LinearLayout audioLl;
        public CustomTextView audioGouwuTxt;
        public CustomTextView price_audio_yer;

        /**
         * All fifteen view fields are looked up once here, from the audio row layout. Binding then
         * only sets their text and visibility and never searches the view tree again.
         */
        public AudioHolder(View itemView) {
            super(itemView);
            price_audio_yer = (CustomTextView) itemView.findViewById(R.id.price_audio_yer);
            audioGouwuTxt = (CustomTextView) itemView.findViewById(R.id.audio_gouwu_txt);
            freepAudioNow = (CustomTextView) itemView.findViewById(R.id.freep_audio_now);
            freepAudio = (CustomTextView) itemView.findViewById(R.id.freep_audio);
            titleAudio = (CustomTextView) itemView.findViewById(R.id.id_item_list_title_audio);
            titleAudioSove = (CustomTextView) itemView.findViewById(R.id.id_item_list_title_audio_sove);
            audioDescribe = (CustomTextView) itemView.findViewById(R.id.audio_describe);
            roundedIv = (RoundedImageView) itemView.findViewById(R.id.roundedIv_audio);
            audioGouwu = (ImageView) itemView.findViewById(R.id.audio_gouwu);
            audioPinhglun = (CustomTextView) itemView.findViewById(R.id.audio_pinhglun);
            audioHymn = (CustomTextView) itemView.findViewById(R.id.audio_hymn);
            priceAudioy = (CustomTextView) itemView.findViewById(R.id.price_audio_y);
            priceAudio = (CustomTextView) itemView.findViewById(R.id.price_audio);
            audioOldprice = (CustomTextView) itemView.findViewById(R.id.audio_oldprice);
            audioLl = (LinearLayout) itemView.findViewById(R.id.audio_ll);
        }

    }

    /**
     * 专辑的布局
     **/
    public class AlbumHolder extends ViewHolder {
        /**
         * priceAlbum, priceAlbumy and price_album_yer form the current price display.
         * albumOldprice, freepAlbum and freepAlbumNow mirror the audio row's old price and labels,
         * and all of these sit inside albumRl.
         */
        public CustomTextView price_album_yer;
        public CustomTextView priceAlbum;
        public CustomTextView albumPinhglun;
        public CustomTextView priceAlbumy;
        public CustomTextView freepAlbumNow;
        public CustomTextView freepAlbum;
        public CustomTextView albumDescribe;
        public CustomTextView titleAlbum;
        public CustomTextView titleAlbumNum;
        public RoundedImageView albumCover;
        public CustomTextView albumOldprice;
        public RelativeLayout albumRl;

        /**
         * Looks up the album row's views once. The cover view is found through an id with
         * "article" in its name, which belongs to the album row layout.
         */
        public AlbumHolder(View itemView) {
            super(itemView);
            price_album_yer = (CustomTextView) itemView.findViewById(R.id.price_album_yer);
            priceAlbum = (CustomTextView) itemView.findViewById(R.id.price_album);
            albumPinhglun = (CustomTextView) itemView.findViewById(R.id.album_pinhglun);
            priceAlbumy = (CustomTextView) itemView.findViewById(R.id.price_album_y);
            freepAlbumNow = (CustomTextView) itemView.findViewById(R.id.freep_album_now);
            freepAlbum = (CustomTextView) itemView.findViewById(R.id.freep_album);
            albumDescribe = (CustomTextView) itemView.findViewById(R.id.album_describe);
            titleAlbum = (CustomTextView) itemView.findViewById(R.id.id_item_list_title_album);
            titleAlbumNum = (CustomTextView) itemView.findViewById(R.id.id_item_list_album_num);
            albumCover = (RoundedImageView) itemView.findViewById(R.id.article_cover_album);
            albumOldprice = (CustomTextView) itemView.findViewById(R.id.album_oldprice);
            albumRl = (RelativeLayout) itemView.findViewById(R.id.album_rl);
        }
    }

    /**
     * 文章的布局
     **/
    public class ArticleHolder extends ViewHolder {
        /**
         * article_ral is the fixed-ratio cover container and articleCoverTwo is the free-sized
         * cover. Binding shows exactly one of the two.
         */
        public RatioLayout article_ral;
        public ImageView articleCoverTwo;
        public CustomTextView articlePinhglun;
        public CustomTextView articleHymn;
        public CustomTextView listTitle;
        public CustomTextView articleDescribe;
        public ImageView articleCover;


        /**
         * articleHymn is bound to the post count, unlike the audio row, whose matching view shows
         * the favourite count.
         */
        public ArticleHolder(View itemView) {
            super(itemView);
            article_ral = (RatioLayout) itemView.findViewById(R.id.article_ral);
            articlePinhglun = (CustomTextView) itemView.findViewById(R.id.article_pinhglun);
            articleHymn = (CustomTextView) itemView.findViewById(R.id.article_hymn);
            listTitle = (CustomTextView) itemView.findViewById(R.id.id_item_list_title);
            articleDescribe = (CustomTextView) itemView.findViewById(R.id.article_describe);
            articleCover = (ImageView) itemView.findViewById(R.id.article_cover);
            articleCoverTwo = (ImageView) itemView.findViewById(R.id.article_cover_two);
        }
    }

    /**
     * 有赞的布局
     **/
    public class YouzanHolder extends ViewHolder {

        public CustomTextView youZanTile;
        public CustomTextView youZanDec;
        public ImageView youzan_cover;

        public YouzanHolder(View itemView) {
            super(itemView);
            // The title id is the same one ArticleHolder uses. It resolves within the youzan
            // layout because each holder searches only its own item view.
            youZanTile = (CustomTextView) itemView.findViewById(R.id.id_item_list_title);
            youZanDec = (CustomTextView) itemView.findViewById(R.id.youzan_describe);
            youzan_cover = (ImageView) itemView.findViewById(R.id.youzan_cover);
        }
    }


    /**
     * 广告的布局
     **/
    public class BannerHolder extends ViewHolder {

        /**
         * banner_cover shows the item image, and banner_guang is a marker shown only for items
         * whose is_ad is 2.
         */
        public ImageView banner_cover;
        public ImageView banner_guang;

        public BannerHolder(View itemView) {
            super(itemView);
            banner_cover = (ImageView) itemView.findViewById(R.id.banner_cover);
            banner_guang = (ImageView) itemView.findViewById(R.id.banner_guang);
        }
    }

    /**
     * Common base for the five row holders. It adds nothing to RecyclerView.ViewHolder and exists
     * so the adapter's generic type accepts every row kind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
