/*
 * Holds one response made of an ad image and URL, a notice text with its image URL and link, a tag
 * list, a Weather, a Time, a list of Way entries and a list of HotTopic entries. The fields keep
 * snake_case names while several accessors use camelCase, so any mapping by field name depends on
 * the field names, not the method names. No constructor is declared, so a new instance has every
 * field null until it is set.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.util.List;

public class PublishWayResult {
    /**
     * ad_img and ad_url are reached through getAdImg/setAdImg and getAdUrl/setAdUrl. Renaming
     * these fields leaves those methods unchanged but changes any key matched by field name.
     */
    private String ad_img;
    private String ad_url;
    private Time time;
    private List<Way> way;
    private List<HotTopic> hot_topic;

    public List<String> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<String> tag_list) {
        this.tag_list = tag_list;
    }

    private List<String> tag_list;
    /**
     * notice_text, notice_imageurl and notice_url form one notice; each is set on its own, and
     * nothing keeps them consistent.
     */
    private String notice_text;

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

    private String notice_imageurl;
    private String notice_url;

    public String getNotice_text() {
        return notice_text;
    }

    public void setNotice_text(String notice_text) {
        this.notice_text = notice_text;
    }


    public void setAdImg(String adImg) {
        this.ad_img = adImg;
    }

    public String getAdImg() {
        return this.ad_img;
    }

    public void setAdUrl(String adUrl) {
        this.ad_url = adUrl;
    }

    public String getAdUrl() {
        return this.ad_url;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public Weather getWeather() {
        return this.weather;
    }

    /**
     * The field is declared after its accessors; declaration order has no effect on behaviour.
     */
    private Weather weather;

    public void setTime(Time time) {
        this.time = time;
    }

    public Time getTime() {
        return time;
    }

    public List<HotTopic> getHot_topic() {
        return hot_topic;
    }

    public void setHot_topic(List<HotTopic> hot_topic) {
        this.hot_topic = hot_topic;
    }

    public void setWay(List<Way> way) {
        this.way = way;
    }

    public List<Way> getWay() {
        return this.way;
    }

    /**
     * Static nested, so a Way can be created without an outer PublishWayResult. way_id is a
     * primitive int, so an unset id reads as 0 rather than null.
     */
    public static class Way {
        private int way_id;
        private String way_name;

        public String getWay_img() {
            return way_img;
        }

        public void setWay_img(String way_img) {
            this.way_img = way_img;
        }

        private String way_img;

        public void setWayId(int wayId) {
            this.way_id = wayId;
        }

        public int getWayId() {
            return this.way_id;
        }

        public void setWayName(String wayName) {
            this.way_name = wayName;
        }

        public String getWayName() {
            return this.way_name;
        }
    }

    /**
     * Inner, non-static class, so creating one in code needs an enclosing instance, e.g.
     * result.new Weather(). region_name and temperature are plain Strings with no format check.
     */
    public class Weather {
        private String weather;
        private String region_name;

        public void setRegionName(String regionName) {
            this.region_name = regionName;
        }

        public String getRegionName() {
            return this.region_name;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getTemperature() {
            return this.temperature;
        }

        /**
         * This sets the condition string held inside Weather, not the outer weather field, which
         * holds a Weather object.
         */
        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getWeather() {
            return this.weather;
        }

        private String temperature;
    }

    /**
     * Static nested. It pairs a topic name with a color kept as text, with no format check.
     */
    public static class HotTopic {
        private String topic_name;

        public String getTopic_name() {
            return topic_name;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        private String color;
    }

    /**
     * Inner class like Weather, so it needs an enclosing PublishWayResult to be created. day,
     * month, year and week are separate Strings, so no date check or arithmetic happens here, and
     * each stays null until set.
     */
    public class Time {
        private String day;
        private String month;
        private String year;
        private String week;

        public void setDay(String day) {
            this.day = day;
        }

        public String getDay() {
            return this.day;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getMonth() {
            return this.month;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getYear() {
            return this.year;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getWeek() {
            return this.week;
        }
    }

}
