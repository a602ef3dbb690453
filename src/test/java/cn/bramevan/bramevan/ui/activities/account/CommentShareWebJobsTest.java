/*
 * Robolectric tests of the comment list, the share popup, the Youzan shop page, article web pages
 * and their script bridge. Most tests register and log in a new user, open a screen with a
 * hand-built intent, and drive it with clicks and touch events. Popups are read from the
 * application's shadow, and delayed UI work is passed by advancing the main looper's clock. After
 * each step the screen's counts are compared with the server's own answers. Those answers are
 * fetched with `serverGet` under the user's id, so per-user fields such as `hasPost` can be
 * checked.
 */
package cn.bramevan.bramevan.ui.activities.account;

import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.answerDialog;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.freshApp;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.lastToast;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.launch;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.logInApp;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.loginOnServer;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.newPhone;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.nextStarted;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.registerOnServer;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.tap;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.text;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.visitorWithLocalBaby;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.waitFor;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.CookieManager;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.CommentModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.ui.activities.common.CommentListActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.util.JavaScriptInterface;
import cn.bramevan.bramevan.util.PropertyUtil;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youzan.sdk.YouzanToken;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Comments, sharing, the Youzan shop page, web pages and their script bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommentShareWebJobsTest {

    /**
     * The audio and article every test opens. The server is asked about the same ids, so the
     * screen and the server can be compared.
     */
    private static final long AUDIO_ID = 1001;
    private static final long ARTICLE_ID = 301;
    /**
     * Loaded as given; also the URL the shop's cookie is looked up for.
     */
    private static final String SHOP_URL = "https://h5.youzan.com/v2/showcase/usercenter?kdt_id=19010147";

    @BeforeClass
    public static void bindServices() {
        PlayerTestSupport.bindRealServices();
    }

    @AfterClass
    public static void unbindServices() {
        PlayerTestSupport.unbindRealServices();
    }

    /**
     * Every test starts from a first-start app, so comments, likes and users from earlier tests do
     * not leak into the screen's state.
     */
    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    // ---- comments

    /** The audio's comments come from the server; one is added, liked and, as the user's own, deleted. */
    @Test
    public void commentAddedLikedAndDeleted() throws Exception {
        UserInfo me = logInNewUser();
        final CommentListActivity page = openComments();
        // Waits for a comment known to be on the server, so the first page of the list has arrived
        // before any count is compared.
        waitFor("the server's comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed(page).contains("声音很温柔。");
            }
        });
        // The total the page keeps must match the server's `commentCount` for the same audio.
        final int before = serverComments(me).getIntValue("commentCount");
        assertEquals(before, countOf(page));

        // `nanoTime` makes the text unique, so an older comment cannot satisfy the checks below.
        final String words = "我家宝宝也爱听 " + System.nanoTime();
        sendComment(page, words);
        // The new comment must appear as the first row, not just somewhere in the list.
        waitFor("the new comment on top", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed(page).startsWith(words);
            }
        });
        assertEquals(before + 1, countOf(page));
        // The server lists the new comment first too, so its id can be taken from position 0.
        JSONObject mine = serverComments(me).getJSONArray("commentList").getJSONObject(0);
        assertEquals(words, mine.getString("content"));

        // `rowOf` builds a fresh row from the adapter, so it shows the item's current state; the
        // delete control is shown only for the user's own comment.
        View row = rowOf(page, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_delete_tv).getVisibility());
        // Clicked directly rather than through `tap()`, which would assert that the layout is
        // clickable.
        row.findViewById(R.id.comment_like_layout).performClick();
        idle();
        assertEquals("1", ((android.widget.TextView) rowOf(page, 0).findViewById(R.id.comment_like_tv)).getText().toString());
        final long id = mine.getLongValue("id");
        // The like reaches the server on another thread, so this polls until the server reports
        // one like for this comment, with `hasPost` true for the asking user.
        waitFor("the like on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject c = serverComments(UserManager.getInstance().getUserInfo()).getJSONArray("commentList").getJSONObject(0);
                return c.getLongValue("id") == id && c.getIntValue("postCount") == 1 && c.getBooleanValue("hasPost");
            }
        });

        rowOf(page, 0).findViewById(R.id.comment_delete_tv).performClick();
        // In this dialog the negative button confirms the deletion.
        answerDialog("是否删除评论!", R.id.negativeBtn);
        waitFor("the comment gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !listed(page).contains(words);
            }
        });
        assertEquals(before, countOf(page));
        assertEquals(before, serverComments(me).getIntValue("commentCount"));
    }

    /** Rule: a comment needs a phone account; a visitor's send opens the phone check instead. */
    @Test
    public void visitorIsSentToThePhoneCheck() throws Exception {
        // A visitor whose `account_type` is "1" tries to send. The screen starts the code screen
        // with "Registered" in `finishLoginActivity` instead of posting.
        visitorWithLocalBaby("小豆");
        UserManager.getInstance().getUserInfo().setAccount_type("1");
        CommentListActivity page = openComments();
        sendComment(page, "好听");
        Intent check = nextStarted(page, VerificationCodeActivity.class);
        assertEquals("Registered", check.getStringExtra("finishLoginActivity"));
    }

    /** Rule: an empty comment is refused on the screen and nothing is sent. */
    @Test
    public void emptyCommentIsRefused() throws Exception {
        UserInfo me = logInNewUser();
        CommentListActivity page = openComments();
        int before = serverComments(me).getIntValue("commentCount");
        // A comment of spaces only counts as empty. The popup stays open, and after 300 ms of real
        // time the server's count is unchanged, so no request was sent.
        sendComment(page, "   ");
        assertEquals("请输入要评论的内容", lastToast());
        assertTrue(popup().isShowing());
        Thread.sleep(300);
        assertEquals(before, serverComments(me).getIntValue("commentCount"));
    }

    /** Rule: a user who logged out is sent to log in, both to send a comment and to like one. */
    @Test
    public void loggedOutUserIsSentToLogIn() throws Exception {
        logInNewUser();
        // Only the held user's status is changed, not the saved one, so the screen sees a
        // logged-out user who still has an id.
        UserManager.getInstance().getUserInfo().setStatus(UserStatus.Logout);
        final CommentListActivity page = openComments();
        waitFor("the server's comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until at least one comment is listed, because the like below needs row 0.
                return comments(page).getCount() > 0;
            }
        });
        sendComment(page, "好听");
        // `nextStarted` takes the started intent off the queue, so the second check can only pass
        // if the like starts `LoginActivity` again.
        nextStarted(page, LoginActivity.class);
        rowOf(page, 0).findViewById(R.id.comment_like_layout).performClick();
        nextStarted(page, LoginActivity.class);
    }

    // ---- share

    /** The share popup copies the page's link; a platform reports that it cannot share here. */
    @Test
    public void copyLinkAndAPlatformThatCannotShare() throws Exception {
        // Copying the link puts `shareUrl()` on the clipboard, shows a toast and closes the popup.
        WebActivity page = openArticle();
        tap(page, R.id.shareIv);
        tapText(page, popup(), "复制链接");
        assertEquals("复制成功", lastToast());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shareUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(popup().isShowing());

        // A package of that name is installed in the shadow package manager before the popup is
        // opened again.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(weChat);
        // Advances the main looper's clock, so delayed work from the first share runs before the
        // second one starts.
        later(1000);
        tap(page, R.id.shareIv);
        tapText(page, popup(), "微信");
        // The failure toast is posted with a delay, so the clock is moved on before it is read.
        later(600);
        assertEquals("分享失败", lastToast());
    }

    // ---- the Youzan shop

    /** The shop page loads; without a user its log-in event opens the log-in screen; its share event the share popup. */
    @Test
    public void shopPageWithoutAUser() throws Exception {
        YouzanActivity shop = openShop();
        // The shop view loads `SHOP_URL` unchanged, and the title bar shows the shop's title.
        assertEquals(SHOP_URL, shadowOf(shopView(shop)).getLastLoadedUrl());
        assertEquals("优选商城", text(shop, R.id.classTitleTv));
        // With no user, the page's log-in event starts `LoginActivity`; its share button opens the
        // same popup as the articles.
        pageAsksLogIn(shop);
        nextStarted(shop, LoginActivity.class);

        tap(shop, R.id.shareIv);
        assertTrue(popup().isShowing());
        assertTrue(findText(popup().getContentView(), "复制链接") != null);
    }

    /** With a logged-in user, the log-in event hands the shop page the user's shop token (as a cookie). */
    @Test
    public void shopLogInEventSyncsTheUsersToken() throws Exception {
        UserInfo me = logInNewUser();
        // A new user's login answer carries Youzan cookie values, so the cookie check below has
        // something to match.
        assertFalse(me.getYouzan_cookie_value().isEmpty());
        // what LoginActivity keeps from the server's answer
        YouzanToken token = new YouzanToken();
        token.setAccessToken(me.getYouzan_access_token());
        token.setCookieKey(me.getYouzan_cookie_key());
        token.setCookieValue(me.getYouzan_cookie_value());
        // The token is saved in the app's Youzan store, which the activity reads when the page
        // asks for a log-in.
        Utils.editYouZan(RuntimeEnvironment.getApplication(), token);

        YouzanActivity shop = openShop();
        // Cookies are cleared before the event, so a cookie found afterwards can only have been
        // set by it.
        CookieManager.getInstance().removeAllCookies(null);
        pageAsksLogIn(shop);
        // With a Youzan token saved, no log-in screen is started.
        assertNull(shadowOf(shop).getNextStartedActivity());
        String cookie = CookieManager.getInstance().getCookie(SHOP_URL);
        // The cookie string for the shop URL must hold the user's key=value pair; the full string
        // is the failure message.
        assertTrue(cookie, cookie.contains(me.getYouzan_cookie_key() + "=" + me.getYouzan_cookie_value()));
    }

    // ---- web pages

    /** On an article page the like and a comment reach the server and the bar's counts follow. */
    @Test
    public void articleLikeAndCommentReachTheServer() throws Exception {
        UserInfo me = logInNewUser();
        final JSONObject before = serverArticle(me);
        final WebActivity page = openArticle();
        // Article pages show the comment bar.
        assertEquals(View.VISIBLE, page.findViewById(R.id.comment_layout).getVisibility());
        // Waits until the bar shows the server's comment count, so the like and the comment start
        // from loaded counts.
        waitFor("the article's counts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.commentNumTv).equals(String.valueOf(before.getIntValue("commentCount")));
            }
        });

        tap(page, R.id.likeIv);
        // The like count changes only after 500 ms of looper time.
        later(500);
        assertEquals(String.valueOf(before.getIntValue("postCount") + 1), text(page, R.id.likeNumTv));
        final String words = "学到了 " + System.nanoTime();
        sendComment(page, words);
        waitFor("the comment count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.commentNumTv).equals(String.valueOf(before.getIntValue("commentCount") + 1));
            }
        });
        // The page's last loaded URL carries the comment as a JSON string literal, quoted and
        // escaped as `JSON.toJSONString` writes it.
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().contains(JSON.toJSONString(words)));
        // The server must agree: one more like, `hasPost` true for this user, and one more
        // comment.
        JSONObject after = serverArticle(me);
        assertEquals(before.getIntValue("postCount") + 1, after.getIntValue("postCount"));
        assertTrue(after.getBooleanValue("hasPost"));
        assertEquals(before.getIntValue("commentCount") + 1, after.getIntValue("commentCount"));
    }

    /** Rule: a second tap on the like while its 400 ms animation runs counts once. */
    @Test
    public void quickSecondLikeTapCountsOnce() throws Exception {
        UserInfo me = logInNewUser();
        final JSONObject before = serverArticle(me);
        final WebActivity page = openArticle();
        waitFor("the article's counts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.commentNumTv).equals(String.valueOf(before.getIntValue("commentCount")));
            }
        });

        // Both taps run with no looper time in between, so the second falls inside the 400 ms
        // animation. After 500 ms the count has grown by exactly one.
        tap(page, R.id.likeIv);
        tap(page, R.id.likeIv);
        later(500);
        assertEquals(String.valueOf(before.getIntValue("postCount") + 1), text(page, R.id.likeNumTv));
    }

    /** The page's script asks the bridge for the user: it answers with the user and the baby. */
    @Test
    public void bridgeAnswersTheUserAndBaby() throws Exception {
        // Logs in an account the server already holds, so the nickname and the baby are known in
        // advance.
        UserInfo me = logInApp(loginOnServer("13900000000", "123456"));
        WebActivity page = openArticle();
        // The bridge is the object the activity registered under the name "JavaScriptInterface".
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(webView(page)).getJavascriptInterface("JavaScriptInterface");
        JSONObject props = JSON.parseObject(bridge.userProperties());
        assertEquals("小明妈妈", props.getString("user_nick"));
        assertEquals(String.valueOf(me.getId()), props.getString("user_id"));
        // `baby_timestamp` is the primary baby's birthday written as a decimal string.
        assertEquals(String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday()), props.getString("baby_timestamp"));
        assertEquals("android", props.getString("OS"));
        assertTrue(bridge.isApp());

        // a link to another site: its page gets no bridge; back on the article, the bridge is there
        android.webkit.WebView view = webView(page);
        ShadowWebView web = shadowOf(view);
        // The shadow keeps no history by itself, so the article's URL is pushed as a device would
        // keep it.
        web.pushEntryToHistory(web.getLastLoadedUrl()); // the history a device keeps
        // Following a link to another site removes the bridge from the view.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/page.html");
        web.pushEntryToHistory("http://example.org/page.html");
        assertNull(web.getJavascriptInterface("JavaScriptInterface"));
        // Going back to the article adds the bridge again, as the same instance.
        page.onBackPressed();
        assertSame(bridge, web.getJavascriptInterface("JavaScriptInterface"));
    }

    // ---- helpers

    private static UserInfo logInNewUser() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "abc123");
        return logInApp(loginOnServer(phone, "abc123"));
    }

    /**
     * The comment screen reads the audio from its intent; only the id and the title are set.
     */
    private static CommentListActivity openComments() {
        AudioModel audio = new AudioModel();
        audio.setId(AUDIO_ID);
        audio.setTitle("小熊找月亮");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra(CommentListActivity.BUNDLE_AUDIO, audio);
        return launch(CommentListActivity.class, intent);
    }

    /**
     * Built from the configured `baseUrl`: a `baseUrl` of "B" gives "B/share/article/301.html".
     */
    private static String shareUrl() {
        return base() + "/share/article/" + ARTICLE_ID + ".html";
    }

    /** An article as the lists open it (WebViewDataModel.Builder.buildForArticle). */
    private static WebActivity openArticle() {
        ChildArticleModel article = new ChildArticleModel();
        article.setId((int) ARTICLE_ID);
        article.setTitle("宝宝爱打人怎么办");
        article.setUrl(base() + "/h5/article/" + ARTICLE_ID + ".html");
        article.setShareUrl(shareUrl());
        article.setShareType(Shareable.ShareType.ARTICLE_FILTER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("bean", WebViewDataModel.Builder.buildForArticle(article));
        return launch(WebActivity.class, intent);
    }

    private static YouzanActivity openShop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouzanActivity.class);
        intent.putExtra("url", SHOP_URL);
        intent.putExtra("pageTag", "shop");
        // Takes the intent `onResume` may have started off the queue, so later `nextStarted`
        // checks see only what the page's events start.
        YouzanActivity shop = launch(YouzanActivity.class, intent);
        // onResume's own check (no user: the log-in screen) is not what these tests look at.
        shadowOf(shop).getNextStartedActivity();
        return shop;
    }

    private static com.youzan.sdk.web.plugin.YouzanBrowser shopView(YouzanActivity shop) {
        return (com.youzan.sdk.web.plugin.YouzanBrowser) shop.findViewById(R.id.youzan_view);
    }

    /** The shop page's script asks for the user's login, as a Youzan page does. */
    private static void pageAsksLogIn(YouzanActivity shop) throws Exception {
        // The Youzan plugin's bridge class is used only through reflection. Its `login(boolean)`
        // method is invoked as the page's script would call it, and the looper is then run so the
        // resulting work happens.
        Object bridge = shadowOf(shopView(shop)).getJavascriptInterface("YouzanPage");
        bridge.getClass().getMethod("login", boolean.class).invoke(bridge, true);
        idle();
    }

    private static android.webkit.WebView webView(WebActivity page) {
        return (android.webkit.WebView) page.findViewById(R.id.webview);
    }

    /** Touches the comment line (the popup opens on release), types and sends. */
    private static void sendComment(Activity page, String words) {
        EditText line = (EditText) page.findViewById(R.id.commentEd);
        // A down event and an up event 50 ms later. The popup opens on release, and 400 ms of
        // looper time let it show before its field is filled.
        long now = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        later(400);
        View panel = popup().getContentView();
        ((EditText) panel.findViewById(R.id.et_comment)).setText(words);
        panel.findViewById(R.id.tv_submit_comment).performClick();
        idle();
    }

    private static PopupWindow popup() {
        // The most recent popup shown anywhere in the app, which after `sendComment` or a share
        // tap is that screen's popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks the first view in the popup whose text matches, without the clickability check
     * `tap()` makes.
     */
    private static void tapText(Activity page, PopupWindow popup, String text) {
        View v = findText(popup.getContentView(), text);
        v.performClick();
        idle();
    }

    /**
     * A depth-first search that returns the first `TextView` with exactly this text; unlike
     * `AccountTestSupport.findText`, it does not skip hidden views.
     */
    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.widget.ListAdapter comments(CommentListActivity page) {
        // The pull-to-refresh list may wrap its adapter in a `HeaderViewListAdapter`; unwrapping
        // it lets position n mean comment n.
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.commentlv)).getRefreshableView();
        android.widget.ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The texts of the listed comments, one a line. */
    private static String listed(CommentListActivity page) {
        android.widget.ListAdapter a = comments(page);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(((CommentModel) a.getItem(i)).getContent()).append('\n');
        }
        return sb.toString();
    }

    /** The row the list shows for comment n. */
    private static View rowOf(CommentListActivity page, int n) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.commentlv)).getRefreshableView();
        return comments(page).getView(n, null, list);
    }

    /** The comment total the page keeps (handed back to the player and the lists). */
    private static int countOf(CommentListActivity page) throws Exception {
        // `commentCount` is a private long field read by reflection, then narrowed to int to
        // compare with the server's count.
        java.lang.reflect.Field f = CommentListActivity.class.getDeclaredField("commentCount");
        f.setAccessible(true);
        return (int) f.getLong(page);
    }

    private static String base() {
        return PropertyUtil.getProperties(RuntimeEnvironment.getApplication()).getProperty("baseUrl");
    }

    private static JSONObject serverComments(UserInfo viewer) throws Exception {
        // A limit of 1000 makes the whole list come back in one answer, so `commentCount` and the
        // first comment match what the app sees.
        return serverGet("/comment/getList.htm?topicType=audio&topicId=" + AUDIO_ID + "&limit=1000", viewer);
    }

    private static JSONObject serverArticle(UserInfo viewer) throws Exception {
        return serverGet("/article/getArticleById.htm?articleId=" + ARTICLE_ID, viewer);
    }

    /** The entity of a Java-style answer of the stand-in server, asked as the user. */
    private static JSONObject serverGet(String path, UserInfo viewer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        // The `X-UserId` header makes the server answer as this user, which is what per-user
        // fields like `hasPost` depend on.
        c.setRequestProperty("X-UserId", String.valueOf(viewer.getId()));
        InputStream in = c.getInputStream();
        // The `\A` delimiter makes `Scanner` return the whole body as one token. The JSON answer
        // holds the data under "entity".
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JSON.parseObject(body).getJSONObject("entity");
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due; `later` also advances the clock,
        // so delayed tasks and animations complete without real waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
