/*
 * Holds a set of string flags and settings mapped by field name, with circle_mode as an int.
 * is_circle is the one field exposed as a boolean: the getter converts the stored string, and the
 * setter writes back "1" or "0".
 */
package com.mivonor.BendiToutiao.model.entity.result;

import android.text.TextUtils;

public class OpenAppDataResult {

    private String mp_name;
    private String mp_id;
    private String is_circle;
    private String is_circle_first;
    private String is_im_login;

    private String disclose_config;

    private String web_server;
    private int circle_mode;

    public String getWeb_server() {
        return web_server;
    }

    public void setWeb_server(String web_server) {
        this.web_server = web_server;
    }

    public String getDisclose_config() {
        return disclose_config;
    }

    public void setDisclose_config(String disclose_config) {
        this.disclose_config = disclose_config;
    }

    /**
     * Read-only accessor with no matching setter, so only a parser or reflection can fill this
     * value.
     */
    public String getIs_circle_first() {
        return is_circle_first;
    }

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
     * Returns true only for exactly "1"; null, empty, "0" or "true" all give false.
     */
    public boolean getIs_circle() {
        return !TextUtils.isEmpty(is_circle) ? is_circle.equals("1"):false;
    }

    public void setIs_circle(boolean boo) {
        this.is_circle = boo?"1":"0";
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
}
