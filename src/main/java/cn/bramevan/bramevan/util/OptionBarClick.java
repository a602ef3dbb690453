/*
 * Static handlers for an audio item's option bar: favoriting, offline download and sharing.
 * Favoriting looks up FavoriteManger to decide between removal, which needs a confirmation dialog,
 * and adding at once. download and downloadVideo run the same checks (allowed, SD card present,
 * downloadable flag, not already queued or done, Wi‑Fi or user consent) and both end in
 * downloadSong. downloadSong picks a DownloadManager instance by the URL suffix. downloadVideo
 * stores its quality in the static mDownQuality, which downloadSong reads for every non-mp3 URL,
 * so a later download() call reuses the quality from the last downloadVideo call. Sharing wraps
 * the audio in a Shareable and shows a popup.
 */
package cn.bramevan.bramevan.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.action.ActionBarToastHelper;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.ui.view.popupwindow.SharePopupWindow;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import git.dzc.downloadmanagerlib.download.DownloadManager;

public class OptionBarClick {
    /**
     * Written only by downloadVideo and read by downloadSong. It keeps the last value across calls
     * and starts at 0.
     */
    private static int mDownQuality;

    /**
     * Returns silently when AudioHelper rejects the audio, with only a debug log.
     */
    public static void favorite(final Activity context, final AudioModel audio, final int source) {
        if (!AudioHelper.Favorite.isCanFavorite(audio)) {
            Trace.d("isCanFavorite", "-----------------isCanFavorite-------------");

            return;
        }
        // An audio already in FavoriteManger is removed, but only after the user confirms.
        if (FavoriteManger.getInstance().isContains(audio.getId())) {
            //取消收藏
            UBDialogWarpper.commonDialog(context, "是否取消收藏该节目？",
                    new UBDialogHelper.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(DialogInterface dialogInterface, int
                                i) {

                        }

                        // Removal runs from the negative callback and the positive one does
                        // nothing; which dialog button maps to which callback is decided by
                        // UBDialogWarpper.commonDialog.
                        @Override
                        public void dialogNegativeListener(DialogInterface dialogInterface, int
                                i) {
                            RequestHelper.deleteCollection(context, audio);
                        }
                    });
        } else if (!FavoriteManger.getInstance().isContains(audio.getId())) {
            //添加收藏
            StatisticsHelper.audioCollectionEvent(context, audio, source);
            // The collection statistics event is logged before the add request is sent, whatever
            // that request later does.
            RequestHelper.addCollection(context, audio);
        } else {
            UBToast.show("呜~网络失联中!");
        }
    }

    /**
     * The checks run in order and each failure returns. A disallowed audio is dropped silently; a
     * missing SD card or a non-downloadable audio gets a toast.
     */
    public static void download(Context context, ImageTextView downItv, AudioModel audio, int source) {
        if (!AudioHelper.Download.isCanDownload(audio)) {
            return;
        }
        if (!FileUtils.isExitsSdcard()) {
            UBToast.show("SD卡不可用!");
            return;
        }
        if (!audio.isDown()) {
            UBToast.show("Sorry!" + audio.getTitle() + "不可以离线");
            return;
        }

        // An audio already downloading or downloaded only gets an action-bar toast.
        if (Utils.isDownloading(audio)) {
            ActionBarToastHelper.showToastDownloading(audio.getTitle());
        } else if (Utils.isDownloaded(audio)) {
            ActionBarToastHelper.showToastDownloaded(audio.getTitle());
        } else {
            DownloadManager downloadManager = DownloadManager.getInstance();
            // An audio already known to DownloadManager is skipped silently, with no toast.
            boolean flag = downloadManager.isExist(audio);
            if (!flag) {
                // 判断wifi,若不是提示用户
                if (!Utils.isWifi(context)) {
                    // Off Wi‑Fi the download starts only from the dialog's confirm button; on
                    // Wi‑Fi it starts at once.
                    UBDialogWarpper.noWifi(context,
                            new UBDialogHelper.OnDialogListener() {
                                @Override
                                public void dialogPositiveListener(
                                        DialogInterface dialog, int which) {
                                    // 普通提示音wifi下载,取消
                                }

                                @Override
                                public void dialogNegativeListener(
                                        DialogInterface dialog, int which) {
                                    // The negative button is the one labelled 确定.
                                    downloadSong(context, downItv,
                                            audio, source);
                                }
                            });
                } else {
                    downloadSong(context, downItv, audio, source);
                }

            }
        }
    }

    /**
     * Stores DownQuality before any check, so even a call that returns early changes the quality
     * later used by downloadSong.
     */
    public static void downloadVideo(Context context, ImageTextView downItv, AudioModel audio, int source,Boolean videoTag,int DownQuality) {
        mDownQuality = DownQuality;
        if (!AudioHelper.Download.isCanDownload(audio)) {
            return;
        }
        if (!FileUtils.isExitsSdcard()) {
            UBToast.show("SD卡不可用!");
            return;
        }
        if (!audio.isDown()) {
            UBToast.show("Sorry!" + audio.getTitle() + "不可以离线");
            return;
        }

        if (Utils.isDownloading(audio)) {
            ActionBarToastHelper.showToastDownloading(audio.getTitle());
        } else if (Utils.isDownloaded(audio)) {
            ActionBarToastHelper.showToastDownloaded(audio.getTitle());
        } else {
            DownloadManager downloadManager = DownloadManager.getInstance();
            boolean flag = downloadManager.isExist(audio);
            if (!flag) {

                // 判断wifi,若不是提示用户
                if (!Utils.isWifi(context)) {
                    UBDialogWarpper.noWifi(context,
                            new UBDialogHelper.OnDialogListener() {
                                @Override
                                public void dialogPositiveListener(
                                        DialogInterface dialog, int which) {
                                    // 普通提示音wifi下载,取消
                                }

                                @Override
                                public void dialogNegativeListener(
                                        DialogInterface dialog, int which) {
                                    // The negative button is the one labelled 确定.
                                    downloadSong(context, downItv,
                                            audio, source);
                                }
                            });
                } else {
                    downloadSong(context, downItv, audio, source);
                }

            }
        }
    }


    /**
     * Shows the "正在离线" toast, then enqueues the audio. A URL ending in "mp3" goes to the default
     * manager; anything else, even "a.mp3?x=1", goes to getInstance(true, mDownQuality).
     */
    private static void downloadSong(Context context, ImageTextView
            downItv, AudioModel audio, int source) {
        ActionBarToastHelper.showToastDownload("正在离线" + audio.getTitle());
        if (audio.getUrl().endsWith("mp3")){
            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadManager.addDownloadTask(audio);
        }else {
            Log.i("DownloadManager","gat"+mDownQuality);
            DownloadManager downloadManager = DownloadManager.getInstance(true,mDownQuality);
            downloadManager.addDownloadTask(audio);
        }



        // The button switches to "已离线" with the grey icon as soon as the task is queued, not when
        // the download finishes.
        downItv.setText("已离线");
        downItv.setDrawableTop(R.drawable.selector_bottom_right_download_grey);

        // 下载统计
        StatisticsHelper.audioDownloadEvent(context, audio, source);

    }

    /**
     * Copies id, share URL, description, title, source id and an icon URL from ImageHelper into a
     * Shareable of type AUDIO, then shows it at the bottom centre of rootView. Any exception is
     * printed and no popup appears.
     */
    public static void shareAudio(final Activity activity, final AudioModel
            audioModel, final int source, String className, View rootView,
                                  View bottomPlayBarView, Handler mHandler) {
        try {
            Shareable<AudioModel> shareable = new Shareable<>();
            shareable.setId(audioModel.getId());
            shareable.setUrl(audioModel.getShareUrl());
            shareable.setDesc(audioModel.getDesc());
            shareable.setTitle(audioModel.getTitle());
            shareable.setSourceObject(audioModel);
            shareable.setImageUrl(ImageHelper.generateIconUrl(audioModel.getImgUrl()));
            shareable.setSourcesId(audioModel.getSourcesId());
            shareable.setSources(source);
            shareable.setShareType(Shareable.ShareType.AUDIO);

            SharePopupWindow sharePopupWindow = new SharePopupWindow(activity, bottomPlayBarView, shareable, mHandler, false);
            sharePopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
