/*
 * Gson model of a paged publish list, where the JSON "list" array fills result_data and page holds
 * the page number.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.model.entity.result.PublishItemListResult;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PublishResult {

    private Integer page;

    @SerializedName("list")
    @Expose
    protected ArrayList<PublishItemListResult> result_data;

    public PublishResult(ArrayList<PublishItemListResult> result_data) {
        this.result_data = result_data;
    }

    public Integer getPage() {
        return page;
    }

    public ArrayList<PublishItemListResult> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<PublishItemListResult> result_data) {
        this.result_data = result_data;
    }

    public void setPage(Integer page) {
        this.page = page;
    }
}
