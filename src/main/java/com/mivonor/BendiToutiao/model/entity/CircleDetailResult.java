/*
 * Holds the detail of one circle post: its feed id and type, the body in Feed_detail, the author
 * in User, the share card in Share_info and forward_info. Feed_detail is an inner class, so each
 * instance is bound to an owning CircleDetailResult. The JSON parser fills its admire_list only
 * through setAdmire_listJson. That method copies each admirer into a CircleList.Admirebean,
 * because that class also needs an enclosing instance. Share_info is static and is reused by
 * CircleList.share_info.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail of one circle post. feed_type "1" is a picture post, "2" a shared link.
 */
public class CircleDetailResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Values of Feed_detail.is_admire.
     */
    public static final String PRAISE_ADMIRE = "1";

    /**
     * is_admire is compared with these strings, while CircleList keeps is_admire as an int, so a
     * value passed between them needs converting.
     */
    public static final String PRAISE_NO = "0";

    private String feed_id;
    private String feed_type;
    /**
     * Feed_detail is a non-static inner class, so serializing it also writes the
     * CircleDetailResult that encloses it.
     */
    private Feed_detail feed_detail;
    private User user;
    private Share_info share_info;
    private ForwardInfo forward_info;

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public Feed_detail getFeed_detail() {
        return feed_detail;
    }

    public void setFeed_detail(Feed_detail feed_detail) {
        this.feed_detail = feed_detail;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Share_info getShare_info() {
        return share_info;
    }

    public void setShare_info(Share_info share_info) {
        this.share_info = share_info;
    }

    public ForwardInfo getForward_info() {
        return forward_info;
    }

    public void setForward_info(ForwardInfo forward_info) {
        this.forward_info = forward_info;
    }

    /**
     * An inner class: callers make an empty one with circleDetailResult.new Feed_detail().
     */
    public class Feed_detail implements Serializable {
        private static final long serialVersionUID = 1L;

        private String content;
        private String publish_time;
        private List<String> tag_list;
        private List<CircleList.Imagebean> pic_list;
        /**
         * Same element type as CircleList.videos, so the list can move between the two objects
         * without conversion.
         */
        private List<MessageEvent.UploadVideoInfo> videos;
        /**
         * After setAdmire_listJson runs this is never null, though it is null if the parser never
         * calls that setter.
         */
        private List<CircleList.Admirebean> admire_list;
        /**
         * The counts are strings here but ints in CircleList.admire_count, so copying them across
         * needs parsing.
         */
        private String admire_count;
        private String comment_count;
        private String is_admire;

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

        public List<String> getTag_list() {
            return tag_list;
        }

        public void setTag_list(List<String> tag_list) {
            this.tag_list = tag_list;
        }

        public List<CircleList.Imagebean> getPic_list() {
            return pic_list;
        }

        public void setPic_list(List<CircleList.Imagebean> pic_list) {
            this.pic_list = pic_list;
        }

        public List<MessageEvent.UploadVideoInfo> getVideos() {
            return videos;
        }

        public void setVideos(List<MessageEvent.UploadVideoInfo> videos) {
            this.videos = videos;
        }

        public List<CircleList.Admirebean> getAdmire_list() {
            return admire_list;
        }

        /**
         * deserialize = false keeps the parser off this setter, so the JSON key admire_list maps
         * only to setAdmire_listJson and not to two setters with different element types.
         */
        @JSONField(deserialize = false)
        public void setAdmire_list(List<CircleList.Admirebean> admire_list) {
            this.admire_list = admire_list;
        }

        /**
         * The answer's admire_list. CircleList.Admirebean is an inner class of CircleList, which the
         * JSON parser only creates inside a CircleList, so each entry is copied into one here.
         */
        @JSONField(name = "admire_list")
        public void setAdmire_listJson(List<JSONObject> admirers) {
            // The throwaway CircleList only serves as the enclosing instance that Admirebean
            // needs; every copied entry keeps a reference to this owner and to no feed post.
            CircleList owner = new CircleList();
            // The list is replaced before the null check, so a null argument leaves an empty list,
            // not null and not the previous list.
            admire_list = new ArrayList<>();
            if (admirers == null) {
                return;
            }
            for (JSONObject json : admirers) {
                CircleList.Admirebean admirebean = owner.new Admirebean();
                // getString returns null for a missing key, so absent uid, name or isShow_mine
                // stay null.
                admirebean.setUid(json.getString("uid"));
                admirebean.setName(json.getString("name"));
                // getIntValue yields 0 when is_puppet is missing or null, so an entry without it
                // reads as 0.
                admirebean.setIs_puppet(json.getIntValue("is_puppet"));
                admirebean.setIsShow_mine(json.getString("isShow_mine"));
                admire_list.add(admirebean);
            }
        }

        public String getAdmire_count() {
            return admire_count;
        }

        public void setAdmire_count(String admire_count) {
            this.admire_count = admire_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getIs_admire() {
            return is_admire;
        }

        public void setIs_admire(String is_admire) {
            // Callers set PRAISE_ADMIRE or PRAISE_NO here; any other string matches neither
            // constant.
            this.is_admire = is_admire;
        }
    }

    /**
     * Static, so it can be built on its own; it holds the same author fields as
     * CircleDetailCommentResult.Commentbean.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;

        private String uid;
        private String user_name;
        private String avatar;
        private String is_auth;
        private String identity;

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
    }

    /**
     * Static, so CircleList can hold one without a CircleDetailResult. It holds the title, image
     * and link used for a shared-link post.
     */
    public static class Share_info implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String img;
        private String link_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }
    }
}
