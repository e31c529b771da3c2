/*
 * Pairs an integer news_type with a list of NewsList items in scroll_news; both stay null until
 * set, so callers check before iterating the list.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsList;
import java.util.List;

public class BannerNews {
	private Integer news_type;
	private List<NewsList> scroll_news;

	public Integer getNews_type() {
		return news_type;
	}

	public void setNews_type(Integer news_type) {
		this.news_type = news_type;
	}

	public List<NewsList> getScroll_news() {
		return scroll_news;
	}

	public void setScroll_news(List<NewsList> scroll_news) {
		this.scroll_news = scroll_news;
	}
}
