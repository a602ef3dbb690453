/*
 * Process-wide holder of the current play list and its PlayListDataConfiguration, reached through
 * getInstance. Most methods forward to the AbstractPlayList and fall back to null, 0, false or an
 * empty list when none is set. Callers can therefore ask before any list exists. The play list and
 * the configuration are set separately, and nothing here keeps them in step.
 */
package cn.bramevan.bramevan.mediapalyer.playlist;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;

import java.util.ArrayList;
import java.util.List;

public class PersistentPlayListWrapper {
    private AbstractPlayList abstractPlayList;
    private PlayListDataConfiguration config;

    //标记音频数据是否已就绪
    private boolean isAudioOK = false;
    public boolean isAudioOK(){
        return isAudioOK;
    }
    public void setAudioOK(boolean b){ isAudioOK = b; }
    private static PersistentPlayListWrapper instance = null;
    /**
     * Lazily created; synchronized so that two first calls cannot build two instances.
     */
    public synchronized static PersistentPlayListWrapper getInstance() {
        if(instance == null) {
            instance = new PersistentPlayListWrapper();
        }
        return  instance;
    }
    public void setPlayListDataConfiguration(PlayListDataConfiguration config) {
        this.config = config;
    }
    public PlayListDataConfiguration getPlayListDataConfiguration() {
        return config;
    }

    public void setAbstractPlayList(AbstractPlayList abstractPlayList) {
        this.abstractPlayList = abstractPlayList;
    }

    public AbstractPlayList getAbstractPlayList() {
        return  abstractPlayList;
    }

    public AudioModel setIndex(int index) {
        // Returns the audio the play list hands back from its setIndex, or null when no list is
        // set.
        AudioModel needSeekTo = null;
        if(abstractPlayList != null) {
            needSeekTo =abstractPlayList.setIndex(index);
        }
        return needSeekTo;
    }
    //专辑名
    public String getAlbumTitle() {
        String abstractPlayListName = null;
        if(config != null) {
            abstractPlayListName = config.getAlbumTitle();
        }
        return  abstractPlayListName;
    }

    //获取当前使用的场景
    public SceneModel getCurrentScene() {
        SceneModel sceneModel = null;
        if(config != null) {
            sceneModel = config.getSceneModel();
        }

        return sceneModel;
    }
    //获得当前播放列表的index
    public int getCurrentIndex() {
        // 0 is returned both when there is no list and at the first position, so the two cannot be
        // told apart.
        return abstractPlayList != null ? abstractPlayList.getIndex() : 0;
    }

    public AudioModel  getViewCurrentAudio() {
        return abstractPlayList != null?abstractPlayList.getViewCurrentAudio():null;
    }
    //获取当前播放的音频
    public AudioModel getPlayerCurrentAuido(){
        return abstractPlayList!=null?abstractPlayList.getPlayerCurrentAuido():null;
    }
    //获取上一首
    public AudioModel  pre() {
        // The no-argument forms do not filter out unpaid audio.
        return pre(false);
    }

    public AudioModel  pre(boolean isFilterNotPayedAudio) {
        return abstractPlayList != null? abstractPlayList.pre(isFilterNotPayedAudio):null;
    }

    //获取下一首
    public AudioModel next() {
       return next(false);
    }

    public AudioModel next(boolean isFilterNotPayedAudio) {
        return abstractPlayList != null?abstractPlayList.next(isFilterNotPayedAudio):null;
    }

    //获取当前播放策略
    public AbstractPlayList.PlayMode getPlayMode() {
        return abstractPlayList != null? abstractPlayList.getPlayMode():null;
    }

    //播放策略加一
    public AbstractPlayList.PlayMode nextPlayMode() {
        // Null with no list; otherwise the list advances its own mode and returns it.
        return abstractPlayList != null? abstractPlayList.nextPlayMode():null;
    }

    //获得List对象
    public List<AudioModel> getAudios() {
        // With no list, the result is a fresh ArrayList on each call, so items added to it are
        // lost.
        return abstractPlayList!= null ?abstractPlayList.getAudios():new ArrayList<>();
    }

    //从哪个界面进入开始播放
    public AbstractPlayList.UBPlaySource getPlaySource(){
        return abstractPlayList!=null?abstractPlayList.getPlaySource():null;
    }
    //检测是否有下一首音频
    public boolean hasNext() {
        // False without a list, the same answer as a list at its end.
        return abstractPlayList != null && abstractPlayList.hasNext();
    }
}
