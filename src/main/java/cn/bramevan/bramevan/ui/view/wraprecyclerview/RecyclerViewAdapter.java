/*
 * Turns a list of HomeModel entries into RecyclerView rows, each drawn with one of three layouts:
 * album, audio or article. For each position, getItemViewType maps the item's type string to an
 * int code. onCreateViewHolder uses that code to inflate the matching layout and wrap it in its
 * holder. onBindViewHolder then reads the item at the same position and fills the holder, choosing
 * the branch by the holder's class. Each holder looks up its child views once, so binding only
 * sets text, images and visibility.
 */
package cn.bramevan.bramevan.ui.view.wraprecyclerview;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.ui.view.AnimeImageView;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept as is, so getItemCount and binding read its
     * current contents; it must not be null, because getItemCount calls size() on it.
     */
    private List<HomeModel> list;

    public RecyclerViewAdapter(List<HomeModel> list) {
        this.list = list;
    }


    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they must
     * stay distinct or two layouts would share a code.
     */
    public static int ITEM_TYPE_ALBUM =0;  //专辑
    public static int ITEM_TYPE_AUDIO =1;  //音频
    public static int ITEM_TYPE_ARTICLE=2;  //文章


    /**
     * Type strings matched against HomeModel.getType() with a case-sensitive equals, so "Audio"
     * does not match "audio".
     */
    public static String SITEM_TYPE_ALBUM = "album";  //专辑
    public static String SITEM_TYPE_AUDIO = "audio";  //音频
    public static String SITEM_TYPE_ARTICLE ="article";  //文章

    //初始化布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null only for a viewType outside the three codes, and getItemViewType never
        // returns one.
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        if(viewType == ITEM_TYPE_ALBUM){
            // attachToRoot is false because RecyclerView attaches the row itself; passing parent
            // still gives the inflated root its layout params.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_album, parent ,false);
            holder = new AlbumHolder(itemView);
        }else if(viewType==ITEM_TYPE_AUDIO){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_audio, parent ,false);
            holder = new AudioHolder(itemView);
        }else if(viewType==ITEM_TYPE_ARTICLE){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_article, parent ,false);
            holder = new ArticleHolder(itemView);
        }
        return holder;
    }
    //绑定
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for the view type of this same position, so the holder casts in
        // each branch match the item's type.
        HomeModel homemodel=list.get(position);
        // Audio rows have two title views: the one ending in Sove is shown when the item has no
        // bgUrl (null or empty), otherwise titleAudio. Both visibilities are set on every bind
        // because holders are reused, and a previous row's state would otherwise remain.
        if(holder instanceof AudioHolder){
            //判断标题是否显示
            if(homemodel.bgUrl==null||TextUtils.isEmpty(homemodel.getBgUrl())){
                ((AudioHolder)holder).titleAudioSove.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).titleAudioSove.setText(homemodel.getTitle());
                ((AudioHolder) holder).titleAudio.setVisibility(View.GONE);
            }else{
                ((AudioHolder)holder).titleAudio.setText(homemodel.getTitle());
                ((AudioHolder) holder).titleAudioSove.setVisibility(View.GONE);
                ((AudioHolder) holder).titleAudio.setVisibility(View.VISIBLE);
            }

            ((AudioHolder) holder).roundedIv.setTag(homemodel.getImgUrl());
            // The image URL is stored as the view's tag and read back for the load; the drawable
            // resource is passed along with it to ImageHelper.
            ImageHelper.displayImage(((AudioHolder) holder).roundedIv, (String) ((AudioHolder) holder).roundedIv.getTag(), R.drawable.pic_default_player_show);
            ((AudioHolder) holder).audioDescribe.setText(homemodel.getDesc());
            ((AudioHolder) holder).audioPinhglun.setText(""+homemodel.getCommentCount());
            ((AudioHolder) holder).audioHymn.setText(""+ homemodel.getFavouriteCount());
            //设置价格
            if(homemodel.getIsCharge()==1){
                ((AudioHolder) holder).audioLl.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audioGouwu.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audioGouwuTxt.setVisibility(View.VISIBLE);
                ((AudioHolder) holder).audioGouwuTxt.setText(""+homemodel.getAlbumSales());
                // Charged audio rows pick a price layout from sale_type. With "normal", only the
                // price is shown, as price plus "/年". With "activity", the struck-through old
                // price "¥price/年" and the activity price both show; for example, price 98 and
                // activity price 68 give "¥98/年" and "68/年". With "free", the old price and the
                // free label show and the price views hide. Any other sale_type leaves these views
                // as the reused holder had them. A null sale_type throws here.
                if(homemodel.getSale_type().equals("normal")){
                    ((AudioHolder) holder).audioOldprice.setVisibility(View.GONE);
                    ((AudioHolder) holder).freepAudio.setVisibility(View.GONE);
                    ((AudioHolder) holder).freepAudioNow.setVisibility(View.GONE);
                    ((AudioHolder) holder).priceAudioy.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).priceAudio.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).priceAudio.setText(homemodel.getPrice()+"/年");
                }else if(homemodel.getSale_type().equals("activity")){
                    ((AudioHolder) holder).audioOldprice.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).freepAudio.setVisibility(View.GONE);
                    ((AudioHolder) holder).freepAudioNow.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).priceAudioy.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).priceAudio.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).audioOldprice.setText("¥"+homemodel.getPrice()+"/年");
                    ((AudioHolder) holder).priceAudio.setText(homemodel.getActivity_price()+"/年");
                }else if(homemodel.getSale_type().equals("free")){
                    ((AudioHolder) holder).audioOldprice.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).freepAudio.setVisibility(View.VISIBLE);
                    ((AudioHolder) holder).freepAudioNow.setVisibility(View.GONE);
                    ((AudioHolder) holder).priceAudioy.setVisibility(View.GONE);
                    ((AudioHolder) holder).priceAudio.setVisibility(View.GONE);
                    ((AudioHolder) holder).audioOldprice.setText("¥"+homemodel.getPrice()+"/年");
                }
            }else{
                ((AudioHolder) holder).audioLl.setVisibility(View.GONE);
                ((AudioHolder) holder).audioGouwu.setVisibility(View.GONE);
                ((AudioHolder) holder).audioGouwuTxt.setVisibility(View.GONE);
            }

        }else if(holder instanceof ArticleHolder){
            ((ArticleHolder) holder).listTitle.setText(homemodel.getTitle());
            ((ArticleHolder) holder).articleDescribe.setText(homemodel.getDesc());
            ((ArticleHolder) holder).articlePinhglun.setText(homemodel.getCommentCount()+"");
            ((ArticleHolder) holder).articleHymn.setText(homemodel.getPostCount()+"");
            ((ArticleHolder) holder).articleCover.setTag(homemodel.getImgUrl());
            // Article rows show comment count and post count as text, with "" concatenation
            // selecting the String form of setText; the cover is loaded the same way as the audio
            // image.
            ImageHelper.displayImage(((ArticleHolder) holder).articleCover, (String) ((ArticleHolder) holder).articleCover.getTag(), R.drawable.pic_default_player_show);
        }else if(holder instanceof AlbumHolder){
            ((AlbumHolder) holder).albumDescribe.setText(homemodel.getDesc());
            ((AlbumHolder) holder).titleAlbum.setText(homemodel.getTitle());
            ((AlbumHolder) holder).titleAlbumNum.setText(homemodel.getAudioCount() + "");
            ((AlbumHolder) holder).albumCover.setTag(homemodel.getImgUrl());
            // The album cover follows the same tag-then-load path as the other two row types.
            ImageHelper.displayImage(((AlbumHolder) holder).albumCover, (String) ((AlbumHolder) holder).albumCover.getTag(), R.drawable.pic_default_player_show);
            //价格
            if(homemodel.getIsCharge()==1){
                ((AlbumHolder) holder).albumRl.setVisibility(View.VISIBLE);
                ((AlbumHolder) holder).albumPinhglun.setText(homemodel.getAlbumSales()+"");
                // Charged album rows use the same three sale_type cases as audio rows, applied to
                // the album views, and put the album sales count in albumPinhglun. Uncharged rows
                // only hide albumRl, so price views inside it are not reset individually.
                if(homemodel.getSale_type().equals("normal")){
                    ((AlbumHolder) holder).freepAlbum.setVisibility(View.GONE);
                    ((AlbumHolder) holder).albumOldprice.setVisibility(View.GONE);
                    ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.GONE);
                    ((AlbumHolder) holder).priceAlbumy.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbum.setText(homemodel.getPrice()+"/年");
                }else if(homemodel.getSale_type().equals("activity")){
                    ((AlbumHolder) holder).freepAlbum.setVisibility(View.GONE);
                    ((AlbumHolder) holder).albumOldprice.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbumy.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).priceAlbum.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).albumOldprice.setText("¥"+homemodel.getPrice()+"/年");
                    ((AlbumHolder) holder).priceAlbum.setText(homemodel.getActivity_price()+"/年");
                }else if(homemodel.getSale_type().equals("free")){
                    ((AlbumHolder) holder).freepAlbum.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).albumOldprice.setVisibility(View.VISIBLE);
                    ((AlbumHolder) holder).freepAlbumNow.setVisibility(View.GONE);
                    ((AlbumHolder) holder).priceAlbumy.setVisibility(View.GONE);
                    ((AlbumHolder) holder).priceAlbum.setVisibility(View.GONE);
                    ((AlbumHolder) holder).albumOldprice.setText("¥"+homemodel.getPrice()+"/年");
                }
            }else{
                ((AlbumHolder) holder).albumRl.setVisibility(View.GONE);
            }


        }
    }
    //获得长度
    @Override
    public int getItemCount() {
        // The row count equals the list size, so an empty list shows no rows.
        return list.size();
    }
    //获得每一项的类型
    @Override
    public int getItemViewType(int position) {
        // The type string is compared three times in a chained conditional: "album" gives 0,
        // "audio" gives 1, and "article" or any other string gives 2, so unknown types render as
        // article rows. A null type throws on the first equals.
        return list.get(position).getType().equals(SITEM_TYPE_ALBUM) ? ITEM_TYPE_ALBUM : list.get(position).getType().equals(SITEM_TYPE_AUDIO) ? ITEM_TYPE_AUDIO :list.get(position).getType().equals(SITEM_TYPE_ARTICLE) ? ITEM_TYPE_ARTICLE : ITEM_TYPE_ARTICLE;
    }

    /**
     * Holds the album row's views, found once by id in item_list_album; a missing id leaves its
     * field null, which then throws when onBindViewHolder touches it.
     */
    public class AlbumHolder extends RecyclerView.ViewHolder {
        public CustomTextView priceAlbum;
        public CustomTextView albumPinhglun;
        public CustomTextView priceAlbumy;
        public CustomTextView freepAlbumNow;
        public CustomTextView freepAlbum;
        public CustomTextView albumDescribe;
        public CustomTextView titleAlbum;
        public CustomTextView titleAlbumNum;
        /**
         * Cover image whose tag holds the item's image URL during binding.
         */
        public ImageView albumCover;
        /**
         * Shows the original price as "¥price/年" for "activity" and "free" sales.
         */
        public ImageTextView albumOldprice;
        /**
         * Container hidden as a whole when the album is not charged.
         */
        public RelativeLayout albumRl;

        public AlbumHolder(View itemView){
            super(itemView);
            priceAlbum = (CustomTextView)itemView.findViewById(R.id.price_album);
            albumPinhglun = (CustomTextView)itemView.findViewById(R.id.album_pinhglun);
            priceAlbumy = (CustomTextView)itemView.findViewById(R.id.price_album_y);
            freepAlbumNow = (CustomTextView)itemView.findViewById(R.id.freep_album_now);
            freepAlbum = (CustomTextView)itemView.findViewById(R.id.freep_album);
            albumDescribe = (CustomTextView)itemView.findViewById(R.id.album_describe);
            titleAlbum = (CustomTextView)itemView.findViewById(R.id.id_item_list_title_album);
            titleAlbumNum = (CustomTextView)itemView.findViewById(R.id.id_item_list_album_num);
            albumCover = (ImageView)itemView.findViewById(R.id.article_cover_album);
            albumOldprice = (ImageTextView)itemView.findViewById(R.id.album_oldprice);
            albumRl = (RelativeLayout)itemView.findViewById(R.id.album_rl);
        }
    }
    /**
     * Holds the audio row's views from item_list_audio, found once when the holder is created.
     */
    public class AudioHolder extends RecyclerView.ViewHolder {
        public CustomTextView audioGouwuTxt;
        public CustomTextView freepAudioNow;
        public CustomTextView freepAudio;
        /**
         * Title used when the item has a bgUrl.
         */
        public CustomTextView titleAudio;
        /**
         * Alternative title used when bgUrl is null or empty; only one of the two titles is
         * visible at a time.
         */
        public CustomTextView titleAudioSove;
        public CustomTextView audioDescribe;
        /**
         * Image view loaded from the item's image URL via its tag.
         */
        public AnimeImageView roundedIv;
        public ImageView audioGouwu;
        public CustomTextView audioPinhglun;
        public CustomTextView audioHymn;
        public CustomTextView priceAudioy;
        public CustomTextView priceAudio;
        /**
         * Original price view, filled only for "activity" and "free" sale types.
         */
        public ImageTextView audioOldprice;
        /**
         * Container hidden, along with the purchase icon and sales count, for uncharged audio
         * items.
         */
        public LinearLayout audioLl;

        public AudioHolder(View itemView){
            super(itemView);
            audioGouwuTxt = (CustomTextView)itemView.findViewById(R.id.audio_gouwu_txt);
            freepAudioNow = (CustomTextView)itemView.findViewById(R.id.freep_audio_now);
            freepAudio = (CustomTextView)itemView.findViewById(R.id.freep_audio);
            titleAudio = (CustomTextView)itemView.findViewById(R.id.id_item_list_title_audio);
            titleAudioSove = (CustomTextView)itemView.findViewById(R.id.id_item_list_title_audio_sove);
            audioDescribe = (CustomTextView)itemView.findViewById(R.id.audio_describe);
            roundedIv = (AnimeImageView)itemView.findViewById(R.id.roundedIv_audio);
            audioGouwu = (ImageView)itemView.findViewById(R.id.audio_gouwu);
            audioPinhglun = (CustomTextView)itemView.findViewById(R.id.audio_pinhglun);
            audioHymn = (CustomTextView)itemView.findViewById(R.id.audio_hymn);
            priceAudioy = (CustomTextView)itemView.findViewById(R.id.price_audio_y);
            priceAudio = (CustomTextView)itemView.findViewById(R.id.price_audio);
            audioOldprice = (ImageTextView)itemView.findViewById(R.id.audio_oldprice);
            audioLl = (LinearLayout)itemView.findViewById(R.id.audio_ll);
        }
    }
    /**
     * Holds the article row's views from item_list_article; article rows have no price or
     * visibility handling.
     */
    public class ArticleHolder extends RecyclerView.ViewHolder {
        public CustomTextView articlePinhglun;
        public CustomTextView articleHymn;
        public CustomTextView listTitle;
        public CustomTextView articleDescribe;
        /**
         * Cover loaded from the item's image URL through the view's tag.
         */
        public ImageView articleCover;
        public ArticleHolder(View itemView){
            super(itemView);
            articlePinhglun = (CustomTextView)itemView.findViewById(R.id.article_pinhglun);
            articleHymn = (CustomTextView)itemView.findViewById(R.id.article_hymn);
            listTitle = (CustomTextView)itemView.findViewById(R.id.id_item_list_title);
            articleDescribe = (CustomTextView)itemView.findViewById(R.id.article_describe);
            articleCover = (ImageView)itemView.findViewById(R.id.article_cover);
        }
    }
}
