/*
 * Shows a fixed shop feature page in an embedded Youzan browser, with a search button and a retry
 * layout for load errors. When the user is logged in, getToken asks the account server for shop
 * credentials and saves them with Utils.editYouZan. The auth event handler later reads those saved
 * credentials with Utils.getYouZan and syncs them into the browser when the page asks for login.
 * The WebViewClient sends every link other than the feature page to YouzanActivity, and on a load
 * error it shows the no-data layout.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.NewUserInfo;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.account.YouzanActivity;
import cn.bramevan.bramevan.ui.activities.common.SearchActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.AndroidBug5497Workaround;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.plugin.YouzanBrowser;
import com.youzan.sdk.web.plugin.YouzanClient;

public class YouzanFragment extends BaseFragment implements View.OnClickListener {
    private static final int CODE_REQUEST_LOGIN = 0x101;

    private YouzanBrowser mView;
    private View view;
    private CustomTextView classTitle;
    private View nodata_layout;

    public static YouzanFragment newInstance() {
        YouzanFragment fragment = new YouzanFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the root view saved in onCreateView, which runs before onResume, so view is already
        // set here.
        showMiniPlayer(view);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_youzan, container, false);
        AndroidBug5497Workaround.assistActivity(getActivity());
        mView = (YouzanBrowser) view.findViewById(R.id.youzan_view);
        nodata_layout = view.findViewById(R.id.nodata_layout);
        CustomTextView retryText = (CustomTextView) view.findViewById(R.id.request_tv);

        // The same feature URL appears in the retry handler and in the client's URL check, and
        // that check compares the exact string, so all three copies must stay identical.
        mView.loadUrl("https://h5.youzan.com/v2/feature/18v7vee2j?ps=360");
        YouzanSDK.isDebug(true);

        setupYouzanView(mView);
        // The token is only requested for a logged-in user, since the request needs the user's
        // uid. The browser does not receive it here; only the auth event syncs it.
        if (UserManager.getInstance().isLogin()) {
            getToken();
        }

        mView.setWebViewClient(new ExampleWebViewClient());
        LinearLayout searchView = (LinearLayout) view.findViewById(R.id.searchView);
        ImageView searchIv = (ImageView) view.findViewById(R.id.searchIv);
        searchView.setVisibility(View.VISIBLE);
        searchIv.setOnClickListener(this);
        classTitle = (CustomTextView) view.findViewById(R.id.classTitle);
        classTitle.setText("优选");
        classTitle.setVisibility(View.VISIBLE);
        // Retry reloads the feature page and hides the error layout that onReceivedError made
        // visible.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.loadUrl("https://h5.youzan.com/v2/feature/18v7vee2j?ps=360");
                nodata_layout.setVisibility(View.GONE);
            }
        });
        return view;
    }

    private void setupYouzanView(YouzanClient client) {
        client.subscribe(new AbsAuthEvent() {
            @Override
            public void call(View view, boolean needLogin) {
                // When the page needs login, a saved token is synced into the browser. If there is
                // none, for example because the getToken request has not finished, or the user is
                // not logged in, LoginActivity opens instead.
                if (needLogin) {
                    if (UserManager.getInstance().isLogin()) {
                        YouzanToken token = Utils.getYouZan(getActivity());
                        if (token == null)
                            showActivity(getActivity(), LoginActivity.class);
                        else
                            mView.sync(token);
                    } else {
                        showActivity(getActivity(), LoginActivity.class);
                    }
                }
            }
        });
        client.sharePage();
        client.subscribe(new AbsShareEvent() {
            @Override
            public void call(View view, GoodsShareModel data) {

            }
        });

    }

    /**
     * Posts a "youzan_login" request with the current uid. The loading indicator shown here is
     * hidden on every success and failure path. A successful reply is only stored, not synced into
     * the browser.
     */
    private void getToken() {
        showLoading();
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewUserInfo> callBack = new IHttpBusinessPhpDataCallback<NewUserInfo>() {

            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<NewUserInfo> response) {
                NewUserInfo userInfo = response.businessData();

                // Writing the comparison as "0".equals(...) means a null err_code does not throw
                // and takes the error branch, which shows the server's message.
                if (!"0".equals(userInfo.err_code)) {
                    UBToast.show(userInfo.message);
                    hideLoading();
                } else {
                    // The token is built from the reply's three fields (cookie value, cookie key
                    // and access token) and then persisted for later reads by the auth event.
                    YouzanToken youzanToken = new YouzanToken();
                    youzanToken.setCookieValue(userInfo.data.getYouzan_cookie_value());
                    youzanToken.setCookieKey(userInfo.data.getYouzan_cookie_key());
                    youzanToken.setAccessToken(userInfo.data.getYouzan_access_token());
                    Utils.editYouZan(getActivity(), youzanToken);
                    hideLoading();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                hideLoading();
                // Failures map to three toasts: code 0, code 401, and any other code.
                if (code == 0) {
                    UBToast.show("服务器拥挤，请稍后再试");
                } else if (code == 401) {
                    UBToast.show("您输入的用户名/密码有误");
                } else {
                    UBToast.show("用户登录失败");
                }
            }
        };
        GetPostJson getPostJson = new GetPostJson("youzan_login",
                UserManager.getInstance().getUserInfo().getUid() + "");
        server.newPhpPost(getActivity(), getPostJson.getJson(), callBack);
    }

    @Override
    public void onClick(View view) {
        // Only the search icon is handled here, and clicks on any other view do nothing. The
        // search screen receives type "1" in its bundle.
        switch (view.getId()) {
            case R.id.searchIv:
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                showActivity(getActivity(), SearchActivity.class, bundle);
                break;
        }
    }

    /**
     * Handles navigation and errors only for the embedded browser created in onCreateView.
     */
    private class ExampleWebViewClient extends WebViewClient {

        // Any link other than the feature page opens in YouzanActivity
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Trace.i("YouzanFragment", "url" + url);
            // Both branches return true, so the WebView never loads a URL that reaches this
            // method. Any URL except the feature page opens YouzanActivity, tagged with pageTag
            // "youzanFragment" so it knows where it was opened from.
            if (!"https://h5.youzan.com/v2/feature/18v7vee2j?ps=360".equals(url)) {
                Intent intent = new Intent(getActivity(), YouzanActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("pageTag", "youzanFragment");
                context.startActivity(intent);
                return true;
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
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
        public void onReceivedError(WebView view, int errorCode, String
                description, String failingUrl) {

            // Any load error shows the no-data layout over the page, and the retry text's handler
            // hides it again when the page is reloaded.
            nodata_layout.setVisibility(View.VISIBLE);


        }

    }

}
