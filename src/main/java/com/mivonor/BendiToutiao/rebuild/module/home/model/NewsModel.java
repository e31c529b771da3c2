package com.mivonor.BendiToutiao.rebuild.module.home.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of flow/list, one page of a home channel: the feed items, and on the first page the header
 * (scroll = banners, block = icons, promotion = small banners). alertRedBag 1 asks for the red-packet
 * dialog, 0 for the picture dialog of alert when it has one. last_time and score go back with the next
 * request. The page is also cached per channel.
 */
public class NewsModel implements Serializable {

    private static final long serialVersionUID = -4873046011923568914L;

    private List<ItemsModel> items;
    private List<ItemsModel> scroll;
    private List<BlockModel> block;
    private List<BlockModel> promotion;
    private AlertModel alert;
    private int alertRedBag;
    private String last_time;
    private String score;
    private String index;
    private String top_index;
    private String remvduplicate;

    /**
     * A copy with lists of its own, so items can be added to the copy without changing this page.
     */
    public NewsModel cloneNewsModel() {
        NewsModel newsModel = new NewsModel();
        newsModel.items = items == null ? null : new ArrayList<>(items);
        newsModel.scroll = scroll == null ? null : new ArrayList<>(scroll);
        newsModel.block = block == null ? null : new ArrayList<>(block);
        newsModel.promotion = promotion == null ? null : new ArrayList<>(promotion);
        newsModel.alert = alert;
        newsModel.alertRedBag = alertRedBag;
        newsModel.last_time = last_time;
        newsModel.score = score;
        newsModel.index = index;
        newsModel.top_index = top_index;
        newsModel.remvduplicate = remvduplicate;
        return newsModel;
    }

    public List<ItemsModel> getItems() {
        return items;
    }

    public void setItems(List<ItemsModel> items) {
        this.items = items;
    }

    public List<ItemsModel> getScroll() {
        return scroll;
    }

    public void setScroll(List<ItemsModel> scroll) {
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

    public AlertModel getAlert() {
        return alert;
    }

    public void setAlert(AlertModel alert) {
        this.alert = alert;
    }

    public int getAlertRedBag() {
        return alertRedBag;
    }

    public void setAlertRedBag(int alertRedBag) {
        this.alertRedBag = alertRedBag;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTop_index() {
        return top_index;
    }

    public void setTop_index(String top_index) {
        this.top_index = top_index;
    }

    public String getRemvduplicate() {
        return remvduplicate;
    }

    public void setRemvduplicate(String remvduplicate) {
        this.remvduplicate = remvduplicate;
    }

    /**
     * The picture dialog: img shown, url opened through BdttRouter on a tap.
     */
    public static class AlertModel implements Serializable {

        private static final long serialVersionUID = 2316948870391254137L;

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * An icon (block) or small banner (promotion) of the feed header: picture, name, link and an optional
     * bubble picture on the icon.
     */
    public static class BlockModel implements Serializable {

        private static final long serialVersionUID = -1529094383526106450L;

        private String img;
        private String name;
        private String url;
        private String bubble;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBubble() {
            return bubble;
        }

        public void setBubble(String bubble) {
            this.bubble = bubble;
        }
    }

    /**
     * A feed item. style picks its row (1 small ad, 2 big ad, 4 no picture, 5 one picture, 6 three
     * pictures, 12 special card, 20 video, 30 third-party ad, -997 the refresh bar) and category the
     * screen a tap opens (see HomeLauncherManager), unless bdtt_url routes it. pdate is in seconds;
     * labels hold the picture labels (1 stick, 2 topic, 3 disclose, 4 recommend, 1000 ad). img is the
     * picture of a banner. read is set on the device, not by the server.
     */
    public static class ItemsModel implements Serializable {

        private static final long serialVersionUID = 6040918327160545102L;

        private String news_id;
        private int style;
        private String category;
        private String title;
        private String img;
        private List<String> imgs;
        private String pdate;
        private String click_count;
        private String tag;
        private List<Integer> labels;
        private String duration;
        private String news_from;
        private String link_url;
        private String bdtt_url;
        private String specially_id;
        private String specially_name;
        private String global;
        private ShareInfoModel forward;
        private boolean read;

        public String getNews_id() {
            return news_id;
        }

        public void setNews_id(String news_id) {
            this.news_id = news_id;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getPdate() {
            return pdate;
        }

        public void setPdate(String pdate) {
            this.pdate = pdate;
        }

        public String getClick_count() {
            return click_count;
        }

        public void setClick_count(String click_count) {
            this.click_count = click_count;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<Integer> getLabels() {
            return labels;
        }

        public void setLabels(List<Integer> labels) {
            this.labels = labels;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getNews_from() {
            return news_from;
        }

        public void setNews_from(String news_from) {
            this.news_from = news_from;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getBdtt_url() {
            return bdtt_url;
        }

        public void setBdtt_url(String bdtt_url) {
            this.bdtt_url = bdtt_url;
        }

        public String getSpecially_id() {
            return specially_id;
        }

        public void setSpecially_id(String specially_id) {
            this.specially_id = specially_id;
        }

        public String getSpecially_name() {
            return specially_name;
        }

        public void setSpecially_name(String specially_name) {
            this.specially_name = specially_name;
        }

        public String getGlobal() {
            return global;
        }

        public void setGlobal(String global) {
            this.global = global;
        }

        public ShareInfoModel getForward() {
            return forward;
        }

        public void setForward(ShareInfoModel forward) {
            this.forward = forward;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }
    }
}
