/*
 * Receives fetched audio items on success, or an error code and message on failure.
 */
package cn.bramevan.bramevan.network.response.interfaces;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

public interface IFetchAudiosCallback {
    void onFetchData(List<AudioModel> albumList);
    void onFailed(int errCode, String errMsg);
}
