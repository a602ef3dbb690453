/*
 * Process-wide holder that lets one screen hand a song list, a title and a selector type to
 * another. Setters store them on the lazily created single instance, and getters read them back.
 * The list reference is kept as given, so later changes to that list show through.
 */
package cn.bramevan.bramevan.transaction;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

/**
 * 多选时所用到的歌曲列表
 */
public class SelectorList {
    private static SelectorList instance = null;
    private List<AudioModel> songs;//歌曲列表
    private String title;//列表标题
    /**
     * Public and null until a caller assigns it.
     */
    public SelectorType selectorType = null;

    private SelectorList() {

    }

    public static SelectorList getInstance() {
        if (null == instance) {
            instance = new SelectorList();
        }
        return instance;
    }

    public void setSongs(List<AudioModel> songs) {
        this.songs = songs;
    }

    public List<AudioModel> getSongs() {
        return songs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public enum SelectorType {
        DOWNLOADED,            //已下载歌曲(已下载)
        DOWNLOADING,           //正在缓存的歌曲  (删除,取消缓存)
        MULTI_SELECT,          //全选
        COLLECTION,
        HISTORY
    }
}
