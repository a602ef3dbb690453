/*
 * Shows download-related banners through ActionBarToast with fixed background and icon drawables.
 * The first two methods append a fixed Chinese suffix to the song name. showToastDownload shows
 * its argument as given, with a different background and icon.
 */
package cn.bramevan.bramevan.ui.view.action;

import cn.bramevan.bramevan.R;

/**
 * ActionBarToast的使用帮助类
 */

public class ActionBarToastHelper {

    //<-----Methods------------------------------------------------------------------------------>

    public static void showToastDownloading(String songName) {
        //上方提示栏
        ActionBarToast toast = ActionBarToast.makeText(R.drawable.bg_topbar,R.drawable.ic_topbar_notice,songName+"正在离线中...");
        // Each banner lasts 1000, the default duration of the three-argument makeText.
        if (toast != null) toast.show();
    }

    /**
     * makeText returns null when there is no top activity, so the result is checked before
     * show().
     */
    public static void showToastDownloaded(String songName){
        //上方提示栏
        ActionBarToast toast = ActionBarToast.makeText(R.drawable.bg_topbar,R.drawable.ic_topbar_notice,songName+"已离线过");
        if (toast != null) toast.show();
    }

    public static void showToastDownload(String downloadInfo) {
        //上方提示栏
        ActionBarToast toast = ActionBarToast.makeText(R.drawable.bg_top_info,R.drawable.ic_topbar_download,downloadInfo);
        if (toast != null) toast.show();
    }
    //</Methods>---------------------------------------------------------------------------------<

}
