/*
 * Wraps an event form as an ordered list of EventFormItem fields plus a remark string, both null
 * until set.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class EventFormModelResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * getItems returns this same list, so changes made through it change this object.
     */
    private List<EventFormItem> items;
    private String remark;

    public List<EventFormItem> getItems() {
        return items;
    }

    public void setItems(List<EventFormItem> items) {
        this.items = items;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
