/*
 * Event holding three integers, comment, position and type, set at construction and readable
 * through the public fields or the matching getters.
 */
package cn.bramevan.bramevan.transaction.event;

public class PostAudioComment {
    public int comment;
    public int position;
    public int type;

    public int getComment() {
        return comment;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public PostAudioComment(int comment, int position, int type) {
        this.comment = comment;
        this.position = position;
        this.type = type;
    }
}
