/*
 * Event carrying a single url string, stored as given.
 */
package cn.bramevan.bramevan.transaction.event;

public class PostRecordAudioSuccessOrFailureEvent {

    public String url;

    public PostRecordAudioSuccessOrFailureEvent(String url) {
        this.url = url;
    }
}
