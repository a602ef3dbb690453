/*
 * Carries one int flag, stored as given, in a public mutable field.
 */
package cn.bramevan.bramevan.transaction.event;

public class RequestXimalayaAlbumIdsSuccess {
    public int isShowXimaLaya;

    public RequestXimalayaAlbumIdsSuccess(int isShowXimaLaya){
        this.isShowXimaLaya=isShowXimaLaya;
    }
}
