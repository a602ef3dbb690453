/*
 * Event holding the CommentModel from a successful comment request, set once in a public field.
 */
package cn.bramevan.bramevan.transaction.event;

import cn.bramevan.bramevan.network.response.dto.CommentModel;

/**
 * 评论成功Event
 */
public class AddCommentRequestSuccessEvent {
    public CommentModel commentModel;

    public AddCommentRequestSuccessEvent(CommentModel commentModel) {
        this.commentModel = commentModel;
    }
}
