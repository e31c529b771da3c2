/*
 * Serializable holder pairing a news type code with a list of NewsList items, scroll_news, which
 * is stored and returned by reference.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class BannerNews implements Serializable
{
    private static final long serialVersionUID = -4163405685693648850L;

    private int news_type;
    private List<NewsList> scroll_news;

    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    public List<NewsList> getScroll_news() {
        return scroll_news;
    }

    public void setScroll_news(List<NewsList> scroll_news) {
        this.scroll_news = scroll_news;
    }

}
