/*
 * Lists the comments on one audio item, which arrives as a serialized AudioModel, and supports
 * pull-down refresh, pull-up paging of 20 per request, adding, liking and deleting.
 * requestCommentList sends the page request with a cache-first policy, and both cached and network
 * replies pass through handleResponse. handleResponse replaces the list on refresh or appends on
 * paging, and switches between the list, no-data and no-network layouts. offset, hasmore and index
 * carry paging state from one request to the next. Added comments arrive as EventBus events while
 * the activity is registered, and on leaving, the comment count goes back to the caller.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.CommentAdapter;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCachedCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.CommentModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.CommentListModel;
import cn.bramevan.bramevan.transaction.event.AddCommentRequestFailureEvent;
import cn.bramevan.bramevan.transaction.event.AddCommentRequestSuccessEvent;
import cn.bramevan.bramevan.transaction.event.PostAudioComment;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogTheme;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.ui.view.popupwindow.CommentPopupWindow;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TMemoryCache;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 评论列表页面
 */
@SuppressWarnings("deprecation")
public class CommentListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, CommentAdapter.Callback {
    /**
     * Intent extra key for the AudioModel; onCreate reads audioModel's id and title right after,
     * so callers must supply it.
     */
    public static final String BUNDLE_AUDIO = "bundle_audio";
    /**
     * Message code for the like toggle that handler applies.
     */
    private static final int START_ANIMATION = 1;
    @Bind(R.id.commentEd)
    EditText commentEd;
    @Bind(R.id.commentlv)
    PullToRefreshListView commentlv;
    private CommentAdapter adapter;
    /**
     * List given to the adapter; handleResponse can replace it with the server's list, so every
     * update passes the current reference to adapter.notifyDataSetChanged.
     */
    private List<CommentModel> comments = new ArrayList<CommentModel>();
    @Bind(R.id.backIv)
    ImageView backIv;
    @Bind(R.id.backLy)
    LinearLayout backLy;
    @Bind(R.id.nodata_layout)
    PercentLinearLayout noDataLayout;
    @Bind(R.id.nonet_layout)
    PercentLinearLayout noNetLayout;
    private CustomTextView noMoreDataTv;
    /**
     * Distance from the end of the list used to pick the row to scroll to after a load: the
     * selection is comments.size() - index.
     */
    private int index;
    private AudioModel audioModel;
    /**
     * Total comment count, seeded from TMemoryCache, overwritten by each parsed response, raised
     * by one per added comment and lowered by one per deletion; reported back in backActivity and
     * onDestroy.
     */
    long commentCount;
    private String title;
    private long id;
    @Bind(R.id.nodata_hintTv)
    CustomTextView nodataHintTv;
    private List<CommentModel> commentsFromCache = null;
    private boolean hasmore;
    /**
     * Paging offset sent to the server, reset to 0 on pull-down and replaced by the offset from
     * each response that has comments.
     */
    private int offset = 0;
    private boolean isAdd = true;
    /**
     * model, likeStatus and likeView hold the single like toggle in progress, written by likeClick
     * and read by handler.
     */
    private CommentModel model;
    private int likeStatus;
    private CommentPopupWindow commentPopupWindow;
    private View likeView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the final count through EventBus so other screens can update; the long count and
        // id are narrowed to int.
        EventBus.getDefault().post(new PostAudioComment((int) commentCount, (int) audioModel.getId(), (int) audioModel.getId()));
        // Drops any queued START_ANIMATION message so handler does not touch the views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // onResume runs every time the screen returns, so registration is checked first;
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    /**
     * Delivered on the main thread for an added comment: a non-null comment goes to the top and
     * raises the count, and a non-empty list replaces the empty layouts.
     */
    public void onEventMainThread(AddCommentRequestSuccessEvent event) {
        if (comments != null) {
            StatisticsHelper.audioCommentEvent(audioModel);
            CommentModel model = ((AddCommentRequestSuccessEvent) event).commentModel;
            if (model != null) {
                commentCount = (commentCount + 1);
                comments.add(0, model);
            }
            if (!Utils.isListNull(comments)) {
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                commentlv.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged(comments);
        }
    }

    public void onEventMainThread(AddCommentRequestFailureEvent event) {
        UBToast.show("评论失败!");
    }

    /**
     * Applies the like toggle locally without waiting for the server. likeStatus 1 marks the
     * comment liked and adds one; any other value unmarks it and subtracts one, never below 0
     * (unliking at a count of 0 leaves 0). It then re-enables the tapped view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_ANIMATION:
                    int postCount = model.getPostCount();
                    if (likeStatus == 1) {
                        model.setHasPost(true);
                        postCount += 1;
                    } else {
                        postCount -= 1;
                        model.setHasPost(false);
                    }
                    if (postCount < 0) {
                        postCount = 0;
                    }
                    model.setPostCount(postCount);
                    adapter.notifyDataSetChanged(comments);
                    likeView.setClickable(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.hasExtra(BUNDLE_AUDIO)) {
            audioModel = (AudioModel) intent.getSerializableExtra(BUNDLE_AUDIO);
        }
        id = audioModel.getId();
        title = audioModel.getTitle();
        // The cached count lives under "audio_comment_" plus the id; an empty value starts at 0
        // until the first response replaces it.
        String count = TMemoryCache.getInstance().get("audio_comment_" + audioModel.getId());
        commentCount = TextUtils.isEmpty(count) ? 0 : Long.parseLong(count);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTitle(title);
        nodataHintTv.setText("还没有人发言哦~\n酷爸酷妈快来评论吧!");
        backIv.setVisibility(View.VISIBLE);
        backLy.setVisibility(View.VISIBLE);
        // Passing this activity as the adapter's Callback routes row taps to likeClick and
        // deledteClick.
        adapter = new CommentAdapter(this, comments, this);
        commentlv.setAdapter(adapter);
        // Adds a non-selectable footer; handleResponse shows its no_more_data_tv once no further
        // pages remain.
        View view = LayoutInflater.from(this).inflate(R.layout.category_footer, null);
        commentlv.getRefreshableView().addFooterView(view, null, false);
        commentlv.getRefreshableView().setFooterDividersEnabled(false);
        noMoreDataTv = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        commentlv.setOnRefreshListener(this);
        // BOTH allows pull-down refresh and pull-up paging; handleResponse narrows this to
        // PULL_FROM_START when hasmore is false.
        commentlv.setMode(PullToRefreshBase.Mode.BOTH);
        commentlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        commentlv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        ILoadingLayout startLabels = commentlv
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = commentlv
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载中...");
        endLabels.setReleaseLabel("松开加载更多内容");
        commentPopupWindow = new CommentPopupWindow(this);
        commentPopupWindow.setAttachedView(commentEd);
        // Submitting closes the popup and sends the comment through RequestHelper; this screen
        // updates its list only when an AddCommentRequestSuccessEvent arrives.
        commentPopupWindow.setOnCommentSubmitListener(new CommentPopupWindow.OnCommentSubmitListener() {
            @Override
            public void onCommentSubmit(String message) {
                commentPopupWindow.dismiss();
                RequestHelper.requestAddComment(context, id, "audio", title, message);
            }
        });
        // The first load counts as a refresh, so the loading indicator shows and a cached page can
        // appear before the network reply.
        requestCommentList(true);
    }

    /**
     * Only sets the result (code 0, with count and id); each caller must still finish the activity
     * for the result to be delivered.
     */
    private void backActivity() {
        Intent intent = new Intent(this, MusicPlayerActivity.class);
        intent.putExtra("num", commentCount);
        intent.putExtra("id", id);
        setResult(0, intent);
    }

    /**
     * 删除评论
     */
    private void requestDeleteComment(final CommentModel commentModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", commentModel.getId() + "");
        // The comment id goes as the commentId query parameter; the request is tagged with this
        // activity.
        HttpEngine.get("/comment/delete.htm")
                .addParam("commentId", commentModel.getId())
                .setTag(this)
                .execute(new IHttpStringCallback() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                        Trace.i("requestDeleteComment", "onSuccess----" + httpStatusCode + "responseString----" + responseData.string());
                        // The comment is removed only if it is still in the list, so the count
                        // drops at most once; if the list becomes empty, the no-data layout
                        // replaces it.
                        if (!Utils.isListNull(comments)) {
                            if (comments.contains(commentModel)) {
                                commentCount = (commentCount - 1);
                                comments.remove(commentModel);
                            }
                            adapter.notifyDataSetChanged(comments);
                            if (Utils.isListNull(comments)) {
                                noNetLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                commentlv.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.i("requestDeleteComment", "onFailure----" + httpStatusCode + "responseString----" + errorMsg);
                        UBToast.show("删除评论失败!");
                    }
                });
    }

    /**
     * 获取评论列表
     */
    private void requestCommentList(final boolean isPullDown) {
        // Only refreshes show the loading indicator; paging uses the pull-up footer's own label.
        if (isPullDown) {
            showLoading();
        }
        // Requests 20 comments from the current offset. With this cache policy both
        // onCachedSuccess and onSuccess exist, so one refresh can pass through handleResponse
        // twice, and the network page replaces the cached one.
        HttpEngine.get("/comment/getList.htm")
                .addParam("topicId", id + "")
                .addParam("topicType", "audio")
                .addParam("offset", offset + "")
                .addParam("limit", "20")
                .setTag(this)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessDataCachedCallback<ResponseModel<CommentListModel>>() {
                    @Override
                    public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<CommentListModel>> responseData) {
                        // A cached page is only shown on refresh; paging appends the network page alone.
                        if (isPullDown) {
                            handleResponse(httpStatusCode, isPullDown, responseData);
                        }
                    }

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<CommentListModel>> responseData) {
                        handleResponse(httpStatusCode, isPullDown, responseData);
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.i("requestCommentList", "onFailure----" + httpStatusCode + "responseString----" + errorMsg);
                        // A failure swaps in the no-network layout only when nothing is loaded;
                        // comments already shown stay visible.
                        if (Utils.isListNull(comments)) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            commentlv.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onCachedFailed() {

                    }
                });
        // Ends the refresh animation 500 ms after the request is sent, not on response;
        // handleResponse applies hasmore.
        commentlv.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentlv.onRefreshComplete();
            }
        }, 500);
    }

    private void handleResponse(int statusCode, boolean isPullDown, IHttpResponseBusinessData<ResponseModel<CommentListModel>> responseData) {
        hideLoading();
        // Any exception while reading the reply, for example a missing entity, is logged and leads
        // to the no-data layout if the list is empty.
        try {
            ResponseModel<CommentListModel> responseModel = responseData.businessData();
            // The server's total replaces the locally tracked count.
            commentCount=responseModel.getEntity().getCommentCount();
            if (Utils.isListNull(responseModel.getEntity()
                    .getCommentList())) {// 没有返回评论
                // An empty refresh clears the list, while an empty page on pull-up leaves the list
                // and hasmore unchanged.
                if (isPullDown) {
                    comments = new ArrayList<CommentModel>();
                    hasmore = responseModel.isHasMore();
                    adapter.notifyDataSetChanged(comments);
                }
                if (Utils.isListNull(comments)) {
                    noNetLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    commentlv.setVisibility(View.GONE);
                }
            } else {
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                commentlv.setVisibility(View.VISIBLE);
                // hasmore changes on a page with comments or an empty pull-down; an empty pull-up
                // page keeps the previous value.
                hasmore = responseModel.isHasMore();
                // A refresh sets index to the list size, so the selection size - index is row 0,
                // the top.
                if (isPullDown) {
                    comments = responseModel.getEntity()
                            .getCommentList();
                    index = comments.size();
                } else {
                    // Paging computes index before appending, so the scroll lands near where the
                    // old rows end and the new ones begin.
                    getSelectionIndex(responseModel.getEntity()
                            .getCommentList());
                    comments.addAll(responseModel.getEntity()
                            .getCommentList());
                }
                // The next pull-up continues from the offset the server returned.
                offset = responseModel.getOffset();
                adapter.notifyDataSetChanged(comments);
                commentlv.getRefreshableView().setSelection(comments.size()
                        - index);
                // More pages remain, so the footer hides and pull-up paging is enabled again.
                if (responseModel.isHasMore()) {
                    noMoreDataTv.setVisibility(View.GONE);
                    commentlv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            // Once no further pages remain, the footer shows if there are comments, and pull-up is
            // switched off.
            if (!hasmore) {
                if (!Utils.isListNull(comments)) {
                    noMoreDataTv.setVisibility(View.VISIBLE);
                }
                commentlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } catch (Exception e) {
            Trace.i("handleResponse", "exception----" + e);
            if (Utils.isListNull(comments)) {
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                commentlv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Estimates how many rows fit below the tab area, minus one, and adds the size of the new
     * page. Example: if the rect, tab and item heights come to 1920, 269 and 252 px, then (1920 -
     * 269) / 252 = 6, minus 1 gives 5. With 20 new rows, index is 25. After appending them to 20
     * old rows, the selection is 40 - 25 = 15, so the last five old rows stay on screen above the
     * new ones.
     */
    private void getSelectionIndex(List list) {
        int mIndex = (getRectHight() - getTabHight()) / getSongItemHight() - 1;
        index = mIndex + list.size();
    }

    /**
     * Converts the fixed dp height of the tab area to pixels for the current screen density.
     */
    private int getTabHight() {
        return DensityUtils.dip2px(this, 89.7f);
    }

    private int getSongItemHight() {
        return DensityUtils.dip2px(this, 84f);
    }

    /**
     * Screen height value stored on the application object, used only by getSelectionIndex.
     */
    private int getRectHight() {
        return ((AppApplication) getApplicationContext()).rectHight;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh restarts paging from offset 0.
        offset = 0;
        requestCommentList(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging keeps the offset set by the last response.
        requestCommentList(false);
    }

    @Override
    public void likeClick(View v, CommentModel commentModel) {
        // Logged-out users go to LoginActivity. Otherwise the tapped view is disabled until
        // handler re-enables it, and the new status is the opposite of hasPost (0 to unlike, 1 to
        // like). The local change is queued at once while the like request is sent.
        if (!UserManager.getInstance()
                .isLogin()) {
            showActivity(this, LoginActivity.class);
        } else {
            likeView = v;
            likeView.setClickable(false);
            model = commentModel;
            if (commentModel.isHasPost()) {
                likeStatus = 0;
            } else {
                likeStatus = 1;
            }
            handler.sendEmptyMessageDelayed(START_ANIMATION, 0);
            RequestHelper.requestLikeComment(context,
                    commentModel.getFromUid(), commentModel.getId(), "comment", likeStatus);
        }
    }

    @Override
    public void deledteClick(View v, final CommentModel commentModel) {
        // Asks for confirmation; the deletion request is sent from the negative-button callback,
        // and the positive callback does nothing.
        UBDialogWarpper.commonDialog(
                context, UBDialogTheme.Theme.RED_BLUE, "是否删除评论!",
                new UBDialogHelper.OnDialogListener() {

                    @Override
                    public void dialogPositiveListener(DialogInterface dialogInterface, int which) {
                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialogInterface, int which) {
                        requestDeleteComment(commentModel);

                    }
                });
    }

    @Override
    @OnClick({R.id.backLy})
    public void onClick(View v) {
        // The back button in the layout sets the result, then finishes.
        switch (v.getId()) {
            case R.id.backLy:
                backActivity();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, so the count
        // reaches the caller.
        backActivity();
        super.onBackPressed();
    }

}
