/*
 * Keeps the single shared play queue: the full songs list, audios holding only the songs whose
 * audio type is neither 3 nor 4, and a shuffled copy used in random mode. One index points into
 * songs, or into the shuffled copy while the mode is RANDOM. For that reason, setMode converts the
 * index whenever the mode switches into or out of random. next and pre move the index with
 * wrap-around. The exception is a user-pressed skip in scene mode, which steps through audios and
 * maps the result back to songs.
 */
package cn.bramevan.bramevan.transaction;

import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @des 播放列表
 */
public class Playlist {

    /**
     * 播放模式
     */
    public enum Mode {

        LIST(0), // 列表顺序章节
        CYCLE(1), // 列表循环（默认）
        SINGLE_CYCLE(2), // 单曲循环
        RANDOM(3); // 随机播放

        public int value;

        Mode(int i) {
            value = i;
        }

        /**
         * Overloads the built-in valueOf(String); any number outside 0 to 3 yields null rather
         * than an exception.
         */
        public static Mode valueOf(int val) {
            Mode value = null;
            switch (val) {
                case 0:
                    value = Mode.LIST;
                    break;
                case 1:
                    value = Mode.CYCLE;
                    break;
                case 2:
                    value = Mode.SINGLE_CYCLE;
                    break;
                case 3:
                    value = Mode.RANDOM;
                    break;
            }
            return value;
        }
    }

    /**
     * 歌单类型
     */
    public enum PlayerType {

        SCENE,    //情景音频
        AUDIO_RECOM, //音频智能推荐
        CATEGORY,
        ALBUM,
        DOWNLOAD,
        COLLECTION,
        HISTORY,
        SEARCH,
        BANNER,
        PUSH,
        SPLASH,
        XIMALAYA;//喜马拉雅电台


        /**
         * Reads the stored user's status, so user info must already be set. The result is true for
         * HISTORY and DOWNLOAD in both cases, and also for COLLECTION when the status is not
         * Login.
         */
        public boolean shouldNotGetCommentCountFromServer() {

            //登录和未登录
            boolean isLogin = false;
            if (UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Login) {
                isLogin = true;
            }

            if (isLogin) {
                return this == HISTORY || this == DOWNLOAD;
            } else {
                return this == HISTORY || this == DOWNLOAD || this == COLLECTION;
            }
        }

    }

    private static Playlist instance = null;

    private List<AudioModel> songs = new ArrayList<>();
    /**
     * Built only when the mode becomes RANDOM and null until then, so random-mode lookups need
     * setMode(RANDOM) first.
     */
    private List<AudioModel> randomSongs = null;

    /**
     * Subset of songs rebuilt by parseAudio; scene-mode manual skips walk it through indexOfAudio.
     */
    public List<AudioModel> audios = new ArrayList<>();
    /**
     * Position in songs, or in randomSongs while the mode is RANDOM.
     */
    private int index = 0;

    private Mode mode = Mode.CYCLE;

    public PlayerType playerType = null;
    public SceneModel currentScene = null;
    public String albumTitle = null;

    public PlayerType oldPlayerType = null;
    public String oldSourceId = null;
    public SceneModel scene = null;
    public boolean isPlaying;


    /**
     * Position within audios, changed only by scene-mode manual skips, setAudiosInxex and
     * setIndex(0).
     */
    private int indexOfAudio;

    public static synchronized Playlist getInstance() {
        if (instance == null) {
            instance = new Playlist();
        }

        return instance;
    }

    private Playlist() {

    }

    /**
     * Copies the list into songs, rebuilds audios from it and applies cycle mode, which also
     * records that mode through Utils.setMiniPlayMode.
     */
    public void setData(List<AudioModel> songs) {
        this.songs.clear();
        this.songs.addAll(songs);
        parseAudio();
        setMode(Mode.CYCLE);
    }

    public List<AudioModel> getSongs() {
        return songs;
    }


    public void parseAudio() {
        audios.clear();
        for (AudioModel song : songs) {
            if (isNormalSong(song)) {
                audios.add(song);
            }
        }
    }


    public int getIndexForAudios(AudioModel song) {
        return audios.indexOf(song);

    }


    public int getIndexForSongs(AudioModel song) {
        return songs.indexOf(song);
    }


    /**
     * Returns the song at pos. If that song is filtered out, it returns the nearest kept song
     * after it when pos is 0 and before it otherwise, or null if none exists in that direction.
     * Example: types [3, 1, 4] at pos 2 step back to index 1.
     */
    public AudioModel getAudio(int pos) {
        int index = pos;
        AudioModel song = songs.get(index);
        if (!isNormalSong(song)) {
            if (index == 0) {
                song = getAudioNext(song, index);

            } else {
                song = getAudioPre(song, index);

            }
        }

        return song;
    }

    /**
     * Walks forward from index and returns the first kept song, or null once the last position is
     * passed without finding one.
     */
    private AudioModel getAudioNext(AudioModel song, int index) {
        while (!isNormalSong(song)) {
            if (index < (songs.size() - 1)) {
                index++;
                if (isNormalSong(songs.get(index))) {
                    return songs.get(index);
                }
            } else {
                return null;
            }
        }
        return null;
    }


