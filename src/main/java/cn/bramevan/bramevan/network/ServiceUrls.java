/*
 * Central table of backend endpoints: host addresses read from the app's property file through
 * PropertyUtil, plus nested classes of path constants grouped by service area. Hosts are available
 * two ways: static fields filled once when the class is first loaded, and getters that read the
 * property on each call. Request code pairs a host with one of the relative paths. Audio also
 * builds paths by filling an ID into a template, and Article.getArticle expects the caller to
 * append the ID. The setters write the property back, and setAccountUrl also updates the
 * ACCOUT_HOST field.
 */
package cn.bramevan.bramevan.network;

import android.content.Context;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.util.PropertyUtil;

/**
 * 与每个后台服务相关的URL
 *
 */
public class ServiceUrls {

    /**
     * Evaluated during class initialisation, so the first touch of ServiceUrls calls
     * AppApplication.getInstance() and the application object must exist by then. Being final, it
     * keeps that first value for the life of the process.
     */
    public static final String PHP_URL = PropertyUtil.getProperties(AppApplication.getInstance())
            .getProperty("PHP_URL");

    /**
     * 获取 base url
     */
    public static String getBaseUrl(Context context) {
        // Looks up the property on every call instead of caching it in a field; no field in this
        // class mirrors baseUrl.
        return PropertyUtil.getProperties(context).getProperty("baseUrl");
    }

    /**
     * Read at class load like PHP_URL; setAccountUrl changes it.
     */
    public static String ACCOUT_HOST = PropertyUtil.getProperties(AppApplication.getInstance())
            .getProperty("accountUrl");
    /**
     * PAY_HOST is loaded the same way as ACCOUT_HOST, but no setter in this class changes it.
     */
    public static String PAY_HOST = PropertyUtil.getProperties(AppApplication.getInstance())
            .getProperty("payUrl");

    /**
     * 获取账号 url
     */
    public static String getAccountUrl(Context context) {
        // Reads the stored property on each call, whereas ACCOUT_HOST holds whatever was loaded at
        // class init or last passed to setAccountUrl.
        return PropertyUtil.getProperties(context).getProperty("accountUrl");
    }

    /**
     * 设置账号 url
     */
    public static void setAccountUrl(Context context, String accountUrl) {
        // Updates the property and also ACCOUT_HOST, because requests that read the field directly
        // would otherwise keep the host loaded at class init.
        PropertyUtil.getProperties(context).setProperty("accountUrl", accountUrl);
        ACCOUT_HOST = accountUrl;
    }

    /**
     * 设置 base url
     */
    public static void setBaseUrl(Context context, String baseUrl) {
        // Unlike setAccountUrl, only the property is written; nothing else in this class stores
        // the base URL.
        PropertyUtil.getProperties(context).setProperty("baseUrl", baseUrl);
    }

    /**
     * 支付相关服务
     *
     */
    public static final class Pay {

        //提交订单
        public static final String createOrder = "/order/submit.htm";
        //查询订单历史记录
        public static final String getPurchaseHistory = "/order/my.htm";
        //支付宝获取预支付信息
        public static final String alipayGetPrepayInfo = "/alipay/getOrderStr.htm";
        //微信获取预支付信息
        public static final String wxGetPrepayInfo = "/tenpay/getprepayid.htm";
        //更新本地支付状态
        public static final String updateLocalPayStatus = "/audio/verify.htm";
    }

    /**
     * 用户登录注册相关服务
     *
     */
    public static final class User {

        /**
         * User paths carry a version segment, /1.0.0/ here and /1.1.1/ for the portrait upload.
         * They are relative and are joined to a host, as AccoutServer does with
         * setBaseUrl(ACCOUT_HOST).
         */
        public static final String LOGIN = "/1.0.0/login.html";
        public static final String CURRENTACCOUNT = "/1.0.0/currentaccount.html";
        public static final String REGISTER = "/1.0.0/register.html";
        public static final String SMS = "/1.0.0/sms.html";
        public static final String SMS_VALIDATOR = "/1.0.0/sms/validator.html";
        public static final String CHANGE_PWD = "/1.0.0/changepw.html";
        public static final String UPDATE = "/1.0.0/currentaccount/update.html";
        public static final String LOGOUT = "/1.0.0/LOGOUT.html";
        public static final String APP_START = "/1.0.0/device/appStart.html";
        // 修改用户头像
        public static final String postUserHeadportrait = "/1.1.1/currentaccount/updatePortrait.html";
        //搜索行为上报接口
        public static final String postSearchAct = "/tag-app/record/searchRecords.html";
        //用户行为上报接口
        public static final String postUserAct = "/dataReport/userActRecord.html";

    }

    /**
     * 宝宝 相关服务
     *
     */
    public static final class Baby {

        /**
         * Baby paths use the same /1.0.0/ version prefix as User.
         */
        public static final String DELETE_BABY = "/1.0.0/currentaccount/delete.html";
        public static final String ADD_BABY = "/1.0.0/baby/add.html";
        public static final String UPDATE_BABY = "/1.0.0/baby/update.html";
    }

    /**
     * 运营相关服务
     *
     */
    public static final class Operate {

