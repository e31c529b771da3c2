/*
 * Holds the head of a personal homepage: nickname, image, signature, verified flag, identity,
 * region and an int is_partner_vip, each with a getter and setter pair.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/**
 * The head of a personal homepage. is_auth "1" marks a verified user.
 */
public class HomePageIntroResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every field is public as well as having accessors, so code may set values directly and skip
     * the setters; both paths reach the same field.
     */
    public String nick_name;
    public String image;
    public String signature;
    public String is_auth;
    public String identity;
    /**
     * The one numeric field; as a primitive int it reads 0 when unset, while the string fields
     * read null.
     */
    public int is_partner_vip;
    public String region_name;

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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public int getIs_partner_vip() {
        return is_partner_vip;
    }

    public void setIs_partner_vip(int is_partner_vip) {
        this.is_partner_vip = is_partner_vip;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}
