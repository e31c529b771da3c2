/*
 * Wraps one page of the news feed response: Gson fills result_data from the JSON key items, while
 * index, news_num, block, promotion and scroll map by field name under default naming. The list
 * elements are the NewsList type imported from the model.entity package, not the NewsList declared
 * alongside this class.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel.BlockModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsResult implements Serializable {
    private static final long serialVersionUID = 8354818743911109410L;
    private String index;
    private Integer news_num;

    /**
     * Null until set or parsed, since it has no initializer; toString prints only this list.
     */
    @SerializedName("items")
    protected ArrayList<NewsList> result_data;// 新闻列表
    public List<BlockModel> block;
    public List<BlockModel> promotion;
    public BannerNews scroll;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public Integer getNews_num() {
        return news_num;
    }

    public void setNews_num(Integer news_num) {
        this.news_num = news_num;
    }

    public ArrayList<NewsList> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<NewsList> result_data) {
        this.result_data = result_data;
    }

    public BannerNews getScroll() {
        return scroll;
    }

    public void setScroll(BannerNews scroll) {
        this.scroll = scroll;
    }

    @Override
    public String toString() {
        return "NewsResult [result_data=" + result_data + "]";
    }

}
