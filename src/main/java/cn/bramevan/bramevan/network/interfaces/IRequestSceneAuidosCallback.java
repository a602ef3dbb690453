/*
 * Reports the outcome of a scene request: the scene and its audio list on success, or an error
 * code and message.
 */
package cn.bramevan.bramevan.network.interfaces;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;

import java.util.List;

public interface IRequestSceneAuidosCallback {

    void requestSceneSuccess(SceneModel scene, List<AudioModel> audios);

    void requestSceneFailure(int code, String errorMessage);
}
