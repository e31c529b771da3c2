/*
 * Wraps a page of events: the JSON items array fills result_data as EventModel entries, and index
 * is kept beside it as a string.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventListResp {
    private String index;
    @SerializedName("items")
    protected ArrayList<EventModel> result_data;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public ArrayList<EventModel> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<EventModel> result_data) {
        this.result_data = result_data;
    }
}
