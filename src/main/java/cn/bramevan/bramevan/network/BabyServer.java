/*
 * Sends baby-record requests for the current user. delete goes through the BabyApi proxy and a
 * ServerCallBack. add and update skip the proxy and post multipart forms with OkHttp to
 * ACCOUT_HOST plus a path fixed in the constructor, then report to a raw okhttp3 Callback. Each
 * request reads the user from UserManager: update always sends the X-UserId header, and add sends
 * it only when the user's status is Login.
 */
package cn.bramevan.bramevan.network;

import android.text.TextUtils;

import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.network.api.BabyApi;
import cn.bramevan.bramevan.network.base.ApiServer;
import cn.bramevan.bramevan.network.base.ServerCall;
import cn.bramevan.bramevan.network.base.ServerCallBack;
import cn.bramevan.bramevan.network.response.dto.analysis.ErrorModel;
import cn.bramevan.bramevan.util.cache.UserManager;

import java.io.File;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BabyServer extends ApiServer {

    /**
     * Chosen once per instance in the constructor, so a change to TEST later does not affect an
     * existing BabyServer.
     */
    private final String ADD_BABY;
    private final String UPDATE_BABY;
    BabyApi api;

    public BabyServer() {
        // TextUtils.isEmpty is true for null or "". Otherwise the value becomes a leading path
        // segment, e.g. TEST "abc" gives "/abc/1.0.0/baby/add.html".
        if (TextUtils.isEmpty(TEST)) {
            ADD_BABY = "/1.0.0/baby/add.html";
            UPDATE_BABY = "/1.0.0/baby/update.html";
        } else {

            ADD_BABY = "/" + TEST + "/1.0.0/baby/add.html";
            UPDATE_BABY = "/" + TEST + "/1.0.0/baby/update.html";
        }
        api = create(BabyApi.class);
    }

    public void delete(long babyId, ServerCallBack<ErrorModel> callBack) {
        long userId = UserManager.getInstance().getUserInfo().getId();
        ServerCall<ErrorModel> call = api.delete(TEST, userId, babyId);
        call.enqueue(callBack);
    }

    /**
     * Every field except id is sent exactly as passed. id is turned into its decimal string, so
     * the server must accept these formats directly.
     */
    public void update(String nickname, long id, String birthday, String gender, String priBaby, File file, Callback cb) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        builder.addFormDataPart("gender", gender)
                .addFormDataPart("birthday", birthday)
                .addFormDataPart("nickname", nickname)
                .addFormDataPart("primaryBaby", priBaby)
                .addFormDataPart("id", String.valueOf(id));
        if (userInfo.getStatus() == UserStatus.Login) {

        }
        // A null or missing file just leaves out the part, so the other fields are still sent. An
        // existing file is sent as octet-stream with the part name and filename both "file".
        if (file != null && file.exists()) {
            builder.addFormDataPart("file", "file", RequestBody.create(
                    MediaType.parse("application/octet-stream"), file));
        }
        MultipartBody body = builder
                .build();
        Request.Builder requsetBuilder = new Request.Builder();
        requsetBuilder.url(ACCOUT_HOST + UPDATE_BABY).post(body);
        requsetBuilder
                .addHeader(
                        "X-UserId",
                        ""
                                + UserManager.getInstance().getUserInfo().getId());

        Request req = requsetBuilder.build();
        // The client comes from the inherited creatOKHttpClient. OkHttp calls cb on its own worker
        // thread, so callers must switch threads before touching views.
        OkHttpClient client = creatOKHttpClient();
        client.newCall(req).enqueue(cb);
    }

    /**
     * gender, birthday and primary are numbers sent as decimal strings, e.g. primary 1 becomes
     * "1".
     */
    public void add(int genderInt, long birthday, String nickname, int primary, File file, Callback cb) {
        MultipartBody.Builder bodyBudiler = new MultipartBody.Builder();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        bodyBudiler.addFormDataPart("gender", String.valueOf(genderInt))
                .addFormDataPart("birthday",
                        String.valueOf(birthday))
                .addFormDataPart("nickname", nickname)
                .addFormDataPart("primaryBaby", String.valueOf(primary));
        if (file != null && file.exists()) {
            bodyBudiler.addFormDataPart("file", "file", RequestBody.create(
                    MediaType.parse("application/octet-stream"), file));
        }
        MultipartBody body = bodyBudiler.build();
        Request.Builder requsetBuilder = new Request.Builder();
        requsetBuilder.url(ACCOUT_HOST + ADD_BABY).post(body);
        // Unlike update, the user id header is added only for a logged-in user, so other add
        // requests reach the server with no user id.
        if (userInfo.getStatus() == UserStatus.Login) {
            requsetBuilder
                    .addHeader(
                            "X-UserId",
                            ""
                                    + UserManager.getInstance()
                                    .getUserInfo().getId());

        }
        Request req = requsetBuilder.build();
        OkHttpClient client = creatOKHttpClient();
        client.newCall(req).enqueue(cb);
    }
}
