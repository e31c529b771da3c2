/*
 * Groups followed-account entries under one date header: date is the header text and mp_list holds
 * the PublicLocalNews entries shown beneath it. The three-argument constructor stores date and
 * mp_list, and the no-argument one leaves both null. PublicLocalNewsResult holds a list of these
 * groups.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.mivonor.BendiToutiao.rebuild.adapter.TypeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注映射，包含头部和子项内容
 */
public class PublicLocalNewsMap extends TypeModel implements Serializable{

    private static final long serialVersionUID = -4060052634867645844L;

    private String date; /* 头部日期字符串 */

    private List<PublicLocalNews> mp_list; /* 列表子项 */

    public PublicLocalNewsMap() {
    }

    public PublicLocalNewsMap(ArrayList<PublicLocalNews> result_data, String date, List<PublicLocalNews> mp_list) {
        this.date = date;
        this.mp_list = mp_list;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<PublicLocalNews> getMp_list() {
        return mp_list;
    }

    public void setMp_list(List<PublicLocalNews> mp_list) {
        this.mp_list = mp_list;
    }
}
