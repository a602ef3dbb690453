/*
 * Hosts the download screen: finished and in-progress download fragments sit in a pager whose page
 * is picked by a two-button radio group, above a bar and label showing SD card usage. The activity
 * listens to the shared DownloadManager from onCreate to onDestroy and forwards progress,
 * completion and error callbacks to the fragments; while resumed it also listens on EventBus so
 * deletions refresh the usage display.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.CommonFragmentAdapter;
import cn.bramevan.bramevan.transaction.event.DownloadDeleteSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.fragment.download.DownloadedFragment;
import cn.bramevan.bramevan.ui.fragment.download.DownloadingFragment;
import cn.bramevan.bramevan.ui.view.FragmentViewPager;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Utils;

import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面
 */
public class DownloadActivity extends BaseActivity implements DownloadTaskListener, RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.segmentRg)
    RadioGroup segmentRg;
    @Bind(R.id.mViewPager)
    FragmentViewPager mViewPager;

    private List<Fragment> fragmentList = new ArrayList<>();
    private DownloadedFragment downloadedFragment;
    private DownloadingFragment downloadingFragment;
    private DownloadManager downloadManager = DownloadManager.getInstance();

    @Bind(R.id.sdcardProgress)
    ProgressBar sdcardProgress;
    @Bind(R.id.sdcardTv)
    TextView sdcardTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Binding must come before initViews, which reads the bound radio group, bar and label.
        ButterKnife.bind(this);
        downloadManager.addListener(this);
        initViews();
    }

    private void initViews() {
        segmentRg.setOnCheckedChangeListener(this);
        updateSdcardSize();
        downloadedFragment = DownloadedFragment.newInstance();
        downloadingFragment = DownloadingFragment.newInstance();
        // List order fixes page indices: 0 is the downloaded list and 1 the downloading list,
        // matching setCurrentItem in onCheckedChanged.
        fragmentList.add(downloadedFragment);
        fragmentList.add(downloadingFragment);
        mViewPager = (FragmentViewPager) findViewById(R.id.mViewPager);
        mViewPager.setCroll(false);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new CommonFragmentAdapter(getFragmentManager(), fragmentList));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are reloaded on every return to the foreground, so changes made while the
        // screen was hidden appear.
        downloadingFragment.reloadData();
        downloadedFragment.reloadData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager from getInstance outlives this activity, so the listener is removed to stop
        // callbacks reaching its fragments.
        downloadManager.removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share SDK so any sharing flow it launched here can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void updateSdcardSize() {
        if (!FileUtils.isExitsSdcard()) {
            UBToast.show("SD卡不可用!");
        } else {
            // Used space is total minus available; both figures are formatted as byte counts into
            // a used / remaining label.
            sdcardTv.setText("已用空间" + Formatter.formatFileSize(context, Utils.getAllSize() - Utils.getAvailaleSize()) + "/剩余空间" + Formatter.formatFileSize(context, Utils.getAvailaleSize()));
            // Integer arithmetic truncates the percentage: total 32,000,000,000 and available
            // 8,000,000,000 give used 24,000,000,000, times 100 divided by total is 75.
            sdcardProgress.setProgress((int) ((Utils.getAllSize() - Utils.getAvailaleSize()) * 100 / Utils.getAllSize()));
        }
    }

    /**
     * EventBus calls this on the main thread for each posted DownloadDeleteSuccessEvent while
     * registered, since a deletion frees space.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(DownloadDeleteSuccessEvent event) {
        updateSdcardSize();
    }


    @Override
    public void onPrepare(DownloadTask downloadTask) {

    }

    @Override
    public void onStart(DownloadTask downloadTask) {

    }

    @Override
    public void onDownloading(DownloadTask downloadTask) {
        downloadingFragment.onDownloading(downloadTask);
    }

    /**
     * Download-task pause, distinct from the no-argument lifecycle onPause above; ignored here.
     */
    @Override
    public void onPause(DownloadTask downloadTask) {

    }

    @Override
    public void onCancel(DownloadTask downloadTask) {
    }

    @Override
    public void onCompleted(DownloadTask downloadTask) {
        // A finished file takes space, so usage is refreshed before both lists reload to reflect
        // the task's new state.
        updateSdcardSize();
        downloadedFragment.reloadData();
        downloadingFragment.reloadData();
    }

    @Override
    public void onError(DownloadTask downloadTask, int errorCode) {
        downloadingFragment.onDownLoadError(downloadTask, errorCode);
    }

    @OnClick(R.id.backIv)
    public void onClick() {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Other ids are ignored; each case swaps the group background to highlight the chosen
        // segment and shows its page.
        switch (id) {
            case R.id.downloadedBtn:
                segmentRg.setBackgroundResource(R.drawable.segment_left_select);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.downloadingBtn:
                segmentRg.setBackgroundResource(R.drawable.segment_right_select);
                mViewPager.setCurrentItem(1);
                break;
        }
    }
}
