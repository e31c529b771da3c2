/*
 * Carries a set of reward and invitation values, all kept as plain strings: display texts, flags,
 * an invite code, reward values and a unit. Every field starts null and is only changed through
 * its setter, so a value the source never supplies stays null. Flags and numbers are stored as
 * text, so callers have to compare or parse them themselves.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class RewardResult {

  /**
   * Declared like the serialization ids in the other result classes, but it only matters to Java
   * serialization for a class that implements Serializable.
   */
  private static final long serialVersionUID = 1468037220910893745L;

  private String downloadImage;

  private String input_hint;

  private String description;

  private String customer_service;

  /**
   * A flag held as a string, so its meaning depends on the exact text the caller compares it with.
   */
  private String sms_flag;

  /**
   * Kept as text rather than a number, so it can be shown as received; any arithmetic needs
   * parsing first, and that fails on null or non-numeric text.
   */
  private String reward;

  private String invite_code;

  private String invite_friends;

  /**
   * A yes/no style value stored as a string; null means the source did not send it, which is not
   * the same as a false value.
   */
  private String is_reward;

  private String other_reward;

  private String own_reward;

  /**
   * Stored apart from the reward strings, so the values stay bare text and the unit is added when
   * they are displayed.
   */
  private String unit;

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
}
