/*
 * Serializable comment record, extending TypeModel, that holds author, text, link details, like
 * data and a list of replies of its own type. Replies map from the JSON key comment_list through
 * fastjson's @JSONField. Identity rests on the Long commentId: equals compares ids when the other
 * model has one and otherwise falls back to reference equality.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.mivonor.BendiToutiao.rebuild.adapter.TypeModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentModel extends TypeModel implements Serializable {

    /**
     * 评论的模型
     */

    private static final long serialVersionUID = -4936167610790839260L;
    private String userName;
    private String userAvatorUrl;
    private String commentDate;
    private String commentStr;
    private int commentLinkCnt;
    private String commentLinkTitle;
    private String commentLinkFrom;
    private String commentLinkUrl;
    /**
     * The annotation makes fastjson read and write this field under the key comment_list.
     */
    @JSONField(name = "comment_list")
    private ArrayList<CommentModel> comment_list;
    /**
     * A boxed Long, so it can be null; equals depends on whether it is.
     */
    private Long commentId;
    private int news_category;
    private int uid;
    private String zan_count;
    private String region_name;
    private String is_already_zan;
    /**
     * Also a boxed Long, so it may be null when absent.
     */
    private Long commentNewsId;

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatorUrl() {
        return userAvatorUrl;
    }

    public void setUserAvatorUrl(String userAvatorUrl) {
        this.userAvatorUrl = userAvatorUrl;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentStr() {
        return commentStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    public String getCommentLinkTitle() {
        return commentLinkTitle;
    }

    public void setCommentLinkTitle(String commentLinkTitle) {
        this.commentLinkTitle = commentLinkTitle;
    }

    public String getCommentLinkFrom() {
        return commentLinkFrom;
    }

    public void setCommentLinkFrom(String commentLinkFrom) {
        this.commentLinkFrom = commentLinkFrom;
    }

    public int getCommentLinkCnt() {
        return commentLinkCnt;
    }

    public void setCommentLinkCnt(int commentLinkCnt) {
        this.commentLinkCnt = commentLinkCnt;
    }

    public String getCommentLinkUrl() {
        return commentLinkUrl;
    }

    public void setCommentLinkUrl(String commentLinkUrl) {
        this.commentLinkUrl = commentLinkUrl;
    }

    public ArrayList<CommentModel> getComment_list() {
        return comment_list;
    }

    public void setComment_list(ArrayList<CommentModel> comment_list) {
        this.comment_list = comment_list;
    }

    public int getNews_category() {
        return news_category;
    }

    public void setNews_category(int news_category) {
        this.news_category = news_category;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getZan_count() {
        return zan_count;
    }

    public void setZan_count(String zan_count) {
        this.zan_count = zan_count;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getIs_already_zan() {
        return is_already_zan;
    }

    public void setIs_already_zan(String is_already_zan) {
        this.is_already_zan = is_already_zan;
    }

    public Long getCommentNewsId() {
        return commentNewsId;
    }

    public void setCommentNewsId(Long commentNewsId) {
        this.commentNewsId = commentNewsId;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof CommentModel) {
            CommentModel model = (CommentModel) o;
            // Only the other model's id is null-checked. For example, other id 7 and this id 7
            // give true, other id 7 and this id null give false, and a null other id gives true
            // only when o is this very object.
            return model.getCommentId() != null ? model.getCommentId().equals(this.commentId) : model == this;
        }
        // Anything that is not a CommentModel is handed to TypeModel's equals.
        return super.equals(o);
    }
}
