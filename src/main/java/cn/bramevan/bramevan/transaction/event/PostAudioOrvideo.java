/*
 * Event holding a single position integer, public and also returned by getPosition.
 */
package cn.bramevan.bramevan.transaction.event;

public class PostAudioOrvideo {

    public int getPosition() {
        return position;
    }

    public int position;

    public PostAudioOrvideo(int position) {
        this.position = position;
    }
    
}
