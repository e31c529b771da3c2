/*
 * Collects one page of the circle feed: an index string, two CircleList lists, a CirclePoints
 * object, hot topics, banners and surplus_topic strings. Each field is only stored and returned,
 * with no checks or copies, so any of them may be null when left unset.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the circle feed with the heads shown above it.
 */
public class LocalCircleResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a string, so any numeric use needs parsing first.
     */
    private String index;
    private ArrayList<CircleList> feed_list;
    /**
     * Same element type as feed_list but a separate list; filling one does not fill the other.
     */
    private ArrayList<CircleList> not_seen_feed_list;
    private CirclePoints points;
    private ArrayList<CircleHotTopic> hot_topic;
    private ArrayList<Banner> banner;
    /**
     * Declared as List rather than ArrayList, unlike the other lists here, so any List
     * implementation can be set.
     */
    private List<String> surplus_topic;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public ArrayList<CircleList> getFeed_list() {
        return feed_list;
    }

    public void setFeed_list(ArrayList<CircleList> feed_list) {
        this.feed_list = feed_list;
    }

    public ArrayList<CircleList> getNot_seen_feed_list() {
        return not_seen_feed_list;
    }

    public void setNot_seen_feed_list(ArrayList<CircleList> not_seen_feed_list) {
        this.not_seen_feed_list = not_seen_feed_list;
    }

    public CirclePoints getPoints() {
        return points;
    }

    public void setPoints(CirclePoints points) {
        this.points = points;
    }

    public ArrayList<CircleHotTopic> getHot_topic() {
        return hot_topic;
    }

    public void setHot_topic(ArrayList<CircleHotTopic> hot_topic) {
        this.hot_topic = hot_topic;
    }

    public ArrayList<Banner> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<Banner> banner) {
        this.banner = banner;
    }

    public List<String> getSurplus_topic() {
        return surplus_topic;
    }

    public void setSurplus_topic(List<String> surplus_topic) {
        this.surplus_topic = surplus_topic;
    }

    /**
     * Static, so a Banner has no link to an enclosing LocalCircleResult and can be built or
     * serialized on its own.
     */
    public static class Banner implements Serializable {
        private static final long serialVersionUID = 1L;

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
