/*
 * Plays each normal song as a scene entry that can be framed by a non-normal item played just
 * before it and, for the last entry, one played after it. initAudios builds the entries once, and
 * the index then points at an entry. generateCurrentAudio steps that entry's nextAuidoType through
 * START_STRING, AUDIO, END_STRING and OVER, storing the chosen audio in playerCurrentAuido. next,
 * pre and setIndex move the index and decide when an entry's state resets before calling
 * generateCurrentAudio.
 */
package cn.bramevan.bramevan.mediapalyer.playlist.list;

import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScenePlayList extends AbstractPlayList {

    /**
     * States of one entry: what the next generateCurrentAudio call plays, with OVER meaning the
     * entry has finished.
     */
    public enum NextAuidoType{
        START_STRING, AUDIO, END_STRING, OVER;
    }

    private class SceneAudioModel implements Serializable {
        private AudioModel audioModel;
        private AudioModel endStringAudioModel;
        private AudioModel startStringAudioModel;
        public NextAuidoType nextAuidoType = NextAuidoType.START_STRING;
    }

    private List<SceneAudioModel> sceneAudioModels;
    private AudioModel playerCurrentAuido;

    public ScenePlayList(List<AudioModel> audios, int index, PlayMode playMode) {
        super(UBPlaySource.SCENE, audios, index, playMode);
        sceneAudioModels = new ArrayList<>();
        initAudios();
        generateCurrentAudio(false);
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public AudioModel getViewCurrentAudio() {
        // Returns the entry's main song even while its start or end item is the one playing.
        return sceneAudioModels.get(index).audioModel;
    }

    @Override
    public AudioModel getPlayerCurrentAuido() {
        return playerCurrentAuido;
    }


    @Override
    public AudioModel setIndex(int index) {
        // Captures the entry at the old index before the change, so the reset applies to the entry
        // being left; the chosen entry, which may have been left mid-way before, starts again too.
        SceneAudioModel sceneAudioModel = sceneAudioModels.get(this.index);
        if(this.index != index) {
            this.index = index;
            sceneAudioModel.nextAuidoType = NextAuidoType.START_STRING;
            sceneAudioModels.get(index).nextAuidoType = NextAuidoType.START_STRING;
            playerCurrentAuido = generateCurrentAudio(true);
        }
        return playerCurrentAuido;
    }

    @Override
    public AudioModel pre(boolean isClicked) {
        // Steps back with wrap-around but keeps the target entry's stored state rather than
        // resetting it.
        index = (index > 0) ? (index - 1) : (sceneAudioModels.size() - 1);
        return generateCurrentAudio(isClicked);
    }

    @Override
    public AudioModel next(boolean isClicked) {
        if(isClicked) {
            index = (index + 1) % sceneAudioModels.size();
        } else {
            // On an automatic advance the index moves only once the current entry is OVER, and
            // that entry is reset so it starts again on a later visit; until then the same entry
            // plays its next part. Example with start item s and end item e: construction plays s,
            // the next automatic calls play the song and then e, and the call after that moves to
            // the following entry.
            if(playMode != PlayMode.SINGLE_CYCLE) {
                SceneAudioModel sceneAudioModel = sceneAudioModels.get(index);
                if (sceneAudioModel.nextAuidoType == NextAuidoType.OVER) {
                    index = (index + 1) % sceneAudioModels.size();
                    sceneAudioModel.nextAuidoType = NextAuidoType.START_STRING;
                }
            }
        }
        return generateCurrentAudio(isClicked);
    }

    @Override
    public List<AudioModel> getAudios() {
        List<AudioModel> audioModels = new ArrayList<>();
        for(SceneAudioModel model : sceneAudioModels){
            audioModels.add(model.audioModel);
        }
        return audioModels;
    }

    @Override
    protected List<PlayMode> configPlayMode() {
        List<PlayMode> playModes = new ArrayList<>();
        playModes.add(PlayMode.LIST);
        playModes.add(PlayMode.CYCLE);
        playModes.add(PlayMode.SINGLE_CYCLE);
        return playModes;
    }

    @Override
    protected boolean hasNext() {
        // False only in LIST mode at the last entry once that entry is OVER.
        return (playMode != PlayMode.LIST || index < sceneAudioModels.size() - 1) || sceneAudioModels.get(index).nextAuidoType != NextAuidoType.OVER;
    }

    private void initAudios(){
        int size = audios.size();
        for (int i = 0;i< size; i++){
            AudioModel audio = audios.get(i);
            // Only normal songs become entries, and a non-normal item directly before one becomes
            // its start item, so of two non-normal items in a row only the second is kept.
            // Example: [x, a, y, b, z] with a and b normal gives a (start x) and b (start y, end
            // z).
            if (AudioHelper.isNormalSong(audio)){
                SceneAudioModel sceneAudioModel = new SceneAudioModel();
                sceneAudioModel.audioModel = audio;
                if (i > 0 && !AudioHelper.isNormalSong(audios.get(i - 1))){
                    sceneAudioModel.startStringAudioModel = audios.get(i - 1);
                }
                sceneAudioModels.add(sceneAudioModel);
            }
        }
        // Only the final item of the whole list can become an end item, attached to the last
        // entry; an empty list, or one with no normal song, makes this throw.
        if (!AudioHelper.isNormalSong(audios.get(size -1))){
            sceneAudioModels.get(sceneAudioModels.size() -1).endStringAudioModel = audios.get(size -1);
        }
    }

    private AudioModel generateCurrentAudio(boolean isClicked){
        Trace.d("getIndex3", "-----------------playMusic1"+isClicked + index);

        SceneAudioModel sceneAudioModel = sceneAudioModels.get(index);
        // Clicks and SINGLE_CYCLE preload the main song so the OVER case, which sets no audio,
        // replays it; otherwise an OVER entry keeps the previous audio.
        if (isClicked || playMode == PlayMode.SINGLE_CYCLE)
            playerCurrentAuido = sceneAudioModel.audioModel;
        switch (sceneAudioModel.nextAuidoType){
            case START_STRING:
                sceneAudioModel.nextAuidoType = NextAuidoType.AUDIO;
                if(sceneAudioModel.startStringAudioModel != null) {
                    playerCurrentAuido = sceneAudioModel.startStringAudioModel;
                    break;
                }
                // no start string: fall through and play the audio itself
            case AUDIO:
                sceneAudioModel.nextAuidoType = (sceneAudioModel.endStringAudioModel == null) ? NextAuidoType.OVER : NextAuidoType.END_STRING;
                playerCurrentAuido = sceneAudioModel.audioModel;
                break;
            case END_STRING:
                sceneAudioModel.nextAuidoType = NextAuidoType.OVER;
                playerCurrentAuido = sceneAudioModel.endStringAudioModel;
                break;
            default:
                sceneAudioModel.nextAuidoType = NextAuidoType.OVER;
                break;
        }
        playerCurrentAuido = getValidPlayUrlAudio(playerCurrentAuido);
        return playerCurrentAuido;
    }

}
