/*
 * Carries two string values, my_point and point_detail, mapped by field name through
 * package-private fields with plain accessors.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class PointResult {
	String my_point;
	String point_detail;

	public String getMy_point() {
		return my_point;
	}

	public void setMy_point(String my_point) {
		this.my_point = my_point;
	}

	public String getPoint_detail() {
		return point_detail;
	}

	public void setPoint_detail(String point_detail) {
		this.point_detail = point_detail;
	}

}
