/*
 * Wraps a feed response: items holds the NewsList rows, scroll holds an optional horizontal
 * banner, and block and promotion hold BlockModel entries. There are no JSON annotations, so each
 * field binds by its snake_case name.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.mivonor.BendiToutiao.model.entity.result.BlockModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于封装请求回的数据集合
 */
public class NewsResult implements Serializable {

    private static final long serialVersionUID = 8354818743911109410L;

    private String index;

    private int news_num;

    // 为扩展横向banner的字段
    private BannerNews scroll;

    /**
     * Unlike NewsList's lists, this list and the two BlockModel lists have no default, so a
     * response missing the key leaves the getter returning null, not an empty list.
     */
    private ArrayList<NewsList> items;

    //上面新闻之下的广告
    private List<BlockModel> block;

    private List<BlockModel> promotion;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getNews_num() {
        return news_num;
    }

    public void setNews_num(int news_num) {
        this.news_num = news_num;
    }

    public ArrayList<NewsList> getItems() {
        return items;
    }

    public void setItems(ArrayList<NewsList> items) {
        this.items = items;
    }

    public BannerNews getScroll() {
        return scroll;
    }

    public void setScroll(BannerNews scroll) {
        this.scroll = scroll;
    }

    public List<BlockModel> getBlock() {
        return block;
    }

    public void setBlock(List<BlockModel> block) {
        this.block = block;
    }

    public List<BlockModel> getPromotion() {
        return promotion;
    }

    public void setPromotion(List<BlockModel> promotion) {
        this.promotion = promotion;
    }

}
