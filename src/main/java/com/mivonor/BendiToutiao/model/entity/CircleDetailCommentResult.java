/*
 * Carries one page of the comments under a circle post: the page value as text and a list of
 * Commentbean rows, each holding its author, text, time and reply target.
 * CircleList.convertCommentBeanList turns these rows into the feed's CircleList.CommentBean. It
 * copies comment_id, uid, user_name, avatar, content, publish_time and relationship, but it leaves
 * out is_auth and identity.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the comments under a circle post.
 */
public class CircleDetailCommentResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The page is kept as the string it came in; nothing here parses it or checks its range.
     */
    private String page;
    /**
     * The list can be null when no list was set; convertCommentBeanList gives an empty list for a
     * null argument.
     */
    private ArrayList<Commentbean> comments;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public ArrayList<Commentbean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Commentbean> comments) {
        this.comments = comments;
    }

    public static class Commentbean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String comment_id;
        private String uid;
        private String user_name;
        private String avatar;
        private String content;
        private String publish_time;
        /**
         * is_auth and identity exist only on this row. They are dropped when
         * convertCommentBeanList copies the row into a CircleList.CommentBean, so the feed row
         * does not have them.
         */
        private String is_auth;
        private String identity;
        /**
         * The user this comment replies to; its uid is empty for a plain comment.
         */
        private CircleList.Relationship relationship;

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getIs_auth() {
            return is_auth;
        }

        public void setIs_auth(String is_auth) {
            this.is_auth = is_auth;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public CircleList.Relationship getRelationship() {
            return relationship;
        }

        public void setRelationship(CircleList.Relationship relationship) {
            this.relationship = relationship;
        }
    }
}
