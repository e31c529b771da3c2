/*
 * Pairs a date string with the news items listed under it. The constructor and setter keep the
 * caller's list reference as given, so both sides see later changes to it.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PublicTime implements Serializable {

    private static final long serialVersionUID = -5902437851732562380L;

    private String date;
    private ArrayList<NewsList> news_list;

    public PublicTime() {
    }

    public PublicTime(String date, ArrayList<NewsList> news_list) {
        this.date = date;
        this.news_list = news_list;
    }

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

}
