/*
 * Carries the settings the server returns at app launch, bound by snake_case field names. Most
 * members are plain accessors. The exception is is_circle, which is held as a String but exposed
 * as a boolean: the getter reports true only for the exact text 1, and the setter writes back 1 or
 * 0. is_circle_first has a getter and no setter here, so only a binder that writes fields
 * directly, such as Gson, fills it.
 */
package com.mivonor.BendiToutiao.model.entity;

import android.text.TextUtils;

import com.mivonor.BendiToutiao.rebuild.module.advertise.GuangAdvertiseModel;

import java.io.Serializable;

/**
 * 启动页返回的数据
 */
public class OpenAppDataResult implements Serializable {
    private static final long serialVersionUID = 8138390159795524666L;
    // 是否显示发布的，默认不显示
    private String is_circle;
    private int circle_mode;

    // 是否已im登陆
    private String is_im_login;

    // 广点通广告
    private GuangAdvertiseModel ad;

    // 是否有红包限制
    private int reward_status;
    // 判断是否有视频项
    private int video_switch;

    public String getWeb_server() {
        return web_server;
    }

    public void setWeb_server(String web_server) {
        this.web_server = web_server;
    }

    private String web_server;

    public String getDisclose_config() {
        return disclose_config;
    }

    public void setDisclose_config(String disclose_config) {
        this.disclose_config = disclose_config;
    }

    public String getIs_circle_first() {
        return is_circle_first;
    }

    private String is_circle_first;
    private String mp_name;
    private String mp_id;
    private String testLabel;
    private String disclose_config;
    public String getMp_name() {
        return mp_name;
    }

    public void setMp_name(String mp_name) {
        this.mp_name = mp_name;
    }

    public String getMp_id() {
        return mp_id;
    }

    public void setMp_id(String mp_id) {
        this.mp_id = mp_id;
    }


    /**
     * TextUtils.isEmpty covers both null and empty text, and either gives false. Any other text
     * except exactly "1", such as "true" or " 1", also gives false.
     */
    public boolean getIs_circle() {
        return !TextUtils.isEmpty(is_circle) ? is_circle.equals("1") : false;
    }

    public String getTestLabel() {
        return testLabel;
    }

    public void setTestLabel(String testLabel) {
        this.testLabel = testLabel;
    }

    /**
     * Stores the flag as text so that a round trip through getIs_circle returns the same value:
     * true becomes "1" and reads back true; false becomes "0" and reads back false.
     */
    public void setIs_circle(boolean is_circle) {
        this.is_circle = is_circle ? "1" : "0";
    }

    public String getIs_im_login() {
        return is_im_login;
    }

    public void setIs_im_login(String is_im_login) {
        this.is_im_login = is_im_login;
    }

    public int getCircle_mode() {
        return circle_mode;
    }

    public void setCircle_mode(int circle_mode) {
        this.circle_mode = circle_mode;
    }

    public GuangAdvertiseModel getAd() {
        return ad;
    }

    public void setAd(GuangAdvertiseModel ad) {
        this.ad = ad;
    }

    public int getReward_status() {
        return reward_status;
    }

    public void setReward_status(int reward_status) {
        this.reward_status = reward_status;
    }

    public int getVideo_switch() {
        return video_switch;
    }

    public void setVideo_switch(int video_switch) {
        this.video_switch = video_switch;
    }

    // 内嵌活动
    private String partner_image;
    private String partner_link;
    private int is_partner_floating;
    public String getPartner_image() {
        return partner_image;
    }

    public void setPartner_image(String partner_image) {
        this.partner_image = partner_image;
    }

    public String getPartner_link() {
        return partner_link;
    }

    public void setPartner_link(String partner_link) {
        this.partner_link = partner_link;
    }

    public int getIs_partner_floating() {
        return is_partner_floating;
    }

    public void setIs_partner_floating(int is_partner_floating) {
        this.is_partner_floating = is_partner_floating;
    }

}
