/*
 * A plain stand-in for the Youzan shop SDK's YouzanBrowser (com.youzan.sdk, not served on Maven
 * Central), not the SDK: a plain WebView. subscribe keeps the latest event of each kind; sync
 * keeps the token and sets its cookie for the page's site; sharePage hands the current page's
 * title and URL to the share event (after the calls in progress, so one subscribed right after
 * gets it); pageGoBack walks the web history. A shop page asks for the user's login through the
 * script object "YouzanPage" (YouzanPage.login(needLogin)), which hands it to the auth event on
 * the main thread.
 */
package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.model.goods.GoodsShareModel;

public class YouzanBrowser extends WebView implements YouzanClient {

    private AbsAuthEvent authEvent;
    private AbsShareEvent shareEvent;
    private YouzanToken token;

    public YouzanBrowser(Context context) {
        super(context);
        addJavascriptInterface(new PageBridge(), "YouzanPage");
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new PageBridge(), "YouzanPage");
    }

    public YouzanBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addJavascriptInterface(new PageBridge(), "YouzanPage");
    }

    /** What the shop page's script may call. */
    public final class PageBridge {

        @JavascriptInterface
        public void login(final boolean needLogin) {
            post(new Runnable() {
                @Override
                public void run() {
                    AbsAuthEvent event = authEvent;
                    if (event != null) {
                        event.call(YouzanBrowser.this, needLogin);
                    }
                }
            });
        }
    }

    @Override
    public void subscribe(AbsAuthEvent event) {
        authEvent = event;
    }

    @Override
    public void subscribe(AbsShareEvent event) {
        shareEvent = event;
    }

    @Override
    public void sharePage() {
        post(new Runnable() {
            @Override
            public void run() {
                AbsShareEvent event = shareEvent;
                if (event != null) {
                    event.call(YouzanBrowser.this, new GoodsShareModel(getTitle(), "", getUrl(), ""));
                }
            }
        });
    }

    public void sync(YouzanToken token) {
        this.token = token;
        String url = getUrl();
        if (token == null || url == null || token.getCookieKey() == null) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (host != null) {
            CookieManager.getInstance().setCookie(host, token.getCookieKey() + "=" + token.getCookieValue());
        }
    }

    /**
     * @return true when it went back a page, false when there is no page to go back to
     */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
