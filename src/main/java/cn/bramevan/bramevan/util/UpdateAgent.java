/*
 * Checks a server endpoint for a newer app version and, if the user agrees, downloads the APK and
 * opens it for installation while showing progress in a notification. update or forceUpdate fetch
 * the version info. That info is parsed and, unless its level is -1, kept in fields and offered in
 * a dialog; the chosen button leads to the notification, a network check and a background download
 * thread. That thread writes the file and sets the volatile progress field, and MyHandler polls
 * that field to refresh notification 0. After a complete download, the APK is opened only if its
 * package name and signatures match the installed app.
 */
package cn.bramevan.bramevan.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.VersionModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.ui.view.action.ActionBarToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;

import com.alibaba.fastjson.TypeReference;
import com.quavanex.utils.JsonKitty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * @功能描述 : 版本更新工具类
 */
public class UpdateAgent {
    /**
     * Message codes for MyHandler: progress polling, download completed, and download failed.
     */
    private final static int MSG_DOWNLOAD_PROGRESS = 0x01;
    private final static int MSG_DOWNLOAD_SUCCESS = 0x02;
    private final static int MSG_DOWNLOAD_FAILURE = 0x03;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this UpdateAgent, so
     * notification updates run there and not on the download thread.
     */
    MyHandler handler = new MyHandler(this);
    static class MyHandler extends Handler {

        /**
         * The weak reference keeps pending delayed messages from holding the UpdateAgent alive.
         */
        WeakReference<UpdateAgent> weakReference;

