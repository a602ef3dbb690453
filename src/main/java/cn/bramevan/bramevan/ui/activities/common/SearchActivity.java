/*
 * Runs a search screen that starts on the tag/history fragment and swaps to the result fragment
 * once a query is sent. Queries come from the search button, the keyboard's search action, history
 * and hot-word callbacks from the tag fragment, a retry tap on the no-net layout, and payment
 * refreshes from UbPayManager. Each query goes through requestSearch, which posts to the PHP
 * endpoint, caches the raw response in TCache and switches the no-net, no-data and no-search
 * placeholders. User-driven searches and leaving the screen also send a record through postSearch
 * with a type code. A Handler delays showing the keyboard and switching to results, and
 * currentFragment tracks which fragment showFragment treats as visible.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.SearchModel;
import cn.bramevan.bramevan.network.response.dto.analysis.SearchResponseModel;
import cn.bramevan.bramevan.pay.interfaces.IRefreshListener;
import cn.bramevan.bramevan.pay.managers.UbPayManager;
import cn.bramevan.bramevan.transaction.event.SearchAlbumEvent;
import cn.bramevan.bramevan.transaction.event.SearchAudioEvent;
import cn.bramevan.bramevan.transaction.event.SearchTitleCountEvent;
import cn.bramevan.bramevan.ui.fragment.search.SearchFragmentTag;
import cn.bramevan.bramevan.ui.fragment.search.SearchResultFragment;
import cn.bramevan.bramevan.ui.fragment.search.SearchTagFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.quavanex.utils.JsonKitty;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：搜索页面
 */
public class SearchActivity extends BaseActivity implements SearchTagFragment.OnSearchHistoryListener,IRefreshListener,View.OnClickListener {


    /**
     * Created in initWidget as the first visible fragment; showSearchHistoryFragment recreates it
     * only if it is null.
     */
    private SearchTagFragment mSearchTagFragment;
    /**
     * showFragment compares this by reference to skip a switch to the fragment already shown, and
     * hides it when switching away.
     */
    private Fragment currentFragment;
    private EditText searchEdt;
    private CustomTextView searchBtn;
    private LinearLayout backLy;
    /**
     * Never reassigned here, so every search except the payment refresh passes this default into
     * requestSearch and on into SearchTitleCountEvent.
     */
    private SearchFragmentTag tag = SearchFragmentTag.ADUIO;
    private ImageView searchClear;
    private SearchResultFragment searchResultFragment;
    private LinearLayout nonetLayout;
    private LinearLayout nodataLayout;
    private LinearLayout nosearchLayout;

    /**
     * Null when the launching Intent has no "type" extra; sent as the "source" field of every
     * postSearch record.
     */
    private String sourceType;//启动页面传入的来源类型

    /**
     * Handler code: focus the search field and force the soft keyboard open.
     */
    private static final int MSG_SHOW_KEYBOARD = 0;
    /**
     * Handler code: switch to the result fragment.
     */
    private static final int MSG_SHOW_RESULT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initWidget();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards activity results to the Umeng share SDK so its callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches no child view consumed, so tapping empty space
        // hides the keyboard, but only while a focused view is attached to a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  //判断手势按下
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                //隐藏键盘
                Utils.hideKeyboard(this);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending MSG_SHOW_KEYBOARD and MSG_SHOW_RESULT messages so they cannot touch views
        // after destroy.
        handler.removeCallbacksAndMessages(null);

