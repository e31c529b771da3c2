/*
 * Serializable data holder for the card responses that HomeDataManager requests from the
 * speciallyList and gettopiclist endpoints. It carries header texts, an image, share info, a topic
 * banner and a list of feed items that reuses NewsModel's ItemsModel rows.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.model;

import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel.ItemsModel;

import java.io.Serializable;
import java.util.List;

public class DelicateCardModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -2082114610861651120L;

    private String index;
    private String title;
    private String subtitle;
    private String specially_img;
    private ShareInfoModel forward_info;
    /**
     * Same row type as the main feed, so card items can go through the same feed helpers, such as
     * executeIsRead and getAdOffset.
     */
    private List<ItemsModel> items;
    private String topic_banner;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSpecially_img() {
        return specially_img;
    }

    public void setSpecially_img(String specially_img) {
        this.specially_img = specially_img;
    }

    public ShareInfoModel getForward_info() {
        return forward_info;
    }

    public void setForward_info(ShareInfoModel forward_info) {
        this.forward_info = forward_info;
    }

    public List<ItemsModel> getItems() {
        return items;
    }

    public void setItems(List<ItemsModel> items) {
        this.items = items;
    }

    public String getTopic_banner() {
        return topic_banner;
    }

    public void setTopic_banner(String topic_banner) {
        this.topic_banner = topic_banner;
    }
}