        MyHandler(UpdateAgent updateAgent) {
            weakReference = new WeakReference<UpdateAgent>(updateAgent);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_PROGRESS:
                    // Reads the progress that the download thread last wrote. Every notify uses id
                    // 0, so each call replaces the same notification.
                    weakReference.get().builder.setProgress(100, weakReference
                            .get().progress, false);
                    weakReference.get().builder.setContentText(
                            weakReference.get().progress + "%");
                    weakReference.get().manager.notify(0,
                            weakReference.get().builder.build());

                    // Polling reschedules itself every second until progress reaches 95.
                    // doDownload removes any pending poll on success, and the failure case removes
                    // it here. If the server sent no content length, progress stays 0 and polling
                    // runs until one of those two ends it.
                    if (weakReference.get().progress < 95) {
                        weakReference.get().handler.sendEmptyMessageDelayed(
                                MSG_DOWNLOAD_PROGRESS, 1000);
                    }
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    weakReference.get().builder.setContentText("下载完成!");
                    weakReference.get().manager.notify(0,
                            weakReference.get().builder.build());
                    break;
                case MSG_DOWNLOAD_FAILURE:
                    // Dropping the pending poll stops a later progress message from overwriting
                    // the failure text.
                    weakReference.get().handler.removeMessages(MSG_DOWNLOAD_PROGRESS);
                    weakReference.get().builder.setContentText("下载失败!");
                    weakReference.get().manager.notify(0,
                            weakReference.get().builder.build());
                    break;
                default:
                    break;
            }
        }
    }

    private int updateLevel;
    private String apkUrl;
    private String content;
    private String version;
    /**
     * Written by the download thread and read by MyHandler on another thread; volatile makes each
     * write visible there.
     */
    private volatile int progress;
    private Activity activity;

    public UpdateAgent(Activity activity) {
        this.activity = activity;
    }

    public void update() {
        requestAppInfo(false);
    }

    /**
     * The flag only decides whether a toast reports that no update is needed; fetching and parsing
     * are the same either way.
     */
    public void forceUpdate() {
        requestAppInfo(true);
    }

    /**
     * 请求app版本信息
     */
    private void requestAppInfo(final boolean isToast) {
        // The request is tagged with the activity. On success the response body goes to update
        // together with the toast flag; a failure is only logged.
        HttpEngine.get("/latestappinfo.htm").setTag(activity)
                .execute(new IHttpStringCallback() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                        Trace.i("devinonSuccess","app setCurrentIndex:" + responseData.string());
                        UpdateAgent.this.update(responseData.string(), isToast);
                    }

                    @Override
                    public void onFailure(int httpStatusCode,String errorMsg) {
                        Trace.e("devin", "app setCurrentIndex fail:"+errorMsg);
                    }
                });
    }

    private void update(final String responseString, final boolean isToast) {

        // Nothing happens if the JSON or its entity is missing, and an update level of -1 means
        // the installed version is already the latest.
        ResponseModel<VersionModel> responseModel = JsonKitty.fromJson(responseString,
                new TypeReference<ResponseModel<VersionModel>>() {
                });

        if (responseModel != null) {
            VersionModel versionModel = responseModel.getEntity();
            if (versionModel != null) {
                String serverV = versionModel.getVersion();
                String desc = versionModel.getDesc();
                int level = versionModel.getUpdateLevel();
                String apk = versionModel.getApk();
                Trace.i("devin", "apk url:" + apk);
                if (-1 == level) {
                    if (isToast)
                        Toast.makeText(activity, "已经是最新版本...",
                                Toast.LENGTH_SHORT).show();
                } else {
                    // These fields carry the server data to showNoticeDialog and to the download
                    // thread.
                    apkUrl = apk;
                    content = desc;
                    version = serverV;
                    updateLevel = level;
                    showNoticeDialog();
                }
            }
        }
    }

    /**
     * 弹出新版本提示框
     */
    private void showNoticeDialog() {
        // The download starts from the positive button when the level is 1, and from the negative
        // button for any other level.
        final boolean isFourceUpdate = updateLevel == 1;
        UBDialogWarpper.updateApp(activity, version, updateLevel,
                new UBDialogHelper.OnDialogListener() {

                    @Override
                    public void dialogPositiveListener(DialogInterface dialog,
                                                       int which) {
                        if (isFourceUpdate)
                            showNofification();
                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialog,
                                                       int which) {
                        if (!isFourceUpdate)
                            showNofification();
                    }
                });
    }

    private void showNofification() {
        manager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification starts at 0 of 100. MyHandler reuses the builder and manager fields for
        // every later update.
        builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.mipmap.icon);
        builder.setContentTitle("宝贝家");
        builder.setProgress(100, 0, false);
        manager.notify(0, builder.build());
        checkNetwork();
    }

    /**
     * Without a network, a dialog is shown whose negative button runs this check again and whose
     * positive button does nothing, so the user can retry as often as they like.
     */
    private void checkNetwork() {
        if (Utils.isNetworkAvailable(activity)) {
            doDownload();
        } else {
            UBDialogWarpper.commonDialog(activity,
                    "呜~网络失联中，是否尝试重新下载应用？",
                    new UBDialogHelper.OnDialogListener() {

                        @Override
                        public void dialogPositiveListener(
                                DialogInterface dialog, int which) {

                        }

                        @Override
                        public void dialogNegativeListener(
                                DialogInterface dialog, int which) {
                            checkNetwork();
                        }
                    });
        }
    }

    private void doDownload() {
        ActionBarToast.makeText(R.drawable.bg_top_info,
                R.drawable.ic_topbar_download, "新版本开始下载").show();
        // The download runs off the calling thread and reaches the UI only through handler
        // messages, apart from installApk at the end.
        new Thread() {
            public void run() {
                OutputStream os = null;
                InputStream is = null;
                HttpURLConnection conn = null;
                try {
                    Trace.i("devin", "apk url:" + apkUrl);
                    // The APK path is fixed, so any file left from an earlier run is deleted
                    // before the new download is written.
                    File apkFile = new File(FileUtils.getAPKFilePath());
                    if (apkFile.exists())
                        apkFile.delete();
                    URL url = new URL(apkUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    is = conn.getInputStream();
                    apkFile.createNewFile();
                    os = new FileOutputStream(apkFile);
                    // The first poll comes 500 ms after the stream opens; after that, MyHandler
                    // schedules a poll every 1000 ms.
                    handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_PROGRESS,
                            500);
                    long total = conn.getContentLength();
                    Trace.i("devin", "total:" + total);
                    long count = 0;
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        count += len;
                        // Progress is a percentage of Content-Length: 2,097,152 of 4,194,304 bytes
                        // gives 50. A length of -1 or 0 skips the calculation, so progress stays
                        // unchanged.
                        if (total > 0)
                            progress = (int) (count * 100f / total);
                    }
                    // SUCCESS is queued before the pending poll is removed, and installApk then
                    // runs on this background thread.
                    handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                    handler.removeMessages(MSG_DOWNLOAD_PROGRESS);
                    installApk();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_DOWNLOAD_FAILURE);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_DOWNLOAD_FAILURE);
                } finally {
                    // On every path the streams are closed and the connection is dropped; each
                    // close failure is only logged.
                    if (os != null)
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (conn != null)
                        conn.disconnect();
                }
            }

        }.start();
    }

    private void installApk() {
        File apkFile = new File(FileUtils.getAPKFilePath());
        if (!apkFile.exists()) {
            return;
        }
        // A file whose package name or signing does not match the running app is deleted and not
        // offered for installation.
        if (!matchesInstalledPackage(apkFile)) {
            apkFile.delete();
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        // The file URI together with the package-archive MIME type lets the system package
        // installer handle the intent.
        i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");
        activity.startActivity(i);
    }

    private boolean matchesInstalledPackage(File apkFile) {
        PackageManager pm = activity.getPackageManager();
        // GET_SIGNATURES fills in the archive's signatures; a null result means the file could not
        // be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(
                apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so the
            // count and each certificate must all match.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
