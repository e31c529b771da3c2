/*
 * Carries one page of user search results: a list of users, each with id, nickname, avatar,
 * verification flag, identity text, circle count and region. All fields are stored and returned as
 * given, so flags stay strings and counts stay ints. No checks or conversions happen here.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainsearch.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description：用户搜索结果 (lts/search type 4)
 */
public class MainSearchUserModel implements Serializable {
    private static final long serialVersionUID = -5542171035290906173L;
    /** list列表 */
    private List<UserItemModel> items;

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<UserItemModel> getItems() {
        return items;
    }

    public void setItems(List<UserItemModel> items) {
        this.items = items;
    }

    /**
     * 一个用户。is_auth 为 "1" 表示已认证；identity 为空时不显示身份
     */
    public static class UserItemModel implements Serializable {
        private static final long serialVersionUID = 7707455203180417264L;
        private String uid;
        private String nick_name;
        private String avatar;
        /**
         * A string, not a boolean, so a check must compare against "1" by value; any other value,
         * null included, means not verified.
         */
        private String is_auth;
        private String identity;
        /**
         * Plain int that stays 0 when never set, so a missing count reads the same as no circles.
         */
        private int circle_count;
        private String region_name;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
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

        public int getCircle_count() {
            return circle_count;
        }

        public void setCircle_count(int circle_count) {
            this.circle_count = circle_count;
        }

        public String getRegion_name() {
            return region_name;
        }

        public void setRegion_name(String region_name) {
            this.region_name = region_name;
        }
    }
}
