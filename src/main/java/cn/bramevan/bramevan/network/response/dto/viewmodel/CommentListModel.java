/*
 * Pairs an int total commentCount with the CommentModel list of one page. The two are independent
 * fields, so the total can exceed the list length. It is Serializable, for Bundle or Intent
 * transfer.
 */
package cn.bramevan.bramevan.network.response.dto.viewmodel;

import cn.bramevan.bramevan.network.response.dto.CommentModel;

import java.io.Serializable;
import java.util.List;

/**
 * 一页评论：评论总数和本页评论。
 */
public class CommentListModel implements Serializable {
    private int commentCount;
    private List<CommentModel> commentList;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<CommentModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentModel> commentList) {
        this.commentList = commentList;
    }
}
