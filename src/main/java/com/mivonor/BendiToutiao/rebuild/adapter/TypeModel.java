/*
 * A serializable base model holding item_type, which XCommonAdapter uses as the row view type and
 * as an index into its layouts.
 */
package com.mivonor.BendiToutiao.rebuild.adapter;

import java.io.Serializable;

public class TypeModel implements Serializable {
    private static final long serialVersionUID = -5590533103924068330L;

    //item的种类
    protected int item_type;

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }
}
