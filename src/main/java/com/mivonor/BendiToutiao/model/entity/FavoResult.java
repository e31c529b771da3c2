package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's saved news, one page.
 */
public class FavoResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer page;

    /**
     * Read from the key "favor_list", as in the Retrofit copy of this reply.
     */
    @JSONField(name = "favor_list")
    private ArrayList<NewsList> result_data;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public ArrayList<NewsList> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<NewsList> result_data) {
        this.result_data = result_data;
    }
}
