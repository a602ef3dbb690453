/*
 * Adds an icon, a name and an audio count to the shared Bean fields; category is a public field
 * that starts as null and has no getter or setter.
 */
package cn.bramevan.bramevan.bean;

/**
 * 旧版接口的专辑。
 */
public class Album extends Bean {

    public Category category = null;

    private String albumIcon;
    private String albumsName;
    private int audio_count;

    public String getAlbumIcon() {
        return albumIcon;
    }

    public void setAlbumIcon(String albumIcon) {
        this.albumIcon = albumIcon;
    }

    public String getAlbumsName() {
        return albumsName;
    }

    public void setAlbumsName(String albumsName) {
        this.albumsName = albumsName;
    }

    public int getAudio_count() {
        return audio_count;
    }

    public void setAudio_count(int audio_count) {
        this.audio_count = audio_count;
    }
}
