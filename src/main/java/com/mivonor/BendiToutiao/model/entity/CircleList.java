/*
 * Holds one row of the circle feed as a MultiItemEntity for a multi-type list adapter. It carries
 * the author, text, media, share or forward card, a preview of admirers and comments, and two
 * fields that only the device sets: uploadStatus and expand. convertCommentBeanList turns the
 * comments of a detail reply into this row's CommentBean type. Admirebean is an inner class, so
 * each admirer needs an enclosing CircleList. CircleDetailResult.Feed_detail makes a throwaway one
 * for that purpose.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One post of the local circle feed.
 */
public class CircleList implements Serializable, MultiItemEntity {
    private static final long serialVersionUID = 1L;

    private String feed_id;
    private String feed_type;
    private String uid;
    private String name;
    private String user_avatar;
    private String is_auth;
    private String identity;
    /**
     * An int, unlike the string flags is_auth and identity above; a missing value reads as 0.
     */
    private int is_partner_vip;
    private String content;
    private String publish_time;
    private String address;
    private List<String> tag;
    /**
     * Public and without accessors, so callers read and write it directly, and a JSON parser can
     * fill it through the field itself.
     */
    public List<String> topic_list;
    /**
     * Declared as ArrayList and not List, so the setter takes only ArrayList instances.
     */
    private ArrayList<Imagebean> imgs;
    private List<MessageEvent.UploadVideoInfo> videos;
    private CircleDetailResult.Share_info share_info;
    private ForwardInfo forward_info;
    private More more;
    /**
     * admire_count and is_admire are ints here but strings in CircleDetailResult.Feed_detail, so
     * values copied between the two need converting.
     */
    private int admire_count;
    private int is_admire;
    /**
     * Each Admirebean is an inner instance, so it keeps a reference to the CircleList it was made
     * under, which need not be this one.
     */
    private ArrayList<Admirebean> admires;
    /**
     * A string, unlike admire_count, so counting arithmetic on it needs parsing first.
     */
    private String comment_count;
    /**
     * How many comments the row shows, as text.
     */
    private String comment_limit;
    /**
     * Preview rows; convertCommentBeanList builds them from a detail reply's comments.
     */
    private ArrayList<CommentBean> comments;
    /**
     * Set on a post of this device while it uploads: "0" uploading, "1" done, "-1" failed.
     */
    private String uploadStatus;
    /**
     * Whether the row shows its whole text.
     */
    private boolean expand;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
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

    public int getIs_partner_vip() {
        return is_partner_vip;
    }

    public void setIs_partner_vip(int is_partner_vip) {
        this.is_partner_vip = is_partner_vip;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public ArrayList<Imagebean> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<Imagebean> imgs) {
        this.imgs = imgs;
    }

    public List<MessageEvent.UploadVideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<MessageEvent.UploadVideoInfo> videos) {
        this.videos = videos;
    }

    public CircleDetailResult.Share_info getShare_info() {
        return share_info;
    }

    public void setShare_info(CircleDetailResult.Share_info share_info) {
        this.share_info = share_info;
    }

    public ForwardInfo getForward_info() {
        return forward_info;
    }

    public void setForward_info(ForwardInfo forward_info) {
        this.forward_info = forward_info;
    }

    public More getMore() {
        return more;
    }

    public void setMore(More more) {
        this.more = more;
    }

    public int getAdmire_count() {
        return admire_count;
    }

    public void setAdmire_count(int admire_count) {
        this.admire_count = admire_count;
    }

    public int getIs_admire() {
        return is_admire;
    }

    public void setIs_admire(int is_admire) {
        this.is_admire = is_admire;
    }

    public ArrayList<Admirebean> getAdmires() {
        return admires;
    }

    public void setAdmires(ArrayList<Admirebean> admires) {
        this.admires = admires;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getComment_limit() {
        return comment_limit;
    }

    public void setComment_limit(String comment_limit) {
        this.comment_limit = comment_limit;
    }

    public ArrayList<CommentBean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentBean> comments) {
        this.comments = comments;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Every post uses the one picture layout, type 0.
     */
    @Override
    public int getItemType() {
        // The type is a constant that no field affects, so posts with video or a shared link also
        // report type 0.
        return 0;
    }

    /**
     * Turns the comments of the detail reply into the comment rows of a feed post.
     */
    public static List<CommentBean> convertCommentBeanList(List<CircleDetailCommentResult.Commentbean> list) {
        // A new list is built on each call, so callers may change it freely; a null argument gives
        // an empty list, not null.
        List<CommentBean> comments = new ArrayList<>();
        if (list == null) {
            return comments;
        }
        // The order is kept, so output index i matches input index i. A null element throws a
        // NullPointerException at its first getter.
        for (CircleDetailCommentResult.Commentbean item : list) {
            CommentBean comment = new CommentBean();
            comment.setComment_id(item.getComment_id());
            comment.setUid(item.getUid());
            comment.setUser_name(item.getUser_name());
            comment.setAvatar(item.getAvatar());
            comment.setContent(item.getContent());
            comment.setPublish_time(item.getPublish_time());
            // The Relationship is passed by reference, so the feed row and the detail row share
            // one reply-target object; is_auth and identity are not copied.
            comment.setRelationship(item.getRelationship());
            comments.add(comment);
        }
        return comments;
    }

    /**
     * An inner class: callers make one with circleList.new Admirebean().
     */
    public class Admirebean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String uid;
        private String name;
        /**
         * is_puppet is an int and isShow_mine a string; missing values read as 0 and null.
         */
        private int is_puppet;
        private String isShow_mine;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIs_puppet() {
            return is_puppet;
        }

        public void setIs_puppet(int is_puppet) {
            this.is_puppet = is_puppet;
        }

        public String getIsShow_mine() {
            return isShow_mine;
        }

        public void setIsShow_mine(String isShow_mine) {
            this.isShow_mine = isShow_mine;
        }
    }

    /**
     * Static, so convertCommentBeanList can create it without an enclosing CircleList, unlike
     * Admirebean.
     */
    public static class CommentBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String comment_id;
        private String uid;
        private String user_name;
        private String avatar;
        private String content;
        private String publish_time;
        /**
         * As with the detail comments, a plain comment has an empty uid here.
         */
        private Relationship relationship;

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

        public Relationship getRelationship() {
            return relationship;
        }

        public void setRelationship(Relationship relationship) {
            this.relationship = relationship;
        }
    }

    /**
     * The user a comment replies to.
     */
    public static class Relationship implements Serializable {
        /**
         * Both comment types use this class, which lets convertCommentBeanList pass the object
         * across without copying it.
         */
        private static final long serialVersionUID = 1L;

        private String uid;
        private String user_name;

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
    }

    public static class Imagebean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Public as well as exposed through the accessors below, so direct field access and the
         * getter reach the same value.
         */
        public String small_url;
        private String big_url;
        /**
         * Unset width or height stay 0, so a caller that divides by them for an aspect ratio must
         * check for 0.
         */
        private int width;
        private int height;

        public String getSmall_url() {
            return small_url;
        }

        public void setSmall_url(String small_url) {
            this.small_url = small_url;
        }

        public String getBig_url() {
            return big_url;
        }

        public void setBig_url(String big_url) {
            this.big_url = big_url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * The "more posts" line under a post.
     */
    public static class More implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * desc and date are plain strings; nothing here formats or parses the date.
         */
        private String desc;
        private String date;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
