/*
 * Event holding comment, position and type integers plus a hasPost flag. Every field is public.
 * Only hasPost also has a setter, so it is the one field meant to change after construction.
 */
package cn.bramevan.bramevan.transaction.event;

public class PostComment {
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

    public boolean isHasPost() {
        return hasPost;
    }

    public void setHasPost(boolean hasPost) {
        this.hasPost = hasPost;
    }

    public boolean hasPost;

    public PostComment(int comment, int position, int type, boolean hasPost) {
        this.comment = comment;
        this.position = position;
        this.type = type;
        this.hasPost = hasPost;
    }
    
    

}
