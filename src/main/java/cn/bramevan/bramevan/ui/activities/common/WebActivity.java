/*
 * Hosts a WebView screen that opens the page or article described by a WebViewDataModel from the
 * intent. Around the page it adds a native like, comment and share bar, and it talks to the page
 * through a JavaScriptInterface bridge. onCreate reads the model, builds the views and WebView,
 * then loads either the given URL with user headers or, for articles without a URL, the URL
 * fetched from the article endpoint, which also supplies server counts. Like and comment counts
 * are server values plus local deltas changed by taps and EventBus events; they leave the screen
 * in the result intent on back and in a PostComment event on destroy. MyWebViewClient passes each
 * followed non-.apk link through bridgeFor and switches header controls by history depth.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.CommentModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.transaction.RecordAudioControlEvent;
import cn.bramevan.bramevan.transaction.event.AddCommentRequestFailureEvent;
import cn.bramevan.bramevan.transaction.event.AddCommentRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.DeleteCommentSuccessOnHtmlEvent;
import cn.bramevan.bramevan.transaction.event.PostComment;
import cn.bramevan.bramevan.transaction.event.PostRecordAudioSuccessOrFailureEvent;
import cn.bramevan.bramevan.ui.activities.account.VerificationCodeActivity;
import cn.bramevan.bramevan.ui.view.AppWebView;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.MarqueeTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.popupwindow.CommentPopupWindow;
import cn.bramevan.bramevan.ui.view.popupwindow.SharePopupWindow;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.ImageFileUtils;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.JavaScriptInterface;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.quavanex.utils.ActivityStack;
import com.umeng.socialize.UMShareAPI;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Describes what to open; it is never null after initData, which substitutes an empty model
     * when the intent has no "bean" extra.
     */
    private WebViewDataModel mDataModel;

    private AppWebView webView;
    private MarqueeTextView webViewTitle;
    private FrameLayout webViewContainer;
    private PercentLinearLayout noNetLayout;
    private ImageView likeIv;
    private ImageView shareIv;
    /**
     * 1 when the pending tap should add a like, 0 when it should remove one; the START_ANIMATION
     * message reads it 400 ms after the tap.
     */
    private int likeStatus;
    private ImageView commmentIv;
    private CustomTextView likeNumTv;
    private CustomTextView commentNumTv;
    private CustomTextView backIvTv;
    private CustomTextView webCloseBtn;
    private MarqueeTextView classTitleTv;
    private View commentLayout;
    private EditText commentEd;
    /**
     * Local change to the like count since the screen opened. It can go negative, so it is always
     * added to defaultLikeCount before being shown or passed on.
     */
    private int likeNum;
    private JavaScriptInterface javaScriptInterface;
    /**
     * The host of the page this screen opened, the one the JavaScript bridge serves; read at the
     * first link followed.
     */
    private String bridgeHost;
    /**
     * Set by RecordAudioControlEvent; the two-minute MSG_STOP_RECORD message only stops recording
     * while this is still true.
     */
    private boolean isRecording = false;
    /**
     * Holds the activity through a WeakReference, so the client, which the WebView keeps, does not
     * by itself keep the activity reachable.
     */
    private MyWebViewClient webViewClient = new MyWebViewClient(this);
    /**
     * Milliseconds at the last onResume; onPause uses it to compute the stay length in seconds.
     */
    private double eventStartTime;

    private static final int MSG_SHOW_VIEW_BG = 1;
    private static final int MSG_STOP_RECORD = 2;
    private static final int START_ANIMATION = 3;
    private View bgView;

    /**
     * 从服务器获取的文章点赞数和评论数
     */
    private int defaultLikeCount;
    private int defaultCommentCount;
    /**
     * Comments added minus comments deleted on this screen; combined with defaultCommentCount for
     * display and for the result intent.
     */
    private int mCommentCount;

    /**
     * Order matters: initData must set mDataModel before initWidget reads its flags, and
     * initWidget creates the WebView and views that startLoad uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        initData();
        initWidget();
        showLoading();
        startLoad();
    }

    /**
     * Passes the model as a Serializable under "bean", the key initData reads back.
     */
    public static void start(Context context, WebViewDataModel dataModel) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", dataModel);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }


    /**
     * Runs on every page start. A URL containing "landscape" hides sharing and lets the sensor
     * rotate the screen. Any other non-empty URL shows sharing and locks rotation, with the second
     * orientation request replacing the first. An empty URL changes nothing.
     */
    private void screenSwitch(String loadUrl) {

        if (!TextUtils.isEmpty(loadUrl)) {
            if (loadUrl.contains("landscape") ) {
                shareIv.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

            } else {
                shareIv.setVisibility(View.VISIBLE);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }


    public void initData() {
        Serializable obj = getIntent().getSerializableExtra("bean");
        mDataModel = (WebViewDataModel) obj;
        if (mDataModel == null) {
            mDataModel = new WebViewDataModel();

        }
    }
    /**
     * Shows defaultLikeCount plus likeNum, clamped at zero and hidden at zero, with the text
     * capped above 999. For example, 5 server likes plus 1 local gives "6", while 1200 gives
     * "999+".
     */
    private void setLikeNum() {

        int likeCount = likeNum + defaultLikeCount;

        if (likeCount < 0) {
            likeCount = 0;
        }

        if (likeCount <= 0) {
            likeNumTv.setVisibility(View.INVISIBLE);
        } else {
            likeNumTv.setVisibility(View.VISIBLE);
        }
        if (likeCount > 999) {
            likeNumTv.setText("999+");
        } else {
            likeNumTv.setText(likeCount + "");
        }

    }

    /**
     * Same rules as setLikeNum, applied to comments: defaultCommentCount 3 with mCommentCount -4
     * sums to -1, which is clamped to 0 and hidden.
     */
    private void setCommentNum() {

        int mPostCount = mCommentCount + defaultCommentCount;

        if (mPostCount < 0) {
            mPostCount = 0;
        }

        if (mPostCount <= 0) {
            commentNumTv.setVisibility(View.INVISIBLE);
        } else {
            commentNumTv.setVisibility(View.VISIBLE);
        }
        if (mPostCount > 999) {
            commentNumTv.setText("999+");
        } else {
            commentNumTv.setText(mPostCount + "");
        }

    }


    /**
     * Serves delayed UI work: fading in the share backdrop, the recording time limit, and applying
     * a like after its animation. It also handles share outcomes 100 to 102 (success, failure,
     * cancel), which is why it is passed to SharePopupWindow.
     */
    Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
                    bgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(bgView);
                    break;
                case MSG_STOP_RECORD:
                    // Skips the stop when recording has already ended, since a
                    // RecordAudioControlEvent with false also removes this message.
                    if (isRecording) {
                        isRecording = false;
                        javaScriptInterface.stopRecordAudio();
                    }
                    break;

                case START_ANIMATION:
                    // Applies the like change chosen in onClick only after the 400 ms delay. A
                    // like marks hasPost and sends a statistics event; an unlike reverses the
                    // count and the icon.
                    if (likeStatus == 1) {
                        likeNum++;
                        mDataModel.hasPost = true;
                        setLikeNum();
                        likeIv.setBackgroundResource(R.drawable.ico_home_dianzan_pass);
                        StatisticsHelper.articleLickEvent(mDataModel.id, mDataModel.shareType,mDataModel.sourcesId);
                    } else {
                        likeNum--;
                        mDataModel.hasPost = false;
                        setLikeNum();
                        likeIv.setBackgroundResource(R.drawable.webview_like_normal);
                    }

                    Trace.d(" mDataModel.hasPost ", "--------------- mDataModel.hasPost11111 likeNum---------" + likeStatus + "----" + likeNum);

                    break;

                /**
                 * 分享回调
                 */
                case 100:
                    // On success the page is also told, through its appShare() JavaScript
                    // function.
                    UBToast.show("分享成功");
                    webView.loadUrl("javascript:appShare()");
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

    public void initWidget() {

        // Registering here pairs with the unregister in onDestroy; events arrive on the
        // onEventMainThread methods below.
        EventBus.getDefault().register(this);
        likeIv = (ImageView) findViewById(R.id.likeIv);
        likeNumTv = (CustomTextView) findViewById(R.id.likeNumTv);
        likeIv.setOnClickListener(this);
        commmentIv = (ImageView) findViewById(R.id.commmentIv);
        commentNumTv = (CustomTextView) findViewById(R.id.commentNumTv);


        backIvTv = (CustomTextView) findViewById(R.id.backIvTv);
        webCloseBtn = (CustomTextView) findViewById(R.id.webCloseBtn);

        classTitleTv = (MarqueeTextView) findViewById(R.id.classTitleTv);
        webViewTitle = (MarqueeTextView) findViewById(R.id.webViewTitle);
        classTitleTv.setVisibility(View.VISIBLE);

        noNetLayout = (PercentLinearLayout) findViewById(R.id.nonet_layout);
        commentEd = (EditText) findViewById(R.id.commentEd);
        commentLayout = findViewById(R.id.comment_layout);

        // Only child articles get the comment bar, and initCommentLayout is limited to them too,
        // so otherwise the comment icon has no listener.
        commentLayout.setVisibility(mDataModel.isChildArticle ? View.VISIBLE : View.GONE);

        shareIv = (ImageView) findViewById(R.id.shareIv);
        shareIv.setBackgroundResource(R.drawable.selector_player_share);
        shareIv.setOnClickListener(this);
        bgView = findViewById(R.id.bgView);

        webCloseBtn.setOnClickListener(this);
        noNetLayout.setOnClickListener(this);

        // Share visibility starts from the model's flag, but screenSwitch sets it again on every
        // page start with a non-empty URL.
        if (mDataModel.canShare) {
            shareIv.setVisibility(View.VISIBLE);
        }

        if (mDataModel.isChildArticle) {
            initCommentLayout();
        }
        // Creates javaScriptInterface and the WebView, which startLoad, the event handlers and the
        // click handlers rely on.
        initWebView();
        showBackButton();
    }

    /**
     * Submitting the popup sends the comment with this article's id and title. Tapping the comment
     * icon calls the bridge's locationCommentList on the WebView.
     */
    public void initCommentLayout() {
        CommentPopupWindow commentPopupWindow = new CommentPopupWindow(WebActivity.this);
        commentPopupWindow.setAttachedView(commentEd);
        commentPopupWindow.setOnCommentSubmitListener(new CommentPopupWindow.OnCommentSubmitListener() {
            @Override
            public void onCommentSubmit(String message) {
                RequestHelper.requestAddComment(context, mDataModel.id, "article", mDataModel.title, message);
            }
        });
        commmentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                javaScriptInterface.locationCommentList(webView);
            }
        });
    }

    /**
     * Both the toolbar back and the system back go through webViewBack, so back steps through page
     * history before leaving.
     */
    @Override
    protected void onBackButtonPressed() {
        webViewBack();
    }

    @Override
    public void onBackPressed() {

        webViewBack();
    }

    /**
     * Has three outcomes: step back in WebView history, return to HomeActivity when this is the
     * task's root, or finish with a result carrying the combined counts, article id and like
     * state. Before stepping back, the bridge is set for the entry being returned to, because
     * goBack does not pass through shouldOverrideUrlLoading.
     */
    private void webViewBack() {
        if (webView != null) {

            if (webView.canGoBack()) {
                WebBackForwardList history = webView.copyBackForwardList();
                // getCurrentIndex() - 1 is the entry goBack will show, and canGoBack guarantees it
                // exists.
                bridgeFor(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                webView.goBack();
            } else if (isTaskRoot())
                ActivityStack.getInstance().returnToActivity(HomeActivity.class);
                else {
                Intent data = new Intent();
                // Both counts are the server value plus the local delta; for example, 3 server
                // comments and 2 added give 5.
                data.putExtra("comment_count", mCommentCount + defaultCommentCount);
                data.putExtra("like_count", likeNum + defaultLikeCount);
                data.putExtra("article_id", mDataModel.id);
                data.putExtra("has_article_post", mDataModel.hasPost);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Also the retry path, since tapping the no-network layout calls this again. Without a network
     * it hides loading and shows the retry layout instead of loading.
     */
    public void startLoad() {
        if (!mDataModel.isChildArticle) {
            setTitle(mDataModel.title);
        } else {
            setTitle("文章");
        }
        noNetLayout.setVisibility(View.GONE);
        if (!Utils.isNetworkAvailable(this)) {
            hideLoading();
            UBToast.show("呜~网络失联中!");
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            if (mDataModel != null) {
                loadUrl();
            }
        }

    }

    /**
     * Pages of the host this screen opened get the JavaScript bridge; a page of another site that
     * a link leads to gets none. A change shows from the next page loaded.
     */
    private void bridgeFor(String url) {
        // The host is fixed on the first call, and later calls compare against it, so pages of
        // that first host get the bridge back even after other hosts were visited.
        if (bridgeHost == null) {
            bridgeHost = Uri.parse(webView.getUrl()).getHost();
        }
        // TextUtils.equals treats two null hosts as equal, so a URL without a host matches only
        // while the first page also had none.
        if (TextUtils.equals(bridgeHost, Uri.parse(url).getHost())) {
            webView.addJavascriptInterface(javaScriptInterface, "JavaScriptInterface");
        } else {
            webView.removeJavascriptInterface("JavaScriptInterface");
        }
    }

    /**
     * Headers go only with the load of mDataModel.url; the URL fetched by requestWeb(true) is
     * loaded without them.
     */
    private void loadUrl() {
        Map<String, String> header = getHeader();
        if (!TextUtils.isEmpty(mDataModel.url)) {

            webView.loadUrl(mDataModel.url, header);
            // A child article with a URL still fetches its article record, here only for its
            // counts and like state.
            if (mDataModel.isChildArticle) {
                requestWeb(false);
            }
        } else {
            // Without a URL, an Article is fetched and its URL loaded inside requestWeb; any type
            // other than Article or Web shows the retry layout.
            if (mDataModel.targetType == TargetType.Article) {
                requestWeb(true);
            } else if (mDataModel.targetType == TargetType.Web) {
                webView.loadUrl(mDataModel.url, header);
            } else {
                noNetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        classTitleTv.setText(title);
        webViewTitle.setText(title);
    }

    /**
     * Builds a new JavaScriptInterface on each call, only to read the user properties sent as
     * request headers.
     */
    private Map<String, String> getHeader() {

        return new JavaScriptInterface(context).userPropertiesMap();

    }

    @Override
    public void onResume() {
        super.onResume();
        eventStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cast applies to the millisecond difference before the integer division, so 65400 ms
        // gives 65 seconds.
        int duration = (int) (System.currentTimeMillis() - eventStartTime) / 1000;



        HashMap<String, String> attrs = new HashMap<String, String>();

        attrs.put("标题", mDataModel.title);
        attrs.put("停留时长", duration + "");

        // Articles log a per-article event whose id joins the article id and sourcesId, plus a
        // timed article event; for example, id 12 and source 3 give "age12_category3". Other pages
        // log only a timed activity event.
        if (mDataModel.isChildArticle || (mDataModel.targetType == TargetType.Article)) {


            String eventId = "age" + mDataModel.id + "_category" + mDataModel.sourcesId;
            StatisticsHelper.event(this, eventId, attrs);

            StatisticsHelper.event(this, "article_show_time2", attrs, duration);

        } else {
            StatisticsHelper.event(this, "activity_show_time2", attrs, duration);

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any load in progress when the screen is hidden; the WebView itself is kept until
        // onDestroy.
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * A start schedules MSG_STOP_RECORD after 1000 * 60 * 2 = 120000 ms, two minutes. A stop
     * cancels that message and tells the page through timeredRecordAudio.
     */
    public void onEventMainThread(RecordAudioControlEvent event) {
        isRecording = event.isRecording;
        if (isRecording) {
            handler.sendEmptyMessageDelayed(MSG_STOP_RECORD, 1000 * 60 * 2);
        } else {
            handler.removeMessages(MSG_STOP_RECORD);
            javaScriptInterface.timeredRecordAudio(webView);
        }
    }

    /**
     * Forwards the URL from the recording result event to the page through the bridge.
     */
    public void onEventMainThread(PostRecordAudioSuccessOrFailureEvent event) {
        javaScriptInterface.postRecordAudioSuccessOrFailure(webView, event.url);
    }

    public void onEventMainThread(AddCommentRequestFailureEvent event) {
        UBToast.show("评论失败!");
    }

    /**
     * Only a non-null comment updates the page, raises the local comment count and logs
     * statistics.
     */
    public void onEventMainThread(AddCommentRequestSuccessEvent event) {
        CommentModel commentModel = event.commentModel;
        if (commentModel != null) {
            javaScriptInterface.commentSuccess(webView, commentModel.getId(), commentModel.getContent());
            mCommentCount++;
            setCommentNum();

            StatisticsHelper.articleCommentEvent(commentModel.getId(), mDataModel.shareType, mDataModel.sourcesId);
        }
    }

    /**
     * A deletion made in the page lowers the local count, which setCommentNum clamps when showing
     * it.
     */
    public void onEventMainThread(DeleteCommentSuccessOnHtmlEvent event) {
        mCommentCount--;
        setCommentNum();

    }

    /**
     * Reports final counts to earlier screens with a PostComment, with both values clamped at
     * zero. It then tears down: it unregisters from EventBus, calls the bridge's
     * deleteRecordAudio, destroys the WebView and clears every pending handler message.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        /**
         * 通过eventbus post 实现更改 前一个页面的数据状态
         */
        EventBus.getDefault().post(new PostComment(mCommentCount + mDataModel.getCommentCount() < 0 ? 0 : mCommentCount + mDataModel.getCommentCount(), (int) mDataModel.id, (likeNum + defaultLikeCount) >= 0 ? likeNum + defaultLikeCount : 0,
                mDataModel.hasPost));

        EventBus.getDefault().unregister(this);
        javaScriptInterface.deleteRecordAudio();
        webViewContainer.removeAllViews();

        webView.removeAllViews();
        webView.destroy();
        webView = null;
        // Clearing messages matters here: a pending share-success message would otherwise call
        // loadUrl on the nulled WebView.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the UMeng share SDK first, before the image request codes
        // below are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request code 1 reads the photo from the static JavaScriptInterface.photoUri, and
            // code 2 reads it from the returned intent. A result other than RESULT_OK, or missing
            // data, does nothing.
            switch (requestCode) {
                case 1:
                    if (JavaScriptInterface.photoUri != null) {
                        String picturePath = FileUtils.getPickImagePath(context, JavaScriptInterface.photoUri);
                        uploadImage(picturePath);
                    }
                    break;
                case 2:
                    if (data != null) {
                        String picturePath = FileUtils.getPickImagePath(context, data);
                        uploadImage(picturePath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An empty path is ignored. Otherwise the image is read with 720 and 720 passed to the reader
     * and handed to the page through a new bridge instance.
     */
    private void uploadImage(String picturePath) {
        if (!TextUtils.isEmpty(picturePath)) {
            Bitmap bitmap = ImageFileUtils.readBitmapFromFile(picturePath, 720, 720);
            JavaScriptInterface javaScriptInterface = new JavaScriptInterface(context);
            javaScriptInterface.getPrintInfoBitmap(webView, bitmap);
        }
    }

    /**
     * Configures the WebView before any load: JavaScript, DOM storage, wide viewport and pinch
     * zoom without on-screen buttons. Network images are blocked here and released in
     * onPageFinished, so images start downloading only after a page has finished loading.
     */
    private void initWebView() {
        javaScriptInterface = new JavaScriptInterface(this);
        webViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        webView = (AppWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 页面按屏幕比例自适应
        webView.setInitialScale(100);

        webView.getSettings().setUseWideViewPort(true);
        // 页面按百分比显示
        webView.getSettings().setLoadWithOverviewMode(true);
        // 内置缩放（支持手势）
        webView.getSettings().setBuiltInZoomControls(true);
        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        // 无缩放按钮
        webView.getSettings().setDisplayZoomControls(false);



        // 滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(webViewClient);
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // The bridge starts attached for the first page; bridgeFor adds or removes it for later
        // pages.
        webView.addJavascriptInterface(javaScriptInterface, "JavaScriptInterface");


        // For models whose sourcestype is not -1, the page is scrolled toward its bottom by
        // scrolling to y 100000. This happens once a second after drawing finishes, and again on
        // every global layout.
        if (mDataModel.getSourcestype() != -1) {
            webView.setOnFinishedDrawListener(new AppWebView.FinishedDrawListener() {
                @Override
                public void onDrawFinished(final WebView view, final String url) {

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.scrollTo(0, 100000);
                        }
                    },1000);

                }
            });
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    webView.scrollTo(0, 100000);
                }
            });

        }

    }

    /**
     * Static, so it holds no implicit reference to the activity; it reaches the activity's views
     * and methods through the weak reference.
     */
    private static class MyWebViewClient extends WebViewClient {
        public WeakReference<WebActivity> reference;

        public MyWebViewClient(WebActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links ending in .apk are handed to the system as a VIEW intent instead of loading.
            // Any other link shows loading, sets the bridge for its host, then loads in this
            // WebView. Returning true in both cases keeps the WebView from loading the URL itself.
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                reference.get().startActivity(viewIntent);
            } else {
                reference.get().showLoading();
                reference.get().bridgeFor(url);
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            reference.get().hideLoading();

            // With no history, the first-level header shows only the class title; once the user
            // has navigated, the back, close and page-title views appear instead.
            if (!view.canGoBack()) {
                reference.get().classTitleTv.setVisibility(View.VISIBLE);
                reference.get().backIvTv.setVisibility(View.GONE);
                reference.get().webCloseBtn.setVisibility(View.GONE);
                reference.get().webViewTitle.setVisibility(View.GONE);
            } else {
                reference.get().webCloseBtn.setVisibility(View.VISIBLE);
                reference.get().webViewTitle.setVisibility(View.VISIBLE);
                reference.get().backIvTv.setVisibility(View.VISIBLE);
                reference.get().classTitleTv.setVisibility(View.GONE);
            }
            // Lifts the image block set in initWebView now that the page is done.
            view.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Orientation and share visibility are decided for each page from its URL.
            reference.get().screenSwitch(url);
        }

    }

    /**
     * Fetches the article by id. With isLoadUrl true the page has not been loaded yet, so the
     * returned URL is loaded and a failure shows the retry layout. With false the page is already
     * loading, so only counts and like state are updated and failures are ignored.
     */
    private void requestWeb(final boolean isLoadUrl) {

        HttpEngine
                .get("/article/getArticleById.htm?articleId=" + mDataModel.id)
                .setTag(this)
                .execute(new IHttpBusinessDataCallback<ResponseModel<ChildArticleModel>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<ChildArticleModel>> responseData) {
                        ResponseModel<ChildArticleModel> responseModel = responseData.businessData();
                        ChildArticleModel childArticleModel = responseModel.getEntity();

                        if (childArticleModel != null) {
                            if (isLoadUrl)
                                webView.loadUrl(childArticleModel.getUrl());

                            // Server counts replace the defaults while the local deltas stay, so
                            // the displayed counts remain server plus local.
                            defaultCommentCount = childArticleModel.getCommentCount();
                            defaultLikeCount = childArticleModel.getPostCount();
                            setCommentNum();
                            setLikeNum();

                            initLikeButton(childArticleModel.isHasPost());
                            mDataModel.hasPost = childArticleModel.isHasPost();
                            Trace.d(" mDataModel.hasPost ", "--------------- mDataModel.hasPost ---------" + childArticleModel.isHasPost() + "----" + mDataModel.hasPost);
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        if (isLoadUrl) {
                            hideLoading();
                            noNetLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nonet_layout:
                showLoading();
                startLoad();
                break;
            case R.id.likeIv:
                // Users whose account type is "1" are sent to VerificationCodeActivity instead of
                // liking.
                if (UserManager.getInstance().getUserInfo().getAccount_type().equals("1")) {
                    Intent intent = new Intent(context, VerificationCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("finishLoginActivity", "Registered");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    // While a like change is still pending, further taps are ignored, so a double
                    // tap within 400 ms cannot toggle twice.
                    if (handler.hasMessages(START_ANIMATION)) {
                        break;
                    }
                    likeIv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.comment_like_anim));
                    // The new state is the opposite of hasPost. The request goes out now, while
                    // the count and icon change only when START_ANIMATION fires.
                    if (mDataModel.hasPost) {
                        likeStatus = 0;
                    } else {
                        likeStatus = 1;
                    }

                    Trace.d(" mDataModel.hasPost ", "--------------- mDataModel.hasPost11111 ---------" + likeStatus + "----" + mDataModel.hasPost);
                    handler.sendEmptyMessageDelayed(START_ANIMATION, 400);
                    RequestHelper.requestLikeComment(context, 0L, (int) mDataModel.id, "article", likeStatus);
                }
                break;

            case R.id.shareIv:
                Shareable shareable = new Shareable();
                shareable.setId(mDataModel.id);
                // Falls back to the WebView's current URL when the model has no share URL.
                if (TextUtils.isEmpty(mDataModel.shareUrl)) {
                    shareable.setUrl(webView.getUrl());
                } else {
                    shareable.setUrl(mDataModel.shareUrl);
                }
                shareable.setTitle(mDataModel.title);
                shareable.setSourcesId(mDataModel.sourcesId);
                shareable.setShareType(mDataModel.shareType);

                if(!TextUtils.isEmpty(mDataModel.shareImageUrl)){
                    shareable.setImageUrl(ImageHelper.generateIconUrl(mDataModel.shareImageUrl));
                }

                SharePopupWindow sharePopupWindow = new SharePopupWindow(this, bgView, shareable, handler, false);
                sharePopupWindow.showAtLocation((View) findViewById(R.id.aty_web), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The dimmed backdrop fades in 300 ms after the popup opens.
                handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 300);
                break;
            case R.id.webCloseBtn:
                // Close finishes directly, skipping the result intent that webViewBack sets.
                finish();

                break;

        }
    }

    /**
     * Sets only the icon; callers keep mDataModel.hasPost in step themselves.
     */
    private void initLikeButton(boolean hasPosted) {
        likeIv.setBackgroundResource(hasPosted ?
                R.drawable.ico_home_dianzan_pass :
                R.drawable.webview_like_normal);

    }
}
