/*
 * Describes a version check result: the new and old version strings, a download address, content
 * text, and string flags for the audit period and forced update, with a message for the forced
 * case. Every field starts null and is set only through setters or by deserialization. It is
 * Serializable with a fixed id so the result can be passed as a serialized object.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class VersionResult implements Serializable {

  private static final long serialVersionUID = 1468037220910893745L;

  /**
   * Version numbers are strings, so comparing them as text can give the wrong order:
   * "1.10".compareTo("1.9") is negative, because '1' sorts before '9', even though 1.10 is the
   * later version.
   */
  private String new_version;//最新版本号

  private String old_version;//旧版本号

  private String address; //App下载地址

  private String content;

  /**
   * A flag stored as text, so callers must match it against the exact string the source uses; null
   * means it was not sent.
   */
  private String isAuditPeriod;//是否审核期

  /**
   * Also a string flag; forcedUpdateMsg holds the text that goes with it, and the two are set
   * independently.
   */
  private String forcedUpdate;//是否强制更新

  private String forcedUpdateMsg;//强制更新文案

  public String getIsAuditPeriod() {
    return isAuditPeriod;
  }

  public void setIsAuditPeriod(String isAuditPeriod) {
    this.isAuditPeriod = isAuditPeriod;
  }

  public String getForcedUpdate() {
    return forcedUpdate;
  }

  public void setForcedUpdate(String forcedUpdate) {
    this.forcedUpdate = forcedUpdate;
  }

  public String getForcedUpdateMsg() {
    return forcedUpdateMsg;
  }

  public void setForcedUpdateMsg(String forcedUpdateMsg) {
    this.forcedUpdateMsg = forcedUpdateMsg;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getOld_version() {
    return old_version;
  }

  public void setOld_version(String old_version) {
    this.old_version = old_version;
  }

  public String getNew_version() {
    return new_version;
  }

  public void setNew_version(String new_version) {
    this.new_version = new_version;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }
}
