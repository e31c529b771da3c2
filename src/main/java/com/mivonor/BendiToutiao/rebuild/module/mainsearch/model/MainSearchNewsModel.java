/*
 * Holds the item list of a news search response. NewsItemModel inherits all of its fields from
 * NewsModel.ItemsModel and adds only a serial id, so search results can be serialized as their own
 * type.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainsearch.model;

import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;

import java.io.Serializable;
import java.util.List;

/**
 * Description：新闻模型
 */
public class MainSearchNewsModel implements Serializable {
    private static final long serialVersionUID = -2624764160925199745L;
    /** list列表 */
    private List<NewsItemModel> items;

    public List<NewsItemModel> getItems() {
        return items;
    }

    public void setItems(List<NewsItemModel> items) {
        this.items = items;
    }
    /**
     * Declares no members of its own, so any field change has to be made in NewsModel.ItemsModel.
     */
    public static class NewsItemModel extends NewsModel.ItemsModel implements Serializable{
        private static final long serialVersionUID = 2660395833884923911L;
    }
}
