/*
 * Hosts a shop web page inside a YouzanBrowser and keeps its login state in step with the app's
 * user. onCreate reads the "url" and "pageTag" extras, loads the page only when the network is up,
 * and wires the back, close, retry, guide and share controls. Login tokens are pushed into the
 * browser with sync on resume, after any activity result and whenever the page raises an auth
 * event; a missing token sends the user to LoginActivity instead. Tapping share asks the page for
 * its share data, which arrives through an AbsShareEvent and opens a SharePopupWindow.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.MarqueeTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.popupwindow.SharePopupWindow;
import cn.bramevan.bramevan.util.AndroidBug5497Workaround;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.plugin.YouzanBrowser;
import com.youzan.sdk.web.plugin.YouzanClient;
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * 有赞商城页面
 */
public class YouzanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code that fades in the dimmed background behind the share popup; it is posted 300 ms
     * after the popup opens.
     */
    private static final int MSG_SHOW_VIEW_BG = 1;
    private YouzanBrowser mView;
    private String url;
    private LinearLayout homeYx;//首页引导
    /**
     * These four share fields are filled from the last share event received and start empty.
     */
    private String shareDesc = "";
    private String shareImg = "";
    private String shareTitle = "";
    private String shareLink = "";
    private MarqueeTextView classTitleTv;
    private PercentLinearLayout nodata_layout;
    private ImageView shareIv;
    private ImageView search_clear;
    private View bgView;
    private SharePopupWindow sharePopupWindow;
    /**
     * Holds the "pageTag" extra; the value "mine" sets the order title, and any other value sets
     * the shop title.
     */
    private String isShowShareTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);
        AndroidBug5497Workaround.assistActivity(this);
        url = getIntent().getStringExtra("url");
        isShowShareTag = getIntent().getStringExtra("pageTag");
        mView = (YouzanBrowser) findViewById(R.id.youzan_view);
        nodata_layout = (PercentLinearLayout) findViewById(R.id.nodata_layout);
        CustomTextView retryText = (CustomTextView) findViewById(R.id.request_tv);
        // Offline, the URL is not loaded at all and the no-data layout shows instead, so the retry
        // text is the only way to load it later.
        if (Utils.isNetworkAvailable(context)) {
            mView.loadUrl(url);
        } else {
            nodata_layout.setVisibility(View.VISIBLE);
        }
        setupYouzanView(mView);

        //返回键
        View backLv = findViewById(R.id.backLy);
        backLv.setVisibility(View.VISIBLE);
        ImageView view1 = (ImageView) findViewById(R.id.backIv);
        search_clear = (ImageView) findViewById(R.id.search_clear);

        backLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through the page history first; the activity closes only when
                // pageGoBack returns false.
                if (!mView.pageGoBack()) {
                    finish();
                }
            }
        });
        // The close icon finishes the activity at once, skipping any page history; it is made
        // visible by the chrome client below once the browser can go back.
        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouzanActivity.this.finish();
            }
        });
        classTitleTv = (MarqueeTextView) findViewById(R.id.classTitleTv);
        if (isShowShareTag.equals("mine")) {
            classTitleTv.setText("优选订单");
        } else {
            classTitleTv.setText("优选商城");
        }

        classTitleTv.setVisibility(View.VISIBLE);
        // Progress callbacks show the close icon as soon as there is history to go back to;
        // nothing in this class hides it again.
        mView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (mView.canGoBack()) {
                    search_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Routes page-finished and error callbacks to MyWebViewClient, which toggles the share
        // icon and the no-data layout.
        mView.setWebViewClient(new MyWebViewClient());

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while offline; otherwise it reloads the original URL and
                // hides the no-data layout.
                if (Utils.isNetworkAvailable(context)) {
                    mView.loadUrl(url);
                    nodata_layout.setVisibility(View.GONE);
                }
            }
        });


        homeYx = (LinearLayout) findViewById(R.id.homeYx);
        bgView = findViewById(R.id.yz_bgView);

        shareIv = (ImageView) findViewById(R.id.shareIv);
        shareIv.setVisibility(View.VISIBLE);
        shareIv.setBackgroundResource(R.drawable.selector_player_share);

        shareIv.setOnClickListener(this);

        homeYx.setOnClickListener(this);
        // The guide overlay is handled only for this one fixed home URL; for any other URL homeYx
        // keeps the visibility set by the layout.
        if (url.equals("https://h5.youzan.com/v2/feature/18v7vee2j?ps=360")) {
            if (Utils.getHomeFirst(this)) {
                homeYx.setVisibility(View.VISIBLE);
                Utils.editHomeFirst(this);
            } else {
                homeYx.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shared click handler: a tap on the guide overlay hides it, and a tap on the share icon asks
     * the page for its share data.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homeYx:
                homeYx.setVisibility(View.GONE);
                break;
            case R.id.shareIv:
                getShareData(mView);
                break;
        }
    }

    /**
     * Passed to SharePopupWindow; besides MSG_SHOW_VIEW_BG it turns codes 100, 101 and 102 into
     * toasts for share success, failure and cancel.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
                    bgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(bgView);
                    break;
                case 100:
                    UBToast.show("分享成功");
                    break;
                case 101:
                    UBToast.show("分享失败");
                    break;
                case 102:
                    UBToast.show("分享取消");
                    break;
            }
        }
    };

    /**
     * Re-syncs the token each time the activity comes to the foreground, but only for a logged-in
     * user; a null token opens LoginActivity and skips the sync.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance().isLogin()) {
            YouzanToken token = Utils.getYouZan(this);
            if (token == null) {
                showActivity(this, LoginActivity.class);
                return;
            }
            mView.sync(token);
            Trace.i("YouzanFragment", "---------------tokenonResume");
            Trace.i("YouzanFragment", "---------------token1onResume");
        }

    }

    /**
     * Runs for every request code, so whatever activity returns here, the browser is re-synced
     * with the current token or the user is sent to log in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YouzanToken token = Utils.getYouZan(this);

        if (token == null) {
            showActivity(this, LoginActivity.class);
            return;
        }
        mView.sync(token);
        Trace.i("YouzanFragment", "---------------token");
        Trace.i("YouzanFragment", "---------------token1");

    }

    /**
     * The auth handler acts only when the page reports needLoginAgain: it syncs a fresh token, or
     * opens LoginActivity when the app user is logged out or has no token. The share handler
     * registered here only logs the link.
     */
    private void setupYouzanView(YouzanClient view) {
        view.subscribe(new AbsAuthEvent() {
            @Override
            public void call(View view, boolean needLoginAgain) {
                Trace.i("YouzanFragment", "---------------" + needLoginAgain);
                if (needLoginAgain) {
                    if (UserManager.getInstance().isLogin()) {

                        YouzanToken token = Utils.getYouZan(YouzanActivity.this);
                        if (token == null) {
                            showActivity(YouzanActivity.this, LoginActivity.class);
                            return;
                        }
                        mView.sync(token);
                        Trace.i("YouzanFragment", "---------------token");
                        Trace.i("YouzanFragment", "---------------token1");

                    } else {
                        showActivity(YouzanActivity.this, LoginActivity.class);
                    }
                }
            }
        });
        view.subscribe(new AbsShareEvent() {
            @Override
            public void call(View webView, GoodsShareModel shareModel) {
                Trace.i("YouzanFragment", "---------------getLink" + shareModel.getLink());
            }
        });

    }

    /**
     * The system back key behaves like the toolbar back button, walking page history before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (!mView.pageGoBack()) {
            super.onBackPressed();
        }
    }


    /**
     * Page callbacks: the share icon shows only on pages whose URL contains "goods", so a finished
     * goods page keeps it visible while any other page hides it, and any load error shows the
     * no-data layout.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(url.contains("goods")){
                shareIv.setVisibility(View.VISIBLE);
            }else{
                shareIv.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The no-data layout stays up until retry is tapped with a network available.
            nodata_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * sharePage asks the page to emit its share data; the handler subscribed below copies title,
     * link, image and description into a Shareable, opens a new SharePopupWindow at the bottom
     * centre of the content view, and posts MSG_SHOW_VIEW_BG after 300 ms to fade in the dim
     * background.
     */
    private void getShareData(YouzanClient view) {

        mView.sharePage();
        view.subscribe(new AbsShareEvent() {
            @Override
            public void call(View webView, final GoodsShareModel shareModel) {
                shareDesc = shareModel.getDesc();
                shareLink = shareModel.getLink();
                shareImg = shareModel.getImgUrl();
                shareTitle = shareModel.getTitle();
                Shareable shareable = new Shareable();
                shareable.setUrl(shareModel.getLink());
                shareable.setTitle(shareModel.getTitle());
                // A null or empty image URL leaves the Shareable without an image; otherwise the
                // URL is passed through generateIconUrl first.
                if (!TextUtils.isEmpty(shareModel.getImgUrl()))
                    shareable.setImageUrl(ImageHelper.generateIconUrl(shareModel.getImgUrl()));
                shareable.setDesc(shareModel.getDesc());
                sharePopupWindow = new SharePopupWindow(YouzanActivity.this, bgView, shareable, handler, true);
                sharePopupWindow.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 300L);
                Trace.i("-------------+++000000" + shareModel.getLink() + "," + shareModel.getTitle() + "." + shareModel.getImgUrl());
            }
        });

    }

    /**
     * Dismisses the share popup if one was created, so it does not stay attached after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sharePopupWindow != null) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
    }
}
