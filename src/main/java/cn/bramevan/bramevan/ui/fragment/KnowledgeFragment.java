/*
 * Shows a paged feed of articles below a header with the baby's name, age and portrait.
 * requestArticles asks "/articles/" for 20 items at a time, passes the server's offset cursor and
 * appends each new page to one shared list. A page marked as coming from cache is remembered so
 * its entries can be removed when a network page arrives. A scroll listener asks for the next page
 * when scrolling stops at the end, and an UpdateKnowledgeEvent clears everything and reloads from
 * the first page after a short delay. The delay runs through a handler that holds only a weak
 * reference to the fragment.
 */
package cn.bramevan.bramevan.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.adapter.KnowledgeAdapter;
import cn.bramevan.bramevan.bean.Article;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.transaction.event.UpdateKnowledgeEvent;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.util.Analytical;
import cn.bramevan.bramevan.util.Utils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KnowledgeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message id for the delayed reload posted by onEventMainThread.
     */
    private static final int MSG_REFRESH_ARTICLES = 0X0001;

    private RecyclerView recyclerView;
    private KnowledgeAdapter adapter;

    private RoundedImageView headIv;
    private TextView babyNameTv;
    private TextView babyAgeTv;
    private LinearLayout headerView;

    private LinearLayout nodata_layout;
    private LinearLayout data_layout;
    /**
     * Paging cursor taken from the last non-empty response; null or empty means the request
     * fetches the first page.
     */
    private String offset;
    /**
     * Null until the first non-empty page; while null, a request shows the loading indicator.
     */
    private List<Article> articles;
    /**
     * One-based position of the last visible row, updated by onScrolled and compared with the list
     * size to detect the end of the list.
     */
    private int lastItemIndex;

    /**
     * Portrait paths recorded at the last showAvatar call, used so the portrait is reloaded only
     * when a path has changed.
     */
    private String avatarNetPath;
    private String avatarLocalPath;

    //从缓存加载的数据
    private List<Article> articlesFromCache = null;


    public static KnowledgeFragment newInstance() {
        KnowledgeFragment fragment = new KnowledgeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_knowledge, container, false);
        initWidget(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Header text is read again on every resume, so changes made on other screens appear on
        // return.
        babyNameTv.setText(User.getBabyNick(context));
        babyAgeTv.setText(User.getBabyAge(context, true));

        showAvatar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending delayed reload so requestArticles does not run after the fragment is
        // destroyed.
        handler.removeMessages(MSG_REFRESH_ARTICLES);
    }

    public void onEventMainThread(UpdateKnowledgeEvent event) {
        // Clears the existing list in place so the adapter shows nothing until the reload arrives.
        if (!Utils.isListNull(articles)) {
            articles.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged(articles);
            }
        }
        // A null offset makes the next request start from the first page; the request itself is
        // posted 300 ms later through the handler.
        offset = null;
        handler.sendEmptyMessageDelayed(MSG_REFRESH_ARTICLES, 300);
    }

    protected void initWidget(View parentView) {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        recyclerView = (RecyclerView) parentView.findViewById(R.id.rv);
        nodata_layout = (LinearLayout) parentView.findViewById(R.id.knowledge_nodata_layout);
        nodata_layout.setOnClickListener(this);
        data_layout = (LinearLayout) parentView.findViewById(R.id.data_layout);

        headerView = (LinearLayout) parentView.findViewById(R.id.headerView);
        headerView.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        headIv = (RoundedImageView) headerView.findViewById(R.id.headIv);
        babyNameTv = (TextView) headerView.findViewById(R.id.babyNameTv);
        babyAgeTv = (TextView) headerView.findViewById(R.id.babyAgeTv);

        // Loads the first page, then attaches the scroll listener that fetches later pages.
        requestArticles();
        recyclerViewUpRefresh();
    }

    private void showAvatar() {
        String nowAvatarNetPath = User.getBabyAvatarNetPath(context);
        String nowAvatarLocalPath = User.getBabyAvatarPath(context);

        // Reloads the portrait when the network path is new or different; with the same network
        // path, it reloads only if the local file path changed.
        if (avatarNetPath == null || !nowAvatarNetPath.equals(avatarNetPath)) {
            User.updateBabyPortrait(getActivity(), headIv, false);
        } else {
            if (avatarLocalPath == null || !avatarLocalPath.equals(nowAvatarLocalPath)) {
                User.updateBabyPortrait(getActivity(), headIv, false);
            }
        }

        // Records the current paths so the next resume compares against them.
        avatarNetPath = User.getBabyAvatarNetPath(context);
        avatarLocalPath = User.getBabyAvatarPath(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.knowledge_nodata_layout:
                requestArticles();
                break;
            case R.id.headerView:
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Tapping the header scrolls smoothly back to the first article.
                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                break;
            default:
                break;
        }
    }

    private void recyclerViewUpRefresh() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Takes the last attached child and adds one to its position; a last visible row
                // at position 19 gives 20.
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                lastItemIndex = recyclerView.getLayoutManager().getPosition(lastChildView) + 1;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                // Loads more only once scrolling is idle and the last visible index (20 in that
                // example) reaches the list size, and only when shouldRequest allows it.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && lastItemIndex >= articles.size() && shouldRequest()) {
                    requestArticles();
                }
            }
        });
    }

    private boolean shouldRequest() {
        // With nothing loaded, paging is not triggered from here; the empty panel's click handles
        // retries instead.
        if (articles.isEmpty()) {
            return false;
        }
        Article article = articles.get(articles.size() - 1);
        // A last article with volume 1 stops further paging requests.
        if (article.getVolume() == 1) {
            return false;
        } else {
            return true;
        }
    }

    private void requestArticles() {
        // The loading indicator appears only before the first page, not for later pages.
        if (articles == null) {
            showLoading();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", "20");
        // The offset is sent only when the previous response supplied one.
        if (!TextUtils.isEmpty(offset)) {
            params.put("offset", offset);
        }
        HttpRequest.get(getActivity(), "/articles/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                hideLoading();
                // On failure, already loaded articles stay visible; the tappable empty panel,
                // which retries, appears only when nothing has loaded.
                if (articles == null || articles.size() == 0) {
                    nodata_layout.setVisibility(View.VISIBLE);
                    data_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Shows the data view first and switches back below if the response turns out to
                // be empty.
                nodata_layout.setVisibility(View.GONE);
                data_layout.setVisibility(View.VISIBLE);
                hideLoading();

                Result<Article> result = Analytical.parseResult(responseString, Article.class);
                if (Utils.isListNull(result.list)) {
                    if (articles == null || articles.size() == 0) {
                        nodata_layout.setVisibility(View.VISIBLE);
                        data_layout.setVisibility(View.GONE);
                    }
                } else {
                    if (articles == null) {
                        articles = new ArrayList<Article>();
                    }
                    //判断加载的数据是否为已有数据，若为已有数据则不添加
                    //如果集合就无数据则直接添加
                    List<Article> newArticles = result.list;
                    // With articles already loaded, a page whose last id matches the current last
                    // id is dropped as a repeat.
                    if (articles.size() != 0) {
                        if (isDataAlreadyExist(newArticles)) {
                            //数据已存在，不需要处理
                        } else {
                            //状态码 288 表示数据来自缓存
                            if (statusCode == 288) {
                                // Keeps the cached page's list so its entries can be removed when
                                // network data comes in.
                                articlesFromCache = result.list;
                            } else {
                                //如果是从网络加载的则移除离线数据
                                if (articlesFromCache != null) {
                                    // removeAll matches entries by Article.equals, removing the
                                    // cached items before the network page is appended.
                                    articles.removeAll(articlesFromCache);
                                }
                                articlesFromCache = null;
                            }
                            articles.addAll(result.list);
                        }
                    } else {
                        // On the first page, a cached response is also recorded so later network
                        // data can replace it.
                        if (statusCode == 288) {
                            articlesFromCache = result.list;
                        }
                        articles.addAll(result.list);
                    }
                    // The adapter is created on the first non-empty page and is notified of the
                    // shared list afterwards.
                    if (adapter == null) {
                        adapter = new KnowledgeAdapter(getActivity(),
                                articles);
                        adapter.setOnItemClickListener(onItemClickListener);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged(articles);
                    }
                    // The offset advances only on non-empty pages, so an empty reply keeps the
                    // previous cursor.
                    offset = result.offset;
                }

            }
        });
    }

    /**
     * Compares only the ids of the last items in the new page and in the loaded list; new ...40
     * against loaded ...40 returns true. Any exception, such as either list being empty, counts as
     * not existing.
     */
    private boolean isDataAlreadyExist(List<Article> newArticles) {
        boolean res;
        try {
            if (newArticles.get(newArticles.size() - 1).getId() == articles
                    .get(articles.size() - 1).getId()) {
                res = true;
            } else {
                res = false;
            }
        } catch (Exception e) {
            res = false;
        }
        return res;
    }


    /**
     * Opens the tapped article in WebActivity under the "bean" key.
     */
    private KnowledgeAdapter.OnItemClickListener onItemClickListener = new KnowledgeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Article article) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", article);
            showActivity(getActivity(), WebActivity.class, bundle);
        }
    };

    MyHandler handler = new MyHandler(this);

    /**
     * Being static with a weak reference, a pending message does not keep the fragment alive.
     */
    static class MyHandler extends Handler {
        WeakReference<KnowledgeFragment> mActivityReference;

        MyHandler(KnowledgeFragment fragment) {
            mActivityReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ARTICLES:
                    // The fragment may already be collected, in which case the message does
                    // nothing.
                    KnowledgeFragment fragment = mActivityReference.get();
                    if (fragment != null) {
                        fragment.requestArticles();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
