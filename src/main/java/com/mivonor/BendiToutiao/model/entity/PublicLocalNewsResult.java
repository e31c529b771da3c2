/*
 * Holds one page of the followed-accounts feed. fastjson fills result_data from the JSON key
 * items, each entry being one dated PublicLocalNewsMap group, and page records which page was
 * returned.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关注列表
 */
public class PublicLocalNewsResult implements Serializable {

    private static final long serialVersionUID = 8354818743911109410L;

    /**
     * Only fastjson reads this name; with no SerializedName, Gson would look for the key
     * result_data instead.
     */
    @JSONField(name = "items")
    private ArrayList<PublicLocalNewsMap> result_data;

    private int page; /* 现在在哪一页*/

    public ArrayList<PublicLocalNewsMap> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<PublicLocalNewsMap> result_data) {
        this.result_data = result_data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
