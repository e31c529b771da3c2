/*
 * Carries one page of circle search results as a list of post items, each with its author, publish
 * time, text and pictures. Both classes are plain beans whose getters return the stored values
 * untouched. The explicit version numbers keep serialized copies readable as long as the fields
 * stay compatible.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainsearch.model;

import com.mivonor.BendiToutiao.model.entity.CircleList;

import java.io.Serializable;
import java.util.List;

/**
 * Description：圈子搜索结果 (lts/search type 3)
 */
public class MainSearchCircleLocalModel implements Serializable {
    private static final long serialVersionUID = 4417396398410385537L;
    /** list列表 */
    private List<CircleItemModel> items;

    /**
     * Null when never set, so callers must handle a missing list as well as an empty one.
     */
    public List<CircleItemModel> getItems() {
        return items;
    }

    public void setItems(List<CircleItemModel> items) {
        this.items = items;
    }

    /**
     * 一条圈子动态：发布人、时间、内容和图片
     */
    public static class CircleItemModel implements Serializable {
        private static final long serialVersionUID = -1916420404937592866L;
        private String feed_id;
        private String uid;
        private String name;
        private String user_avatar;
        /**
         * Kept as text exactly as received; no date parsing or formatting happens in this class.
         */
        private String publish_time;
        private String content;
        /**
         * Picture entries reuse CircleList's image type rather than a type of their own; the list
         * is null until set.
         */
        private List<CircleList.Imagebean> imgs;

        public String getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(String feed_id) {
            this.feed_id = feed_id;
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

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<CircleList.Imagebean> getImgs() {
            return imgs;
        }

        public void setImgs(List<CircleList.Imagebean> imgs) {
            this.imgs = imgs;
        }
    }
}