        //轮播数据
        public static final String banners = "/banners.htm";
        //启动页轮播数据
        public static final String startingimages = "/startingimages.htm";
        //弹屏数据
        public static final String screenPops = "/screenPops.htm";
        //节目定时刷新单集数据
        public static final String getPrograms = "/program/getPrograms.htm";
        //意见反馈
        public static final String feedbacks = "/feedbacks.htm";
        //版本更新
        public static final String latestappinfo = "/latestappinfo.htm";
        //获取评论列表
        public static final String getComment = "/comment/getList.htm";
        //增加评论
        public static final String addComment = "/comment/add.htm";
        //删除评论
        public static final String deleteComment = "/comment/delete.htm";
        //点赞评论
        public static final String likeComment = "/userPostLike/postLike.htm";
        //上报用户定位
        public static final String postLocation = "/dataReport/userPositions.html";
        //录入宝宝
        public static final String record = "/activity-api/record/uploadRecording.htm";
    }

    /**
     * 音频 相关服务
     *
     */
    public static final class Audio {
        //获取音频
        public static final String getAudiosByCtgId = "/audio/getAudiosByCtgId.htm";
        //音频推荐列表[内容音频列表的recommend字段为“yes”则获取该列表]
        public static final String getSuggestAudios = "/audio/getSuggestAudios.htm";
        //专辑搜索，私有list使用
        public static final String getAlbumsByCtgId = "/album/getAlbumsByCtgId.htm";
        //专辑推荐列表[收藏-私有列表中显示该列表]
        public static final String getSuggestAlbum = "/album/getSuggestAlbum.htm";
        //场景搜索列表，私有list使用
        public static final String getScenesByPages = "/scene/getScenesByPages.htm";
        //场景推荐列表[场景列表的recommend字段为“yes”则获取该列表]
        public static final String getSuggestScenes = "/scene/getSuggestScenes.htm";
        //智能搜索，搜索页使用
        public static final String getSearch = "/search/getSearch.htm";
        //根据场景ID获取音频列表 分页
        public static final String getAudiosBySceneId = "/audio/getAudiosBySceneId.htm";
        //离线音频下载接口
        public static final String offlineaudios = "/audio/offlineaudios.htm";
        //离线音频删除接口
        public static final String offlineaudiosDelete = "/audio/offlineaudios/delete.htm";
        //用户喜欢列表接口
        public static final String favouriteaudios = "/audio/favouriteaudios.htm";
        //删除喜欢音频接口
        public static final String favouriteaudiosDelete = "/audio/favouriteaudios/delete.htm";
        //根据专辑ID获取音频列表 分页
        public static final String getAudiosByAlbumId = "/audio/getAudiosByAlbumId.htm";
        //猜你喜欢接口
        public static final String alsofavourite = "/audio/favouriteaudios/alsofavourite.htm";
        //根据专辑ID或专辑文本ID(喜马拉雅)获取音频列表
        public static final String ximalayaAlbums = "/ximalaya/ids.htm";
        //带路径参数的URL模板, 通过下面的方法填入ID
        private static final String getAlbumsById = "/album/{albumId}.htm";
        /**
         * The placeholders must match the literal text the builder methods replace; renaming
         * {audioId} in one place but not the other leaves the braces in the path.
         */
        private static final String getAudiosById = "/audio/{audioId}.htm";

        /**
         * A method may share its name with the private field. This one substitutes the ID, so
         * getAudiosById(42) gives "/audio/42.htm"; there is no range check, so -1 yields
         * "/audio/-1.htm".
         */
        public static final String getAudiosById(long audioId) {
            return getAudiosById.replace("{audioId}", String.valueOf(audioId));
        }

        /**
         * getAlbumsById(7) returns "/album/7.htm" by plain text replacement.
         */
        public static String getAlbumsById(long albumId) {
            return getAlbumsById.replace("{albumId}", String.valueOf(albumId));
        }

        /**
         * Unlike the other templates, this one has no .htm suffix and uses the plural /albums/
         * segment.
         */
        private static final String getAudioByAlbumId = "/albums/{albumId}/audios";

        /**
         * getAudioByAlbumId(7) returns "/albums/7/audios".
         */
        public static String getAudioByAlbumId(long albumId) {
            return getAudioByAlbumId.replace("{albumId}", String.valueOf(albumId));
        }

        //获取audio歌词
        public static final String getLyricByAudioId = "/lyric/getLyricByAudioId.htm";

    }

    /**
     * 文章 相关服务
     *
     */
    public static final class Article {
        /**
         * Ends with the query key, so the caller appends the ID itself: getArticle + 15 gives
         * "/article/getArticleById.htm?articleId=15".
         */
        public static final String getArticle = "/article/getArticleById.htm?articleId=";
        //根据关键字搜索文章
        public static final String searchRecords = "/searchRecord/searchRecords.htm";
        //获取TAB类别
        public static final String getCategories = "/article/getCategories.htm";
        //获取栏目下的文章
        public static final String filterArticle = "/article/filterArticle.htm";
        //获取适合年龄段的文章
        public static final String getFitAgeSuggest = "/article/getFitAgeSuggest.htm";
        //每日精选（优质文章推荐）
        public static final String getChoicePerDay = "/article/getChoicePerDay.htm";
        //年龄标签接口
        public static final String getAgeTags = "/article/getAgeTags.htm";
        //标签接口
        public static final String getTags = "/searchRecord/getTags.htm";
    }
}
