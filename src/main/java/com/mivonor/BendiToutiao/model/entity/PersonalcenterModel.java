/*
 * Describes the personal-center menu as two levels of lists: ud_menu holds named Ud_menu groups,
 * and each group holds Menus entries with a name, img, url and log_id. Both nested types are
 * static, so entries carry no link to the outer object and can be passed around alone.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class PersonalcenterModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; an empty list and a missing one are different states that a caller has to
     * handle separately.
     */
    private List<Ud_menu> ud_menu;

    public List<Ud_menu> getUd_menu() {
        return ud_menu;
    }

    public void setUd_menu(List<Ud_menu> ud_menu) {
        this.ud_menu = ud_menu;
    }

    /**
     * A group of menu entries.
     */
    public static class Ud_menu implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * getMenus returns the stored list itself, so adding to it changes this group in place.
         */
        private List<Menus> menus;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Menus> getMenus() {
            return menus;
        }

        public void setMenus(List<Menus> menus) {
            this.menus = menus;
        }
    }

    public static class Menus implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String img;
        private String url;
        /**
         * Text like the other fields; nothing here checks it or ties it to url.
         */
        private String log_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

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

        public String getLog_id() {
            return log_id;
        }

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }
    }
}
