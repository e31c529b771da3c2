/*
 * Minimal TypeModel whose item type comes from the message_type key or from the one-argument
 * constructor.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.common.androidlib.common.adapter.TypeModel;
import com.google.gson.annotations.SerializedName;

public class MessageTypeModel extends TypeModel {
	private static final long serialVersionUID = -5590533103924068330L;
	
	 /**
	  * Protected, so subclasses can read it directly; the overrides below return and set this same
	  * field.
	  */
	 @SerializedName("message_type")
	protected Integer item_type;

	 public MessageTypeModel(){
	    	
	    }
		public MessageTypeModel(Integer item_type)
		{
			this.item_type=item_type;
		}

	 @Override
	 public Integer getItem_type() {
		return item_type;
	 	}
	 @Override
	 public void setItem_type(Integer item_type) {
		this.item_type = item_type;
	 	}
	 
}
