/*
 * Static helpers that send the app's server requests and turn each reply into shared state plus
 * EventBus events that screens subscribe to. A method starts an asynchronous call through
 * HttpRequest, AccoutServer, XimalayaManager or a plain AsyncHttpClient and returns at once. Its
 * callbacks later write to shared holders (FavoriteManger, UserManager, TCache keys, local DAOs)
 * and most then post an event naming the outcome. The favourites methods branch on login:
 * logged-in users go to the server, guests use MusicCollectionDao, and FavoriteManger mirrors
 * both. The popup flow runs requestBombScreen, then bobmAction, which downloads the image and
 * records its id per screen so that one popup triggers its event once.
 */
package cn.bramevan.bramevan.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.bramevan.bramevan.bean.UserAct;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.UserActDao;
import cn.bramevan.bramevan.network.base.ServerCallBack;
import cn.bramevan.bramevan.network.interfaces.IFetchAlbumCallback;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.BombScreenDataModel;
import cn.bramevan.bramevan.network.response.dto.CommentModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ErrorModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.network.ximalaya.XimalayaManager;
import cn.bramevan.bramevan.transaction.event.AddCommentRequestFailureEvent;
import cn.bramevan.bramevan.transaction.event.AddCommentRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.BombScreenRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.RequestScenesFailureEvent;
import cn.bramevan.bramevan.transaction.event.RequestXimalayaAlbumIdsSuccess;
import cn.bramevan.bramevan.transaction.event.RequestXimalayaFailureEvent;
import cn.bramevan.bramevan.transaction.event.RequestXimalayaSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestAlbumSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestAudioSuccessEvent;
import cn.bramevan.bramevan.transaction.event.SuggestScenesSuccessEvent;
import cn.bramevan.bramevan.transaction.event.UpdateUserInfoRequestSuccessEvent;
import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.quavanex.utils.JsonKitty;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Response;

/**
 * Holds no fields and keeps no state between calls; every method is static and returns nothing, so
 * callers learn results only from the events, caches and Handler messages written in the
 * callbacks.
 */
public class RequestHelper {

    /**
     * 添加单首收藏
     *
     * @param context
     * @param audio
     */
    public static void addCollection(Context context, AudioModel audio) {
        // Login status picks the store. A logged-in user goes to the server with shouldClearDB
        // false, so the local table is left alone. A guest's song is written to the local DAO and
        // to FavoriteManger right away, with no network.
        if (UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Login) {
            List<AudioModel> audios = new ArrayList<>();
            audios.add(audio);
            addCollections(context, audios, false, true);
        } else {
            MusicCollectionDao dao = new MusicCollectionDao();
            dao.insert(audio);
            FavoriteManger.getInstance().add(audio);
            // On the guest path the success event is posted synchronously, before addCollection
            // returns, so a listener may see it while the caller is still running.
            EventBus.getDefault().post(new CollectionsAddSuccessEvent());
        }
    }

