/*
 * Search screen that swaps three fragments in one container: hot words at start, history once the
 * edit box is tapped, and results after a query. Hot-word and history picks arrive through
 * listener callbacks and go through setSearch. The keyboard search action goes through
 * searchListener instead. Both paths end in requestSearch, which records the term, sends the HTTP
 * request and fills the result fragment. currentFragment is the shared state that showFragment
 * reads and updates on each switch. The no-network and no-data layouts are toggled by the request
 * callbacks.
 */
package cn.bramevan.bramevan.ui.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Album;
import cn.bramevan.bramevan.bean.Bean;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.ui.fragment.SearchHistoryFragment;
import cn.bramevan.bramevan.ui.fragment.SearchHotWordFragment;
import cn.bramevan.bramevan.ui.fragment.SearchResultFragment;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchHotWordFragment.OnSearchHotListener,
        SearchHistoryFragment.OnSearchHistoryListener, View.OnClickListener {
    private SearchHotWordFragment searchHotWordFragment;
    private SearchHistoryFragment searchHistoryFragment;
    private SearchResultFragment searchResultFragment;
    private ImageView searchClear, backIv;
    private EditText search_edt;
    private TextView cancle, titleTv;
    /**
     * Fragment now shown in fragment_container; it starts as the hot-word fragment and decides
     * what the cancel button does.
     */
    private Fragment currentFragment;
    private LinearLayout nonet_layout, nodata_layout;
    /**
     * Flattened result of the last successful search: an album marker then the albums, then a song
     * marker then the songs.
     */
    private List<Bean> searches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initWidget();
        showSearchTitleBar();
    }


    /**
     * Binds views and click handlers, then adds the hot-word fragment as the first content.
     * currentFragment is set before the commit, so later showFragment calls hide the right
     * fragment.
     */
    public void initWidget() {
        search_edt = (EditText) findViewById(R.id.search_edt);
        search_edt.setOnClickListener(this);
        searchClear = (ImageView) findViewById(R.id.search_clear_iv);
        searchClear.setOnClickListener(this);
        cancle = (TextView) findViewById(R.id.searchCancelTv);
        cancle.setOnClickListener(this);
        nonet_layout = (LinearLayout) findViewById(R.id.nonet_layout);
        nonet_layout.setOnClickListener(this);
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        nodata_layout.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        backIv = (ImageView) findViewById(R.id.backIv);
        searchHotWordFragment = SearchHotWordFragment.newInstance();
        currentFragment = searchHotWordFragment;
        //add search hot word fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, searchHotWordFragment);
        transaction.commit();
        search_edt.setOnEditorActionListener(searchListener);
        searchHotWordFragment.setOnSearchHotListener(this);
        search_edt.addTextChangedListener(textWatcherListener);
    }

    /**
     * Puts the title bar into search mode: the edit box, clear and cancel controls are shown, and
     * the plain title and back arrow are hidden.
     */
    private void showSearchTitleBar(){
        search_edt.setVisibility(View.VISIBLE);
        searchClear.setVisibility(View.VISIBLE);
        cancle.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.GONE);
        backIv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear_iv:
                search_edt.setText("");
                break;
            case R.id.search_edt:
                showSearchHistoryFragment();
                break;
            case R.id.searchCancelTv:
                // Cancel closes the screen only from the hot-word page; from history or results it
                // steps back to hot words instead.
                if (currentFragment == searchHotWordFragment) {
                    hideKeyboard();
                    finish();
                } else {
                    showFragment(currentFragment, searchHotWordFragment);
                }
                break;
            // Tapping the no-network overlay retries with whatever text is in the edit box now,
            // which may differ from the term that failed.
            case R.id.nonet_layout://重新加载
                requestSearch(search_edt.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 显示Fragment
     *
     * @param from 隐藏
     * @param to   显示
     */
    public void showFragment(Fragment from, Fragment to) {
        // Does nothing when the target is already shown, so repeated taps on the edit box add no
        // transactions. A fragment is added on its first display and only shown after that, so a
        // hidden fragment keeps its state.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fragment_container, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }

            // refreshList runs every time history becomes visible, not just when it is first
            // added.
            if (currentFragment == searchHistoryFragment) {
                searchHistoryFragment.refreshList();
            }
        }
    }

    /**
     * 展示搜索结果页
     */
    private void showSearchResultFragment() {
        // The result fragment is created lazily and reused for every later search.
        if (searchResultFragment == null) {
            searchResultFragment = SearchResultFragment.newInstance();
        }
        showFragment(currentFragment, searchResultFragment);
    }

    /**
     * 展示搜索历史页
     */
    private void showSearchHistoryFragment() {
        nodata_layout.setVisibility(View.GONE);
        if (searchHistoryFragment == null) {
            searchHistoryFragment = SearchHistoryFragment.newInstance();
        }
        showFragment(currentFragment, searchHistoryFragment);
        // The listener is set after showFragment on every call, so a history fragment created just
        // above also receives it.
        searchHistoryFragment.setOnSearchHistoryListener(this);
    }

    /**
     * 热词回调事件
     *
     * @param search
     */
    @Override
    public void searchHot(String search) {
        // Only hot-word picks log this click event; history picks go straight to setSearch.
        Statistics.event(context, "hotword_click", "关键词", search);
        setSearch(search);
    }

    /**
     * 搜索历史回调事件
     *
     * @param search
     */
    @Override
    public void searchHistory(String search) {
        setSearch(search);
    }

    /**
     * 配置搜索历史、热词
     *
     * @param search
     */
    private void setSearch(String search) {
        // Shows the result page before the request starts, so the fragment exists when the
        // response arrives. Setting the text afterwards only fills the edit box; the text watcher
        // changes just the clear icon and starts no search.
        showSearchResultFragment();
        requestSearch(search);
        search_edt.setText(search);
    }

    /**
     * Cancels the request held in request1 so an older response can't overwrite newer results. It
     * then logs the term, saves it to history and sends GET /search/ with the term as the contains
     * parameter.
     */
    public void requestSearch(final String search) {
        cancelRequest(request1);
        Statistics.event(context, "search", "关键词", search);
        Utils.saveSearchHistory(this, search);
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("contains", search);
        request1 = HttpRequest.get(this, "/search/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Trace.e("search error:" + statusCode + " res:" + responseString + " throw:" + throwable.getMessage());
                hideLoading();
                // On failure only the no-network overlay appears; the edit text is kept, so
                // tapping the overlay retries.
                nonet_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Trace.i("robin", "search result:" + responseString);
                hideLoading();
                // A fresh list is built for each response rather than clearing the previous one.
                searches = new ArrayList<>();
                List<Album> albums = new ArrayList<Album>();
                List<Song> songs = new ArrayList<Song>();

                // Both parsers read the same response body, one for the album section and one for
                // the song section.
                Result<Album> albumResult = Utils.albumsResult(responseString, Album.class);
                Result<Song> songResult = Utils.songResult(responseString, Song.class);
                if (!"".equals(albumResult.list) && albumResult.list != null && albumResult.list.size() > 0) {
                    // An empty Album typed "album" goes first as a section marker, then the real
                    // albums. For example, 2 albums and 3 songs give 7 entries: marker, 2 albums,
                    // marker, 3 songs.
                    Album album = new Album();
                    album.setType("album");
                    albums.add(album);
                    albums.addAll(albumResult.list);
                    searches.addAll(albums);
                }
                if (!"".equals(songResult.list) && songResult.list != null && songResult.list.size() > 0) {
                    Song song = new Song();
                    song.setType("song");
                    songs.add(song);
                    songs.addAll(songResult.list);
                    searches.addAll(songs);
                }
                // Zero entries means neither section had items, so the no-data overlay is shown
                // and the fragment is not updated.
                if (searches.size() == 0) {
                    nonet_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                } else {
                    nonet_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.GONE);
                    // On the keyboard path the response can beat the delayed handler, so the
                    // fragment may not exist yet. executePendingTransactions runs the add right
                    // away, so the fragment is attached before updateSearchResult is called.
                    if (searchResultFragment == null) {
                        showSearchResultFragment();
                        getFragmentManager().executePendingTransactions();
                    }
                    searchResultFragment.updateSearchResult(searches);
                }
            }
        });
    }

    /**
     * 监听搜索动作
     */
    private TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action counts; empty text gives a toast and sends no request.
            if (EditorInfo.IME_ACTION_SEARCH == actionId) { // 搜索动作
                if (!TextUtils.isEmpty(search_edt.getText().toString())) {
                    Utils.hideKeyboard(SearchActivity.this, search_edt);
                    // The result page is shown 200 ms later through handler, after the keyboard is
                    // told to hide, while the request starts right away.
                    handler.sendEmptyMessageDelayed(0, 200);
                    requestSearch(search_edt.getText().toString());
                } else {
                    showToast("搜索不能为null");
                }
            }
            // Returning false leaves the editor's default handling of the action in place.
            return false;
        }
    };
    private Handler handler = new Handler() {
        // Any message shows the result page; the message code is not checked.
        public void handleMessage(android.os.Message msg) {
            showSearchResultFragment();
        }

        ;
    };

    TextWatcher textWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the clear button's background follows the text; typing starts no search.
            if (s.length() > 0) {
                searchClear.setBackgroundResource(R.drawable.selector_search_clear_selector);
            } else {
                searchClear.setBackgroundResource(R.mipmap.btn_delete_text_disabled);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
