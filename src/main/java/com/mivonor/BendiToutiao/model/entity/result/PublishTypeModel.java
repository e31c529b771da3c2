/*
 * Extends TypeModel with a boxed item_type that Gson fills from the JSON key "news_type". The
 * overridden getItem_type and setItem_type read and write this field.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.common.androidlib.common.adapter.TypeModel;
import com.google.gson.annotations.SerializedName;

/**
 * 新闻信息item基类
 */
public class PublishTypeModel extends TypeModel {
	/**serialVersionUID*/
	private static final long serialVersionUID = -5590533103924068330L;
	
	@SerializedName("news_type")
	protected Integer item_type;
	
	public PublishTypeModel() {
		super();
	}

	public PublishTypeModel(Integer item_type) {
		super();
		this.item_type = item_type;
	}

	/**
	 * Returns an Integer, so a missing news_type yields null, and unboxing it to int would throw.
	 */
	@Override
	public Integer getItem_type() {
		return item_type;
	}

	@Override
	public void setItem_type(Integer item_type) {
		this.item_type = item_type;
	}

}
