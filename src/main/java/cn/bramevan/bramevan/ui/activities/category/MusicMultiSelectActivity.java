/*
 * Lets the user pick several audio items from a list handed over through the SelectorList
 * singleton, then queue the downloadable ones for offline use. Each selection change reaches
 * onSelectClick, which rebuilds downloadAuidos and updates a notice counting the picked items that
 * cannot be downloaded. On submit, the code checks for an SD card and, off Wi-Fi, asks for
 * confirmation in a dialog. download then queues only downloadAuidos with the DownloadManager and
 * reports how many were queued. The overridden getters give BaseMusicSelectActivity the title,
 * right-hand icon and text, and select mode.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.BaseSelectAdapter;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.SelectorList;
import cn.bramevan.bramevan.ui.activities.common.BaseMusicSelectActivity;
import cn.bramevan.bramevan.ui.view.action.ActionBarToastHelper;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import git.dzc.downloadmanagerlib.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class MusicMultiSelectActivity extends BaseMusicSelectActivity {

    private List<BaseSelectAdapter.SelectableObject<AudioModel>> selectedSongs;
    private List<AudioModel> downloadAuidos = new ArrayList<>();

    /**
     * The songs travel through the singleton, not the intent, so they are set before the activity
     * starts; the mode is set to MULTI_SELECT at the same time.
     */
    public static void startMusicMultiSelectActivity(Context context, List<AudioModel> songs) {
        SelectorList.getInstance().setSongs(songs);
        SelectorList.getInstance().selectorType = SelectorList.SelectorType.MULTI_SELECT;
        context.startActivity(new Intent(context, MusicMultiSelectActivity.class));
    }

    @Override
    public String title() {
        return "多选";
    }

    @Override
    public int rightImg() {
        return R.drawable.select_bottom_down_press;
    }

    @Override
    public String rightText() {
        return "离线";
    }

    @Override
    public SelectorList.SelectorType selectType() {
        return SelectorList.SelectorType.MULTI_SELECT;
    }

    @Override
    public void onSubmitClic(final List<AudioModel> songs) {
        // Without an SD card nothing happens beyond the toast. An empty submission is ignored
        // without any message.
        if (!FileUtils.isExitsSdcard()) {
            UBToast.show("SD卡不可用!");
            return;
        }

        if (songs.size() > 0) {
            if (!Utils.isWifi(context)) {
                // Off Wi-Fi, downloading waits for the user's confirmation (the negative button,
                // labelled 确定). Declining drops the request.
                UBDialogWarpper.noWifi(context, new UBDialogHelper.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(DialogInterface dialogInterface, int which) {

                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialogInterface, int which) {
                        download(songs);
                    }
                });
            } else {
                download(songs);
            }
        }
    }

    @Override
    public void onSelectClick(List<BaseSelectAdapter.SelectableObject<AudioModel>> selectedSongs) {
        // The selection is kept so getNotDownLoadNum can recount it. downloadAuidos is refreshed
        // only here, so a submit before any selection finds it empty and shows the
        // no-offline-items toast.
        this.selectedSongs = selectedSongs;
        updateNotDownLoadNum();
    }

    private void download(final List<AudioModel> songs) {
        // Only the downloadable subset from the last selection update is queued: the others are
        // the ones the notice says can't be taken offline.
        if (downloadAuidos.size() > 0) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            List<AudioModel> finalSongs = new ArrayList<>();
            // Songs whose addDownloadTask returns false are dropped, so the toast counts only
            // those actually queued.
            for (AudioModel song : downloadAuidos) {
                boolean addSuccess = downloadManager.addDownloadTask(song);
                if (addSuccess) {
                    finalSongs.add(song);
                }
            }

            showToast(finalSongs);
        } else {
            UBToast.show("没有可离线节目");
        }


    }

    private void showToast(List<AudioModel> queueSongs) {

        // When no song was queued (every add refused), the already-offline message appears; one
        // song shows its title, and more show a count. The statistics event is sent only in that
        // last case.
        if (queueSongs == null || queueSongs.size() == 0) {
            ActionBarToastHelper.showToastDownload("您选的节目已经离线了！");
        } else if (queueSongs.size() == 1) {
            ActionBarToastHelper.showToastDownload("正在离线" + queueSongs.get(0).getTitle());
        } else if (queueSongs.size() > 1) {
            StatisticsHelper.audioDownloadEvent(context, queueSongs);
            ActionBarToastHelper.showToastDownload("有" + queueSongs.size() + "个节目正在努力离线中...");
        }
    }

    /**
     * Splits the current selection: items that AudioHelper refuses are counted, and the rest go
     * into downloadAuidos. With five selected and two refused, this returns 2 and leaves three
     * songs to download.
     */
    private int getNotDownLoadNum() {
        int num = 0;
        // 按当前选择重新统计可离线节目
        downloadAuidos.clear();
        if (selectedSongs != null && selectedSongs.size() > 0) {
            for (int i = 0; i < selectedSongs.size(); i++) {
                if (!AudioHelper.Download.isCanDownload(selectedSongs.get(i).selectedModel)) {
                    num++;
                } else {
                    downloadAuidos.add(selectedSongs.get(i).selectedModel);
                }
            }
        }
        return num;
    }

    private void updateNotDownLoadNum() {
        int num = getNotDownLoadNum();

        // The notice appears only when at least one picked item cannot be taken offline, and it
        // shows that count.
        if (num > 0) {
            notDownLayout().setVisibility(View.VISIBLE);
            notDownNumTv().setText("出品方限定," + "包含了" + String.valueOf(num) + "个不支持离线节目");
        } else {
            notDownLayout().setVisibility(View.GONE);
        }
    }
}
