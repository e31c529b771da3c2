/*
 * Base for list items carrying a layout type, which the adapter uses as an index into its layouts,
 * null counting as 0.
 */
package com.common.androidlib.common.adapter;

import java.io.Serializable;

/**
 * 支援多布局的Model父类
 */
public class TypeModel implements Serializable {
    private static final long serialVersionUID = -5590533103924068330L;
    protected Integer item_type;

    public Integer getItem_type() {
        return item_type;
    }

    public void setItem_type(Integer item_type) {
        this.item_type = item_type;
    }
}
