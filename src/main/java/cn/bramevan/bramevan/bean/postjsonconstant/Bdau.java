/*
 * Carries three string values as one pairing: an audio id, a background audio id and that
 * background audio's URL.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

//背景音播放时传给后台的数据
public class Bdau {
    /**
     * The fields are public as well as having accessors, so other code may assign them without
     * going through the setters. All three start as null.
     */
    public String audio_id ,bgaudio_id,bgaudio_url;

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    public String getBgaudio_id() {
        return bgaudio_id;
    }

    public void setBgaudio_id(String bgaudio_id) {
        this.bgaudio_id = bgaudio_id;
    }

    public String getBgaudio_url() {
        return bgaudio_url;
    }

    public void setBgaudio_url(String bgaudio_url) {
        this.bgaudio_url = bgaudio_url;
    }
}
