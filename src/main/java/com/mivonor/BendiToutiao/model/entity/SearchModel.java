/*
 * Describes one group of search results: a type name, a column count, a tag type and the entries
 * in the group. The @JSONField names let fastjson map snake-case keys such as type_name onto the
 * camel-case fields.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchModel implements Serializable{
	private static final long serialVersionUID = 8415460629742191104L;

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeColumCnt() {
		return typeColumCnt;
	}

	public void setTypeColumCnt(String typeColumCnt) {
		this.typeColumCnt = typeColumCnt;
	}

	public List<SearchItemList> getList() {
		return list;
	}
	public void setList(List<SearchItemList> list) {
		this.list = list;
	}

	@JSONField(name = "type_name")
	private String typeName;

	/**
	 * The column count is text, so it must be parsed before it is used as a number.
	 */
	@JSONField(name = "type_columCnt")
	private String typeColumCnt;

	@JSONField(name = "tag_type")
	private int tagType;
    /**
     * Has no annotation, so fastjson uses the key list; it starts empty, so the getter is non-null
     * unless setList is given null.
     */
    private List<SearchItemList> list = new ArrayList<SearchItemList>();
}
