/*
 * Holds a list of phone entries, each a Phone with name, number, address and description strings.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class PhoneCallModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Public as well as having accessors, so callers can replace the list directly.
     */
    public List<Phone> phone;

    public List<Phone> getPhone() {
        return phone;
    }

    public void setPhone(List<Phone> phone) {
        this.phone = phone;
    }

    public static class Phone implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Same name as the outer list field but a single string; getPhone on Phone returns text,
         * while getPhone on PhoneCallModel returns the list.
         */
        private String phone;
        private String address;
        private String description;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
