/*
 * Carries one submitted disclose entry for a list screen: ids, title and content, audit state and
 * rejection text, an image count and images, the account's name and image, a link and a type code.
 * As a MultiItemEntity from BaseRecyclerViewAdapterHelper, it reports a view type through
 * getItemType, which the adapter uses to pick a layout. That value comes from parsing news_type,
 * so news_type must hold a whole number before the item is bound.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishItemListResult implements Serializable, MultiItemEntity {

    /**
     * Kept at 1L, so Java treats later shapes of this class as the same version; stored objects
     * still load after fields change, and new fields keep their defaults.
     */
    private static final long serialVersionUID = 1L;
    private String disclose_id;//爆料id
    private String news_id;
    private String disclose_title;//爆料标题
    private String mp_id;
    private String disclose_phone;
    private String audit_status;
    private String reject_reason;//驳回原因
    /**
     * An int, so it reads 0 until a value is set.
     */
    private int news_category;
    /**
     * Held as text and not tied to disclose_img, so it can differ from that list's size.
     */
    private String image_num;// 爆料图片张数
    private String disclose_content;
    private String referer_num;
    private String admin_is_delete;
    private String mp_name;
    private String mp_img;
    private String link_url;//链接

    /**
     * Source of getItemType; stored as a string and parsed again on each call.
     */
    private String news_type;


    public String getDisclose_phone() {
        return disclose_phone;
    }

    public void setDisclose_phone(String disclose_phone) {
        this.disclose_phone = disclose_phone;
    }

    public String getDisclose_id() {
        return disclose_id;
    }

    public void setDisclose_id(String disclose_id) {
        this.disclose_id = disclose_id;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getDisclose_title() {
        return disclose_title;
    }

    public void setDisclose_title(String disclose_title) {
        this.disclose_title = disclose_title;
    }

    public String getMp_id() {
        return mp_id;
    }

    public void setMp_id(String mp_id) {
        this.mp_id = mp_id;
    }

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public int getNews_category() {
        return news_category;
    }

    public void setNews_category(int news_category) {
        this.news_category = news_category;
    }

    public String getImage_num() {
        return image_num;
    }

    public void setImage_num(String image_num) {
        this.image_num = image_num;
    }

    public String getDisclose_content() {
        return disclose_content;
    }

    public void setDisclose_content(String disclose_content) {
        this.disclose_content = disclose_content;
    }

    public String getReferer_num() {
        return referer_num;
    }

    public void setReferer_num(String referer_num) {
        this.referer_num = referer_num;
    }

    public String getAdmin_is_delete() {
        return admin_is_delete;
    }

    public void setAdmin_is_delete(String admin_is_delete) {
        this.admin_is_delete = admin_is_delete;
    }

    public String getMp_name() {
        return mp_name;
    }

    public void setMp_name(String mp_name) {
        this.mp_name = mp_name;
    }

    public String getMp_img() {
        return mp_img;
    }

    public void setMp_img(String mp_img) {
        this.mp_img = mp_img;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /**
     * Starts as an empty list, so the getter returns a non-null list unless setDisclose_img is
     * given null.
     */
    private List<NewsPicUrl> disclose_img = new ArrayList<>();// 图片集


    public List<NewsPicUrl> getDisclose_img() {
        return disclose_img;
    }

    public void setDisclose_img(List<NewsPicUrl> disclose_img) {
        this.disclose_img = disclose_img;
    }

    public String getNews_type() {
        return news_type;
    }

    public void setNews_type(String news_type) {
        this.news_type = news_type;
    }

    /**
     * Prints news_id without quotes and leaves out news_type.
     */
    @Override
    public String toString() {
        return "PublishItemListResult{" +
                "disclose_id='" + disclose_id + '\'' +
                ", news_id=" + news_id +
                ", disclose_title='" + disclose_title + '\'' +
                ", mp_id='" + mp_id + '\'' +
                ", audit_status='" + audit_status + '\'' +
                ", reject_reason='" + reject_reason + '\'' +
                ", news_category=" + news_category +
                ", image_num='" + image_num + '\'' +
                ", disclose_content='" + disclose_content + '\'' +
                ", referer_num='" + referer_num + '\'' +
                ", admin_is_delete='" + admin_is_delete + '\'' +
                ", mp_name='" + mp_name + '\'' +
                ", mp_img='" + mp_img + '\'' +
                ", link_url='" + link_url + '\'' +
                ", disclose_img=" + disclose_img +
                ", disclose_phone='" + disclose_phone + '\'' +
                '}';
    }

    /**
     * Parses news_type on every call: "2" gives view type 2, while null or text such as "a" makes
     * Integer.parseInt throw NumberFormatException.
     */
    @Override
    public int getItemType() {
        return Integer.parseInt(getNews_type());
    }
}
