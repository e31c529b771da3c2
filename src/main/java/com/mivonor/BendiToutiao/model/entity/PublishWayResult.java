/*
 * Bundles the data for a publishing screen: a tag list, an ad image and link, weather, date parts,
 * a list of publish ways, a notice and hot topics. Weather, Time and Way are nested static
 * classes, each Serializable, so writing the outer object writes them too. Several accessors use
 * camel-case names over snake-case fields, so code that binds through accessors sees different
 * property names than code that binds fields.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class PublishWayResult implements Serializable {

    private static final long serialVersionUID = -2077756782562000547L;

    private List<String> tag_list;
    public List<String> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<String> tag_list) {
        this.tag_list = tag_list;
    }



    /**
     * Set and read through setAdImg and getAdImg, whose names differ from the field; a mapper that
     * matches keys to setters looks for adImg, not ad_img.
     */
    private String ad_img;

    public void setAdImg(String adImg) {
        ad_img = adImg;
    }

    public String getAdImg() {
        return ad_img;
    }

    private String ad_url;

    public void setAdUrl(String adUrl) {
        ad_url = adUrl;
    }

    public String getAdUrl() {
        return ad_url;
    }


    /**
     * Null until setWeather runs, so callers of getWeather must handle a missing block.
     */
    private Weather weather;

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public Weather getWeather() {
        return weather;
    }

    private Time time;

    public void setTime(Time time) {
        this.time = time;
    }

    public Time getTime() {
        return time;
    }

    private List<Way> way;

    public void setWay(List<Way> way) {
        this.way = way;
    }

    public List<Way> getWay() {
        return way;
    }

    /**
     * Static, so it can be created on its own without an outer PublishWayResult; Serializable,
     * because writing the outer object also writes this one, and it would otherwise fail with
     * NotSerializableException.
     */
    public static class Weather implements Serializable {
        private static final long serialVersionUID = 1496992717818319927L;
        private String region_name;

        public void setRegionName(String regionName) {
            region_name = regionName;
        }

        public String getRegionName() {
            return region_name;
        }

        private String temperature;

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getTemperature() {
            return temperature;
        }

        private String weather;

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getWeather() {
            return weather;
        }
    }

    /**
     * Every date part is a string, so nothing checks ranges; month or week hold whatever text they
     * were given.
     */
    public static class Time implements Serializable {

        private static final long serialVersionUID = 8413337376021634413L;
        private String day;

        public void setDay(String day) {
            this.day = day;
        }

        public String getDay() {
            return day;
        }

        private String month;

        public void setMonth(String month) {
            this.month = month;
        }

        public String getMonth() {
            return month;
        }

        private String year;

        public void setYear(String year) {
            this.year = year;
        }

        public String getYear() {
            return year;
        }

        private String week;

        public void setWeek(String week) {
            this.week = week;
        }

        public String getWeek() {
            return week;
        }
    }

    public static class Way implements Serializable {

        private static final long serialVersionUID = 1376441958610418088L;
        /**
         * An int, so it reads 0 until setWayId runs.
         */
        private int way_id;

        public void setWayId(int wayId) {
            way_id = wayId;
        }

        public int getWayId() {
            return way_id;
        }

        private String way_name;

        public void setWayName(String wayName) {
            way_name = wayName;
        }

        public String getWayName() {
            return way_name;
        }

        private String way_img;

        /**
         * Unlike the other Way accessors, these match the field name way_img.
         */
        public String getWay_img() {
            return way_img;
        }

        public void setWay_img(String way_img) {
            this.way_img = way_img;
        }
    }


    private String notice_text;//公告标题
    private String notice_imageurl;//公告图片地址
    private String notice_url;//公告链接

    public String getNotice_text() {
        return notice_text;
    }

    public void setNotice_text(String notice_text) {
        this.notice_text = notice_text;
    }

    public String getNotice_imageurl() {
        return notice_imageurl;
    }

    public void setNotice_imageurl(String notice_imageurl) {
        this.notice_imageurl = notice_imageurl;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    /**
     * Stored by reference and null until setHot_topic runs.
     */
    private List<CircleHotTopic> hot_topic;//热门话题

    public List<CircleHotTopic> getHot_topic() {
        return hot_topic;
    }

    public void setHot_topic(List<CircleHotTopic> hot_topic) {
        this.hot_topic = hot_topic;
    }
}
