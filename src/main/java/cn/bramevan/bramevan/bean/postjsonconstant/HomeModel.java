/*
 * Extends AudioModel with extra listing fields: prices, sales and item counts, image size, jump
 * target, ad flag and display options. It also implements Downloadable and Serializable. The two
 * price getters turn null into an empty string, and every other getter here returns its field
 * exactly as stored. Numeric fields start at 0 and boolean flags start at false until set.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import git.dzc.downloadmanagerlib.download.Downloadable;

import java.io.Serializable;

public class HomeModel extends AudioModel implements Downloadable,Serializable {

    /**
     * Both prices are strings, not numbers, so any arithmetic needs the caller to parse them
     * first.
     */
    private String activity_price;//活动价格
        private String price;//原价格

    /**
     * These counts are long and read 0 until a setter assigns them.
     */
    private long albumSales;//销量
    private long audioCount;//课程音频数量
    private long albumType;
    private String  sale_type;

    private String imgBannerUrl;//探索banner

    private String hasExactMatch;//搜索内容是否有正确结果    1表示有     0表示没有

    public String getStitle() {
        return stitle;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    private String stitle;//专辑添加买点

    private String sdesc;// 概况等字段
    /**
     * show_bigimg is public and also has accessors, so it can change without passing through
     * setShow_bigimg.
     */
    public int show_bigimg; //专辑是否需要显示头部大图
    private long videoCount;//support_video 是否有视频 视频数量
    public long getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }


    /**
     * Backs the overriding favourite-count methods below. Callers that use the supertype's methods
     * on a HomeModel read and write this field.
     */
    private long favouriteCount;
    private long postCount;
    /**
     * hasFavorite can be read through both isHasFavorite and getHasFavorite, which return the same
     * field.
     */
    private boolean hasPost;
    private boolean hasFavorite;
    private long is_youxuan;
    /**
     * Width and height are raw numbers that nothing here checks. An aspect ratio computed from
     * them must guard against 0.
     */
    private long imgWidth;          //图片宽度
    private long imgHeight;         //图片高度
    private String jumpUrl ;        //跳转url地址
    /**
     * Stored as long so it can be compared numerically; for example, getIs_ad() == 1 tests for an
     * ad.
     */
    private long is_ad;            //是否是广告 1是广告 0不是广告
    private long jumpType;          //跳转类型：专辑详情/分享出去/广告

    private String direction;//横屏竖屏
    private String expertImgUrl;


    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getExpertImgUrl() {
        return expertImgUrl;
    }

    public void setExpertImgUrl(String expertImgUrl) {
        this.expertImgUrl = expertImgUrl;
    }

    public String getSdesc() {
        return sdesc;
    }

    public void setSdesc(String sdesc) {
        this.sdesc = sdesc;
    }

    public int getShow_bigimg() {
        return show_bigimg;
    }

    public void setShow_bigimg(int show_bigimg) {
        this.show_bigimg = show_bigimg;
    }



    public boolean isHasPost() {
        return hasPost;
    }


    public void setHasPost(boolean hasPost) {
        this.hasPost = hasPost;
    }

    public boolean isHasFavorite() {
        return hasFavorite;
    }


    /**
     * Returns the same value as isHasFavorite, offered under a get-prefixed name.
     */
    public boolean getHasFavorite() {
        return hasFavorite;
    }

    public void setHasFavorite(boolean hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    public long getIs_youxuan() {
        return is_youxuan;
    }

    public void setIs_youxuan(long is_youxuan) {
        this.is_youxuan = is_youxuan;
    }

    public long getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(long imgWidth) {
        this.imgWidth = imgWidth;
    }

    public long getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(long imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public long getIs_ad() {
        return is_ad;
    }

    public void setIs_ad(long is_ad) {
        this.is_ad = is_ad;
    }

    public long getJumpType() {
        return jumpType;
    }

    public void setJumpType(long jumpType) {
        this.jumpType = jumpType;
    }


    @Override
    public long getFavouriteCount()
    {

        return favouriteCount;

    }

    @Override
    public void setFavouriteCount(long favouriteCount)
    {

        this.favouriteCount  = favouriteCount;
    }


    public long getPostCount() {
        return postCount;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }



    /**
     * Returns "" instead of null, so callers can display or concatenate the price without a null
     * check. getPrice follows the same rule for the original price.
     */
    public String getActivity_price() {
        return (activity_price==null) ? "" : activity_price ;
    }

    public void setActivity_price(String activity_price) {
        this.activity_price = activity_price;
    }

    public String getPrice() {
        return  (price==null) ? "" : price ;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getAlbumSales() {
        return albumSales;
    }

    public void setAlbumSales(long albumSales) {
        this.albumSales = albumSales;
    }

    public long getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }

    public long getAlbumType() {
        return albumType;
    }

    public void setAlbumType(long albumType) {
        this.albumType = albumType;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }


    public String getImgBannerUrl() {
        return imgBannerUrl;
    }

    public void setImgBannerUrl(String imgBannerUrl) {
        this.imgBannerUrl = imgBannerUrl;
    }

    public String getHasExactMatch() {
        return hasExactMatch;
    }

    public void setHasExactMatch(String hasExactMatch) {
        this.hasExactMatch = hasExactMatch;
    }
}
