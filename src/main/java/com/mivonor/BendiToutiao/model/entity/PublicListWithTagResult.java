/*
 * Holds one page of the followed-accounts list: the PublicNoModel items in mp_list, the current
 * page number and last_id, all bound by their snake_case names. Because last_id is an int, an
 * absent key reads as 0 and a non-numeric value makes parsing fail.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关注列表+标签
 */
public class PublicListWithTagResult implements Serializable{

    private static final long serialVersionUID = -8176495729623267693L;

    private ArrayList<PublicNoModel> mp_list; /* 分页数据集合 */

    private int page; /* 当前页数 */

    private int last_id;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLast_id() {
        return last_id;
    }

    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }

    public ArrayList<PublicNoModel> getMp_list() {
        return mp_list;
    }

    public void setMp_list(ArrayList<PublicNoModel> mp_list) {
        this.mp_list = mp_list;
    }
}
