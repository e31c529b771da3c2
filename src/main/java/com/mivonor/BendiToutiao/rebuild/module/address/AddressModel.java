/*
 * Serializable holder for one delivery address, with the receiver name, phone number and address
 * text kept as plain strings behind getters and setters; UpdateAddressActivity receives one from
 * its load callback and copies its three values into its input fields.
 */
package com.mivonor.BendiToutiao.rebuild.module.address;

import java.io.Serializable;

/**
 * 收货地址: 收货人, 手机号和详细地址
 */
public class AddressModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    private String address;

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
}
