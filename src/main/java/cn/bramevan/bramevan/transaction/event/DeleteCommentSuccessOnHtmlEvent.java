/*
 * Fieldless event; its type alone is the signal.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 删除评论成功
 */

public class DeleteCommentSuccessOnHtmlEvent {
    public  DeleteCommentSuccessOnHtmlEvent() {
    }
}
