/*
 * Holds one string, message_count, read from a response and exposed through a getter and setter.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class UserMessageCountResult {

  /**
   * Package-private without a modifier; Gson still fills it by reflection, and it stays null if
   * the key is missing.
   */
  String message_count;

  public String getMessage_count() {
    return message_count;
  }

  public void setMessage_count(String message_count) {
    this.message_count = message_count;
  }

}
