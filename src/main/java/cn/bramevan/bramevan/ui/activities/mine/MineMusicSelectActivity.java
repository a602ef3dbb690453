/*
 * Lets the user pick songs from a collection, offline or in-progress download list and delete
 * them. The static starter puts the songs, title and list type in the SelectorList singleton, and
 * the screen reads the title and type back from it. The submit callback then picks a delete
 * routine by that type. Collection deletion goes through a request whose outcome comes back as
 * events, while download deletions cancel tasks, remove files and cache records, and post a
 * DownloadDeleteSuccessEvent. EventBus handlers, registered from onCreate to onDestroy, refresh
 * the list, and a background HandlerThread runs a second pass of downloaded-song deletion for
 * guests.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.BaseSelectAdapter;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.SelectorList;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.DownloadDeleteSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseMusicSelectActivity;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.danikula.videocache.HttpProxyCacheServer;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class MineMusicSelectActivity extends BaseMusicSelectActivity{

    /**
     * The what value of the delayed message that starts a guest's second deletion pass;
     * handleMessage does not check what and runs the pass for any message.
     */
    private static final int MSG_DELETE_DOWNLOAD = 1;
    /**
     * Replaced on every deleteFile call. The message handler posts through this field, so it
     * always reaches the newest handler, which runs on handlerThread's looper.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * The state is stored in the singleton because the activity reads it from there and not from
     * the Intent. A type that matches no case leaves the title null.
     */
    public static void startMineMusicSelectActivity(Context context, List<AudioModel> songs, SelectorList.SelectorType type){
        String title = null;
        switch (type){
            case COLLECTION:
                title = "我喜欢的";
                break;
            case DOWNLOADED:
                title = "离线收听";
                break;
            case DOWNLOADING:
                title = "正在离线";
                break;
            default:break;
        }
        SelectorList.getInstance().setSongs(songs);
        SelectorList.getInstance().setTitle(title);
        SelectorList.getInstance().selectorType = type;
        context.startActivity(new Intent(context, MineMusicSelectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public String title() {
        return SelectorList.getInstance().getTitle();
    }

    @Override
    public int rightImg() {
        return R.drawable.btn_list_delete_disable;
    }

    @Override
    public String rightText() {
        return "删除";
    }

    @Override
    public SelectorList.SelectorType selectType() {
        return SelectorList.getInstance().selectorType;
    }

    @Override
    public void onSubmitClic(List<AudioModel> selectedSongs) {
        SelectorList list = SelectorList.getInstance();
        switch (list.selectorType){
            case COLLECTION:
                deleteCollection(selectedSongs);
                break;
            case DOWNLOADED:
                deleteDownloaded(selectedSongs);
                break;
            case DOWNLOADING:
                deleteDownloading(selectedSongs);
                break;
            default:break;
        }
    }

    @Override
    public void onSelectClick(List<BaseSelectAdapter.SelectableObject<AudioModel>> selectedSongs) {

    }

    /**
     * Nothing happens for an empty selection. The list refreshes only when a
     * CollectionsDeleteSuccessEvent arrives, and a failure event shows a toast.
     */
    private void deleteCollection(List<AudioModel> selectedSongs) {
        if(selectedSongs.size() > 0){
            RequestHelper.deleteCollections(context, selectedSongs);
        }
    }

    /**
     * Cancels the tasks from a copy of the selection, then drops the songs from the shared list.
     * The screen closes once no songs remain: removing 3 of 3 songs finishes it, while removing 2
     * of 3 keeps it open.
     */
    private void deleteDownloading(List<AudioModel> selectedSongs) {
        List<AudioModel> tempList = new ArrayList<>();
        tempList.addAll(selectedSongs);
        if (tempList.size() > 0) {
            deleteSongsInService(tempList);
            EventBus.getDefault().post(new DownloadDeleteSuccessEvent());
        }
        updateListView();
        updateBottomButtons();
        List<AudioModel> allSongs = SelectorList.getInstance().getSongs();
        allSongs.removeAll(selectedSongs);
        if (allSongs.size() == 0) {
            finish();
        }
    }

    /**
     * 在服务中删除歌曲
     */
    private void deleteSongsInService(List<AudioModel> audioModels) {
        // Only cancels each song's download task by its id; no files or cache records are touched
        // here.
        DownloadManager manager = DownloadManager.getInstance();
        for (AudioModel song : audioModels) {
            manager.cancel(song.downloadTaskId());
        }
    }

    /**
     * The per-song cleanup runs on the calling thread and must finish before the single
     * DownloadDeleteSuccessEvent below is posted.
     */
    private void deleteDownloaded(List<AudioModel> selectedSongs) {
        if (!Utils.isListNull(selectedSongs)){
            for (AudioModel song : selectedSongs){
                // The proxy URL built from the song's source URL is what FileUtils.deleteFile
                // receives as the proxy cache location.
                HttpProxyCacheServer proxy = AppApplication.getProxy(context);
                String deleteCacheUrl = proxy.getProxyUrl(song.getUrl());
                /**删除代理缓存文件*/
                FileUtils.deleteFile(deleteCacheUrl);
                /**删除原始文件缓存*/
                FileUtils.deleteAudioFile(song.getUrl());
                DownloadManager manager = DownloadManager.getInstance();
                /**删除任务保存目录*/
                FileUtils.deleteFile(manager.getTask(song.downloadTaskId()).getSaveDirPath());
                /**删任务*/
                manager.cancel(song.downloadTaskId());
                FileUtils.deleteAudioFile(song.getUrl());
                /**删除此音频的下载记录*/
                TCache cache = TCache.getInstance();
                cache.remove("download_audio_id" + song.getId());
            }
            EventBus.getDefault().post(new DownloadDeleteSuccessEvent());

            // Must run before the guest branch, because it creates the handler that
            // sendEmptyMessageDelayed uses. It also runs for logged-in users, so onDestroy later
            // finds a handler through which to quit the thread.
            deleteFile(selectedSongs);

            if (!UserManager.getInstance().isLogin()){
                /**游客状态下再发一次删除消息*/
                handler.sendEmptyMessageDelayed(MSG_DELETE_DOWNLOAD, 300);
            }
        }
    }

    private void deleteFile(final List<AudioModel> selectedSongs) {
        // The first call starts the HandlerThread; each call replaces the handler on its looper.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("delete");
            handlerThread.start();
        }
        // The message handler posts the pass as a Runnable to the same looper. The cancel, file
        // delete and cache removal therefore run on the "delete" thread, followed by another
        // DownloadDeleteSuccessEvent.
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the selection passed to the deleteFile call that built this
                        // handler.
                        for (AudioModel song : selectedSongs){
                            DownloadManager manager = DownloadManager.getInstance();
                            /**删任务*/
                            manager.cancel(song.downloadTaskId());
                            FileUtils.deleteAudioFile(song.getUrl());
                            /**删除此音频的下载记录*/
                            TCache cache = TCache.getInstance();
                            cache.remove("download_audio_id" + song.getId());
                        }
                        EventBus.getDefault().post(new DownloadDeleteSuccessEvent());
                    }
                });
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // handler and handlerThread are set together only after deleteFile has run, so the check
        // covers screens where nothing downloaded was deleted.
        // A guest's second pass, due 300 ms after its deletion, still runs; the thread quits after it.
        if (handler != null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handlerThread.quit();
                }
            }, 300);
        }
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so the list can be updated
     * directly.
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event){
        updateListView();
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event){
        UBToast.show("删除失败");
    }

    /**
     * Also fires for this screen's own posts, refreshing the list after each deletion pass.
     */
    public void onEventMainThread(DownloadDeleteSuccessEvent event){
        updateListView();
    }
}
