/*
 * Carries the sign-up form of an H5 activity as a list of H5FromItem fields, each with a name, a
 * key and a required flag, plus an int picture flag. The nested item type is a static class, so an
 * item holds no link to the outer object.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The sign-up form of an H5 activity. picture not 0 asks for pictures as well.
 */
public class H5GetFromResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<H5FromItem> items;
    /**
     * A primitive int, so an unset value reads as 0, the same as not asking for pictures.
     */
    private int picture;

    public List<H5FromItem> getItems() {
        return items;
    }

    public void setItems(List<H5FromItem> items) {
        this.items = items;
    }

    public int getPicture() {
        return picture;
    }

    public void setPicture(int picture) {
        this.picture = picture;
    }

    /**
     * required "1" marks a field that must be filled.
     */
    public static class H5FromItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String key;
        /**
         * Text, so the test is against the string "1"; "1".equals(required) also gives false
         * rather than an exception when the value is null.
         */
        private String required;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getRequired() {
            return required;
        }

        public void setRequired(String required) {
            this.required = required;
        }
    }
}
