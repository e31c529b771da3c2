/*
 * Holds one comment: its comment and news ids, the user name and avatar url, the date and text, a
 * link title, source, count and url, and counters. Replies sit in comment_list, a list of the same
 * type, so replies can hold replies in turn. A Gson instance built to require @Expose reads and
 * writes only the marked fields and skips the snake_case ones. Equality and hashing rest on
 * commentId, so set it before instances go into hashed collections and do not change it while they
 * are there.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.common.androidlib.common.adapter.TypeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentModel extends TypeModel implements Serializable {

    /**
     * The two Long ids here are separate from the Integer news_id below, and nothing in this class
     * links them.
     */
    @Expose
    private Long commentNewsId;
    @Expose
    private Long commentId;
    @Expose
    private String userName;
    @Expose
    private String userAvatorUrl;
    @Expose
    private String commentDate;
    @Expose
    private String commentStr;

    @Expose
    private String commentLinkTitle;
    @Expose
    private String commentLinkFrom;
    @Expose
    private Integer commentLinkCnt;
    @Expose
    private String commentLinkUrl;

    private Integer news_id;
    private Integer uid;                            //用户id（标识是当前用户的评论）
    private String zan_count; //大家论层评论赞统计数目
    private String region_name;//地区标示[城市id分拣相关]
    private String is_already_zan;//大家论层评论是否已赞
    private Integer news_category;//信息类型
    /**
     * Replies arrive as the JSON array comment_list, and each element is parsed as a full
     * CommentModel, including its own comment_list.
     */
    @SerializedName("comment_list")
    private ArrayList<CommentModel> comment_list;  //次级评论list

    public Integer getNews_category() {
        return news_category;
    }

    public void setNews_category(Integer news_category) {
        this.news_category = news_category;
    }
    public ArrayList<CommentModel> getComment_list() {
        return comment_list;
    }

    public void setComment_list(ArrayList<CommentModel> comment_list) {
        this.comment_list = comment_list;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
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

    /**
     * The parameter is named commentData but is stored in commentDate, the field that
     * getCommentDate returns.
     */
    public void setCommentDate(String commentData) {
        this.commentDate = commentData;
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

    public Integer getCommentLinkCnt() {
        return commentLinkCnt;
    }

    public void setCommentLinkCnt(Integer commentLinkCnt) {
        this.commentLinkCnt = commentLinkCnt;
    }

    public String getCommentLinkUrl() {
        return commentLinkUrl;
    }

    public void setCommentLinkUrl(String commentLinkUrl) {
        this.commentLinkUrl = commentLinkUrl;
    }

    public Integer getNews_id() {
        return news_id;
    }

    public void setNews_id(Integer news_id) {
        this.news_id = news_id;
    }

    /**
     * Comments are equal by commentId alone, so two entries with the same id count as duplicates
     * in list lookups. A comment without an id equals only itself. Any other type goes to
     * TypeModel's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof CommentModel) {
            CommentModel commentModel = (CommentModel) o;
            // The argument's id picks the branch: when it is null the result is identity, and when
            // it is set it is compared with this.commentId, which gives false if this id is null.
            return commentModel.getCommentId() != null ? commentModel.getCommentId().equals(commentId) : commentModel == this;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Returns 0 for a missing id, so all comments without an id share one bucket; for
        // commentId 42 the hash is 42 for every comment with that id, as equals requires.
        return commentId != null ? commentId.hashCode() : 0;
    }
}
