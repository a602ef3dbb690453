/*
 * Event carrying one int, stored in isShowXimaLaya from the constructor's argument.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * Home专辑节目请求成功
 */

public class RequestHomeAlbumIdsSuccess {
    public int isShowXimaLaya;
    public RequestHomeAlbumIdsSuccess(int isXiMaLaya) {
        this.isShowXimaLaya = isXiMaLaya;
    }
}
