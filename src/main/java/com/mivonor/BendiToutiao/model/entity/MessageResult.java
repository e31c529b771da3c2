/*
 * Holds one message of the user's list as plain data on top of TypeModel, which it extends: a user
 * nickname and image, a time, the content, a comment with its id, reply content and a
 * news_category number. Unlike the other entities here, it declares neither Serializable nor a
 * serialVersionUID itself.
 */
package com.mivonor.BendiToutiao.model.entity;

/**
 * One message of the user's message list. item_type picks the row layout.
 */
public class MessageResult extends com.common.androidlib.common.adapter.TypeModel {
    /**
     * A boxed Long, so it is null when unset; comparing two ids with == compares references, so
     * equals is needed.
     */
    private Long id;
    private String user_nickname;
    private String user_image;
    private String time;
    private String content;
    private String comment;
    /**
     * The comment id is text while id is a Long; the two are not interchangeable types.
     */
    private String comment_id;
    private String reply_content;
    /**
     * Boxed Integer; unboxing a missing value in a switch or an int assignment throws
     * NullPointerException.
     */
    private Integer news_category;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public Integer getNews_category() {
        return news_category;
    }

    public void setNews_category(Integer news_category) {
        this.news_category = news_category;
    }
}
