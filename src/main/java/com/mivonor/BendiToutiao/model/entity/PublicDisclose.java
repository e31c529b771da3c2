/*
 * Holds the list of accounts that take tips, each an MpModel with an mp_id, name, url and
 * description, all strings.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class PublicDisclose implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; getMp_list returns this same list, so edits made through it change this
     * object.
     */
    private List<MpModel> mp_list;

    public List<MpModel> getMp_list() {
        return mp_list;
    }

    public void setMp_list(List<MpModel> mp_list) {
        this.mp_list = mp_list;
    }

    /**
     * An account that takes tips.
     */
    public static class MpModel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A string, not a number, so ids compare with equals and keep every character as set.
         */
        private String mp_id;
        private String name;
        private String url;
        private String description;

        public String getMp_id() {
            return mp_id;
        }

        public void setMp_id(String mp_id) {
            this.mp_id = mp_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
