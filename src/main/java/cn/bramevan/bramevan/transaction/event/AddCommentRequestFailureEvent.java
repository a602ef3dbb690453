/*
 * Fieldless event; subscribers react to its type alone.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 评论失败Event
 */

public class AddCommentRequestFailureEvent {
    public AddCommentRequestFailureEvent() {
    }
}
