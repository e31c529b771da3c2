/*
 * Holds the attributes of an article as plain data: title, from and link, click and admire counts
 * with an admire list, has_vote and is_disclose strings, a descNotLogin string, two int rewards
 * and four nested objects. Three nested types, UserOpModel, SpeciallyModel and NewsUserInfoModel,
 * are static classes declared here; ShareInfoModel comes from the home module. Every property is a
 * bare getter and setter pair with no checks, so any reference may be null.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The attributes of an article beside its text: counts, rewards, the author, the user's own marks.
 */
public class MainAttrModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String from;
    private String link_url;
    /**
     * Counts are strings, so showing them needs no parsing, but any arithmetic, such as adding
     * one, needs Integer.parseInt first.
     */
    private String click_count;
    private String admire_count;
    /**
     * Kept separate from admire_count; nothing here keeps the list size and the count in step.
     */
    private ArrayList<String> admire_list;
    private String has_vote;
    private String is_disclose;
    private String descNotLogin;
    /**
     * Both rewards are primitive ints, so an unset reward reads 0 rather than null.
     */
    private int readReward;
    private int shareReward;
    /**
     * Null unless set; calling getUser_op().getFavorate() without a check throws
     * NullPointerException when it is absent.
     */
    private UserOpModel user_op;
    private SpeciallyModel specially_info;
    private NewsUserInfoModel user_info;
    /**
     * For this object to be Java-serialized with this field set, ShareInfoModel must be
     * serializable too, or writeObject throws NotSerializableException.
     */
    private ShareInfoModel forward_info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getClick_count() {
        return click_count;
    }

    public void setClick_count(String click_count) {
        this.click_count = click_count;
    }

    public String getAdmire_count() {
        return admire_count;
    }

    public void setAdmire_count(String admire_count) {
        this.admire_count = admire_count;
    }

    public ArrayList<String> getAdmire_list() {
        return admire_list;
    }

    public void setAdmire_list(ArrayList<String> admire_list) {
        this.admire_list = admire_list;
    }

    public String getHas_vote() {
        return has_vote;
    }

    public void setHas_vote(String has_vote) {
        this.has_vote = has_vote;
    }

    public String getIs_disclose() {
        return is_disclose;
    }

    public void setIs_disclose(String is_disclose) {
        this.is_disclose = is_disclose;
    }

    public String getDescNotLogin() {
        return descNotLogin;
    }

    public void setDescNotLogin(String descNotLogin) {
        this.descNotLogin = descNotLogin;
    }

    public int getReadReward() {
        return readReward;
    }

    public void setReadReward(int readReward) {
        this.readReward = readReward;
    }

    public int getShareReward() {
        return shareReward;
    }

    public void setShareReward(int shareReward) {
        this.shareReward = shareReward;
    }

    public UserOpModel getUser_op() {
        return user_op;
    }

    public void setUser_op(UserOpModel user_op) {
        this.user_op = user_op;
    }

    public SpeciallyModel getSpecially_info() {
        return specially_info;
    }

    public void setSpecially_info(SpeciallyModel specially_info) {
        this.specially_info = specially_info;
    }

    public NewsUserInfoModel getUser_info() {
        return user_info;
    }

    public void setUser_info(NewsUserInfoModel user_info) {
        this.user_info = user_info;
    }

    public ShareInfoModel getForward_info() {
        return forward_info;
    }

    public void setForward_info(ShareInfoModel forward_info) {
        this.forward_info = forward_info;
    }

    /**
     * The user's own marks on the article, "1" when set.
     */
    public static class UserOpModel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both marks are strings, so a check compares them as text with "1".
         */
        private String favorate;
        private String admire;

        public String getFavorate() {
            return favorate;
        }

        public void setFavorate(String favorate) {
            this.favorate = favorate;
        }

        public String getAdmire() {
            return admire;
        }

        public void setAdmire(String admire) {
            this.admire = admire;
        }
    }

    /**
     * Groups an id, a title and a description under specially_info; all three are strings with no
     * checks.
     */
    public static class SpeciallyModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private String specially_id;
        private String title;
        private String description;

        public String getSpecially_id() {
            return specially_id;
        }

        public void setSpecially_id(String specially_id) {
            this.specially_id = specially_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Holds just a nick_name and an image string for user_info.
     */
    public static class NewsUserInfoModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private String nick_name;
        private String image;

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
