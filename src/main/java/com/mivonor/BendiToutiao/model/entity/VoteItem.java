/*
 * One vote option: a string value, display text and an int count, all set and read directly.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class VoteItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String value;
    private String text;
    /**
     * A primitive int, so a missing count reads as 0 rather than null.
     */
    private int count;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
