/*
 * Holds one page of event users: the JSON items array fills data as EventUserModel entries, and
 * last_id carries a Long beside them. Since the class is Serializable, those entries must be
 * serializable as well.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.EventUserModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EventUserResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long last_id;

    @SerializedName("items")
    protected ArrayList<EventUserModel> data;

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }

    public ArrayList<EventUserModel> getData() {
        return data;
    }

    public void setData(ArrayList<EventUserModel> data) {
        this.data = data;
    }
}
