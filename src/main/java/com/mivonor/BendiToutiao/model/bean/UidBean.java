/*
 * Holds a single check_uid string value.
 */
package com.mivonor.BendiToutiao.model.bean;

public class UidBean {
    public String check_uid;
}
