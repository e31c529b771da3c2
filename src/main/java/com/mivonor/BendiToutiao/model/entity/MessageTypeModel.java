/*
 * Specializes TypeModel so that its item type comes from the message_type key.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.mivonor.BendiToutiao.rebuild.adapter.TypeModel;

public class MessageTypeModel extends TypeModel {

	private static final long serialVersionUID = -5590533103924068330L;
	
	@JSONField(name = "message_type")
	private int item_type;

	/**
	 * Because the accessor is overridden, any TypeModel code that calls getItem_type gets this
	 * subclass's field.
	 */
	@Override
	public int getItem_type() {
		return item_type;
	}

	@Override
	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}
	
}