    /**
     * 多首收藏
     *
     * @param context
     * @param audios  收藏的音乐列表
     * @param shouldClearDB 成功后是否清除本地数据库中的收藏
     */
    public static void addCollections(Context context, List<AudioModel> audios, final boolean shouldClearDB, final boolean shouldRetryWhenFail) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the songs' ids go to the server, packed by Utils.beansIdJSONArray into a JSON array
        // under the key "ids".
        final JSONArray jsonArray = Utils.beansIdJSONArray(audios);
        params.put("ids", jsonArray);
        // The callbacks run after this method has returned; nothing here is blocking.
        HttpRequest.post(context, "/audio/favouriteaudios.htm", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Trace.e("quinn", "" + statusCode);
                EventBus.getDefault().post(new CollectionsAddFailureEvent());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Trace.d("quinn", "" + statusCode);
                // The in-memory favourites change only after the server accepts the list, so a
                // failed request leaves FavoriteManger as it was and posts only the failure event.
                FavoriteManger.getInstance().add(audios);

                // The local rows are deleted only inside onSuccess, so if the upload fails they
                // stay in MusicCollectionDao and can be sent again later.
                if (shouldClearDB) {
                    // 清除本地数据库中的收藏的音乐
                    MusicCollectionDao dao = new MusicCollectionDao();
                    dao.deleteAll();
                }

                EventBus.getDefault().post(new CollectionsAddSuccessEvent());
            }
        });
    }

    /**
     * 删除单首收藏
     *
     * @param context
     * @param audio
     */
    public static void deleteCollection(Context context, AudioModel audio) {
        // Wraps the single song in a list; the login check happens in deleteCollections.
        List<AudioModel> audios = new ArrayList<>();
        audios.add(audio);
        deleteCollections(context, audios);
    }

    /**
     * 删除多首收藏
     *
     * @param context
     * @param audios
     */
    public static void deleteCollections(Context context, final List<AudioModel> audios) {
        // Mirrors the add path. A logged-in user's removal reaches FavoriteManger only after the
        // server confirms it, while a guest's songs are removed from the DAO and from memory at
        // once and success is posted synchronously.
        if (UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Login) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ids", Utils.beansIdJSONArray(audios));
            HttpRequest.post(context, "/audio/favouriteaudios/delete.htm", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    EventBus.getDefault().post(new CollectionsDeleteFailureEvent());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    FavoriteManger.getInstance().remove(audios);
                    EventBus.getDefault().post(new CollectionsDeleteSuccessEvent());
                }
            });
        } else {
            // 更新数据库
            MusicCollectionDao dao = new MusicCollectionDao();
            // The DAO takes the ids as an int array, while the server request above gets them as a
            // JSON array.
            dao.deleteSongs(Utils.beansIdIntArray(audios));
            FavoriteManger.getInstance().remove(audios);
            EventBus.getDefault().post(new CollectionsDeleteSuccessEvent());
        }
    }

    /**
     * 请求收藏列表
     *
     * @param context 上下文
     * @param shouldRetryWhenFail 是否在失败的时候自动重试
     * @param handler 重试时使用的
     * @param retryCounter 第一个参数是记录重试了几次，每次加1
     *
     */
    public static void requestCollectionList(final Context context, final boolean shouldRetryWhenFail, final Handler handler, final int... retryCounter) {
        if (UserManager.getInstance().isLogin()) {
            // Normalises the optional counter: no argument, zero or a negative value gives 0, and
            // a positive value is used as is. For example, requestCollectionList(ctx, true, h)
            // starts at 0, and a retry made with 2 runs with i = 2.
            final int i = retryCounter.length > 0 ? (retryCounter[0] > 0 ? retryCounter[0] : 0) : 0;
            HttpRequest.get(context, "/audio/favouriteaudios.htm", HttpRequest.RequestCachePolicy.IgnoreCache, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Marks the favourites list as not loaded; the flag is reset only by a later
                    // successful reply.
                    FavoriteManger.getInstance().failure = true;
                    // handler is dereferenced here, so it must be non-null whenever
                    // shouldRetryWhenFail is true.
                    if (shouldRetryWhenFail) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Every retry passes the retry flag on, so the counter limits the
                                // attempts: calls go out with 0, 1, 2 and 3, 2000 ms apart, and
                                // the one with 3 schedules nothing more.
                                if (i < 3)
                                    requestCollectionList(context, shouldRetryWhenFail, handler, i + 1);
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Trace.d("RequestHelper", responseString);
                    // The reply is parsed into ResponseModel, and only its entity, the list of
                    // songs, is handed to FavoriteManger.
                    ResponseModel<List<AudioModel>> response = JSON.parseObject(responseString, new TypeReference<ResponseModel<List<AudioModel>>>() {
                    });
                    FavoriteManger.getInstance().failure = false;
                    FavoriteManger.getInstance().setAudios(response.getEntity());
                }
            });
        } else {
            // A guest's favourites come from the local table synchronously; no request is made and
            // no event is posted.
            MusicCollectionDao dao = new MusicCollectionDao();
            List<AudioModel> audios = dao.getSongs();
            // Reverses the DAO order in place before handing the list over. If getSongs returns
            // rows in insertion order, the newest favourite comes first.
            Collections.reverse(audios);
            FavoriteManger.getInstance().setAudios(audios);
        }
    }

    /**
     * Reloads the logged-in user's account through AccoutServer.currentAccount, using the same
     * retry scheme as requestCollectionList: at most three retries, 2000 ms apart, through
     * handler. For a user who is not logged in it does nothing.
     */
    public static void requestUpdateUserInfo(final Context context, final boolean shouldRetryWhenFail, final Handler handler, final int... retryCounter) {
        if (UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Login) {
            // The counter is normalised the same way as in requestCollectionList, so missing or
            // non-positive values count as 0.
            final int i = retryCounter.length > 0 ? (retryCounter[0] > 0 ? retryCounter[0] : 0) : 0;
            AccoutServer server = new AccoutServer();

            ServerCallBack<UserInfo> callback = new ServerCallBack<UserInfo>() {

                @Override
                public void onSuccess(Response<UserInfo> response) {
                    UserInfo userInfo = response.body();
                    // Every reply is serialised once and reported through Statistics as a normal
                    // event before it is checked, so even rejected replies are counted.
                    String babyInfoJsonStr = JSON.toJSONString(userInfo);
                    Statistics.serverBabyNormalEvent(context, babyInfoJsonStr);
                    // A reply with a null or empty baby list is reported to Statistics and Umeng,
                    // then dropped. The stored user is not replaced, no Handler message or event
                    // goes out, and no retry is scheduled.
                    if (userInfo.getBabies() == null || userInfo.getBabies().size() == 0) {
                        Statistics.serverBabyErrorEvent(context, babyInfoJsonStr);
                        MobclickAgent.reportError(AppApplication.getInstance(), "服务器下发已登录账号用户数据宝宝为空,用户ID:" + UserManager.getInstance().getUserInfo().getId()
                                                                                + "返回数据:" + JsonKitty.toJson(userInfo));
                        return;
                    }
                    // The reply's status is forced to Login before saving, so the stored user
                    // still passes the login checks made by the other methods here.
                    userInfo.setStatus(UserStatus.Login);
                    UserManager.getInstance().saveUser(userInfo);
                    // Message 123 goes to the caller's handler on every accepted reply, so handler
                    // must be non-null even when shouldRetryWhenFail is false.
                    Message m = new Message();
                    m.what = 123;
                    handler.sendMessage(m);
                    // Posted after saveUser, so listeners that read UserManager see the new
                    // account data.
                    EventBus.getDefault().post(new UpdateUserInfoRequestSuccessEvent());

                }

                @Override
                public void onFailure(ErrorModel error, int code) {
                    // Each retry passes i + 1 on, so the attempts run with 0, 1, 2 and 3, and the
                    // last one schedules nothing more.
                    if (shouldRetryWhenFail) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (i < 3)
                                    requestUpdateUserInfo(context, shouldRetryWhenFail, handler, i + 1);
                            }
                        }, 2000);
                    }
                }
            };
            // The account is looked up by the id already stored in UserManager, so the user must
            // have been saved before this call.
            server.currentAccount(UserManager.getInstance().getUserInfo().getId(), callback);
        }
    }

    /**
     * Calls AccoutServer.appStart only once Umeng has issued a push registration id for this
     * device.
     */
    public static void requestPushInfo(final Context context,final boolean shouldRetryWhenFail, final Handler handler) {
        // With no registration id yet, it returns without any request.
        if (TextUtils.isEmpty(UmengRegistrar.getRegistrationId(context))) {
            return;
        } else {
            AccoutServer server = new AccoutServer();
            server.appStart();
        }
    }

    public static void requestSuggestScenes(Context mContext) {
        // Suggestions need a primary baby. Without one, the method returns before any request and
        // posts no event, so listeners receive neither success nor failure.
        if (UserManager.getInstance().findPrimaryBaby() == null)
            return;
        HttpRequest.get(mContext, "/scene/getSuggestScenes.htm",
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Trace.e("requestSuggestScenesFailure", "--------" +
                                statusCode + "-------responseString: " + responseString);
                        EventBus.getDefault().post(new RequestScenesFailureEvent());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Trace.e("requestSuggestScenesSuccess", "--------" +
                                statusCode + "-------responseString: " + responseString);
                        // The raw reply text is cached under "home_scene_data" without parsing,
                        // and readers of that key must parse it. A null body caches nothing and
                        // posts no event.
                        if (responseString != null) {
                            TCache.getInstance().put("home_scene_data",
                                    responseString);
                            EventBus.getDefault().post(new SuggestScenesSuccessEvent());
                        }
                    }
                });
    }

    public static void requestXimalayaData(final Context context) {
        // An empty or null id list posts the failure event at once and skips the fetch.
        List<String> albumIds = XimalayaManager.getInstance(context).getXimalayaAlbumIds();
        if (Utils.isListNull(albumIds)) {
            EventBus.getDefault().post(new RequestXimalayaFailureEvent());
        } else {
            // XimalayaManager delivers the albums through IFetchAlbumCallback; this method only
            // relays its two outcomes as events.
            XimalayaManager.getInstance(context).getAlbumForHomeFragment(albumIds, new IFetchAlbumCallback() {
                @Override
                public void onFetchData(List<AlbumModel> albums) {
                    // The fetched albums are cached as JSON array text under "home_ximalaya_data"
                    // before the success event, so listeners can read the key when the event
                    // arrives.
                    TCache.getInstance().put("home_ximalaya_data", com.alibaba.fastjson.JSONArray.toJSONString(albums));
                    EventBus.getDefault().post(new RequestXimalayaSuccessEvent());
                }

                @Override
                public void onFailed(int code, String message) {
                    EventBus.getDefault().post(new RequestXimalayaFailureEvent());
                }
            });
        }
    }

    public static void requestSuggestAlbum(final Context mContext) {
        // Same primary-baby guard as requestSuggestScenes: with none, there is no request and no
        // event.
        if (UserManager.getInstance().findPrimaryBaby() == null)
            return;
        HttpRequest.get(mContext, "/album/getSuggestAlbum.htm",
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Trace.e("requestSuggestAlbumFailure", "--------" +
                                statusCode + "-------responseString: " + responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Trace.e("requestSuggestAlbumonSuccess", "--------" +
                                statusCode + "-------responseString: " + responseString);
                        // Unlike requestSuggestScenes, a null body skips only the cache write; the
                        // success event below is still posted.
                        if (responseString != null) {
                            TCache.getInstance().put("home_album_data", responseString);
                        }
                        // A failed request posts no event at all, so a screen waiting on this
                        // request hears nothing.
                        EventBus.getDefault().post(new SuggestAlbumSuccessEvent());
                    }
                });
    }

    /**
     * Same pattern as requestSuggestAlbum: the raw text is cached under "home_audio_data" and only
     * success posts an event.
     */
    public static void requestSuggestAudio(final Context mContext) {
        if (UserManager.getInstance().findPrimaryBaby() == null)
            return;
        HttpRequest.get(mContext, "/audio/getSuggestAudios.htm",
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Trace.e("requestSuggestAudioFailure", "--------" +
                                statusCode + "-------responseString: " + responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Trace.e("requestSuggestAudioSuccess", "--------" +
                                statusCode + "-------responseString: " + responseString);
                        // The body is cached as it arrives, with no null check, and the success
                        // event always follows.
                        TCache.getInstance().put("home_audio_data", responseString);
                        EventBus.getDefault().post(new SuggestAudioSuccessEvent());
                    }
                });
    }

    /**
     * Fetches the list of Ximalaya album ids and caches it; a failed request is only logged.
     */
    public static void requestXimalayaAlbumIds(Context context) {
        HttpRequest.get(context, "/ximalaya/ids.htm", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Trace.e("quinn", "ximalaya:" + statusCode + " , " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Trace.d("quinn", "ximalaya:" + statusCode + " , " + responseString);
                if (responseString != null) {
                    ResponseModel<ArrayList<String>> result = null;
                    // A malformed body is caught here. result then stays null, so nothing is
                    // cached and no event is posted.
                    try {
                        result = JSONObject.parseObject(responseString, new TypeReference<ResponseModel<ArrayList<String>>>() {
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only a non-empty id list is stored. A null or empty entity leaves the
                    // previous cached ids in place.
                    if (result != null && !Utils.isListNull(result.getEntity())) {
                        TCache.getInstance().put("home_ximalaya_album_ids", com.alibaba.fastjson.JSONArray.toJSONString(result.getEntity()));
                        // The count is stored as decimal text; for example, twelve ids cache "12".
                        // The event carries the reply's switch state to listeners.
                        TCache.getInstance().put("ximalaya_total_count", Integer.toString(result.getEntity().size()));
                        EventBus.getDefault().post(new RequestXimalayaAlbumIdsSuccess(result.isSwitchState()));
                    }
                }
            }
        });
    }

    public static void postActRecord(Context context) {
        // Uploads all stored user-action records in one request, serialised as a single JSON
        // string under "userAct". With none stored, no request is made.
        final List<UserAct> userActs = UserActDao.getInstance().getUserActs();
        Trace.i("UserActDao", JSON.toJSONString(userActs));
        if (!Utils.isListNull(userActs)) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("userAct", JSON.toJSONString(userActs));
            // Passes an explicit base from ServiceUrls.getAccountUrl, where the other posts here
            // use the shorter HttpRequest.post form.
            HttpRequest.post(context, ServiceUrls.getAccountUrl(AppApplication.getInstance()), "/dataReport/userActRecord.html", param, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The stored records are cleared on failure as on success, so records from a
                    // failed upload are not sent again.
                    UserActDao.getInstance().deleteAll();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    UserActDao.getInstance().deleteAll();
                }
            });
        }
    }
    /**
     * type selects the screen: 0 uses the "home_bomb_screen_id" key and 1 uses
     * "know_bomb_screen_id". For any other value strId stays null and the image is still
     * downloaded, but bobmAction matches neither owner, so no id is stored and no event is posted.
     */
    public static void requestBombScreen(final Context context,final int type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("moduleType", "" + type);
        HttpRequest.get(context, "/screenPops.htm", param, HttpRequest.RequestCachePolicy.IgnoreCache, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                 Trace.i("requestBombScreenonFailure", "-----" + statusCode + "-------" + responseString);

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String strId = null;
                // strId is the id last recorded for this screen, or null when none has been stored
                // yet.
                if(type==0){
                    strId = TCache.getInstance().get("home_bomb_screen_id");
                }else if(type==1) {
                    strId = TCache.getInstance().get("know_bomb_screen_id");
                }
                ResponseModel<BombScreenDataModel> dataModel = JsonKitty.fromJson(responseString, new TypeReference<ResponseModel<BombScreenDataModel>>() {
                });
                if (dataModel != null) {
                    BombScreenDataModel bombScreenDataModel = dataModel.getEntity();
                    if (bombScreenDataModel != null) {
                        // Stamps the requesting type onto the model so that bobmAction, which runs
                        // after a second download, knows which cache key to check and update.
                        bombScreenDataModel.screenOnwer = type;
                        if (TextUtils.isEmpty(strId) || !strId.equals(bombScreenDataModel.id)) {
                            bobmAction(bombScreenDataModel);
                        }
                    }
                    Trace.i("requestBombScreen", responseString);
                }
            }
        });
    }

    private static void bobmAction(final BombScreenDataModel bombDataModel) {
        // A popup without an image URL is dropped: nothing is downloaded, recorded or posted.
        if (TextUtils.isEmpty(bombDataModel.imgUrl)) {
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String[] ss = {"image/png", "image/jpeg"};
        client.get(bombDataModel.imgUrl, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Bytes that BitmapFactory cannot decode give null, and the popup is then ignored
                // silently.
                Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                if (bmp == null) {
                    return;
                }

                // Both screens share this one file, so each successful download overwrites the
                // previous image. The event is posted only after the file has been written.
                String tempPath = FileUtils.HOME_PATH + "/bomb" + ".jpg";
                File file = new File(tempPath);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // The image is always re-encoded as JPEG at quality 100, whatever format the
                // server sent.
                int quality = 100;
                OutputStream stream = null;
                try {
                    // Any old file is removed and a new one created before writing, so no bytes
                    // from an earlier, larger image remain.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    stream = new FileOutputStream(file);
                    bmp.compress(format, quality, stream);
                    stream.close();

                    // Posts at most once per popup id on each screen. If no id is stored, the new
                    // id is saved and the event posted; otherwise the numbers are compared. For
                    // example, with "7" stored, id 9 saves "9" and posts, while id 7 does nothing.
                    if(bombDataModel.screenOnwer == 0) {
                        String idStr = TCache.getInstance().get("home_bomb_screen_id");
                        if (TextUtils.isEmpty(idStr)) {
                            TCache.getInstance().put("home_bomb_screen_id", Integer.toString(bombDataModel.id));
                            EventBus.getDefault().post(new BombScreenRequestSuccessEvent(bombDataModel));
                        } else {
                            // The stored text is assumed to be a number written by
                            // Integer.toString above.
                            int id = Integer.parseInt(idStr);
                            if (bombDataModel.id != id) {
                                TCache.getInstance().put("home_bomb_screen_id", Integer.toString(bombDataModel.id));
                                EventBus.getDefault().post(new BombScreenRequestSuccessEvent(bombDataModel));
                            }
                        }
                    }else if(bombDataModel.screenOnwer == 1){
                        String idStr = TCache.getInstance().get("know_bomb_screen_id");
                        if (TextUtils.isEmpty(idStr)) {
                            TCache.getInstance().put("know_bomb_screen_id", Integer.toString(bombDataModel.id));
                            EventBus.getDefault().post(new BombScreenRequestSuccessEvent(bombDataModel));
                        } else {
                            int id = Integer.parseInt(idStr);
                            if (bombDataModel.id != id) {
                                TCache.getInstance().put("know_bomb_screen_id", Integer.toString(bombDataModel.id));
                                EventBus.getDefault().post(new BombScreenRequestSuccessEvent(bombDataModel));
                            }
                        }
                    }
                } catch (IOException e) {
                    // A file error skips both the id write and the event, so the next
                    // requestBombScreen for this screen tries the same popup again.
                    e.printStackTrace();
                }
            }

            // A failed image download is ignored and leaves no record, so the popup is retried on
            // the next request.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            }
        });
    }
    //点赞
    public static void requestLikeComment(final Context context, long toUid, long resourceId, String postType, int postStatus) {
        // A toUid of 0 leaves the key out of the request entirely; all numeric values are sent as
        // strings.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (toUid != 0) {
            params.put("toUid", "" + toUid);
        }
        params.put("postType", postType);
        params.put("postStatus", "" + postStatus);
        params.put("resourceId", "" + resourceId);
        // Neither outcome posts an event or changes local state; both are only logged.
        HttpRequest.post(context, "/userPostLike/postLike.htm", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Trace.i("requestLikeComment", "onFailure----" + statusCode + "responseString----" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Trace.i("requestLikeComment", "onFailure----" + statusCode + "responseString----" + responseString);

            }
        });
    }

    //发表评论
    public static void requestAddComment(final Context context, long topicId, String topicType,String topicName, String content) {
        // Numeric topicId is sent as text, and the other fields are passed as given.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("topicId", "" + topicId);
        params.put("topicType", topicType);
        params.put("topicName", topicName);
        params.put("content", content);
        HttpRequest.post(context, "/comment/add.htm", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Trace.i("requestAddComment", "onFailure----" + statusCode + "responseString----" + responseString);
                EventBus.getDefault().post(new AddCommentRequestFailureEvent());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // On success the comment entity parsed from the reply is posted to listeners in
                // AddCommentRequestSuccessEvent, and the log line follows.
                ResponseModel<CommentModel> response = JSON.parseObject(responseString, new TypeReference<ResponseModel<CommentModel>>() {
                });
                EventBus.getDefault().post(new AddCommentRequestSuccessEvent(response.getEntity()));
                Trace.i("requestAddComment", "onSuccess----" + statusCode + "responseString----" + responseString);

            }
        });
    }
}