    private AudioModel getAudioPre(AudioModel song, int index) {
        while (!isNormalSong(song)) {
            if (index > 0) {
                index--;
                if (isNormalSong(songs.get(index))) {
                    return songs.get(index);
                }

            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Null and audio types 3 and 4 count as not normal; every other type is kept.
     */
    public boolean isNormalSong(AudioModel audio) {
        if (audio != null) {
            if (audio.getAudioType() == 3 || audio.getAudioType() == 4) {
                return false;
            } else {
                return true;
            }

        }

        return false;
    }

    /**
     * Entering RANDOM shuffles a fresh copy of songs and moves index to the current song's place
     * in it. Leaving RANDOM maps the shuffled position back to songs and keeps index if the song
     * is absent. Example: songs [A,B,C] at index 1 and shuffle [C,A,B] give index 2.
     */
    public void setMode(Mode newMode) {
        Utils.setMiniPlayMode(newMode);
        Mode lastMode = mode;
        mode = newMode;
        if (mode == Mode.RANDOM) {
            randomSongs = new ArrayList<>(songs);
            Collections.shuffle(randomSongs);
            if (index <= (songs.size() - 1)) {
                AudioModel song = songs.get(index);
                index = randomSongs.indexOf(song);
            }

        } else if(lastMode == Mode.RANDOM){
            AudioModel randomsong = randomSongs.get(index);
            int songIndex = songs.indexOf(randomsong);
            if (songIndex >= 0) {
                index = songIndex;
            }
        }
    }

    public Mode getMode() {
        return mode;
    }

    public int getCurrentIndex() {
        int idx;
        if (mode == Mode.CYCLE || mode == Mode.SINGLE_CYCLE || mode == Mode.LIST) {
            idx = index;
        } else {
            AudioModel song = randomSongs.get(index);
            int currentIndex = songs.indexOf(song);
            idx = currentIndex;
        }
        return idx;
    }

    public AudioModel getCurrent() {

        if (mode == Mode.CYCLE || mode == Mode.SINGLE_CYCLE || mode == Mode.LIST) {
            if (songs != null && songs.size() > index && index >= 0) {
                return songs.get(index);
            }
        } else if (randomSongs != null && randomSongs.size() > index) {
            return randomSongs.get(index);
        }
        return null;
    }

    /**
     * Peeks at the following entry with wrap-around and does not move index; for example, with 3
     * songs and index 2 it returns entry 0.
     */
    public AudioModel getNext() {
        int next = (index + 1) % songs.size();

        if (mode == Mode.RANDOM) {
            return randomSongs.get(next);
        } else {
            return songs.get(next);
        }
    }

    public void clear() {
        if (!Utils.isListNull(audios)) {
            audios.clear();
        }
        if (!Utils.isListNull(songs)) {
            songs.clear();
        }
    }

    /**
     * A user-pressed skip in scene mode steps through audios and maps the result back to songs.
     * Any other call advances index by one with wrap-around, so 4 songs at index 3 go to 0, and an
     * empty list leaves index unchanged.
     */
    public void next(boolean isPressed) {
        if (isPressed && playerType == PlayerType.SCENE) {
            indexOfAudio = (indexOfAudio + 1) % audios.size();
            index = getIndexForSongs(audios.get(indexOfAudio));
        } else {
            if (!Utils.isListNull(songs)) {
                index = (index + 1) % songs.size();
            }

        }

    }


    /**
     * Same split as next, but it steps back and wraps from 0 to the last entry.
     */
    public void pre(boolean isPressed) {
        if (isPressed && playerType == PlayerType.SCENE) {
            indexOfAudio = indexOfAudio - 1 >= 0 ? indexOfAudio - 1 : audios.size() - 1;
            index = getIndexForSongs(audios.get(indexOfAudio));
        } else {
            if (!Utils.isListNull(songs)) {
                index = index - 1 >= 0 ? index - 1 : songs.size() - 1;
            }
        }

    }

    /**
     * Takes a songs position and ignores out-of-range values. In random mode it stores the song's
     * place in the shuffled list, and choosing 0 also resets indexOfAudio.
     */
    public void setIndex(int index) {
        if (index >= 0 && index <= songs.size() - 1) {
            if (mode == Mode.RANDOM) {
                AudioModel song = songs.get(index);
                this.index = randomSongs.indexOf(song);
            } else {
                this.index = index;
            }

            if (index == 0) {
                indexOfAudio = 0;

            }

        }
    }

    public void setAudiosInxex(int index) {
        indexOfAudio = index;
    }

    //是否可以播放
    public boolean hasNext() {
        // Only list mode can run out: it needs index below the last position, while every other
        // mode wraps.
        return mode != Mode.LIST || index < (songs.size() - 1);
    }

    //当播放失败后，播放下一首，查看是否可以播放下一首
    public boolean hasNext(boolean error) {
        // After a failure, single-cycle reports false, since it would retry the same song; a false
        // error flag always returns true.
        if (error) {
            switch (mode) {
                case CYCLE:
                case RANDOM:
                case LIST:
                    return hasNext();
                case SINGLE_CYCLE:
                    return false;
            }
        }
        return true;
    }

    public boolean hasPre() {
        return mode != Mode.LIST || index > 0;
    }

    /**
     * Linear search by id that returns 0 both for a match at the start and for no match or an
     * empty list, so 0 can also mean not found.
     */
    public int getIndex(List<AudioModel> songsList, int songId) {

        if (!Utils.isListNull(songsList)) {
            for (int i = 0; i < songsList.size(); i++) {

                if (songId == songsList.get(i).getId()) {

                    return i;
                }
            }
        }

        return 0;

    }
}
