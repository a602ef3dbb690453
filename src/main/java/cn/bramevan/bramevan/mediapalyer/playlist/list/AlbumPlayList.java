/*
 * Walks a flat list of audios either in stored order or in one shuffled order fixed at
 * construction. The constructor, setIndex, next, pre and getPlayerCurrentAuido each adjust the
 * shared index and then call getCurrentAudio. That method clamps the index, picks from the
 * shuffled or original list and stores the result in playerCurrentAuido, which the other methods
 * read back.
 */
package cn.bramevan.bramevan.mediapalyer.playlist.list;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumPlayList extends AbstractPlayList {
    /**
     * Shuffled copy made once in the constructor; when random order is active, index points into
     * this list instead of audios.
     */
    private List<AudioModel> randoms;
    protected AudioModel playerCurrentAuido;

    public AlbumPlayList(UBPlaySource ubPlaySource, List<AudioModel> audios, int index, PlayMode playMode) {
        super(ubPlaySource, audios, index, playMode);
        randoms = new ArrayList<>(audios);
        Collections.shuffle(randoms);
           // Called for its side effect: it clamps an out-of-range starting index and fills
           // playerCurrentAuido.
           getCurrentAudio();
        Trace.d("getIndex5", "-----------------playMusic9" + index);
    }

    @Override
    public int getIndex() {
        // Looks the stored audio up in the original list, so in random order this is its source
        // position, not the shuffled index; indexOf gives -1 if it is not found.
        return audios.indexOf(playerCurrentAuido);
    }

    @Override
    public AudioModel getViewCurrentAudio() {
        return playerCurrentAuido;
    }

    @Override
    public AudioModel getPlayerCurrentAuido() {
        return getCurrentAudio();
    }

    @Override
    public AudioModel setIndex(int index) {
        Trace.d("getIndex8", "-----------------playMusic1");
        if(this.index != index) {
            this.index = index;
            playerCurrentAuido = getCurrentAudio();
        }
        return playerCurrentAuido;
    }

    @Override
    public AudioModel next(boolean isClicked) {
        // An automatic advance in SINGLE_CYCLE leaves the index alone so the same audio repeats;
        // otherwise it wraps, so with 5 audios index 4 becomes 0.
        if(isClicked || playMode != PlayMode.SINGLE_CYCLE)
            index = (index + 1) % audios.size();
        Trace.d("getIndex6", "-----------------playMusic1"+isClicked + index);
        playerCurrentAuido = getCurrentAudio();
        return playerCurrentAuido;
    }

    @Override
    public AudioModel pre(boolean isClicked) {
        index = (index > 0) ? (index - 1) : (audios.size() - 1);
        Trace.d("getIndex7", "-----------------playMusic1"+isClicked +  index);
        playerCurrentAuido = getCurrentAudio();
        return playerCurrentAuido;
    }

    @Override
    public List<AudioModel> getAudios() {
        return new ArrayList<>(audios);
    }

    @Override
    protected List<PlayMode> configPlayMode() {
        List<PlayMode> playModes = new ArrayList<>();
        playModes.add(PlayMode.CYCLE);
        playModes.add(PlayMode.SINGLE_CYCLE);
        playModes.add(PlayMode.RANDOM);
        return playModes;
    }

    @Override
    protected boolean hasNext() {
        Trace.d("getIndex5", "-----------------playMusic1"+index);
        return true;
    }

    private AudioModel getCurrentAudio() {
        if(index < 0){
            index = 0;
        }
        // For an empty list this clamps to -1 and the get below throws.
        if(index >= randoms.size()) {
            index = randoms.size() - 1;
        }

        // Shuffled order is used only when the mode is RANDOM and the application flag isMode is
        // false; otherwise the original order is used.
        if (playMode == PlayMode.RANDOM && !AppApplication.getInstance().isMode) {
            playerCurrentAuido = randoms.get(index);
            Trace.d("getIndex4", "-----------------playMusic1rrrll"+index+AppApplication.getInstance().isMode);
        } else {
            playerCurrentAuido = audios.get(index);
            Trace.d("getIndex4", "-----------------playMusic1rrr"+index+AppApplication.getInstance().isMode);
        }
        playerCurrentAuido = getValidPlayUrlAudio(playerCurrentAuido);
        Trace.d("getIndex4", "-----------------playMusic1"+index+AppApplication.getInstance().isMode);
        return playerCurrentAuido;
    }
}
