/*
 * Reacts to each connectivity broadcast in two stages. First, when the wifi NetworkInfo reports
 * connected, every stored AudioModel still marked downloading is resumed in DownloadManager and
 * saved back with that status. Then, if Utils.isNetworkAvailable reports a network, the active
 * network's type is compared with lastType. Only on a change does it possibly show a prompt about
 * pending downloads off wifi and post a HasNetworkEvent on the EventBus. With no network,
 * InterruptHandler is told, lastType is cleared and a toast is shown at most every ten minutes
 * while the app is in the foreground.
 */
package cn.bramevan.bramevan.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.mediapalyer.player.handlers.InterruptHandler;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.event.HasNetworkEvent;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogTheme;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.BackgroundListener;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.quavanex.utils.ActivityStack;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadEntityHelper;
import git.dzc.downloadmanagerlib.download.DownloadManager;

import java.util.List;

/**
 * Class for listening to network connection changed, when we got disconnected
 * with the network, notify the interrupt handler, when wifi connected, resume download task
 */

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance of this receiver in the process shares it; starting at -1 makes
     * the first broadcast with a network count as a change.
     */
    private static int lastType = -1;// 上一次收到网络状态变化时的网络类型
	/**
	 * Instance field holding when the last no-network toast was shown; it starts at 0, so the
	 * first such broadcast always passes the ten-minute check.
	 */
	private long lastTime;
	
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; it is read only inside the available branch, after the
        // null check.
        NetworkInfo info = connManager.getActiveNetworkInfo();
        
        ActivityStack.getInstance().topActivity();
        connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // This sits before the availability check, so it runs on every broadcast with wifi
        // connected, even when the network type has not changed.
        if (wifi.isConnected()) {
            DownloadEntityHelper<AudioModel> downloadEntityHelper = new DownloadEntityHelper<>(AudioModel.class);
            List<AudioModel> entities = downloadEntityHelper.getAllDownloadingEntities();
            for (AudioModel song : entities){
                DownloadManager.getInstance().resume(song.downloadTaskId());
                // The status is saved through the helper so the stored record matches the resumed
                // task.
                song.downloadStatus = "downloading";
                downloadEntityHelper.update(song);
            }
        }

        if (Utils.isNetworkAvailable(context)) {


            if (info == null) {
                Trace.e("NetworkBroadcastReceiver", "Could not get network info");
                // Returning here skips both the event and the lastType update.
                return;
            }

            int netType = info.getType();
            // Example: going from wifi (1) to mobile (0) finds 0 != 1, so the prompt check and the
            // event run; a repeated mobile broadcast then finds lastType 0 and does nothing here.
            if (netType != lastType) {
                // Off wifi with stored downloads pending, ask the user first. Negative (确定)
                // resumes every task; positive (取消) leaves them untouched.
                if (!Utils.isWifi(context)){
                    try {
                        DownloadEntityHelper<AudioModel> downloadEntityHelper = new DownloadEntityHelper<>(AudioModel.class);
                        List<AudioModel> entities = downloadEntityHelper.getAllDownloadingEntities();
                        // With no stored downloads in progress, no prompt is shown.
                        if (entities.size() > 0){
                            // A dialog needs an activity's window: the screen on top shows it.
                            UBDialogWarpper.commonDialog(ActivityStack.getInstance().topActivity(), UBDialogTheme.Theme.RED_BLUE, "当前wifi中断，是否切换3/4G使用流量继续离线", new UBDialogHelper.OnDialogListener() {
                                @Override
                                public void dialogPositiveListener(DialogInterface dialog, int which) {

                                }

                                @Override
                                public void dialogNegativeListener(DialogInterface dialog, int which) {
                                    DownloadManager.getInstance().resumeAllTask();
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(new HasNetworkEvent());//网络发生变化
            }
            // The no-network branch resets this, so reconnecting to the same type as before
            // posts the event again.
            lastType = netType;
        }else{
            InterruptHandler.getInstance().handleNoNetwork();
            lastType = -1;
                if(BackgroundListener.getInstance().isForeground()){
                    long curTime=System.currentTimeMillis();
                    // 10*60*1000 = 600000 ms, so a toast shown at time t silences later broadcasts
                    // until t + 600000.
                    if(curTime-lastTime>=10*60*1000){//10分钟提示一次
                        lastTime=System.currentTimeMillis();
                        UBToast.show("呜~网络失联中");
                    }
                }
        }
    }
}
