/*
 * One selectable image with an id, a thumbnail path and a full path; isSelected starts false.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class ImageItem implements Serializable {
	
	/**
	 * 文件id
	 */
	public String imageId;
	/**
	 * 原图缩略路径
	 */
	public String thumbnailPath;
	/**
	 * 原图路径
	 */
	public String imagePath;
	/**
	 * 是否被选中
	 */
	public boolean isSelected=false;
}
