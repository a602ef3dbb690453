/*
 * Receives either a fetched album list or a failure code with a message.
 */
package cn.bramevan.bramevan.network.interfaces;

import cn.bramevan.bramevan.network.response.dto.AlbumModel;

import java.util.List;

public interface IFetchAlbumCallback {

    void onFetchData(List<AlbumModel> albums);

    void onFailed(int code, String message);
}
