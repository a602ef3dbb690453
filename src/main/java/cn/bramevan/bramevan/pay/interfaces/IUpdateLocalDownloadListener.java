/*
 * Hook that UbPayManager.onUpdateLocalDatabase calls to refresh locally downloaded entries.
 */
package cn.bramevan.bramevan.pay.interfaces;

/**
 * 功能描述：当本地曾经下载过歌曲，用户切换到其它账号时使用
 */

public interface IUpdateLocalDownloadListener {

    void onUpdateDownload();
}
