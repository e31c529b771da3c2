/*
 * Carries the text, image and link that one share action needs. It can be built three ways: the
 * five-argument constructor, the default model filled from app string resources, or a copy of a
 * ShareInfoModel. isSuitable decides whether the fields collected are enough to share: a title
 * plus a target link, or a local image path on its own. The class is Serializable, so instances
 * can be passed where serialized objects are expected.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

import java.io.Serializable;

/** 用于分享对象的基础信息集合 */
public class ShareModel implements Serializable {

	/**
	 * Fixed serialization id, so previously serialized instances stay readable; changing it makes
	 * Java serialization reject them.
	 */
	private static final long serialVersionUID = 516308460036331304L;

	private String shareTitle;
	private String shareDesc;
	private String sharePicUrl;
	private String shareTargetLink;
	private String shareId;

    /**
     * Path of an image on the device; when it is set, isSuitable accepts the model even with no
     * title or link.
     */
    private String localImagePath;

	private String notice;
	private String noticeLink;
	
	/**
	 * Takes the id first, unlike the field order, so argument order matters; localImagePath,
	 * notice and noticeLink stay null.
	 */
	public ShareModel(String shareId, String shareTitle, String shareDesc, String sharePicUrl, String shareTargetLink) {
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

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getNoticeLink() {
		return noticeLink;
	}

	public void setNoticeLink(String noticeLink) {
		this.noticeLink = noticeLink;
	}

	/** 有标题和链接，或有本地图片时可分享 */
	public boolean isSuitable() {
		// Either branch is enough on its own, with emptiness judged by StringUtils.isNotEmpty. For
		// example, title "A" with link "B" passes, and an empty title with a local image path also
		// passes.
		return (StringUtils.isNotEmpty(this.shareTitle) && StringUtils.isNotEmpty(this.shareTargetLink))
				|| (StringUtils.isNotEmpty(this.localImagePath));
	}
	
	/** 获取默认分享Model */
	public static ShareModel getDefaultShareModel() {
		// Only title, description, link and picture URL are filled; id, local image path and
		// notice fields stay null. So isSuitable on this model depends on the share_title and
		// share_url resources being non-empty.
		ShareModel shareModel = new ShareModel();
		shareModel.setShareTitle(LocalNewsApplication.getContext().getString(R.string.share_title));
		shareModel.setShareDesc(LocalNewsApplication.getContext().getString(R.string.share_desc));
		shareModel.setShareTargetLink(LocalNewsApplication.getContext().getString(R.string.share_url));
		shareModel.setSharePicUrl(LocalNewsApplication.getContext().getString(R.string.share_pic));
		return shareModel;
	}

	/** 转换ShareInfoModel --> ShareModel */
	public static ShareModel convertShareModel(ShareInfoModel shareInfoModel) {
		// Copies title, desc, img and url one to one, leaving id, local image and notice fields
		// null. shareInfoModel must not be null, or the first getter call throws
		// NullPointerException.
		ShareModel shareModel = new ShareModel();
		shareModel.setShareTitle(shareInfoModel.getTitle());
		shareModel.setShareDesc(shareInfoModel.getDesc());
		shareModel.setSharePicUrl(shareInfoModel.getImg());
		shareModel.setShareTargetLink(shareInfoModel.getUrl());
		return shareModel;
	}
}
