/*
 * Pairs one subscription account's info with its list of NewsList rows, filled from the keys
 * mp_info and news_list. The three-argument constructor stores mp_info and news_list; the
 * no-argument one leaves both null for a binder to fill.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注首页结果
 */
public class PublicLocalNews implements Serializable{

    private static final long serialVersionUID = -7706422822035192914L;

    private PublicNoInfo mp_info; /* 订阅号信息 */

    private List<NewsList> news_list; /* 列表子项集合 */

    public PublicLocalNews() {
    }

    public PublicLocalNews(ArrayList<PublicNoInfo> result_data, PublicNoInfo mp_info, List<NewsList> news_list) {
        this.mp_info = mp_info;
        this.news_list = news_list;
    }

    public PublicNoInfo getMp_info() {
        return mp_info;
    }

    public void setMp_info(PublicNoInfo mp_info) {
        this.mp_info = mp_info;
    }

    public List<NewsList> getNews_list() {
        return news_list;
    }

    public void setNews_list(List<NewsList> news_list) {
        this.news_list = news_list;
    }
}
