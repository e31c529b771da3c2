/*
 * Carries one public string field, is_im_login, which Gson fills by its field name.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class UserConfigResult {
  public String is_im_login;
}
