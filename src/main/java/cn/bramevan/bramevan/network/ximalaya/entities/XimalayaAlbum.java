/*
 * Album model for Ximalaya albums that delegates its audio requests to XimalayaManager, fetching
 * the tracks for this album's id one page at a time.
 */
package cn.bramevan.bramevan.network.ximalaya.entities;

import android.content.Context;

import cn.bramevan.bramevan.network.interfaces.IFetchAudiosCallback;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.ximalaya.XimalayaManager;

public class XimalayaAlbum extends AlbumModel {

    @Override
    public void requestAudios(Context context, Page page, IFetchAudiosCallback callback) {
        XimalayaManager.getInstance(context).getTracksByAlbumId(getId(), page, callback);
    }
}
