/*
 * Holds a single user config value, is_im_login, kept as a String rather than a boolean, so
 * callers compare its text.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class UserConfigResult implements Serializable {
    private static final long serialVersionUID = -183692370995371430L;

    private String is_im_login;

    public String getIs_im_login() {
        return is_im_login;
    }

    public void setIs_im_login(String is_im_login) {
        this.is_im_login = is_im_login;
    }
}
