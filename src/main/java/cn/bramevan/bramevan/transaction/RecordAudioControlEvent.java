/*
 * Event carrying a single isRecording flag, fixed at construction.
 */
package cn.bramevan.bramevan.transaction;

public class RecordAudioControlEvent {

    public boolean isRecording;

    public RecordAudioControlEvent(boolean isRecording) {
        super();
        this.isRecording = isRecording;
    }

}