        // Undoes the registration made in initWidget.
        UbPayManager.getInstance().removeRefreshListener(this);
    }

    /**
     * 初始化控件及参数
     */

    public void initWidget() {
        // Registered so that onRefreshPaymenntStatus can rerun the last search after a payment
        // change.
        UbPayManager.getInstance().registRefreshListener(this);
        sourceType = getIntent().getStringExtra("type");
        backLy = (LinearLayout) findViewById(R.id.backLy);
        searchEdt = (EditText) findViewById(R.id.search_edt);
        searchBtn = (CustomTextView) findViewById(R.id.searchTv);
        searchClear = (ImageView) findViewById(R.id.search_clear_iv);
        nonetLayout = (LinearLayout) findViewById(R.id.nonet_layout);
        nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        nosearchLayout = (LinearLayout) findViewById(R.id.nosearch_layout);


        backLy.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchEdt.setOnClickListener(this);
        searchClear.setOnClickListener(this);
        nonetLayout.setOnClickListener(this);

        //默认显示搜索标签页
        mSearchTagFragment = SearchTagFragment.newInstance();
        // Set before any switch so that the first showFragment call hides the tag fragment.
        currentFragment = mSearchTagFragment;


        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fragment_container, mSearchTagFragment);
        beginTransaction.commit();

        // Routes the tag fragment's taps to searchHistory(String) and searchHotWord below.
        mSearchTagFragment.setOnSearchHistoryListener(this);
        searchEdt.setOnEditorActionListener(searchListener);
        searchEdt.addTextChangedListener(textWatcherListener);

        //延迟300ms发送显示键盘Message MSG_SHOW_KEYBOARD
        handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD,300);

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_KEYBOARD:

                    // The field is made focusable before requestFocus, which a non-focusable view
                    // would ignore.
                    searchEdt.setFocusable(true);
                    searchEdt.setFocusableInTouchMode(true);
                    searchEdt.requestFocus();

                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the keyboard even though the user did not tap the field.
                    imm.showSoftInput(searchEdt, InputMethodManager.SHOW_FORCED);
                    break;

                case MSG_SHOW_RESULT:

                    showSearchResultFragment();
                    break;
            }
        }
    };

    private TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the event unconsumed, so the editor's default handling for
            // the action still runs.
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                searchHistory(1);
            }
            return false;
        }

    };

    TextWatcher textWatcherListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence c, int start, int before,
                                  int count) {

            // The clear icon is visible only while the field has text, so clearing it, even from
            // code, hides the icon.
            if (c.length() > 0) {
                searchClear.setVisibility(View.VISIBLE);
                searchClear.setBackgroundResource(R.drawable.selector_search_history_listitem_delete);
            } else {
                searchClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable c) {

        }
    };


    /**
     * Does nothing when to is already current. Otherwise it hides from and either adds to into
     * fragment_container on first use or shows the existing instance, so each fragment keeps its
     * state. currentFragment changes before the check below, so the tag list reloads every time it
     * comes back.
     */
    public void showFragment(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                fragmentTransaction.hide(from).add(R.id.fragment_container, to)
                        .commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                fragmentTransaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }

            if(currentFragment == mSearchTagFragment) {
                // 刷新标签页列表
                mSearchTagFragment.refreshList();
            }

        }
    }

    /**
     * The trim is used only for the emptiness check; the untrimmed text goes to both requests. The
     * request starts at once, while the switch to results waits 200 ms through the handler. A
     * successful response also calls showSearchResultFragment, which posts its two events again
     * even when the fragment is already visible.
     */
    private void searchHistory(final int type) {

        Utils.hideKeyboard(this);

        if (!TextUtils.isEmpty(searchEdt.getText().toString().trim())) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_RESULT,200);
            requestSearch(searchEdt.getText().toString(), tag);

            postSearch(searchEdt.getText().toString(),""+type);

        } else {
            // Empty or whitespace-only input sends no request and no record.
            UBToast.show("请输入搜索内容");
        }
    }

    /**
     * Creates the result fragment lazily and keeps it for later switches. The audio and album
     * events are posted on every call, before the switch.
     */
    private void showSearchResultFragment() {

        if (searchResultFragment == null) {
            searchResultFragment = SearchResultFragment.newInstance();

        }
        EventBus.getDefault().post(new SearchAudioEvent());
        EventBus.getDefault().post(new SearchAlbumEvent());
        showFragment(currentFragment, searchResultFragment);
    }

    private void showSearchHistoryFragment() {

        // Clears a leftover no-data placeholder from the last search before returning to the tag
        // list.
        nodataLayout.setVisibility(View.GONE);

        if (mSearchTagFragment == null) {
            mSearchTagFragment = SearchTagFragment.newInstance();

        }
        showFragment(currentFragment, mSearchTagFragment);

        mSearchTagFragment.setOnSearchHistoryListener(this);

    }

    @Override
    public void searchHistory(String search) {

        // Shows results at once with no delay, then requests; filling the field afterwards makes
        // the watcher show the clear icon.
        setSearch(search);


        // Type "1" is also what the button and keyboard search send.
        postSearch(search,"1");
    }

    @Override
    public void searchHotWord(String hotWord) {
        //隐藏键盘
        Utils.hideKeyboard(this);

        setSearch(hotWord);

        // Type "2" marks a hot-word tap in the search record.
        postSearch(hotWord,"2");


        //统计关键字
        StatisticsHelper.event(context, "hotword_click", "关键词", hotWord);
    }

    private void setSearch(String search) {

        showSearchResultFragment();

        requestSearch(search, tag);
        // Setting the text does not start another search, because only the editor action and the
        // button call searchHistory(int).
        searchEdt.setText(search);
    }

    /**
     * 数据请求
     *
     * @param search
     */

    public void requestSearch(String search, SearchFragmentTag tag) {

        // Hides the cursor until the field is tapped again, and stores the query on the
        // application so onRefreshPaymenntStatus can repeat it. It clears the cached result before
        // requesting, so "search_result_data" is missing until a response arrives. The request
        // body is a GetPostJson for "get_media_search" carrying the user's uid and the trimmed
        // query, sent as the multipart field "post_data" to the PHP URL without the base URL.
        searchEdt.setCursorVisible(false);
        ((AppApplication) getApplicationContext()).searchConent = search;

        TCache.getInstance().remove("search_result_data");
        StatisticsHelper.event(context, "search", "关键词", search);


        Utils.saveSearchHistory(this,search);
        showLoading();
        GetPostJson mPost = new GetPostJson("get_media_search",
                                            "" + UserManager.getInstance().getUserInfo().getUid(), search.trim());


        HttpEngine
            .post(ServiceUrls.PHP_URL)
            .addMultiPart("post_data", mPost.getJson())
            .setTag(context)
            .setUseBaseUrl(false)
            .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
            .execute(new IHttpBusinessPhpDataCallback<SearchResponseModel<SearchModel>>() {
                @Override
                public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<SearchResponseModel<SearchModel>> responseData) {
                    hideLoading();
                    SearchResponseModel<SearchModel> responseModel = responseData.businessData();

                    //临时搜索结果存放
                    TCache.getInstance().put("search_result_data", JsonKitty.toJson(responseModel));

                    // With no data at all, only the no-data layout is touched; the other
                    // placeholders keep whatever state they had.
                    if (responseModel.getData() == null) {

                        nodataLayout.setVisibility(View.VISIBLE);

                    } else {
                        List<AlbumModel> albums = responseModel.getData().getList_album();
                        List<AudioModel> songs = responseModel.getData().getList_audio();
                        List<AudioModel> songsVoid = responseModel.getData().getList_video();
                        List<AlbumModel> albumsVoid = responseModel.getData().getList_album_video();

                        // Each count stays 0 for a list that Utils.isListNull flags. The event
                        // takes the album count, audio count, video count, album-video count and
                        // then the tag parameter. For example, 2 albums, 5 audio items, no videos
                        // and 1 album video give SearchTitleCountEvent(2, 5, 0, 1, tag).
                        int voidSingleCount = 0;
                        int single_pay = 0;
                        int videoCount = 0;
                        int video_pay = 0;
                        if (!Utils.isListNull(songsVoid)) {
                            videoCount = songsVoid.size();
                        }

                        if (!Utils.isListNull(albumsVoid)) {
                            video_pay = albumsVoid.size();
                        }
                        if (!Utils.isListNull(albums)) {
                            single_pay = albums.size();
                        }
                        if (!Utils.isListNull(songs)) {
                            voidSingleCount = songs.size();
                        }
                        Trace.e("yuri_pay","1=====>>>");
                        EventBus.getDefault().post(new SearchTitleCountEvent(single_pay,voidSingleCount,videoCount,video_pay,tag));

                        // If all four lists are empty, no-data is shown; if any list has items,
                        // every placeholder is hidden and results are shown.
                        if (Utils.isListNull(albums) && Utils.isListNull((songs))
                                && Utils.isListNull(songsVoid) && Utils.isListNull(albumsVoid)) {
                            nonetLayout.setVisibility(View.GONE);
                            nosearchLayout.setVisibility(View.GONE);
                            nodataLayout.setVisibility(View.VISIBLE);
                        } else {
                            nonetLayout.setVisibility(View.GONE);
                            nodataLayout.setVisibility(View.GONE);
                            nosearchLayout.setVisibility(View.GONE);
                            showSearchResultFragment();
                        }
                    }
                }

                @Override
                public void onFailure(int httpStatusCode, String errorMsg) {
                    // With HTTP_STATUS_CODE policy a failed status arrives here; the no-net layout
                    // shown is clickable and reruns the search.
                    Trace.e("yuri", "search error:" + httpStatusCode + " res:" + errorMsg);
                    hideLoading();
                    nonetLayout.setVisibility(View.VISIBLE);
                }
            });

    }



    /*******
     * 說明:根据type，content上报搜索记录
     *****/
    public void postSearch(String content,String type) {

        // Sends the source, type code, keyword and device id as multipart fields to a path
        // resolved against the base URL. Both outcomes are only logged, so a failed record never
        // affects the search. Codes used here are "1" for a typed or history search, "2" for a hot
        // word and "3" for leaving with an empty keyword.
        HashMap<String, Object> map = new HashMap<>();
        map.put("source", sourceType);
        map.put("type", type);
        map.put("keyword", content);
        map.put("deviceId",""+Utils.getUid(context));


        HttpEngine
            .post("/tag-app/record/searchRecords.html")
            .addMultiPart("source", sourceType)
            .addMultiPart("type", type)
            .addMultiPart("keyword", content)
            .addMultiPart("deviceId", Utils.getUid(context))
            .setTag(this)
            .execute(new IHttpStringCallback() {
                @Override
                public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                    Trace.i("postSearchonFailure", "-----" + httpStatusCode);
                }

                @Override
                public void onFailure(int httpStatusCode, String errorMsg) {
                    Trace.i("postSearchonFailure", "-----" + httpStatusCode);
                }
            });
    }

    @Override
    public void onRefreshPaymenntStatus() {
        // Repeats the last stored query with ALBUM, which reaches SearchTitleCountEvent in place
        // of the field's default tag.
        requestSearch(AppApplication.getInstance().searchConent, SearchFragmentTag.ALBUM);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.searchTv:

                searchHistory(1);
                break;

            case R.id.backLy:

                Utils.hideKeyboard(SearchActivity.this);
                // Records the exit as type "3" with an empty keyword before closing.
                postSearch("","3");
                finish();
                break;


            case R.id.search_edt:

                // Brings back the cursor that requestSearch hid.
                searchEdt.setCursorVisible(true);
                break;


            case R.id.nonet_layout:
                nonetLayout.setVisibility(View.GONE);

                // The retry skips the empty-text check and sends no search record.
                requestSearch(searchEdt.getText().toString(), tag);

                break;

            case R.id.search_clear_iv:
                // Emptying the field hides the clear icon through the watcher. The screen then
                // returns to the tag list and reopens the keyboard after the same 300 ms delay as
                // at start.
                searchEdt.setText("");
                searchEdt.setCursorVisible(true);
                showSearchHistoryFragment();
                handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD,300);
                break;
        }

    }
}
