/*
 * Pairs a title string with a SceneModel in public fields; the constructor takes the title first.
 */
package cn.bramevan.bramevan.transaction.event;

import cn.bramevan.bramevan.network.response.dto.SceneModel;

public class UpdateMusicPlayerAceivityEvent {
    public SceneModel sceneModel;
    public String title;

    public UpdateMusicPlayerAceivityEvent(String title, SceneModel sceneModel){
        this.title=title;
        this.sceneModel=sceneModel;
    }
}
