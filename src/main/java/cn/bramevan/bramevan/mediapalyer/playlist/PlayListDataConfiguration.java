/*
 * Describes a play list to load: the audios, the starting index, play mode, album title, scene and
 * play source. Builder gathers the values, and build copies them once into a new configuration.
 * The only step with logic is the optional unpaid-audio filter, which makes its own list and moves
 * the index with the chosen audio. After build, setters change fields directly and never rerun the
 * filter.
 */
package cn.bramevan.bramevan.mediapalyer.playlist;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;

import java.util.ArrayList;
import java.util.List;

//音频列表信息的数据配置
public class PlayListDataConfiguration {
    //专辑名称
    private String albumTitle;
    //专辑所有音频
    private List<AudioModel> audios;
    //当前播放音频在专辑音频列表中的index
    private long index;
    //播放策略
    private AbstractPlayList.PlayMode playMode;
    //当前使用的场景
    private SceneModel sceneModel;
    //播放源
    private AbstractPlayList.UBPlaySource UBPlaySource;

    /**
     * Chosen on the Builder. ALL keeps the list as given, while FILTER_NOT_PAYED builds a filtered
     * copy in the constructor.
     */
    public enum FilterPolicy {
        ALL,
        FILTER_NOT_PAYED
    }


    /**
     * Only defaults the play mode to LIST; every other field starts as null or 0.
     */
    private PlayListDataConfiguration() {
        playMode = AbstractPlayList.PlayMode.LIST;
    }

    private PlayListDataConfiguration(Builder builder) {
        // If a step throws, the stack trace is printed and the object is still returned. Fields
        // not yet assigned keep their defaults or the values already set.
        try {
            this.index = builder.getIndex();
            // The list reference is shared with the builder, not copied, except under
            // FILTER_NOT_PAYED: that copy leaves out what isn't paid for (isCharge 1 with buyStatus
            // 1 or 3, the lists' own rule) unless it is a trial (free_charge "1"). An audio chosen
            // through setIndex stays, checked by its list already, and the index follows it.
            this.audios = builder.getAudios();
            // A null filterPolicy, set through setFilterPolicy(null), also skips filtering.
            if (builder.filterPolicy == FilterPolicy.FILTER_NOT_PAYED && audios != null) {
                // An audio is pinned only when setIndex was called and the index lies inside the
                // list. Otherwise nothing is pinned and index keeps its numeric value.
                AudioModel current = builder.indexChosen && index >= 0 && index < audios.size() ? audios.get((int) index) : null;
                this.audios = new ArrayList<>();
                for (AudioModel audio : builder.getAudios()) {
                    // Example: A is charged with buyStatus 1, B is uncharged, and C is charged
                    // with buyStatus 3 but has free_charge "1", so the copy is [B, C]. With
                    // setIndex(1), B stays pinned and the index moves from 1 to 0. Without
                    // setIndex the index stays 0, which now means B.
                    if (audio == current || !(audio.getIsCharge() == 1 && (audio.getBuyStatus() == 1 || audio.getBuyStatus() == 3))
                            || "1".equals(audio.getFree_charge())) {
                        this.audios.add(audio);
                    }
                }
                this.index = current != null ? audios.indexOf(current) : index;
            }
            this.playMode = builder.getPlayMode();
            this.albumTitle = builder.getAlbumTitle();
            this.sceneModel = builder.getSceneModel();
            this.UBPlaySource = builder.getUBPlaySource();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public List<AudioModel> getAudios() {
        return audios;
    }

    /**
     * Replacing the list here neither filters it nor adjusts index.
     */
    public void setAudios(List<AudioModel> audios) {
        this.audios = audios;
    }

    public long getIndex() {
        return index;
    }

    /**
     * There is no bounds check, so the index may point outside audios.
     */
    public void setIndex(long index) {
        this.index = index;
    }

    public AbstractPlayList.PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(AbstractPlayList.PlayMode playMode) {
        this.playMode = playMode;
    }

    public SceneModel getSceneModel() {
        return sceneModel;
    }

    public void setSceneModel(SceneModel sceneModel) {
        this.sceneModel = sceneModel;
    }

    public AbstractPlayList.UBPlaySource getUBPlaySource() {
        return UBPlaySource;
    }

    public void setUBPlaySource(AbstractPlayList.UBPlaySource UBPlaySource) {
        this.UBPlaySource = UBPlaySource;
    }

    //构造 PlayListDataConfiguration 的 Builder，
    // 专辑名、专辑音频列表、当前播放音频在列表中的位置（默认为 0）、播放策略、当前使用场景
    public static class Builder{
        private String albumTitle;
        private List<AudioModel> audios;
        private long index;
        private AbstractPlayList.PlayMode playMode;
        private AbstractPlayList.UBPlaySource UBPlaySource;
        private SceneModel sceneModel;
        private FilterPolicy filterPolicy;
        /**
         * Set only by setIndex, even setIndex(0), so the filter can tell an explicit 0 from the
         * default.
         */
        private boolean indexChosen;
        /**
         * Defaults are LIST mode and no filtering; the title, audios, scene and source stay null
         * until set.
         */
        public Builder(){
            playMode = AbstractPlayList.PlayMode.LIST;
            filterPolicy = FilterPolicy.ALL;
        }

        public long getIndex() {
            return index;
        }

        public Builder setIndex(long index) {
            this.index  = index;
            this.indexChosen = true;
            return this;
        }

        public String getAlbumTitle() {
            return albumTitle;
        }

        public Builder setAlbumTitle(String albumTitle) {
            this.albumTitle = albumTitle;
            return this;
        }

        public List<AudioModel> getAudios() {
            return audios;
        }

        public Builder setFilterPolicy(FilterPolicy filterPolicy) {
            this.filterPolicy = filterPolicy;
            return this;
        }

        public Builder setAudios(List<AudioModel> audios) {
            this.audios = audios;
            return this;
        }

        public AbstractPlayList.PlayMode getPlayMode() {
            return playMode;
        }

        public Builder setPlayMode(AbstractPlayList.PlayMode playMode) {
            this.playMode = playMode;
            return this;
        }

        public SceneModel getSceneModel() {
            return sceneModel;
        }

        public Builder setSceneModel(SceneModel sceneModel) {
            this.sceneModel = sceneModel;
            return this;
        }

        public AbstractPlayList.UBPlaySource getUBPlaySource() {
            return UBPlaySource;
        }

        public Builder setUBPlaySource(AbstractPlayList.UBPlaySource UBPlaySource) {
            this.UBPlaySource = UBPlaySource;
            return this;
        }

        /**
         * Each call returns a new configuration, and later builder changes do not affect it,
         * except through the shared audio list (FilterPolicy.ALL).
         */
        public PlayListDataConfiguration build() {
            return new PlayListDataConfiguration(this);
        }

    }

}
