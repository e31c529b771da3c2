/*
 * Carries a comment listing: a count, the list of comments and a set of top-level fields that
 * describe one comment of its own. Each CommentModel in result_data can hold its replies in
 * comment_list, so the data forms a tree of one type. Each item also exposes itemType, which lets
 * a multi-type list adapter pick a row layout for it. Counts and flags arrive as strings rather
 * than numbers, so a caller that compares or adds them must parse them first and handle null or
 * non-numeric text. Every accessor reads or writes a field directly, with no checks.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.androidlib.common.adapter.TypeModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of comments. When asked for the replies of one comment, the reply also carries that
 * comment itself.
 */
public class UserCommentResult implements Serializable {
    /**
     * Fixed stream id: adding or removing fields keeps earlier serialized forms readable, but
     * changing a field's type would still break reading them back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a string, and nothing here ties it to result_data.size(), so the two can differ.
     */
    private String comment_count;
    /**
     * The getter hands out this same list, so adding to or clearing it from outside changes this
     * result; it stays null until set.
     */
    private ArrayList<CommentModel> result_data;
    /**
     * This field and the ones below, up to news_category, describe the single comment that a reply
     * listing carries; each stays null until set.
     */
    private String userName;
    private String userAvatorUrl;
    private String commentDate;
    private String commentStr;
    private String region_name;
    /**
     * The like count as text; is_already_zan below is also text, not a boolean, so a check on it
     * must compare string values.
     */
    private String zan_count;
    private String is_already_zan;
    private String commentLinkTitle;
    private String link_url;
    private String news_id;
    /**
     * Boxed here, so it may be null, whereas CommentModel keeps its own news_category as an int
     * that defaults to 0; unboxing a null into an int throws NullPointerException.
     */
    private Integer news_category;

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public ArrayList<CommentModel> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<CommentModel> result_data) {
        this.result_data = result_data;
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

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getZan_count() {
        return zan_count;
    }

    public void setZan_count(String zan_count) {
        this.zan_count = zan_count;
    }

    public String getIs_already_zan() {
        return is_already_zan;
    }

    public void setIs_already_zan(String is_already_zan) {
        this.is_already_zan = is_already_zan;
    }

    public String getCommentLinkTitle() {
        return commentLinkTitle;
    }

    public void setCommentLinkTitle(String commentLinkTitle) {
        this.commentLinkTitle = commentLinkTitle;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public Integer getNews_category() {
        return news_category;
    }

    public void setNews_category(Integer news_category) {
        this.news_category = news_category;
    }

    /**
     * One comment. itemType tells the detail lists a comment (1, or 0 in the older lists) from a reply
     * under it; item_type of TypeModel is the type the server sends.
     */
    public static class CommentModel extends TypeModel implements MultiItemEntity {
        private static final long serialVersionUID = 1L;

        /**
         * Boxed Long, so a comment without an id reads as null; compare ids with equals, because
         * == on Long compares references outside the small cached range of -128 to 127.
         */
        private Long commentId;
        /**
         * A primitive int, so a missing value reads as 0 rather than null.
         */
        private int uid;
        private String userName;
        private String userAvatorUrl;
        private int is_partner_vip;
        private String commentDate;
        private String commentStr;
        private String region_name;
        private String zan_count;
        private String is_already_zan;
        private int commentLinkCnt;
        private String commentLinkTitle;
        private String commentLinkFrom;
        private String commentLinkUrl;
        /**
         * Boxed like commentId, so the id of the news that a comment points at may be null.
         */
        private Long commentNewsId;
        private int news_category;
        /**
         * Replies of this comment, of the same type, so a reply can in turn hold replies; the
         * getter returns the list itself and it is null until set, so null-check it before
         * iterating.
         */
        private ArrayList<CommentModel> comment_list;
        /**
         * Returned through MultiItemEntity.getItemType, which a multi-item adapter uses to pick a
         * layout; an itemType that is never set is 0, so that item falls into the type mapped to
         * 0.
         */
        private int itemType;
        /**
         * A display flag carried with the data; false unless set.
         */
        private boolean showLine;

        public Long getCommentId() {
            return commentId;
        }

        public void setCommentId(Long commentId) {
            this.commentId = commentId;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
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

        public int getIs_partner_vip() {
            return is_partner_vip;
        }

        public void setIs_partner_vip(int is_partner_vip) {
            this.is_partner_vip = is_partner_vip;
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

        public String getRegion_name() {
            return region_name;
        }

        public void setRegion_name(String region_name) {
            this.region_name = region_name;
        }

        public String getZan_count() {
            return zan_count;
        }

        public void setZan_count(String zan_count) {
            this.zan_count = zan_count;
        }

        public String getIs_already_zan() {
            return is_already_zan;
        }

        public void setIs_already_zan(String is_already_zan) {
            this.is_already_zan = is_already_zan;
        }

        public int getCommentLinkCnt() {
            return commentLinkCnt;
        }

        public void setCommentLinkCnt(int commentLinkCnt) {
            this.commentLinkCnt = commentLinkCnt;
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

        public String getCommentLinkUrl() {
            return commentLinkUrl;
        }

        public void setCommentLinkUrl(String commentLinkUrl) {
            this.commentLinkUrl = commentLinkUrl;
        }

        public Long getCommentNewsId() {
            return commentNewsId;
        }

        public void setCommentNewsId(Long commentNewsId) {
            this.commentNewsId = commentNewsId;
        }

        public int getNews_category() {
            return news_category;
        }

        public void setNews_category(int news_category) {
            this.news_category = news_category;
        }

        public ArrayList<CommentModel> getComment_list() {
            return comment_list;
        }

        public void setComment_list(ArrayList<CommentModel> comment_list) {
            this.comment_list = comment_list;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public boolean isShowLine() {
            return showLine;
        }

        public void setShowLine(boolean showLine) {
            this.showLine = showLine;
        }
    }
}
