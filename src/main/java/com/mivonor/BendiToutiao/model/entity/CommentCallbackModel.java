/*
 * Holds the target of a comment being written on a circle list: its type, the list positions of
 * the post and of the comment, and the feed, comment and user fields. Every field except stump is
 * public and also has accessors, so direct access and the getters reach the same value.
 */
package com.mivonor.BendiToutiao.model.entity;

/**
 * What a comment input on a circle list needs to send its comment and to scroll back to the row.
 */
public class CommentCallbackModel {
    /**
     * There is no default, so commentType stays null until it is set.
     */
    public Type commentType;
    /**
     * The positions default to 0, which is also the first valid row, so an unset position cannot
     * be told apart from row 0.
     */
    public int circlePosition;
    public int commentPosition;
    public String feed_id;
    public String comment_id;
    public String uid;
    public String user_name;
    private String stump;

    public Type getCommentType() {
        return commentType;
    }

    public void setCommentType(Type commentType) {
        this.commentType = commentType;
    }

    public int getCirclePosition() {
        return circlePosition;
    }

    public void setCirclePosition(int circlePosition) {
        this.circlePosition = circlePosition;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getStump() {
        return stump;
    }

    public void setStump(String stump) {
        this.stump = stump;
    }

    /**
     * PUBLIC comments on the post, REPLY answers a comment.
     */
    public enum Type {
        /**
         * The enum has just two values, so a switch on commentType that handles PUBLIC and REPLY
         * covers every non-null case.
         */
        PUBLIC, REPLY
    }
}
