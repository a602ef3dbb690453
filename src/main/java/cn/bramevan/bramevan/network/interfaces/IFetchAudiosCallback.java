/*
 * Receives either a fetched audio list or a failure code with a message.
 */
package cn.bramevan.bramevan.network.interfaces;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

public interface IFetchAudiosCallback {

    void onFetchData(List<AudioModel> audios);

    void onFailed(int code, String message);
}
