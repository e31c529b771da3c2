package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One published item for a multi-type RecyclerView adapter, where getItemType picks the row layout
 * from news_type. Numeric-looking values such as image_num and referer_num are Strings and must be
 * parsed before any arithmetic.
 */
public class PublishItemListResult implements Serializable, MultiItemEntity {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	private String disclose_id;
	private String news_id;
	private String disclose_title;
	private String mp_id;
	private String audit_status;
	private String reject_reason;
	private Integer news_category;
	private String image_num;
	private String disclose_content;
	private String referer_num;
	private String admin_is_delete;
	private String mp_name;
	private String mp_img;
	private String link_url;
	/**
	 *  新闻类型
	 */
	@Expose
	@SerializedName("news_type")
	private  Integer item_type;


	/**
	 * Starts as an empty list, so when there is no disclose_img key Gson leaves it empty rather
	 * than null. An explicit JSON null still replaces it with null.
	 */
	private List<NewsPicUrl> disclose_img = new ArrayList<NewsPicUrl>();
	private String disclose_phone;

	public String getDisclose_phone() {
		return disclose_phone;
	}
	public void setDisclose_phone(String disclose_phone) {
		this.disclose_phone = disclose_phone;
	}
	
	/**
	 * @return the disclose_id
	 */
	public String getDisclose_id() {
		return disclose_id;
	}
	/**
	 * @param disclose_id the disclose_id to set
	 */
	public void setDisclose_id(String disclose_id) {
		this.disclose_id = disclose_id;
	}
	/**
	 * @return the news_id
	 */
	public String getNews_id() {
		return news_id;
	}
	/**
	 * @param news_id the news_id to set
	 */
	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}
	/**
	 * @return the disclose_title
	 */
	public String getDisclose_title() {
		return disclose_title;
	}
	/**
	 * @param disclose_title the disclose_title to set
	 */
	public void setDisclose_title(String disclose_title) {
		this.disclose_title = disclose_title;
	}
	/**
	 * @return the mp_id
	 */
	public String getMp_id() {
		return mp_id;
	}
	/**
	 * @param mp_id the mp_id to set
	 */
	public void setMp_id(String mp_id) {
		this.mp_id = mp_id;
	}
	/**
	 * @return the audit_status
	 */
	public String getAudit_status() {
		return audit_status;
	}
	/**
	 * @param audit_status the audit_status to set
	 */
	public void setAudit_status(String audit_status) {
		this.audit_status = audit_status;
	}
	/**
	 * @return the reject_reason
	 */
	public String getReject_reason() {
		return reject_reason;
	}
	/**
	 * @param reject_reason the reject_reason to set
	 */
	public void setReject_reason(String reject_reason) {
		this.reject_reason = reject_reason;
	}
	/**
	 * @return the news_category
	 */
	public Integer getNews_category() {
		return news_category;
	}
	/**
	 * @param news_category the news_category to set
	 */
	public void setNews_category(Integer news_category) {
		this.news_category = news_category;
	}
	/**
	 * @return the image_num
	 */
	public String getImage_num() {
		return image_num;
	}
	/**
	 * @param image_num the image_num to set
	 */
	public void setImage_num(String image_num) {
		this.image_num = image_num;
	}
	/**
	 * @return the disclose_content
	 */
	public String getDisclose_content() {
		return disclose_content;
	}
	/**
	 * @param disclose_content the disclose_content to set
	 */
	public void setDisclose_content(String disclose_content) {
		this.disclose_content = disclose_content;
	}
	/**
	 * @return the referer_num
	 */
	public String getReferer_num() {
		return referer_num;
	}
	/**
	 * @param referer_num the referer_num to set
	 */
	public void setReferer_num(String referer_num) {
		this.referer_num = referer_num;
	}
	/**
	 * @return the admin_is_delete
	 */
	public String getAdmin_is_delete() {
		return admin_is_delete;
	}
	/**
	 * @param admin_is_delete the admin_is_delete to set
	 */
	public void setAdmin_is_delete(String admin_is_delete) {
		this.admin_is_delete = admin_is_delete;
	}
	/**
	 * @return the mp_name
	 */
	public String getMp_name() {
		return mp_name;
	}
	/**
	 * @param mp_name the mp_name to set
	 */
	public void setMp_name(String mp_name) {
		this.mp_name = mp_name;
	}
	/**
	 * @return the mp_img
	 */
	public String getMp_img() {
		return mp_img;
	}
	/**
	 * @param mp_img the mp_img to set
	 */
	public void setMp_img(String mp_img) {
		this.mp_img = mp_img;
	}
	/**
	 * @return the link_url
	 */
	public String getLink_url() {
		return link_url;
	}
	/**
	 * @param link_url the link_url to set
	 */
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	/**
	 * @return the disclose_img
	 */
	public List<NewsPicUrl> getDisclose_img() {
		return disclose_img;
	}
	/**
	 * @param disclose_img the disclose_img to set
	 */
	public void setDisclose_img(List<NewsPicUrl> disclose_img) {
		this.disclose_img = disclose_img;
	}

	/**
	 * Leaves out item_type.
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
	 * Unboxes item_type, so a missing or null news_type makes this throw NullPointerException. The
	 * adapter uses the returned value as the view type.
	 */
	@Override
	public int getItemType() {
		return item_type;
	}
}
