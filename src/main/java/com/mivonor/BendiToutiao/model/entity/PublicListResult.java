package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The public accounts the user follows, one page.
 */
public class PublicListResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer page;

    /**
     * Read from the key "items", as in the Retrofit copy of this reply.
     */
    @JSONField(name = "items")
    private ArrayList<PublicNoModel> result_data;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public ArrayList<PublicNoModel> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<PublicNoModel> result_data) {
        this.result_data = result_data;
    }
}
