/*
 * Routes a jump request (push, banner or splash item) to the right screen for its target type:
 * article, audio, scene, web page, category page or album. Some targets open a screen at once.
 * Others first ask the server for purchase or album state, or for the scene's audios, and then
 * open the player or a pay page from the callback. The last request is kept in a static field, so
 * the statistics, article and playback helpers and the asynchronous callbacks all read whichever
 * JumpAble the latest jump call stored. Scene and audio jumps either start the music player or,
 * when the caller is already the player, swap its playlist in place through createPlayList.
 */
package cn.bramevan.bramevan.global;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.MyHeader;
import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.bean.interfaces.JumpAble;
import cn.bramevan.bramevan.bean.postjsonconstant.ImgDataList;
import cn.bramevan.bramevan.bean.postjsonconstant.MyUserData;
import cn.bramevan.bramevan.bean.postjsonconstant.NewAlbumInfo;
import cn.bramevan.bramevan.bean.postjsonconstant.PostPhpNewData;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListFactory;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCachedCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.interfaces.IRequestSceneAuidosCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.LabelContentType;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.network.response.dto.analysis.NewResponseModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.transaction.event.UpdateMusicPlayerAceivityEvent;
import cn.bramevan.bramevan.ui.activities.account.YouzanActivity;
import cn.bramevan.bramevan.ui.activities.category.ClassificationSlidingActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.Aes;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Push路由 {@link JumpAble}
 */
public class ViewJumpRouter {
    /**
     * Set on every jump call and read later by statistics, jumpToArticle, jumpToPlay and the
     * createPlayList dialog callback; a second jump before a network reply returns means the reply
     * uses the newer request's title, share type and play source.
     */
    private static JumpAble mJumpAble;

