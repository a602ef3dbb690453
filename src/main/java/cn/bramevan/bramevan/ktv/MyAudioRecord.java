/*
 * Wraps an OpenSLRecorder that records to one path at one sample rate. creatAudioRecord must be
 * called first; until then start, stop and pause do nothing. isrecorder follows start and stop
 * only, so it stays true while paused. gainPcm calls the recorder directly and throws if it has
 * not been created.
 */
package cn.bramevan.bramevan.ktv;

import com.example.gucong.guopes.OpenSLRecorder;

public class MyAudioRecord {
    private String path;//文件路径
    private int SAMPLERATE;//采用频率
    private OpenSLRecorder recorder;
    private boolean isrecorder = false;


    public MyAudioRecord(String AudioName, int SAMPLERATE) {
        this.path = AudioName;
        this.SAMPLERATE = SAMPLERATE;
    }

    public void creatAudioRecord() {
        //创建OpenSLRecorder
        recorder = new OpenSLRecorder();

    }

    public void startRecord() {
        if (recorder != null) {
            recorder.startToRecord(SAMPLERATE, 20, 1, path);
            isrecorder = true;
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            recorder.stopRecording();
            isrecorder = false;
        }
    }

    public void pauseRecord() {
        if (recorder != null) {
            // Pausing does not clear isrecorder.
            recorder.pauseRecording();
        }
    }

    public boolean isrecorder() {
        return isrecorder;
    }

    public void gainPcm(String pcm, String newpcm, float gain) {
        recorder.gainPcm(pcm, newpcm, gain);
    }

}
