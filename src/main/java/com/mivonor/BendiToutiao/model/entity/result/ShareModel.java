/*
 * Holds the data for one share action: an id, a title, a description, a picture URL and a target
 * link. Instances are built either with all five values or empty and filled by setters.
 * getDefaultShareModel fills four of them from the app's string resources.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;

import java.io.Serializable;

public class ShareModel implements Serializable{

  private static final long serialVersionUID = 516308460036331304L;

  private String shareId;

  private String shareTitle;

  private String shareDesc;

  private String sharePicUrl;

  private String shareTargetLink;

  /**
   * Stores each argument as given, with no checks, so null or empty values pass straight through
   * to whatever consumes the share.
   */
  public ShareModel(String shareId, String shareTitle, String shareDesc, String sharePicUrl,
      String shareTargetLink) {
    this.shareId = shareId;
    this.shareTitle = shareTitle;
    this.shareDesc = shareDesc;
    this.sharePicUrl = sharePicUrl;
    this.shareTargetLink = shareTargetLink;
  }

  public ShareModel() {
  }

  public String getShareTitle() {
    return shareTitle;
  }

  public void setShareTitle(String shareTitle) {
    this.shareTitle = shareTitle;
  }

  public String getShareDesc() {
    return shareDesc;
  }

  public void setShareDesc(String shareDesc) {
    this.shareDesc = shareDesc;
  }

  public String getSharePicUrl() {
    return sharePicUrl;
  }

  public void setSharePicUrl(String sharePicUrl) {
    this.sharePicUrl = sharePicUrl;
  }

  public String getShareTargetLink() {
    return shareTargetLink;
  }

  public void setShareTargetLink(String shareTargetLink) {
    this.shareTargetLink = shareTargetLink;
  }

  public String getShareId() {
    return shareId;
  }

  public void setShareId(String shareId) {
    this.shareId = shareId;
  }

  /**
   * Reads the title, description, link and picture from string resources through
   * LocalNewsApplication.appContext, so that static context must be set before this runs or the
   * call throws NullPointerException. shareId is never set here and stays null. Every call builds
   * a new instance, so callers may change the result freely.
   */
  public static ShareModel getDefaultShareModel() {
    ShareModel shareModel = new ShareModel();
    shareModel.setShareTitle(LocalNewsApplication.appContext.getString(R.string.share_title));
    shareModel.setShareDesc(LocalNewsApplication.appContext.getString(R.string.share_desc));
    shareModel.setShareTargetLink(LocalNewsApplication.appContext.getString(R.string.share_url));
    shareModel.setSharePicUrl(LocalNewsApplication.appContext.getString(R.string.share_pic));
    return shareModel;
  }
}
