/*
 * Serializable page of circle comments: a count kept as a String and an ArrayList of
 * CircleList.CommentBean items.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleCommentResult implements Serializable
{
    /**
     * comment_count : 1
     * comments : [{"comment_id":"1488357366214","content":"打开客户的","userinfo":{"uid":"10000001","uname":"","thumbnail":""}}]
     */

    private static final long serialVersionUID = -5985073628491052704L;
    /**
     * Text, not a number, and nothing here ties it to comments.size().
     */
    private String comment_count;
    private ArrayList<CircleList.CommentBean> comments;

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public ArrayList<CircleList.CommentBean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CircleList.CommentBean> comments) {
        this.comments = comments;
    }

}
