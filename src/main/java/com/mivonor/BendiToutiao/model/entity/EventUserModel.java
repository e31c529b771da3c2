/*
 * Carries one user entry of an event as plain data: a Long index plus a nickname, avatar,
 * signature and preformatted time, each behind its own getter and setter.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class EventUserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it is null when unset; unboxing it into a long then throws NullPointerException.
     */
    private Long index;
    private String nick_name;
    private String avatar;
    private String signature;
    /**
     * Kept as text exactly as set; nothing here parses it into a date.
     */
    private String formatted_time;

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFormatted_time() {
        return formatted_time;
    }

    public void setFormatted_time(String formatted_time) {
        this.formatted_time = formatted_time;
    }
}