    /**
     * Computed once, when the class is first initialized, from the primary baby's birthday: the
     * value is multiplied by 1000 and then reduced by 86,400,000 (one day in milliseconds), so a
     * birthday of 1,000,000 gives "913600000".
     */
    private static String babyAge = String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday() * 1000L - 86400000L);

    /**
     * Shared across calls: getArticleCategoryImg clears and refills it, then puts this same list
     * into the bundle as the "labelList" extra.
     */
    private static ArrayList<LabelContentType> labelTypeList = new ArrayList<>();

    /**
     * Dispatches on the target type; for the article, audio, scene and album targets an empty raw
     * target means nothing happens, and the raw value is parsed as the numeric id both for the
     * jump and for the statistics event (article 7, audio 1, scene 2, album 3).
     */
    public static void jump(final Activity activity, JumpAble jumpAble) {
        mJumpAble = jumpAble;
        TargetType targetType = jumpAble.getTargetVal();
        final String targetRaw = jumpAble.getTargetRaw();
        Trace.e("---------", "-------------error:" + TextUtils.isEmpty(targetRaw));
        Trace.e("---------", "-------------mJumpAble:" + mJumpAble);
        switch (targetType) {
            case Article:   //文章
                if (!TextUtils.isEmpty(targetRaw)) {
                    jumpToArticle(activity, Long.parseLong(targetRaw));
                    statistics(7, Integer.parseInt(targetRaw));
                }
                break;
            case Audio:     //音频
                if (!TextUtils.isEmpty(targetRaw)) {
                    jumpToPlayer(activity, Long.parseLong(targetRaw));
                    statistics(1, Integer.parseInt(targetRaw));
                }
                break;
            case Scene:     //场景
                if (!TextUtils.isEmpty(targetRaw)) {
                    final SceneModel scene = new SceneModel();
                    scene.setId(Long.parseLong(targetRaw));
                    scene.setTitle(jumpAble.getTitle());
                    statistics(2, Integer.parseInt(targetRaw));
                    // If the requested scene is already the current one, the player is opened
                    // without fetching the scene's audios again.
                    if (PersistentPlayListWrapper.getInstance().getCurrentScene() != null && PersistentPlayListWrapper.getInstance().getCurrentScene().getId() == scene.getId()) {
                        MusicPlayerActivity.startMusicPlayerActivity(activity, false);
                    } else {
                        ((BaseActivity) activity).showLoading();
                        RequestHelper.requestAudiosBySceneId(activity, scene, new IRequestSceneAuidosCallback() {
                            @Override
                            public void requestSceneSuccess(final SceneModel weakSceneModel, final List<AudioModel> playList) {
                                ((BaseActivity) activity).hideLoading();
                                // Scene playlists start at the first audio, play in list order,
                                // are tagged with the scene source and use the not-paid filter
                                // policy.
                                final PlayListDataConfiguration configuration = new PlayListDataConfiguration.Builder()
                                        .setIndex(0L)
                                        .setAudios(playList)
                                        .setSceneModel(weakSceneModel)
                                        .setUBPlaySource(AbstractPlayList.UBPlaySource.SCENE)
                                        .setPlayMode(AbstractPlayList.PlayMode.LIST)
                                        .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                                        .build();
                                // Outside the player the helper starts it with this configuration;
                                // inside the player the playlist is replaced in place and the
                                // scene is passed on so createPlayList can compare it with the
                                // current scene.
                                if (!activity.getClass().equals(MusicPlayerActivity.class)) {
                                    RouterMusicPlayerActivityHelper.startMusicPlayerActivity(activity, configuration);
                                } else {
                                    createPlayList(activity, configuration, weakSceneModel);
                                }
                            }

                            @Override
                            public void requestSceneFailure(int httpStatusCode, String errorMsg) {
                                ((BaseActivity) activity).hideLoading();
                            }
                        });
                    }
                }
                break;
            case Web:
                if (!TextUtils.isEmpty(targetRaw)) {
                    // Any URL containing "youzan" opens YouzanActivity with pageTag "min"; every
                    // other URL goes to WebActivity with the request's title and share type.
                    if (targetRaw.contains("youzan")) {
                        Intent intenttt = new Intent();
                        intenttt.setClass(activity, YouzanActivity.class);
                        intenttt.putExtra("url", targetRaw);
                        intenttt.putExtra("pageTag", "min");
                        activity.startActivity(intenttt);
                    } else {
                        WebViewDataModel webViewDataModel;
                        webViewDataModel = WebViewDataModel.Builder.build(jumpAble.getTitle(), targetRaw,mJumpAble.getShareType());
                        WebActivity.start(activity, webViewDataModel);
                    }
                }
                break;

            case Parents:

                // For this target shareUrl carries a page index rather than a URL; only values 0
                // to 5 pass, and a null or non-numeric value is caught and ends the jump. For
                // example "3" opens page 3, while "7" or "abc" does nothing.
                try {
                    if (Integer.parseInt(mJumpAble.shareUrl()) > 5) {
                        return;
                    }
                    if (Integer.parseInt(mJumpAble.shareUrl()) < 0) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }

                Bundle sbundle = new Bundle();
                sbundle.putString("pageTag", "type");
                sbundle.putInt("page", Integer.parseInt(mJumpAble.shareUrl()));
                showActivity(activity, ClassificationSlidingActivity.class, sbundle);

                break;
            case Album:
                if (!TextUtils.isEmpty(targetRaw)) {
                    jumpToAlbum(Long.parseLong(targetRaw), jumpAble.getTitle(), activity);
                    statistics(3, Integer.parseInt(targetRaw));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts a cache-first-then-load request for article categories; the cached callbacks are
     * empty, so the category screen opens only from the network onSuccess. Each category becomes a
     * label whose id is its position in the response, so two categories get ids 0 and 1, and post
     * is parsed as the page to show.
     */
    public static void getArticleCategoryImg(final Activity activity, final String post) {
        String dataJson = new GetPostJson("get_article_category_image", "" + UserManager.getInstance().getUserInfo().getUid(), babyAge).getJson();
        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", dataJson)
                .setTag("0")
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessPhpDataCachedCallback<NewResponseModel<List<ImgDataList>>>() {
                    @Override
                    public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<ImgDataList>>> responseData) {

                    }

                    @Override
                    public void onCachedFailed() {

                    }

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<ImgDataList>>> responseData) {
                        List<ImgDataList> imgDataLists = new ArrayList<ImgDataList>();
                        // Only an error code of 0 with a non-empty list rebuilds the labels and
                        // opens the screen; any other reply leaves labelTypeList as it was and
                        // nothing is shown.
                        if (responseData.businessData().getErr_code() == 0) {
                            List<ImgDataList> data = responseData.businessData().getData().getList();
                            if (data != null && data.size() > 0) {
                                labelTypeList.clear();
                                for (int i = 0; i < data.size(); i++) {
                                    LabelContentType labelContentType = new LabelContentType();
                                    labelContentType.setId(i);
                                    labelContentType.setName(data.get(i).getCategory_name());
                                    labelContentType.setTypeID("" + data.get(i).getCategory_id());
                                    labelTypeList.add(labelContentType);
                                }

                                Bundle sbundle = new Bundle();
                                sbundle.putString("pageTag", "read");
                                sbundle.putInt("page", Integer.parseInt(post));
                                sbundle.putSerializable("labelList", labelTypeList);
                                showActivity(activity, ClassificationSlidingActivity.class, sbundle);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.e("yuri", "error:" + httpStatusCode);
                    }
                });


    }

    /**
     * Maps the request's share type to the click source code passed to StatisticsHelper: push
     * sends 5, banner 2 and splash 6, the last two together with the parent id; any other share
     * type records nothing.
     */
    private static void statistics(int resType, int resId) {
        switch (mJumpAble.getShareType()) {
            case PUSH:
                StatisticsHelper.onClickEvent(resType, resId, 5);
                break;
            case BANNER:
                StatisticsHelper.onClickEvent(resType, resId, 2, mJumpAble.getParentId());
                break;
            case SPLASH:
                StatisticsHelper.onClickEvent(resType, resId, 6, mJumpAble.getParentId());
                break;
            default:
                break;
        }
    }


    /**
     * Builds the article page model from the id plus the request's share type and parent id, then
     * overrides title, target type, share image and id from the current request before WebActivity
     * starts.
     */
    private static void jumpToArticle(Context context, long id) {
        ChildArticleModel childArticleModel = new ChildArticleModel();
        childArticleModel.setId(id);
        childArticleModel.setShareType(mJumpAble.getShareType());
        childArticleModel.setSourcesId(mJumpAble.getParentId());
        WebViewDataModel webViewDataModel = WebViewDataModel.Builder.buildForArticle(childArticleModel);
        webViewDataModel.title = mJumpAble.getTitle();
        webViewDataModel.targetType = TargetType.Article;
        webViewDataModel.shareImageUrl = mJumpAble.shareImageUrl();
        webViewDataModel.id = id;
        WebActivity.start(context, webViewDataModel);
    }

    /**
     * Asks the server for the album type with action "get_album_type". With error code "0", type
     * "10" opens the album page with ispay "pay" and any other type with "free"; a non-zero code
     * or a failure opens nothing.
     */
    private static void jumpToAlbum(final long albumId, final String title, final Context context) {
        AccoutServer accoutServer = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewAlbumInfo> iHttpBusinessPhpDataCallback = new IHttpBusinessPhpDataCallback<NewAlbumInfo>() {
            @Override
            public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewAlbumInfo> responseData) {
                if (responseData.businessData().getErr_code().equals("0")) {
                    Bundle sbundle2 = new Bundle();
                    sbundle2.putString("albumid", "" + albumId);
                    if ("10".equals(responseData.businessData().getData().getAlbumType())) {
                        sbundle2.putString("ispay", "pay");
                    } else {
                        sbundle2.putString("ispay", "free");
                    }
                    showActivity(context, PayAlbumActivity.class, sbundle2);
                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {

            }
        };
        String dataJson = new GetPostJson("get_album_type", "" + albumId).getJson();
        accoutServer.newPhpPost(context, dataJson, iHttpBusinessPhpDataCallback);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context, and
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target to the front
     * instead of stacking a new one.
     */
    private static void showActivity(Context context, Class activity, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Asks the server for the audio's purchase state before playing. The album pay page opens only
     * when buy status is "1" and the charge flag is "1"; buy status "2" plays the audio marked as
     * charged; any other status, a non-zero error code or a request failure plays it unmarked.
     */
    private static void jumpToPlayer(final Activity activity, final long id) {
        AccoutServer accoutServer = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewAlbumInfo> iHttpBusinessPhpDataCallback = new IHttpBusinessPhpDataCallback<NewAlbumInfo>() {
            @Override
            public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewAlbumInfo> responseData) {
                if (responseData.businessData().getErr_code().equals("0")) {
                    if ("1".equals(responseData.businessData().getData().getBuyStatus()) && ("1".equals(responseData.businessData().getData().getIsCharge())||"3".equals(responseData.businessData().getData().getBuyStatus()))) {
                        Bundle sbundle2 = new Bundle();
                        sbundle2.putString("albumid", responseData.businessData().getData().getAlbumId());
                        sbundle2.putString("ispay", "pay");
                        showActivity(activity, PayAlbumActivity.class, sbundle2);
                    } else if ("2".equals(responseData.businessData().getData().getBuyStatus())){
                        jumpToPlay(activity, id ,true);
                    }else {
                        jumpToPlay(activity, id ,false);
                    }
                } else{
                    jumpToPlay(activity,id,false);
                }

            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                jumpToPlay(activity,id,false);
            }
        };

        MyUserData myData = new MyUserData();
        // The request body carries the current user's uid and the audio id as strings, wrapped
        // with action "get_audio_type" and a header of device and client fields.
        myData.setUid("" + UserManager.getInstance().getUserInfo().getUid());
        myData.setAudio_id("" + id);

        PostPhpNewData postPhpNewData = new PostPhpNewData();
        postPhpNewData.setAction("get_audio_type");
        postPhpNewData.setData(myData);
        MyHeader header =new MyHeader();
        header.setVersion(Utils.getChannel(AppApplication.getInstance()));
        header.setClient_type("android");
        header.setDevice_id(Utils.getUid(AppApplication.getInstance()));
        header.setChannel_no(Utils.getChannel(AppApplication.getInstance()));
        // A missing token is sent as an empty string rather than left unset, and push id and sign
        // are always empty.
        if(TextUtils.isEmpty(Utils.getTokn(AppApplication.getInstance()))){
            header.setToken("");
        }else{
            header.setToken(Utils.getTokn(AppApplication.getInstance()));
        }
        header.setPush_id("");
        header.setSign("");
        postPhpNewData.setHeader(header);
        // The JSON body is AES-encrypted before posting; if serialization or encryption throws,
        // the trace is printed and no request is sent, so the jump silently does nothing.
        try {
            String dataJson = Aes.encryptAES(JSON.toJSONString(postPhpNewData));
            accoutServer.newPhpPost(activity, dataJson, iHttpBusinessPhpDataCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * When the player already holds this audio id from the same play source, it is simply brought
     * up; otherwise the audio is fetched by id and played as a one-item playlist.
     */
    private static void jumpToPlay(final Activity activity, final long id ,final boolean payStatus){

        if (PersistentPlayListWrapper.getInstance().getPlayerCurrentAuido() != null && PersistentPlayListWrapper.getInstance().getPlaySource() == mJumpAble.ubPlaySource()
                && PersistentPlayListWrapper.getInstance().getPlayerCurrentAuido().getId() == id) {
            MusicPlayerActivity.startMusicPlayerActivity(activity, false);
        } else {
            ((BaseActivity) activity).showLoading();
            HttpEngine.get(ServiceUrls.Audio.getAudiosById(id))
                    .execute(new IHttpBusinessDataCallback<ResponseModel<AudioModel>>() {
                        @Override
                        public void onFailure(int httpStatusCode, String errorMsg) {
                            ((BaseActivity) activity).hideLoading();
                        }

                        @Override
                        public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<AudioModel>> responseData) {
                            ((BaseActivity) activity).hideLoading();
                            ResponseModel<AudioModel> responseModel = responseData.businessData();
                            List<AudioModel> audioModels = new ArrayList<AudioModel>();
                            // For a purchased audio the fetched model is changed before use: its
                            // charge flag is set to 1 and its down flag to false.
                            if(payStatus){
                                AudioModel audioModel = responseModel.getEntity();
                                audioModel.setIsCharge(1L);
                                audioModel.setDown(false);
                                audioModels.add(audioModel);
                            }else{
                                audioModels.add(responseModel.getEntity());
                            }

                            AbstractPlayList.UBPlaySource ubPlaySource = mJumpAble.ubPlaySource();
                            // Single-audio playlists start at index 0 in cycle mode and use the
                            // request's own play source rather than a fixed one.
                            final PlayListDataConfiguration configuration = new PlayListDataConfiguration.Builder()
                                    .setIndex(0L)
                                    .setAudios(audioModels)
                                    .setUBPlaySource(ubPlaySource)
                                    .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                                    .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                                    .build();
                            // Same split as for scenes, except no scene is passed, so
                            // createPlayList treats this as a non-scene list.
                            if (!activity.getClass().equals(MusicPlayerActivity.class)) {
                                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(activity, configuration);
                            } else {
                                createPlayList(activity, configuration, null);
                            }
                        }
                    });
        }
    }

    /**
     * Decides whether to ask before replacing the current playlist. With a scene, the dialog
     * appears only when a different scene is current; the same scene or no current scene swaps at
     * once. Without a scene, the dialog appears whenever any scene is current. For example, with
     * scene 5 playing, a jump to scene 8 or to a single audio asks first, while a jump to scene 5
     * does not.
     */
    private static void createPlayList(Activity activity, final PlayListDataConfiguration configuration, final SceneModel weakSceneModel) {
        boolean needShowDialog = true;
        if (weakSceneModel != null) {
            if (PersistentPlayListWrapper.getInstance().getCurrentScene() != null && weakSceneModel.getId() != PersistentPlayListWrapper.getInstance().getCurrentScene().getId()) {
                needShowDialog = true;
            } else {
                needShowDialog = false;
            }
        } else {
            if (PersistentPlayListWrapper.getInstance().getCurrentScene() == null) {
                needShowDialog = false;
            }
        }
        if (needShowDialog) {
            // Choosing the positive option runs an empty handler, so the current playlist stays as
            // it is; only the negative option performs the swap.
            UBDialogWarpper.changePlaySource(activity,
                    new UBDialogHelper.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(DialogInterface dialog, int which) {

                        }

                        @Override
                        public void dialogNegativeListener(DialogInterface dialog, int which) {
                            // Playback stops before the new configuration is stored and a playlist
                            // is built from it, and an update event carrying the request's title
                            // is then posted for the player screen.
                            IMediaOpertion.operation.stop();
                            PersistentPlayListWrapper.getInstance().setPlayListDataConfiguration(configuration);
                            PersistentPlayListWrapper.getInstance().setAbstractPlayList(PlayListFactory.create(configuration));
                            EventBus.getDefault().post(new UpdateMusicPlayerAceivityEvent(mJumpAble.getTitle(), null));
                        }
                    });
        } else {
            // 直接拉取播放
            IMediaOpertion.operation.stop();
            PersistentPlayListWrapper.getInstance().setPlayListDataConfiguration(configuration);
            PersistentPlayListWrapper.getInstance().setAbstractPlayList(PlayListFactory.create(configuration));
            // Same steps and order as the negative dialog choice, run at once when no confirmation
            // is needed.
            EventBus.getDefault().post(new UpdateMusicPlayerAceivityEvent(mJumpAble.getTitle(), null));
        }
    }
}
