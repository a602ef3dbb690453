/*
 * Tests HttpEngine's request builders and callbacks against two servers. StubServer answers the
 * Java-style envelope and the encrypted PHP action, and a JDK HttpServer started by answer()
 * replies to every request with one fixed status and body. Each test gathers what a callback
 * reported in a Result and calls await(), which runs the main looper until a callback has set
 * done. oneAnswer holds the newest one-answer server and stopOneAnswer stops it after each test; a
 * test that starts a second one keeps and stops the first itself. Covered cases include the status
 * policy, codes in the body, JSON parsing, the 1003 user reset and cancellation by tag.
 */
package cn.bramevan.bramevan.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.HomeMoreBean;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.enums.HttpError;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.ui.activities.account.BabyInfoActivity;
import cn.bramevan.bramevan.util.Aes;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

/**
 * The request layer against the stand-in server (both envelope styles) and the dispatcher's error
 * paths against a one-answer server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    /**
     * Only the newest server: each answer() call overwrites it.
     */
    private HttpServer oneAnswer;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void stopOneAnswer() {
        // Null when the test used only StubServer.
        if (oneAnswer != null) {
            oneAnswer.stop(0);
        }
    }

    @Test
    public void javaStyleEnvelopeIsParsedIntoTheEntity() {
        final Result<ResponseModel<List<BannerModel>>> result = new Result<>();
        // A relative path, so the base URL applies; the other tests turn that off with
        // setUseBaseUrl(false) to reach the one-answer server.
        HttpEngine.get("/banners.htm").addParam("scope", "vod").execute(bannersCallback(result));
        result.await();
        assertEquals(200, result.status);
        assertNotNull(result.value.getEntity());
    }

    @Test
    public void phpActionIsEncryptedAndItsAnswerDecrypted() {
        final Result<HomeMoreBean> result = new Result<>();
        String postData = new GetPostJson("get_index_suggest_list", "-1", 1, 6).getJson();
        // The post data goes through newPhpPost; an err_code of 0 and a non-null list show the
        // answer came back readable.
        new AccoutServer().newPhpPost(RuntimeEnvironment.getApplication(), postData,
                new IHttpBusinessPhpDataCallback<HomeMoreBean>() {
                    @Override
                    public void onSuccess(int status, IHttpResponseBusinessData<HomeMoreBean> data) {
                        result.success(status, data.businessData());
                    }

                    @Override
                    public void onFailure(int status, String errorMsg) {
                        result.failure(status);
                    }
                });
        result.await();
        assertEquals(200, result.status);
        assertEquals(0, result.value.err_code);
        assertNotNull(result.value.data.list);
    }

    @Test
    public void httpStatusOutside2xxFailsWithThatStatus() throws Exception {
        // The body carries err_code 0, which on its own would read as success; only the 403 status
        // can make this request fail.
        String url = answer(403, "{\"err_code\":0}");
        final Result<String> result = new Result<>();
        HttpEngine.post(url).setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(stringCallback(result));
        result.await();
        assertEquals(403, result.status);
        assertTrue(result.failed);

        // two failures whose callbacks wait on the main thread together each keep their status
        HttpServer first = oneAnswer;
        String other = answer(404, "{\"err_code\":0}");
        final Result<String> at403 = new Result<>();
        final Result<String> at404 = new Result<>();
        HttpEngine.post(url).setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(stringCallback(at403));
        HttpEngine.post(other).setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(stringCallback(at404));
        // The main looper is not run during this sleep, so both results sit queued and are
        // delivered in the same awaits; each callback must still get its own status.
        Thread.sleep(1000); // both answers come while the main thread is not run
        at403.await();
        at404.await();
        first.stop(0);
        assertEquals(403, at403.status);
        assertEquals(404, at404.status);
    }

    @Test
    public void serverCodeOutside2xxFailsWithThatCodeEvenUnderHttp200() throws IOException {
        // HTTP 200 with a body code of 500: under the default policy the body code decides, and
        // that code becomes the failure status.
        String url = answer(200, "{\"code\":500,\"msg\":\"busy\"}");
        final Result<String> result = new Result<>();
        HttpEngine.get(url).setUseBaseUrl(false).execute(stringCallback(result));
        result.await();
        assertTrue(result.failed);
        assertEquals(500, result.status);
    }

    @Test
    public void jsonBodyOverSeveralLinesIsParsedAndABodyThatIsNotJsonIsInvalidJson() throws IOException {
        // The JSON is spread over two lines and ends with a newline.
        String url = answer(200, "{\"code\":200,\n\"entity\":[]}\n");
        Result<ResponseModel<List<BannerModel>>> result = new Result<>();
        HttpEngine.get(url).setUseBaseUrl(false).execute(bannersCallback(result));
        result.await();
        assertFalse(result.failed);
        assertNotNull(result.value.getEntity());

        // A body that is not JSON fails with ERROR_INVALID_JSON's code as the status.
        url = answer(200, "busy\n");
        result = new Result<>();
        HttpEngine.get(url).setUseBaseUrl(false).execute(bannersCallback(result));
        result.await();
        assertTrue(result.failed);
        assertEquals(HttpError.ERROR_INVALID_JSON.getErrorCode(), result.status);
    }

    private static IHttpBusinessDataCallback<ResponseModel<List<BannerModel>>> bannersCallback(
            final Result<ResponseModel<List<BannerModel>>> result) {
        return new IHttpBusinessDataCallback<ResponseModel<List<BannerModel>>>() {
            @Override
            public void onSuccess(int status, IHttpResponseBusinessData<ResponseModel<List<BannerModel>>> data) {
                result.success(status, data.businessData());
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                result.failure(status);
            }
        };
    }

    @Test
    public void errCode1003ResetsTheUserAndOpensBabyInfo() throws Exception {
        UserInfo user = UserManager.getInstance().getUserInfo();
        // A signed-in user with id 5, so the reset is visible as status Init and id -1 afterwards.
        user.setStatus(UserStatus.Login);
        user.setId(5L);
        // Encrypted with Aes as PHP answers are; err_code is given as the string "1003".
        String url = answer(200, Aes.encryptAES("{\"err_code\":\"1003\",\"message\":\"登录已失效\"}"));
        final Result<NewMyMessage> result = new Result<>();
        HttpEngine.post(url).addMultiPart("post_data", "{}").setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(new IHttpBusinessPhpDataCallback<NewMyMessage>() {
                    @Override
                    public void onSuccess(int status, IHttpResponseBusinessData<NewMyMessage> data) {
                        result.success(status, data.businessData());
                    }

                    @Override
                    public void onFailure(int status, String errorMsg) {
                        result.failure(status);
                    }
                });
        result.await();
        // onSuccess still receives the body with its err_code, and the user reset happens besides.
        assertEquals("1003", result.value.err_code);
        assertEquals(UserStatus.Init, UserManager.getInstance().getUserInfo().getStatus());
        assertEquals(-1L, UserManager.getInstance().getUserInfo().getId());
        // The activity is started from the application, so it is looked up there.
        Intent started = shadowOf(AppApplication.getInstance()).getNextStartedActivity();
        assertEquals(BabyInfoActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A request cancelled by its tag (as BaseActivity.onStop does) reaches neither callback. */
    @Test
    public void cancelledRequestReachesNoCallback() throws Exception {
        // The socket accepts connections with a backlog of 50 but never answers, so the request
        // stays pending until it is cancelled.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Object tag = new Object();
        final Result<String> result = new Result<>();
        HttpEngine.get("http://127.0.0.1:" + silent.getLocalPort() + "/silent").setUseBaseUrl(false)
                .setTag(tag).execute(stringCallback(result));
        // Cancelled straight after execute, with the same tag object.
        HttpEngine.getInstance().cancelRequest(tag);
        // Up to 100 rounds of running the looper and sleeping 10 ms, about a second; the loop
        // stops early if a callback arrived.
        for (int i = 0; i < 100 && !result.done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        silent.close();
        assertFalse("the cancelled request was reported as failed", result.done);
    }

    /** Starts a server on a free port that gives every request the same answer; returns its URL. */
    private String answer(final int status, final String body) throws IOException {
        // Port 0 takes a free port, and backlog 0 leaves the queue length to the system.
        oneAnswer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        oneAnswer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The length sent is the byte count of the UTF-8 body, which differs from the
                // character count when the body holds Chinese text.
                byte[] bytes = body.getBytes("UTF-8");
                ex.sendResponseHeaders(status, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        oneAnswer.start();
        // The context "/" matches "/answer" and any other path.
        return "http://127.0.0.1:" + oneAnswer.getAddress().getPort() + "/answer";
    }

    private static IHttpStringCallback stringCallback(final Result<String> result) {
        return new IHttpStringCallback() {
            @Override
            public void onSuccess(int status, IHttpResponseStringData data) {
                result.success(status, data.string());
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                result.failure(status);
            }
        };
    }

    /** What a callback reported; await() runs the main looper, where results are delivered. */
    private static final class Result<T> {
        /**
         * done is volatile so the polling loop sees a write made on another thread; the other
         * fields are set before it, so they are visible once done reads true.
         */
        volatile boolean done;
        boolean failed;
        int status;
        T value;

        void success(int status, T value) {
            this.status = status;
            this.value = value;
            done = true;
        }

        void failure(int status) {
            this.status = status;
            failed = true;
            done = true;
        }

        void await() {
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                // Callbacks are delivered on the main looper, so it is run on every round.
                ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set and returns at once.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // Fails with this message when the 15 s deadline passed without a callback.
            assertTrue("no answer within 15 s", done);
        }
    }
}
