/*
 * Holds one search response as four separately settable lists: two of AlbumModel and two of
 * AudioModel. The video results reuse these same model types.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.util.List;

/**
 * 搜索结果：专辑、音频、视频、视频专辑四个列表。
 */
public class SearchModel {
    /**
     * Each list stays null until its setter runs, so callers see null as well as empty lists.
     */
    private List<AlbumModel> list_album;
    private List<AudioModel> list_audio;
    private List<AudioModel> list_video;
    private List<AlbumModel> list_album_video;

    public List<AlbumModel> getList_album() {
        return list_album;
    }

    public void setList_album(List<AlbumModel> list_album) {
        this.list_album = list_album;
    }

    public List<AudioModel> getList_audio() {
        return list_audio;
    }

    public void setList_audio(List<AudioModel> list_audio) {
        this.list_audio = list_audio;
    }

    public List<AudioModel> getList_video() {
        return list_video;
    }

    public void setList_video(List<AudioModel> list_video) {
        this.list_video = list_video;
    }

    public List<AlbumModel> getList_album_video() {
        return list_album_video;
    }

    public void setList_album_video(List<AlbumModel> list_album_video) {
        this.list_album_video = list_album_video;
    }
}
