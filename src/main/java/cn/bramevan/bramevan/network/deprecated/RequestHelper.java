/*
 * Wraps the app's collection (favourite), user-info, home-feed, pop-up screen, comment and order
 * requests as static methods over HttpEngine. Results go back to screens mostly as EventBus
 * events, and feed data is cached in TCache under fixed string keys that other code reads after
 * the matching event arrives. PHP-backed calls send one multipart field, "post_data", holding a
 * GetPostJson payload whose first value names the server action, and treat err_code "0" as
 * success. Favourite calls branch on UserManager's login state. Logged-in users go to the server,
 * while logged-out users read and write the local MusicCollectionDao table, and FavoriteManger's
 * in-memory list is updated in both cases.
 */
package cn.bramevan.bramevan.network.deprecated;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.MyAct;
import cn.bramevan.bramevan.bean.UserAct;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.bean.postjsonconstant.NewFavourite;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.bean.postjsonconstant.NewUserInfo;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.UserActDao;
import cn.bramevan.bramevan.discover.events.DiscoverBannerSuccessEvent;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.interfaces.IFetchAlbumCallback;
import cn.bramevan.bramevan.network.interfaces.IRequestSceneAuidosCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.BombScreenDataModel;
import cn.bramevan.bramevan.network.response.dto.CommentModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.network.ximalaya.XimalayaManager;
import cn.bramevan.bramevan.transaction.event.AddCommentRequestFailureEvent;
import cn.bramevan.bramevan.transaction.event.AddCommentRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.BombParentsRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.BombScreenRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.BombShopRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.RequestScenesFailureEvent;
import cn.bramevan.bramevan.transaction.event.RequestXimalayaFailureEvent;
import cn.bramevan.bramevan.transaction.event.RequestXimalayaSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestAlbumSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestAudioSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestScenesSuccessEvent;
import cn.bramevan.bramevan.transaction.event.UpdateUserInfoRequestSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.Aes;
import cn.bramevan.bramevan.util.PropertyUtil;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quavanex.utils.JsonKitty;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RequestHelper {

    /**
     * Shared by addCollections and the three-argument deleteCollections, which reassign it on each
     * call and read it right away to build the request body; the other methods use their own local
     * GetPostJson.
     */
    private static GetPostJson getPostJson;

    /**
     * Adds one item to favourites: logged-in users get a server request through addCollections,
     * logged-out users get a local table insert. In both paths FavoriteManger and
     * CollectionsAddSuccessEvent subscribers see the addition.
     */
    public static void addCollection(final Activity context, final AudioModel audioModel) {

        Trace.d("-----------AudioModel", "--------AudioModel" + audioModel.getType());

        /**
         * 如果用户登录了，则直接读取网络请求
         */
        if (UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Login) {
            // Wrapped in a one-item list because addCollections works on lists; false keeps the
            // local table untouched after the server accepts it.
            List<AudioModel> audioModelList = new ArrayList<AudioModel>();
            audioModelList.add(audioModel);
            addCollections(context, audioModelList, false);
        } else {

            /**
             * 用户未登录，需要插入表中
             */
            List<AudioModel> audioModelList = new ArrayList<AudioModel>();
            audioModelList.add(audioModel);
            // Logged-out path: no request is made, so the success event below is posted at once,
            // in the same call.
            MusicCollectionDao dao = new MusicCollectionDao();
            dao.insert(audioModel);

            // Keeps the in-memory favourites in step with the table row inserted above.
            FavoriteManger.getInstance().add(audioModel);

            // This event carries the AudioModel list, while the server path in addCollections
            // posts a list of id strings.
            EventBus.getDefault().post(new CollectionsAddSuccessEvent(audioModelList));
        }

    }

    /**
     * Uploads every locally stored user-activity record to the account host as one JSON body; with
     * a null or empty record list nothing is sent.
     */
    public static void postActRecord(Context context) {

        List<UserAct> actRecords = UserActDao.getInstance().getUserActs();

        Trace.i("UserActDao", ServiceUrls.getAccountUrl(AppApplication.getInstance()) + "/dataReport/userActRecord.html");

        if (!Utils.isListNull(actRecords)) {
            MyAct myAct = new MyAct();
            myAct.setUserAct(actRecords);

            // Serialised only for the log line below; the request body is built from the same
            // MyAct object by setJsonParam.
            String data = JSON.toJSONString(myAct);

            Trace.i("UserActDao", data);

            HttpEngine.post("/dataReport/userActRecord.html")
                    .setJsonParam(myAct)
                    .setBaseUrl(ServiceUrls.ACCOUT_HOST)
                    .setUseBaseUrl(true)
                    .setTag(context)
                    .execute(new IHttpStringCallback() {
                        @Override
                        public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                            // Both callbacks empty the whole UserActDao table, so the stored
                            // records are dropped whether or not the upload succeeds.
                            UserActDao.getInstance().deleteAll();
                            Trace.i("UserActDao", "----onSuccess----");
                        }

                        @Override
                        public void onFailure(int httpStatusCode, String errorMsg) {
                            UserActDao.getInstance().deleteAll();
                            Trace.i("UserActDao", "----onFailure----" + errorMsg);
                        }
                    });
        }
    }


    /**
     * Sends a batch of items to the server favourites and, when the server answers err_code "0",
     * adds them to FavoriteManger. With shouldClearDB true, the local table is emptied after that
     * success, so a caller can move offline favourites to the account.
     */
    public static void addCollections(final Activity context,
                                      final List<AudioModel> audioModels,
                                      final boolean shouldClearDB) {
        // The context must be a BaseActivity, since the cast is needed for showLoading and
        // hideLoading; any other Activity throws ClassCastException here.
        final BaseActivity activity = (BaseActivity) context;

        activity.showLoading();

        final ArrayList<String> list = new ArrayList<String>();

        // The server takes ids as strings, e.g. ids 12 and 40 become the list "12", "40".
        for (int i = 0; i < audioModels.size(); i++) {
            list.add("" + audioModels.get(i).getId());
        }

        // Only the first item's URL picks the action: a URL ending in "mp3" selects the audio
        // action and anything else the video action. The list must be non-empty, and a mixed list
        // is sent entirely under the first item's kind.
        if (!audioModels.get(0).getUrl().endsWith("mp3")) {
            getPostJson = new GetPostJson("add_favourite_video", "" + UserManager.getInstance().getUserInfo().getUid(), list);
        } else {
            getPostJson = new GetPostJson("add_favourite_audio", "" + UserManager.getInstance().getUserInfo().getUid(), list);
        }

        // HTTP_STATUS_CODE policy: the callback's success or failure follows the HTTP status, and
        // the business result is judged below from err_code.
        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", getPostJson.getJson())
                .setTag(context)
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(new IHttpBusinessPhpDataCallback<NewMyMessage>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewMyMessage> responseData) {

                        // Only err_code "0" changes local state; any other code leaves
                        // FavoriteManger and the table as they were.
                        if ("0".equals(responseData.businessData().err_code)) {

                            FavoriteManger.getInstance().add(audioModels);

                            if (shouldClearDB) {
                                MusicCollectionDao dao = new MusicCollectionDao();
                                dao.deleteAll();
                            }
                        }

                        // The loading indicator is hidden on both outcomes, so it does not stay on
                        // screen after a failed request.
                        activity.hideLoading();

                        // Posted on every HTTP success, including a non-"0" err_code, so
                        // subscribers get the id list whether or not the server stored it.
                        EventBus.getDefault().post(new CollectionsAddSuccessEvent(list));
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // Transport failure: nothing local changes and only
                        // CollectionsAddFailureEvent is posted.
                        activity.hideLoading();

                        EventBus.getDefault().post(new CollectionsAddFailureEvent());
                    }
                });
    }


    /**
     * Single-item form of deleteCollections; the login check and the server/local choice happen
     * there.
     */
    public static void deleteCollection(Context context, AudioModel audioModel) {
        List<AudioModel> audioModelList = new ArrayList<AudioModel>();
        audioModelList.add(audioModel);

        deleteCollections(context, audioModelList);
    }

    /**
     * Removes favourites of either kind by splitting them first. The three-argument overload picks
     * the server action from its first item only, so each sub-list must hold one kind.
     */
    public static void deleteCollections(Context context, List<AudioModel> audioModelList) {

        List<AudioModel> videoList = new ArrayList<AudioModel>();
        List<AudioModel> audioList = new ArrayList<AudioModel>();

        // Same rule as in addCollections: a URL ending in "mp3" is audio and anything else is
        // video, e.g. "a.mp3" goes to audioList and "b.mp4" to videoList.
        for (AudioModel s : audioModelList) {
            if (!s.getUrl().endsWith("mp3")) {
                videoList.add(s);
            } else {
                audioList.add(s);
            }
        }

        // An empty group is skipped, so no request goes out for a kind that is not in the list;
        // the overload needs a non-empty list because it reads item 0.
        if (videoList.size() > 0) {
            deleteCollections(context, videoList, true);
        }

        if (audioList.size() > 0) {
            deleteCollections(context, audioList, true);
        }

        // Removed from memory at once, before any server reply, so the UI updates even while the
        // requests are still in flight.
        FavoriteManger.getInstance().remove(audioModelList);
    }

    /**
     * Deletes one kind of favourite, either on the server for logged-in users or in the local
     * table otherwise. A CollectionsDeleteSuccessEvent with the id strings is posted on every
     * path.
     */
    public static void deleteCollections(final Context context, final List<AudioModel> audioModelList, final boolean isGood) {

        final ArrayList<String> list = new ArrayList<String>();

        for (int i = 0; i < audioModelList.size(); i++) {
            list.add("" + audioModelList.get(i).getId());
        }

        if (UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Login) {
            // Action chosen from item 0's URL as in addCollections; callers should pass a
            // single-kind, non-empty list.
            if (!audioModelList.get(0).getUrl().endsWith("mp3")) {
                getPostJson = new GetPostJson("delete_favourite_video", "" + UserManager.getInstance().getUserInfo().getUid(), list);
            } else {
                getPostJson = new GetPostJson("delete_favourite_audio", "" + UserManager.getInstance().getUserInfo().getUid(), list);
            }

            HttpEngine.post(ServiceUrls.PHP_URL)
                    .addMultiPart("post_data", getPostJson.getJson())
                    .setTag(context)
                    .setUseBaseUrl(false)
                    .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                    .execute(new IHttpBusinessPhpDataCallback<NewMyMessage>() {
                        @Override
                        public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewMyMessage> responseData) {

                            // FavoriteManger is changed only on err_code "0"; when reached through
                            // the two-argument form, the items were already removed before the
                            // request.
                            if ("0".equals(responseData.businessData().err_code)) {
                                FavoriteManger.getInstance().remove(audioModelList);
                            }

                            // Posted regardless of err_code.
                            EventBus.getDefault().post(new CollectionsDeleteSuccessEvent(list));
                        }

                        @Override
                        public void onFailure(int httpStatusCode, String errorMsg) {
                            // A transport failure also posts the delete-success event, so
                            // subscribers are not told whether the server delete happened.
                            EventBus.getDefault().post(new CollectionsDeleteSuccessEvent(list));
                        }
                    });


        } else {
            // Logged-out path: rows are deleted by id from the local table, using the int ids that
            // Utils.beansIdIntArray takes from the models.
            MusicCollectionDao dao = new MusicCollectionDao();
            dao.deleteSongs(Utils.beansIdIntArray(audioModelList));

            FavoriteManger.getInstance().remove(audioModelList);

            EventBus.getDefault().post(new CollectionsDeleteSuccessEvent(list));
        }

    }

    /**
     * Loads the favourites into FavoriteManger. For logged-in users it fetches the server audio
     * favourites (page 1, up to 1000 items), then chains the video request. Logged-out users get
     * the local table contents instead.
     */
    public static void requestCollectionList(final Context context, boolean shouldRetryWhenFail) {

        if (UserManager.getInstance().isLogin()) {

            GetPostJson getPostJson = new GetPostJson("get_favourite_audio", "" + UserManager.getInstance().getUserInfo().getUid(), 1, 1000);

            HttpEngine.post(ServiceUrls.PHP_URL)
                    .addMultiPart("post_data", getPostJson.getJson())
                    .setTag(context)
                    .setUseBaseUrl(false)
                    .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                    .execute(new IHttpBusinessPhpDataCallback<NewFavourite>() {
                        @Override
                        public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewFavourite> responseData) {

                            NewFavourite audioList = responseData.businessData();

                            // The failure flag ends up false only when err_code is "0" and the
                            // list has at least one item. An empty list, null list, other err_code
                            // or transport failure all set it true.
                            if ("0".equals(audioList.err_code)) {

                                if (audioList.data.list != null && audioList.data.list.size() > 0) {
                                    FavoriteManger.getInstance().failure = false;
                                    FavoriteManger.getInstance().setAudios(audioList.data.list);
                                } else {
                                    FavoriteManger.getInstance().failure = true;
                                }

                            } else {
                                FavoriteManger.getInstance().failure = true;
                            }

                            // The video request starts only after the audio response has been
                            // handled, so the video entries are added after setAudios has run.
                            requestCollectionVoidList(context);
                        }

                        @Override
                        public void onFailure(int httpStatusCode, String errorMsg) {
                            // The video favourites are still requested after an audio failure.
                            FavoriteManger.getInstance().failure = true;
                            requestCollectionVoidList(context);
                        }
                    });


        } else {
            // Logged-out path: no request; the songs come from the local table.
            MusicCollectionDao dao = new MusicCollectionDao();
            List<AudioModel> bodys = dao.getSongs();
            // Reversed in place before handing over, so FavoriteManger gets the rows in the
            // opposite of the DAO's returned order.
            Collections.reverse(bodys);

            FavoriteManger.getInstance().setAudios(bodys);
        }
    }

    /**
     * Fetches server video favourites (page 1, up to 1000) and adds them to FavoriteManger; does
     * nothing when logged out. It is normally reached through requestCollectionList after the
     * audio list is set.
     */
    public static void requestCollectionVoidList(Context context) {
        if (UserManager.getInstance().isLogin()) {
            GetPostJson getPostJson = new GetPostJson("get_favourite_video", "" + UserManager.getInstance().getUserInfo().getUid(), 1, 1000);

            HttpEngine.post(ServiceUrls.PHP_URL)
                    .addMultiPart("post_data", getPostJson.getJson())
                    .setTag(context)
                    .setUseBaseUrl(false)
                    .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                    .execute(new IHttpBusinessPhpDataCallback<NewFavourite>() {
                        @Override
                        public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewFavourite> responseData) {

                            NewFavourite audioList = responseData.businessData();

                            // Only a "0" err_code with a non-empty list touches FavoriteManger,
                            // setting failure to false and appending. Other results leave the flag
                            // as the audio step left it.
                            if ("0".equals(audioList.err_code)) {
                                if (audioList.data.list != null && audioList.data.list.size() > 0) {
                                    FavoriteManger.getInstance().failure = false;
                                    FavoriteManger.getInstance().add(audioList.data.list);
                                }
                            }
                        }

                        // Failure is ignored, so the audio result alone decides the failure flag
                        // in that case.
                        @Override
                        public void onFailure(int httpStatusCode, String errorMsg) {
                        }
                    });

        }
    }


    /**
     * Refreshes the current user's profile through the PHP "get_user_info" action and saves it as
     * the logged-in user. The response is also sent to statistics, and a profile with no babies is
     * not saved.
     */
    public static void requestUpdateUserInfo(final Context context) {

        AccoutServer server = new AccoutServer();

        IHttpBusinessPhpDataCallback<NewUserInfo> callBack = new IHttpBusinessPhpDataCallback<NewUserInfo>() {

            @Override
            public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewUserInfo> responseData) {
                NewUserInfo userInfo = responseData.businessData();
                // Any err_code other than "0" shows the server's message as a toast and changes
                // nothing.
                if ("0".equals(userInfo.err_code)) {

                    String serverReturnData = JSON.toJSONString(userInfo.data);
                    StatisticsHelper.serverBabyNormalEvent(context, serverReturnData);

                    // A profile with a null or empty babies list is reported to the analytics
                    // error log with the user id and raw data, and is not saved. No success event
                    // follows in that case.
                    if (userInfo.data.getBabies() == null || userInfo.data.getBabies().size() == 0) {
                        MobclickAgent.reportError(AppApplication.getInstance(), "服务器下发已登录账号用户数据宝宝为空,用户ID:" + UserManager
                                .getInstance().getUserInfo().getId() + "返回数据:" + serverReturnData);
                    } else {
                        // Status is forced to Login before saving, because the stored user's
                        // status is what the login checks in this class read.
                        userInfo.data.setStatus(UserStatus.Login);
                        UserManager.getInstance().saveUser(userInfo.data);

                        EventBus.getDefault().post(new UpdateUserInfoRequestSuccessEvent());
                    }
                } else {
                    // The server-supplied message is shown to the user as-is.
                    UBToast.show(userInfo.message);
                }

            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A transport failure shows a generic busy-server toast and logs the status code.
                UBToast.show("服务器拥挤，请稍后再试！");
                Trace.d("requestUpdateUserInfo failed:" + code);
            }
        };

        GetPostJson getPostJson = new GetPostJson("get_user_info", "" + UserManager.getInstance().getUserInfo().getUid());

        server.newPhpPost(context, getPostJson.getJson(), callBack);
    }

    /**
     * Requests one page of the home suggestion list, six items per page, and hands the result to
     * the caller's callback. The page argument is passed through unchanged.
     */
    public static void requestStoryData(Context context, IHttpStringCallback callBack, int page) {
        // Without a primary baby the method returns silently and the callback is never called, so
        // callers must not wait on it.
        if (UserManager.getInstance().findPrimaryBaby() == null)
            return;
        AccoutServer server = new AccoutServer();

        GetPostJson getPostJson = new GetPostJson("get_index_suggest_list", "" + UserManager.getInstance().getUserInfo().getUid(), page, 6);

        server.newPhpPost(context, getPostJson.getJson(), callBack);

    }

    public static void requestGethomeData(final Context context) {
        // Returns silently without a primary baby, since the request below needs the baby's
        // birthday.
        if (UserManager.getInstance().findPrimaryBaby() == null)
            return;

        AccoutServer server = new AccoutServer();

        IHttpStringCallback callBack = new IHttpStringCallback() {

            @Override
            public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                String str = responseData.getData();
                if (responseData.string() != null) {
                    // Stored under the same "home_scene_data" key and followed by the same event
                    // as requestSuggestScenes, so whichever response arrives last is what readers
                    // of that key get.
                    TCache.getInstance().put("home_scene_data", str);

                    EventBus.getDefault().post(new SuggestScenesSuccessEvent());

                }

            }

            @Override
            public void onFailure(int code, String errorMsg) {
                UBToast.show("服务器拥挤，请稍后再试！");
                Trace.d("requestUpdateUserInfo failed:" + errorMsg);
            }
        };

        // The payload carries the user id and the primary baby's birthday, both as strings.
        GetPostJson getPostJson = new GetPostJson("get_index_suggest", "" + UserManager.getInstance().getUserInfo().getUid(), "" + UserManager.getInstance().findPrimaryBaby().getBirthday());

        server.newPhpPost(context, getPostJson.getJson(), callBack);
    }


    /**
     * Reports app start to the account server only once Umeng has a registration id; with an empty
     * or null id nothing is sent. The retry flag is passed to AccoutServer.appStart.
     */
    public static void requestPushInfo(Context context, boolean shouldRetryWhenFail) {
        if (!TextUtils.isEmpty(UmengRegistrar.getRegistrationId(context))) {
            AccoutServer server = new AccoutServer();
            server.appStart(shouldRetryWhenFail);
        }
    }

    /**
     * Fetches suggested scenes with a plain GET and caches the raw response for the home screen.
     * It needs a primary baby and returns silently without one.
     */
    public static void requestSuggestScenes(final Context context) {

        if (UserManager.getInstance().findPrimaryBaby() == null) {
            return;
        }

        HttpEngine.get("/scene/getSuggestScenes.htm")
                .setTag(context)
                .execute(new IHttpStringCallback() {

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                        String str = responseData.string();
                        if (responseData.string() != null) {
                            // The raw string is cached without parsing; readers of
                            // "home_scene_data" parse it after SuggestScenesSuccessEvent.
                            TCache.getInstance().put("home_scene_data", str);

                            EventBus.getDefault().post(new SuggestScenesSuccessEvent());
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // Unlike the PHP home request, a failure here posts
                        // RequestScenesFailureEvent instead of showing a toast.
                        EventBus.getDefault().post(new RequestScenesFailureEvent());
                    }
                });
    }

    /**
     * Loads home-screen albums for the album ids known to XimalayaManager and caches them as a
     * JSON array. The result is signalled through success or failure events.
     */
    public static void requestXimalayaData(Context context) {

        //get album ids
        List<String> ids = XimalayaManager.getInstance(context).getXimalayaAlbumIds();

        // No ids, null or empty, means a failure event at once and no request.
        if (Utils.isListNull(ids)) {
            EventBus.getDefault().post(new RequestXimalayaFailureEvent());
        } else {
            XimalayaManager.getInstance(context)
                    .getAlbumForHomeFragment(ids, new IFetchAlbumCallback() {
                        @Override
                        public void onFetchData(List<AlbumModel> albumList) {
                            // The album list is cached as a JSON array string under
                            // "home_ximalaya_data" before the success event, so subscribers can
                            // read it from the cache.
                            TCache.getInstance().put("home_ximalaya_data", JSONArray.toJSONString(albumList));
                            EventBus.getDefault().post(new RequestXimalayaSuccessEvent());
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            EventBus.getDefault().post(new RequestXimalayaFailureEvent());
                        }
                    });
        }
    }

    /**
     * Fetches suggested albums from the PHP endpoint, whose response body is AES-encrypted. It
     * decrypts the body, checks err_code, and caches the decrypted JSON for the home screen.
     */
    public static void requestSuggestAlbum(final Context context) {

        if (UserManager.getInstance().findPrimaryBaby() == null) {
            return;
        }

        // Requires a primary baby; the payload sends the user id and the baby's birthday as
        // strings.
        final GetPostJson getPostJson = new GetPostJson("get_album_suggest", "" + UserManager.getInstance().getUserInfo().getUid(), "" + UserManager.getInstance().findPrimaryBaby().getBirthday());

        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", getPostJson.getJson())
                .setTag(context)
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(new IHttpStringCallback() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                        String responseString = responseData.string();
                        try {
                            // The raw body is decrypted with Aes.decryptAES before parsing. A
                            // string callback is used here instead of a business-data callback
                            // because of this decrypt step.
                            NewMyMessage newMyMessage = JSON.parseObject(Aes.decryptAES(responseString), NewMyMessage.class);

                            if (newMyMessage.err_code.equals("0")) {
                                // The cached value is the decrypted JSON, so readers of
                                // "home_album_data" parse plain JSON.
                                TCache.getInstance().put("home_album_data", Aes.decryptAES(responseString));
                                EventBus.getDefault().post(new SuggestAlbumSuccessEvent());
                            }

                            Trace.e("requestSuggestAlbumonSuccess", "--------" + httpStatusCode + "-------responseString: " + Aes.decryptAES(responseString));
                        } catch (Exception e) {
                            // Any exception from decrypting or parsing, or a null err_code, is
                            // caught here. Then no data is cached and no event is posted.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // A transport failure is only logged; no event is posted, so subscribers
                        // get no signal.
                        Trace.e("requestSuggestAlbumonSuccess", "--------" + httpStatusCode + "-------responseString: " + errorMsg);
                    }
                });
    }

    /**
     * Fetches suggested audios and caches the raw response under "home_audio_data". It needs a
     * primary baby and returns silently without one.
     */
    public static void requestSuggestAudio(final Context context) {
        if (UserManager.getInstance().findPrimaryBaby() == null) {
            return;
        }

        HttpEngine.get("/audio/getSuggestAudios.htm")
                .setTag(context)
                .execute(new IHttpStringCallback() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                        String responseString = responseData.string();

                        Trace.e("requestSuggestAudioSuccess", "--------" + httpStatusCode + "-------获取推荐音频: " + responseString);

                        // Cached and announced on every HTTP success without checking the content,
                        // so subscribers must handle whatever body came back.
                        TCache.getInstance().put("home_audio_data", responseString);
                        EventBus.getDefault().post(new SuggestAudioSuccessEvent());
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.e("requestSuggestAudioFailure", "--------" + httpStatusCode + "-------获取推荐音频: " + errorMsg);
                    }
                });
    }


    /**
     * Fetches the list of album ids and caches both the ids, as a JSON array, and their count.
     * Nothing is posted on the EventBus by this method.
     */
    public static void requestXimalayaAlbumIds(Context context) {
        HttpEngine
                .get("/ximalaya/ids.htm")
                .setTag(context)
                .execute(new IHttpBusinessDataCallback<ResponseModel<ArrayList<String>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<ArrayList<String>>> responseData) {
                        ResponseModel<ArrayList<String>> result = responseData.businessData();
                        // A null result or empty id list leaves both cache keys as they were.
                        if (result != null && !Utils.isListNull(result.getEntity())) {
                            TCache.getInstance().put("home_ximalaya_album_ids", JSONArray.toJSONString(result.getEntity()));
                            // The count is stored as a decimal string, e.g. three ids give "3".
                            TCache.getInstance().put("ximalaya_total_count", Integer.toString(result.getEntity().size()));
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.e("jdoe", "ximalaya:" + httpStatusCode + " , " + errorMsg);
                    }
                });

    }

    /**
     * @param type 决定使用的缓存键与投递的事件（0 home, 1 know, 2 find, 3 class, 4 shop）
     */
    public static void requestBombScreen(final Context context, final int type) {
        // Fetches the pop-up screen for one module and decides from cached ids whether it should
        // be shown again. Types 0 to 4 map to the cache key prefixes home, know, find, class and
        // shop. rules "0" shows a given id once ever, rules "1" at most once per day, and other
        // rules values skip both checks. Any other type reads and writes no keys and posts no
        // event.
        HttpEngine.get("/screenPops.htm")
                .addParam("moduleType", Integer.toString(type))
                .execute(new IHttpBusinessDataCallback<ResponseModel<BombScreenDataModel>>() {
                    // Fields of this anonymous callback, created fresh for each call, so they
                    // start null on every request.
                    private String showid;
                    private String showzid;

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<BombScreenDataModel>> responseData) {

                        // The last id stored for the per-day rule is read before any cache writes
                        // below, and this old value is the one the final show check compares.
                        String id = null;
                        if (type == 0) {
                            id = TCache.getInstance().get("home_bomb_screen_id");
                        } else if (type == 1) {
                            id = TCache.getInstance().get("know_bomb_screen_id");
                        } else if (type == 2) {
                            id = TCache.getInstance().get("find_bomb_screen_id");
                        } else if (type == 3) {
                            id = TCache.getInstance().get("class_bomb_screen_id");
                        } else if (type == 4) {
                            id = TCache.getInstance().get("shop_bomb_screen_id");
                        }

                        ResponseModel<BombScreenDataModel> responseModel = responseData.businessData();

                        // A null response model or null entity ends the callback with no event.
                        if (responseModel != null) {
                            BombScreenDataModel bombScreenDataModel = responseModel.getEntity();

                            if (bombScreenDataModel != null) {
                                // Show-once rule: the module's "_idshowz" key keeps the last id
                                // shown. An empty key, or a different id, stores the new id and
                                // continues to the show step; the same id returns with no event.
                                if (bombScreenDataModel.rules.equals("0")) {

                                    if (type == 0) {
                                        showzid = TCache.getInstance().get("home_bomb_screen_idshowz");
                                    } else if (type == 1) {
                                        showzid = TCache.getInstance().get("know_bomb_screen_idshowz");
                                    } else if (type == 2) {
                                        showzid = TCache.getInstance().get("find_bomb_screen_idshowz");
                                    } else if (type == 3) {
                                        showzid = TCache.getInstance().get("class_bomb_screen_idshowz");
                                    } else if (type == 4) {
                                        showzid = TCache.getInstance().get("shop_bomb_screen_idshowz");
                                    }

                                    if (TextUtils.isEmpty(showzid)) {
                                        if (type == 0) {
                                            TCache.getInstance().put("home_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        } else if (type == 1) {
                                            TCache.getInstance().put("know_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        } else if (type == 2) {
                                            TCache.getInstance().put("find_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        } else if (type == 3) {
                                            TCache.getInstance().put("class_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        } else if (type == 4) {
                                            TCache.getInstance().put("shop_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        }
                                    } else if (showzid.equals("" + bombScreenDataModel.id)) {
                                        // Already shown once, so nothing is posted.
                                        return;
                                    } else if (!showzid.equals("" + bombScreenDataModel.id)) {
                                        // A new id replaces the stored one, so a later call with
                                        // this same id stops at the equal-id return above.
                                        if (type == 0) {
                                            TCache.getInstance().put("home_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        } else if (type == 1) {
                                            TCache.getInstance().put("know_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        } else if (type == 2) {
                                            TCache.getInstance().put("find_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        } else if (type == 3) {
                                            TCache.getInstance().put("class_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        } else if (type == 4) {
                                            TCache.getInstance().put("shop_bomb_screen_idshowz", "" + bombScreenDataModel.id);
                                        }
                                    }
                                } else if (bombScreenDataModel.rules.equals("1")) {
                                    // Once-per-day rule: "_bomb_screen_id" keeps the last id, and
                                    // "_idshowoo" keeps a day stamp followed by the id. The stamp
                                    // joins year, month and day with no separators, and the month
                                    // is zero-based as Calendar.MONTH returns it.
                                    Calendar c = Calendar.getInstance();

                                    // Year, zero-based month and day as strings, concatenated
                                    // below with the screen id into the day stamp.
                                    String ye = c.get(Calendar.YEAR) + "";

                                    String mi = c.get(Calendar.MONTH) + "";

                                    String da = c.get(Calendar.DATE) + "";

                                    TCache.getInstance().get("showo");
                                    Trace.i("----------------", "------bombScreenDataModel.id-------" + bombScreenDataModel.id);
                                    Trace.i("----------------", "------strId-------" + id);

                                    // First time for this module: store the id and today's stamp,
                                    // then fall through to the show step.
                                    if (TextUtils.isEmpty(id)) {

                                        Trace.i("----------------", "------isEmpty-------" + id);

                                        if (type == 0) {
                                            TCache.getInstance().put("home_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("home_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 1) {
                                            TCache.getInstance().put("know_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("know_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 2) {
                                            TCache.getInstance().put("find_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("find_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 3) {
                                            TCache.getInstance().put("class_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("class_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 4) {
                                            TCache.getInstance().put("shop_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("shop_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        }
                                    } else if (id.equals("" + bombScreenDataModel.id)) {
                                        Trace.i("----------------", "------equals-------" + id);

                                        // Same id as last time: it is skipped only if the stored
                                        // stamp equals today's stamp plus id. A stamp from an
                                        // earlier day differs in its date part, so the keys are
                                        // refreshed and the screen is shown again.
                                        String myid = ye + mi + da + bombScreenDataModel.id;
                                        if (type == 0) {
                                            showid = TCache.getInstance().get("home_bomb_screen_idshowoo");
                                            Trace.i("----------------", "------showid-------" + showid);
                                            Trace.i("----------------", "------myid-------" + myid);
                                        } else if (type == 1) {
                                            showid = TCache.getInstance().get("know_bomb_screen_idshowoo");
                                        } else if (type == 2) {
                                            showid = TCache.getInstance().get("find_bomb_screen_idshowoo");
                                        } else if (type == 3) {
                                            showid = TCache.getInstance().get("class_bomb_screen_idshowoo");
                                        } else if (type == 4) {
                                            showid = TCache.getInstance().get("shop_bomb_screen_idshowoo");
                                        }
                                        // Already shown today for this id, so return without
                                        // posting.
                                        if (myid.equals(showid)) {
                                            return;
                                        }
                                        // A stamp from another day: rewrite both keys with today's
                                        // stamp so further calls today return above.
                                        if (type == 0) {
                                            TCache.getInstance().put("home_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("home_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 1) {
                                            TCache.getInstance().put("know_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("know_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 2) {
                                            TCache.getInstance().put("find_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("find_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 3) {
                                            TCache.getInstance().put("class_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("class_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 4) {
                                            TCache.getInstance().put("shop_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("shop_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        }
                                    } else if (!id.equals("" + bombScreenDataModel.id)) {
                                        // A different id from the stored one: store it with
                                        // today's stamp and continue to the show step.
                                        if (type == 0) {
                                            TCache.getInstance().put("home_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("home_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 1) {
                                            TCache.getInstance().put("know_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("know_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 2) {
                                            TCache.getInstance().put("find_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("find_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 3) {
                                            TCache.getInstance().put("class_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("class_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        } else if (type == 4) {
                                            TCache.getInstance().put("shop_bomb_screen_id", "" + bombScreenDataModel.id);
                                            TCache.getInstance().put("shop_bomb_screen_idshowoo", ye + mi + da + bombScreenDataModel.id);
                                        }
                                    }
                                }

                                // Records which module asked, so receivers of the shared event can
                                // tell types 0, 3 and 4 apart.
                                bombScreenDataModel.screenOnwer = type;

                                // Uses the id read at the start, before this call's writes, so a
                                // first-time module counts as empty here.
                                if (TextUtils.isEmpty(id) || !id.equals(bombScreenDataModel.id)) {

                                    // Types 0, 3 and 4 share BombScreenRequestSuccessEvent; 1 and
                                    // 2 have their own events; any other type posts nothing.
                                    if (type == 0 || type == 3 || type == 4) {
                                        EventBus.getDefault().post(new BombScreenRequestSuccessEvent(bombScreenDataModel));
                                    } else if (type == 1) {
                                        EventBus.getDefault().post(new BombParentsRequestSuccessEvent(bombScreenDataModel));
                                    } else if (type == 2) {
                                        EventBus.getDefault().post(new BombShopRequestSuccessEvent(bombScreenDataModel));
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {

                        Trace.i("requestBombScreenonFailure", "-----" + httpStatusCode + "-------" + errorMsg);
                    }
                });
    }


    /**
     * Sends a like or unlike on a post as a JSON body and only logs the response; callers get no
     * event or callback.
     */
    public static void requestLikeComment(Context context, long toUid, long resourceId, String postType, int postStatus) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A toUid of 0 is left out of the body, so the server receives no toUid field in that
        // case.
        if (toUid != 0) {
            params.put("toUid", "" + toUid);
        }
        // All values are sent as strings, e.g. postStatus 1 becomes "1".
        params.put("postType", postType);
        params.put("postStatus", "" + postStatus);
        params.put("resourceId", "" + resourceId);

        HttpEngine.post("/userPostLike/postLike.htm")
                .setJsonParam(params)
                .setTag(context)
                .execute(new IHttpStringCallback() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                        Trace.i("requestLikeComment", "onFailure----" + httpStatusCode + "responseString----" + responseData.string());
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.i("requestLikeComment", "onFailure----" + httpStatusCode + "responseString----" + errorMsg);
                    }
                });
    }


    /**
     * Adds a comment to a topic and posts the created comment, or a failure event, on the
     * EventBus.
     */
    public static void requestAddComment(Context context, long topicId, String topicType, String topicName, String content) {
        // topicId is sent as a string field in the JSON body, alongside the type, name and
        // content.
        HttpEngine.post("/comment/add.htm")
                .addJsonParam("topicId", topicId + "")
                .addJsonParam("topicType", topicType)
                .addJsonParam("topicName", topicName)
                .addJsonParam("content", content)
                .setTag(context)
                .execute(new IHttpBusinessDataCallback<ResponseModel<CommentModel>>() {

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<CommentModel>> responseData) {
                        // The event carries the comment entity the server returns; the business
                        // data is read without a null check.
                        EventBus.getDefault().post(new AddCommentRequestSuccessEvent(responseData.businessData().getEntity()));
                        Trace.i("requestAddComment", "onSuccess----" + httpStatusCode + "responseString----" + responseData);
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.i("requestAddComment", "onFailure----" + httpStatusCode + "responseString----" + errorMsg);

                        // Subscribers get AddCommentRequestFailureEvent only on transport failure.
                        EventBus.getDefault().post(new AddCommentRequestFailureEvent());
                    }
                });
    }

    /**
     * Loads discovery-scope banners from the host named by the "appApiUrl" property and caches
     * them for the discover screen.
     */
    public static void requestDiscoverBanner(Context context){
        HttpEngine.get("/banners.htm")
                .addParam("scope","discovery")
                .setUseBaseUrl(true)
                .setBaseUrl(PropertyUtil.getProperties(context).getProperty("appApiUrl"))
                .setTag(context)
                .execute(new IHttpBusinessDataCallback<ResponseModel<List<BannerModel>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<BannerModel>>> responseData) {
                        ResponseModel<List<BannerModel>> banners  = responseData.businessData();
                        // The whole ResponseModel is cached as JSON, and only when its banner list
                        // is non-empty; an empty list keeps any earlier cached banners.
                        if(!Utils.isListNull(banners.getEntity())){
                            TCache.getInstance().put("discoverd_banner", JsonKitty.toJson(banners));
                        }

                        // Posted on every HTTP success, including an empty list, so subscribers
                        // may be reading banners cached by an earlier call.
                        EventBus.getDefault().post(new DiscoverBannerSuccessEvent());
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {

                        Trace.d("status code is" + httpStatusCode);
                    }
                });

    }
    /**
     * Fetches the audios of one scene and passes them to the caller's callback together with the
     * same SceneModel. This lets the callback tell which scene a list belongs to when several
     * requests are in flight.
     */
    public static void requestAudiosBySceneId(Context context,final SceneModel sceneModel,final IRequestSceneAuidosCallback callback) {
        HttpEngine.get("/audio/getAudiosBySceneId.htm")
                .addParam("sceneId",sceneModel.getId())
                .setTag(context)
                .execute(new IHttpBusinessDataCallback<ResponseModel<List<AudioModel>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<AudioModel>>> responseData) {
                        ResponseModel<List<AudioModel>> responseModel = responseData.businessData();

                        // The entity list is passed as returned, and may be null or empty.
                        callback.requestSceneSuccess(sceneModel,responseModel.getEntity());
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        callback.requestSceneFailure(httpStatusCode,errorMsg);
                    }
                });
    }

    /**
     * Asks the pay host, named by the "payApiUrl" property, whether an order is paid. The caller's
     * callback receives the response unchanged, since this method does no handling of its own.
     */
    public static void requestCheckPayOrder(Context context,long orderId,IHttpBusinessDataCallback iHttpBusinessDataCallback){
        HttpEngine.get("/order/checkPay.htm")
                .addParam("orderId",orderId)
                .setUseBaseUrl(true)
                .setBaseUrl(PropertyUtil.getProperties(context).getProperty("payApiUrl"))
                .setTag(context)
                .execute(iHttpBusinessDataCallback);
    }

    /**
     * Uses the BRAMEVAN_SERVER_CODE policy, unlike the PHP endpoints above, which use
     * HTTP_STATUS_CODE.
     */
    public static void requestCreateOrder(Context context,int resouceType,long resourceId,IHttpBusinessDataCallback<ResponseModel<Long>> callback){
        // resourceId and resourceType go in the JSON body to the ServiceUrls.PAY_HOST base URL;
        // the callback receives the new order id as a Long entity.
        HttpEngine.post("/order/submit.htm")
                .addJsonParam("resourceId",resourceId)
                .addJsonParam("resourceType",resouceType)
                .setUseBaseUrl(true)
                .setBaseUrl(ServiceUrls.PAY_HOST)
                .setResponseCodePolicy(HttpResponseCodePolicy.BRAMEVAN_SERVER_CODE)
                .setTag(context)
                .execute(callback);
    }
}
