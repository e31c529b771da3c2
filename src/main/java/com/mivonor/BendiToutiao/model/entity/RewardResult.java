/*
 * Holds the values of one reward response as plain strings, each with a matching getter and
 * setter. Nothing is parsed or checked, so flags such as sms_flag and is_reward and amounts such
 * as reward and own_reward keep the exact text they were given. Any conversion happens in the
 * caller.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class RewardResult implements Serializable{
	
	private static final long serialVersionUID = 1468037220910893745L;
	
    private String description;
    private String customer_service;
    private String sms_flag;
    /**
     * The amount is text, so a value such as "10.50" is kept exactly as given, and arithmetic
     * needs parsing first.
     */
    private String reward;
    private String invite_code;
    private String invite_friends;
    private String is_reward;
    private String other_reward;

	private String own_reward;
	/**
	 * Kept separately from the amount fields; nothing in this class combines them.
	 */
	private String unit;

	private String notice;

	private String input_hint;

	/**
	 * The only camel-case field name here, so a mapper matching keys by name expects
	 * downloadImage, not a snake-case key.
	 */
	private String downloadImage;

	public String getDownloadImage() {
		return downloadImage;
	}

	public void setDownloadImage(String downloadImage) {
		this.downloadImage = downloadImage;
	}

	public String getInput_hint() {
		return input_hint;
	}

	public void setInput_hint(String input_hint) {
		this.input_hint = input_hint;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCustomer_service() {
		return customer_service;
	}
	public void setCustomer_service(String customer_service) {
		this.customer_service = customer_service;
	}
	public String getSms_flag() {
		return sms_flag;
	}
	public void setSms_flag(String sms_flag) {
		this.sms_flag = sms_flag;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getInvite_code() {
		return invite_code;
	}
	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}
	public String getInvite_friends() {
		return invite_friends;
	}
	public void setInvite_friends(String invite_friends) {
		this.invite_friends = invite_friends;
	}
	public String getIs_reward() {
		return is_reward;
	}
	public void setIs_reward(String is_reward) {
		this.is_reward = is_reward;
	}
	public String getOther_reward() {
		return other_reward;
	}
	public void setOther_reward(String other_reward) {
		this.other_reward = other_reward;
	}
	public String getOwn_reward() {
		return own_reward;
	}
	public void setOwn_reward(String own_reward) {
		this.own_reward = own_reward;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
