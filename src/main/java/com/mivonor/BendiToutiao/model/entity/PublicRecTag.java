/*
 * Holds one tag of recommended public accounts: an Integer id, a name, a page number and a list of
 * PublicRecModel from the result package.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.mivonor.BendiToutiao.model.entity.result.PublicRecModel;

import java.io.Serializable;
import java.util.List;

/**
 * A tag of recommended public accounts; page is the next page of its accounts.
 */
public class PublicRecTag implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Integer like page, so both can be null; unboxing either without a check throws
     * NullPointerException.
     */
    private Integer tag_id;
    private String tag_name;
    private Integer page;
    private List<PublicRecModel> mp_list;

    public Integer getTag_id() {
        return tag_id;
    }

    public void setTag_id(Integer tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public List<PublicRecModel> getMp_list() {
        return mp_list;
    }

    public void setMp_list(List<PublicRecModel> mp_list) {
        this.mp_list = mp_list;
    }
}
