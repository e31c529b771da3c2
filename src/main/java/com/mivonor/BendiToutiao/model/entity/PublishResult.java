package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's own tips, one page.
 */
public class PublishResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer page;

    /**
     * Read from the key "list", as in the Retrofit copy of this reply.
     */
    @JSONField(name = "list")
    private ArrayList<PublishItemListResult> result_data;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public ArrayList<PublishItemListResult> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<PublishItemListResult> result_data) {
        this.result_data = result_data;
    }
}
