/*
 * Groups NewsList items under one date string; PublicDetailResult keeps a list of these. The only
 * constructor takes both values and stores the list reference as given, so later changes the
 * caller makes to that list show through here.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsList;
import java.io.Serializable;
import java.util.ArrayList;

public class PublicTime implements Serializable {
    private String date;
    private ArrayList<NewsList> news_list;
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public ArrayList<NewsList> getNews_list() {
        return news_list;
    }
    public void setNews_list(ArrayList<NewsList> news_list) {
        this.news_list = news_list;
    }
    public PublicTime(String date, ArrayList<NewsList> news_list) {
        super();
        this.date = date;
        this.news_list = news_list;
    }
}
