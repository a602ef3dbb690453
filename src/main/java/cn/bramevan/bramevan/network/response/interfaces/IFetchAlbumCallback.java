/*
 * Receives fetched albums on success, or an error code and message on failure.
 */
package cn.bramevan.bramevan.network.response.interfaces;

import cn.bramevan.bramevan.network.response.dto.AlbumModel;

import java.util.List;

public interface IFetchAlbumCallback {
    void onFetchData(List<AlbumModel> albumList);
    void onFailed(int errCode, String errMsg);
}
