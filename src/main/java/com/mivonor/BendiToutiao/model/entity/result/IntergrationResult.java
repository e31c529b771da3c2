/*
 * Holds a points summary: points already earned, a default value, a list of per-period values, a
 * list of detail entries and a rule text. Every amount is a string, so callers must parse it
 * before any arithmetic.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.util.List;

public class IntergrationResult {
	
	private String already_points;//已获取积分
	private String default_point;//默认积分
	/**
	 * Each entry is a string value; the list itself stays null until set.
	 */
	private List<String> point_part;//分时积分列表
	private List<PointDetail> point_detail;//积分详情
	private String rule;
	
	public String getAlready_points() {
		return already_points;
	}
	public void setAlready_points(String already_points) {
		this.already_points = already_points;
	}
	public String getDefault_point() {
		return default_point;
	}
	public void setDefault_point(String default_point) {
		this.default_point = default_point;
	}
	public List<String> getPoint_part() {
		return point_part;
	}
	public void setPoint_part(List<String> point_part) {
		this.point_part = point_part;
	}
	public List<PointDetail> getPoint_detail() {
		return point_detail;
	}
	public void setPoint_detail(List<PointDetail> point_detail) {
		this.point_detail = point_detail;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	
	/**
	 * A non-static inner class, so code that creates one with new needs an enclosing
	 * IntergrationResult, written as outer.new PointDetail(). Its time and points are strings, so
	 * they need parsing before sorting or summing.
	 */
	public class PointDetail{
		private String content;
		private String time;
		private String points;
		
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getPoints() {
			return points;
		}
		public void setPoints(String points) {
			this.points = points;
		}
		
	}


}
