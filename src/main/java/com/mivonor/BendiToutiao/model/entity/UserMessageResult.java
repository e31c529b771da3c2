/*
 * Defines the rows of a message list; the outer class holds no data of its own and only groups
 * MessageList under its name. Each MessageList row implements MultiItemEntity, so a multi-item
 * adapter asks it for itemType to choose between layouts. Every other field is a string, set and
 * read through plain accessors.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class UserMessageResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * One row of the message list. itemType 0 is a message, 1 the earlier-messages row.
     */
    public static class MessageList implements Serializable, MultiItemEntity {
        private static final long serialVersionUID = 1L;

        /**
         * Defaults to 0, so a row whose type is never set counts as a message; only rows given
         * setItemType(1) become the other kind of row.
         */
        private int itemType;
        /**
         * A string here, unlike the int uid of UserModel, so matching it against the signed-in
         * user needs a conversion.
         */
        private String uid;
        private String nick_name;
        private String avatar;
        private String message_type;
        private String notice;
        private String notice_ass;
        private String notice_ass_type;
        private String message_url;
        /**
         * Kept as text exactly as received; nothing here parses or formats it.
         */
        private String time;

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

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

        public String getMessage_type() {
            return message_type;
        }

        public void setMessage_type(String message_type) {
            this.message_type = message_type;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getNotice_ass() {
            return notice_ass;
        }

        public void setNotice_ass(String notice_ass) {
            this.notice_ass = notice_ass;
        }

        public String getNotice_ass_type() {
            return notice_ass_type;
        }

        public void setNotice_ass_type(String notice_ass_type) {
            this.notice_ass_type = notice_ass_type;
        }

        public String getMessage_url() {
            return message_url;
        }

        public void setMessage_url(String message_url) {
            this.message_url = message_url;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
