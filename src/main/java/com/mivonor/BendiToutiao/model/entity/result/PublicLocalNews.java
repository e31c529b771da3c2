/*
 * Pairs one account's PublicNoInfo with the NewsList items shown under it, and PublicLocalNewsMap
 * groups several of these under one date. The constructor keeps only its second and third
 * arguments, as mp_info and news_list. Both are stored by reference.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsList;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicLocalNews implements Serializable
{
	private static final long serialVersionUID = 1L;

	private PublicNoInfo mp_info;
	private List<NewsList> news_list;
	
	public PublicLocalNews(ArrayList<PublicNoInfo> result_data,PublicNoInfo mpinfo,List<NewsList> news_list2 ){
		this.mp_info = mpinfo;
		this.news_list = news_list2;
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
