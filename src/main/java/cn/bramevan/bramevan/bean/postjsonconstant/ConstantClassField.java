/*
 * Gathers the string keys the app uses. Most are lowercase operation names such as get_album_info,
 * and the block at the end holds keys named USER_PHONE, USER_PWD, MY_CLICK, MY_UID and MY_TOKEN.
 * All members are compile-time String constants, so the compiler copies each value into the
 * classes that use it. After a value changes, those classes must be recompiled to pick it up.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

public class ConstantClassField {
    /**
     * Other code sees each constant only by its string value. Renaming the Java constant is a
     * local change, but altering the string changes what every user of it sends or compares.
     */
    public static final String PAY_RETURN_ALBUM = "pay_return_album";//支付返回
    public static final String CREATE_ALBUM_ORDER = "create_album_order";//创建订单是否购买支付
    public static final String POST_DATA = "post_data";
    public static final String SUBMIT_USER_REGISTER = "submit_user_register";//用户注册
    public static final String YOUZAN_LOGIN = "youzan_login";
    /**
     * The two registration keys exist side by side with distinct values. Code that chooses between
     * them picks a different string, not a flag.
     */
    public static final String SUBMIT_USER_REGISTER_V2 = "submit_user_register_v2";//用户注册
    public static final String GET_USER_REGISTER_SMS_CODE = "get_user_register_sms_code";//用户注册短信

    /**
     * Here the constant name does not mirror its value: LOGIN holds submit_user_login, unlike most
     * neighbouring names.
     */
    public static final String LOGIN = "submit_user_login";//用户登录
    public static final String SUBMIT_USER_LOGOUT = "submit_user_logout";//用户登出
    public static final String GET_AUDIO_BY_CATEGORY = "get_audio_by_category";//新版录音室各分类显示列表
    public static final String GET_AUDIO_TYPE = "get_audio_type";//新版录音室分类TAG列表获取
    public static final String GET_RETRIEVE_PASSWORD_SMS_CODE = "get_retrieve_password_sms_code";//用户找回密码短信接口
    public static final String GET_INDEX_SUGGEST = "get_index_suggest";//导航列表
    public static final String GET_INDEX_SUGGEST_LIST = "get_index_suggest_list";//推荐专辑
    public static final String GET_INDEX_SUGGEST_NAV = "get_index_suggest_nav";//九宫格
    public static final String GET_COURSE_SUGGEST = "get_course_suggest";//课程推荐
    public static final String GET_COURSE_SUGGEST_QINZI = "get_course_suggest_qinzi";//亲子课程
    public static final String GET_COURSE_SUGGEST_XINKE = "get_course_suggest_xinke";//心理课程
    public static final String GET_COURSE_INDEX_IMAGE = "get_course_index_image";//课程首页banner
    public static final String GET_ALBUM_KEXUEDUIZHANG = "get_album_kexueduizhang";//课程-科学对章
    public static final String SUBMIT_NEW_PASSWORD = "submit_new_password";//用户重置密码
    public static final String SUBMIT_CHECK_SMS_CODE = "submit_check_sms_code";//验证短信验证码是否输入正确
    /**
     * The value carries a _v2 suffix that the name SUBMIT_BABY_ADD does not show.
     */
    public static final String SUBMIT_BABY_ADD = "submit_baby_add_v2";//上传宝贝信息
    public static final String SUBMIT_BABY_DELETE = "submit_baby_delete";//删除该宝贝
    public static final String GET_BABY_SYN = "get_baby_syn";//获取同步的宝贝信息
    public static final String SUBMIT_BABY_SYN = "submit_baby_syn";//保存宝贝信息
    public static final String SUBMIT_BABY_SYN_LOCAL = "submit_baby_syn_local";//更新本地到服务器
    public static final String GET_ARTICLE_LIST = "get_article_list";// 文章列表
    public static final String UPDATE_BABY_PRIMARY = "update_baby_primary";// 切换该宝宝
    public static final String UPDATE_BABY_INFO = "update_baby_info";// 更改宝贝真实生日

    public static final String GET_ARTICLE_CATEGORY_IMAGE = "get_article_category_image";// 养育问答父母课堂头部图片
    public static final String GET_EDUCATION_SYSTEM = "get_education_system";// 九大教育系统
    public static final String GET_USER_INFO = "get_user_info";//获取用户信息

    public static final String UPDATE_USER_INFO = "update_user_info";// 更新用户信息(用户名)

    public static final String ADD_FAVOURITE_AUDIO = "add_favourite_audio";// 添加我喜欢的音频
    public static final String DELETE_FAVOURITE_AUDIO = "delete_favourite_audio";// 删除我喜欢的音频
    public static final String GET_FAVOURITE_AUDIO = "get_favourite_audio";// 获取我喜欢的音频

    public static final String ADD_FAVOURITE_VIDEO = "add_favourite_video";// 添加我喜欢的视频
    public static final String DELETE_FAVOURITE_VIDEO = "delete_favourite_video";// 删除我喜欢的视频
    public static final String GET_FAVOURITE_VIDEO = "get_favourite_video";// 获取我喜欢的视频

    public static final String GET_MEDIA_SEARCH = "get_media_search";// 获取搜索列表
    public static final String GET_ALBUM_TYPE = "get_album_type";//专辑3级分类最小一级  年龄段
    public static final String GET_BGAUDIO = "get_bgaudio";//关联背景音
    public static final String GET_ALBUM_PAY_CONFIG = "get_album_pay_config";//付费的配置类
    public static final String GET_ALBUM_INFO_FREE = "get_album_info_free";//请求免费的专辑获取

    //老版的视频接口

    public static final String GET_AUDIO_STATUS = "get_audio_status";// 获取音频下载状态
    /**
     * Pairs with GET_AUDIO_STATUS just above it; the two values differ only in audio versus video.
     */
    public static final String GET_VIDEO_STATUS = "get_video_status";// 获取视频下载状态

    public static final String GET_DEVICE_BABY_INFO = "get_device_baby_info";//老版视频接口带
    public static final String GET_USER_ALBUM = "get_user_album";//老版视频
    public static final String GET_USER_ALBUM_VIDEO = "get_user_album_video";
    public static final String GET_ALBUM_BY_CATEGORY = "get_album_by_category";
    /**
     * GET_ALBUM_INFO and GET_ALBUM_INFO_FREE are separate strings, so the free variant has to be
     * chosen explicitly.
     */
    public static final String GET_ALBUM_INFO = "get_album_info";
    public static final String GET_ALBUM_VIDEO_LIST = "get_album_video_list";
    public static final String GET_ALBUM_VIDEO_INFO = "get_album_video_info";
    public static final String GET_ALBUM_SUGGEST = "get_album_suggest";

    /**
     * These five name stored values rather than operations. MY_CLICK, MY_UID and MY_TOKEN are
     * uppercase strings identical to their constant names, while USER_PHONE and USER_PWD are
     * lowercase.
     */
    public static final String USER_PHONE = "user_phone";//用户电话
    public static final String USER_PWD = "user_pwd";//用户密码
    public static final String MY_CLICK = "MY_CLICK";//我的
    public static final String MY_UID = "MY_UID";//我的
    public static final String MY_TOKEN = "MY_TOKEN";//我的

}
