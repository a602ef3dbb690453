/*
 * Shows the downloads still in progress as a slide-expandable list. The rows are AudioModel
 * objects loaded from DownloadEntityHelper into a LinkedList, and the fragment switches to an
 * empty-state layout and hides the title bar when that list is empty. EventBus events delivered on
 * the main thread rewrite row statuses in place. Tapping a row saves a "waiting" status, resumes
 * its task through the DownloadManager singleton and reloads the rows from the helper. The
 * progress and error callbacks are public methods for outside callers, and they do nothing until
 * onCreateView has built the adapter.
 */
package cn.bramevan.bramevan.ui.fragment.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.DownloadingAdapter;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.SelectorList;
import cn.bramevan.bramevan.transaction.event.DownloadFailureEvent;
import cn.bramevan.bramevan.transaction.event.NetworkIsWifiEvent;
import cn.bramevan.bramevan.ui.activities.mine.MineMusicSelectActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.zhy.android.percent.support.PercentFrameLayout;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadEntityHelper;
import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import bramevan.bramevan.cn.expendlistview.ActionSlideExpandableListView;

public class DownloadingFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "DownloadingFragment";// for debugging

    private PercentFrameLayout titleBar;// 标题部分布局
    private ImageTextView managerBtn;// 管理按钮
    private ImageTextView downloadBtn;// 下载按钮

    private ActionSlideExpandableListView songLv;
    private DownloadingAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced; the adapter shows changes only after notifyDataSetChanged.
     */
    private List<AudioModel> songs = new LinkedList<>();
    private CustomTextView nodataTv;
    private LinearLayout nodataLayout;
    DownloadEntityHelper<AudioModel> downloadEntityHelper = new DownloadEntityHelper<>(AudioModel.class);
    DownloadManager downloadManager = DownloadManager.getInstance();

    /**
     * 静态的创建工厂类
     *
     * @return fragment
     */
    public static DownloadingFragment newInstance() {

        DownloadingFragment downloadingFragment = new DownloadingFragment();

        return downloadingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_downloading,
                null);
        initWidget(view);
        initListView();
        // 注册EventBus事件提交接受者
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because the view, and with it this call, can be created again while the
            // fragment instance lives on; the matching unregister happens in onDestroy, not
            // onDestroyView.
            EventBus.getDefault().register(this);
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 注销EventBus事件提交接受者
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initWidget(View view) {
        // 标题栏
        titleBar = (PercentFrameLayout) view.findViewById(R.id.titleBar);

        managerBtn = (ImageTextView) view.findViewById(R.id.rightBtn);
        downloadBtn = (ImageTextView) view.findViewById(R.id.leftBtn);

        // 列表
        songLv = (ActionSlideExpandableListView) view
                .findViewById(R.id.songLv);
        // The footer is marked not selectable, so tapping it never calls onItemClick, whose
        // position indexes songs directly.
        songLv.addFooterView(footerView(), null, false);
        songLv.setFooterDividersEnabled(false);

        // 无数据界面
        nodataLayout = (LinearLayout) view.findViewById(R.id.nodata_layout);
        nodataTv = (CustomTextView) view.findViewById(R.id.nodataTv);
        nodataTv.setText("您还没有离线任何节目哦~\n离线收听，更省流量哦!");
        // 标题栏的更新
        managerBtn.setText("管理");
        downloadBtn.setVisibility(View.GONE);
        //设置按钮图标
        managerBtn.setDrawableLeft(R.drawable.selector_btn_list_edit);
        managerBtn.setOnClickListener(this);

        songLv.setOnItemClickListener(this);
    }

    /**
     * Builds the list footer from the category footer layout with its message hidden, so it takes
     * up space without showing text.
     */
    private View footerView() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.category_footer, null);
        CustomTextView showTv = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        showTv.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * 刷新布局 判断下载列表是否为空更新布局
     */
    private void updateLayout() {
        // Empty list: the title bar with its manage button and the list are hidden and the no-data
        // layout is shown; otherwise the reverse.
        if (Utils.isListNull(songs)) {
            titleBar.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
            songLv.setVisibility(View.GONE);
        } else {
            nodataLayout.setVisibility(View.GONE);
            songLv.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化列表 从数据库加载数据 并且更新布局
     */
    private void initListView() {
        // 清空list之前的数据
        songs.clear();
        // The first load uses getAllDownloadingEntities, whereas reloadData uses
        // getDownloadingEntities.
        songs.addAll(downloadEntityHelper.getAllDownloadingEntities());
        adapter = new DownloadingAdapter(getActivity(), songs);
        songLv.setAdapter(adapter);
        songLv.setOnItemClickListener(this);
        // 如果为空则更新布局
        updateLayout();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:
                // Opens the multi-select screen with the current rows, tagged as the downloading
                // selection type.
                MineMusicSelectActivity.startMineMusicSelectActivity(getActivity(), songs, SelectorList.SelectorType.DOWNLOADING);
                break;
            default:
                break;
        }
    }

    /**
     * When the network becomes Wi-Fi, every row is shown as waiting; the change lives in memory
     * only and nothing is written back through the helper.
     */
    public void onEventMainThread(NetworkIsWifiEvent event) {
        if (Utils.isListNull(songs)) {
            return;
        }
        Iterator<AudioModel> itr = songs.iterator();
        while (itr.hasNext()) {
            itr.next().downloadStatus = "waiting";
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Marks as a network error only the rows whose id equals the failed event's id; other rows
     * keep their status.
     */
    public void onEventMainThread(DownloadFailureEvent event) {
        for (AudioModel audio : songs) {
            if (event.id == audio.getId()) {
                audio.downloadStatus = "download_error_network";
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 判断SD卡是否存在
        if (!FileUtils.isExitsSdcard()) {
            UBToast.show("SD卡不可用!");
            return;
        }
        // The position maps straight to songs because the list has no header and the footer is not
        // clickable.
        AudioModel audio = songs.get(position);
        // The waiting status is saved before resuming, so reloadData, which re-reads the helper,
        // shows the row as waiting.
        audio.downloadStatus = "waiting";
        downloadEntityHelper.update(audio);
        downloadManager.resume(audio.downloadTaskId());
        reloadData();
    }

    /**
     * Turns a task's progress report into formatted done and total sizes for the row whose id
     * matches the task.
     */
    public void onDownloading(DownloadTask downloadTask) {
        // Returns early when called before onCreateView has created the adapter.
        if (adapter == null) {
            Trace.i("adapter == null");
            return;
        }

        Trace.i(TAG, "onDownloading: " + downloadTask.getId() + "");

        AudioModel audio = downloadEntityHelper.parse(downloadTask);

        // 总大小
        long length = downloadTask.getToolSize();
        audio.setLength(length);
        // 当前进度
        long completeLength = (long) (length * (downloadTask.getPercent() / 100.0F));
        // 格式化当前进度
        String completeSize = FileUtils.getFormatSize(completeLength);
        // 格式化当前整体大小
        String totalSize = FileUtils.getFormatSize(length);

        // 更新进度条
        adapter.updateProgress((int) audio.getId(), (int) downloadTask.getPercent(), completeSize,
                totalSize);
        adapter.notifyDataSetChanged();

    }

    /**
     * Refills the shared list from the helper's downloading entities and re-checks the empty
     * layout; skipped until the view exists.
     */
    public void reloadData() {
        if (adapter != null) {
            songs.clear();
            songs.addAll(downloadEntityHelper.getDownloadingEntities());
            adapter.notifyDataSetChanged();
            updateLayout();
        }
    }

    /**
     * Only redraws the rows with the statuses they already hold; no row is changed here.
     */
    public void onDownLoadError(DownloadTask task, int errorMsg) {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
