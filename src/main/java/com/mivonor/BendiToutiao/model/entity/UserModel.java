/*
 * Holds the signed-in user's account data and the nested pieces that come with it: counts, money,
 * invite and share details and two picture links. Six fields are public and also have accessors,
 * so callers may write them either directly or through setters, with the same effect. The rest are
 * reached only through accessors. The nested ActivityInfo, Invite and ShareInfo are plain string
 * holders, and ActivityInfo serves both the activity and the alert field. Nothing validates or
 * derives any value; every getter returns the stored reference as is.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.mivonor.BendiToutiao.rebuild.module.mainmine.model.PersonalCenterModel;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the server sends it at sign-in and in the personal centre.
 */
public class UserModel implements Serializable {
    /**
     * Fixed stream id; writing this object also writes every nested object it holds, so each
     * nested type must be Serializable or the write throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public fields, so assignments here bypass the setters below; any logic later added to a
     * setter will not run for direct writes.
     */
    public int uid;
    public String nick_name;
    public String image;
    /**
     * token and access_token are stored and returned independently; setting one never changes the
     * other.
     */
    public String token;
    public String push_flag;
    public String user_tel;
    private String access_token;
    private String avatar;
    /**
     * An int, so a missing value reads as 0.
     */
    private int is_partner_vip;
    private String point;
    private String inviter;
    /**
     * An int count, whereas new_message_count below is a string and must be parsed before any
     * arithmetic.
     */
    private int invite_count;
    private String new_message_count;
    private String game_url;
    private String upgrade_partner;
    /**
     * The user's roles in the circle; "4" may manage it.
     */
    private List<String> circle_role;
    private UserBehaviorCountModel behavior_count;
    /**
     * Reuses the money model nested in PersonalCenterModel, so changes to that class change what
     * this field can carry.
     */
    private PersonalCenterModel.UserMoneyModel user_money;
    private Invite invite;
    private ShareInfo share_info;
    /**
     * activity and alert share the ActivityInfo type, each holding a picture and a page url, but
     * they are stored and set separately.
     */
    private ActivityInfo activity;
    private ActivityInfo alert;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPush_flag() {
        return push_flag;
    }

    public void setPush_flag(String push_flag) {
        this.push_flag = push_flag;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public void setUser_tel(String user_tel) {
        this.user_tel = user_tel;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_partner_vip() {
        return is_partner_vip;
    }

    public void setIs_partner_vip(int is_partner_vip) {
        this.is_partner_vip = is_partner_vip;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public int getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(int invite_count) {
        this.invite_count = invite_count;
    }

    public String getNew_message_count() {
        return new_message_count;
    }

    public void setNew_message_count(String new_message_count) {
        this.new_message_count = new_message_count;
    }

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public String getUpgrade_partner() {
        return upgrade_partner;
    }

    public void setUpgrade_partner(String upgrade_partner) {
        this.upgrade_partner = upgrade_partner;
    }

    /**
     * Returns the stored list itself; a null list means no roles were given, so check for null
     * before looking for a role value.
     */
    public List<String> getCircle_role() {
        return circle_role;
    }

    public void setCircle_role(List<String> circle_role) {
        this.circle_role = circle_role;
    }

    public UserBehaviorCountModel getBehavior_count() {
        return behavior_count;
    }

    public void setBehavior_count(UserBehaviorCountModel behavior_count) {
        this.behavior_count = behavior_count;
    }

    public PersonalCenterModel.UserMoneyModel getUser_money() {
        return user_money;
    }

    public void setUser_money(PersonalCenterModel.UserMoneyModel user_money) {
        this.user_money = user_money;
    }

    public Invite getInvite() {
        return invite;
    }

    public void setInvite(Invite invite) {
        this.invite = invite;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public ActivityInfo getActivity() {
        return activity;
    }

    public void setActivity(ActivityInfo activity) {
        this.activity = activity;
    }

    public ActivityInfo getAlert() {
        return alert;
    }

    public void setAlert(ActivityInfo alert) {
        this.alert = alert;
    }

    /**
     * A picture that opens a page.
     */
    public static class ActivityInfo implements Serializable {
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

    /**
     * Invite links and a code string; all three fields are independent strings with no checks.
     */
    public static class Invite implements Serializable {
        private static final long serialVersionUID = 1L;

        private String invite_url;
        private String my_url;
        /**
         * Kept as a string as received; nothing here renders or checks it.
         */
        private String qccode;

        public String getInvite_url() {
            return invite_url;
        }

        public void setInvite_url(String invite_url) {
            this.invite_url = invite_url;
        }

        public String getMy_url() {
            return my_url;
        }

        public void setMy_url(String my_url) {
            this.my_url = my_url;
        }

        public String getQccode() {
            return qccode;
        }

        public void setQccode(String qccode) {
            this.qccode = qccode;
        }
    }

    /**
     * Title, picture and url for sharing, stored as received.
     */
    public static class ShareInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String share_title;
        private String share_img;
        private String share_url;

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }
}
