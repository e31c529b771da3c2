/*
 * Holds the parameters of a statistics report, mostly as strings, plus a raw list in nids. An
 * instance comes either from the no-argument constructor and setters or from Builder, whose
 * build() copies its nineteen fields into a new object. The fields the builder lacks (v, p, lp,
 * customize, uid, rid, nt, ip and t) stay null on a built object until their setters run. toString
 * prints every field on one line.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.util.ArrayList;

public class CountNumModle {
	private String v;//调用信息的版本号
	private String ac;//私有参数动作Action	 
	private String f;//归属地消息所在频道id
	private String nid;//数据对象数字id	
	private String pid;//视频播放来源（1：归属地文章播放，2：分享内容播放，6：启动app,7:动态）
	private String nc;//点赞或点踩（1代表点赞，2代表点踩）
	private String si;//广告图片地址
	/**
	 * A raw list, so any element type is accepted; the builder's name value is what marks what its
	 * entries are.
	 */
	private ArrayList nids;  //信息id列表
	/**
	 * There is no getter or setter for name, so only Builder.name sets it and only toString reads
	 * it.
	 */
	private String name;
	private String p;//增加路径参数
	private String lp;//增加渠道参数		
	private String meid;//传手机号参数
	private String phone;//传bendi_config_data中获得的phone_number字段值
	private String phonename;//传bendi_config_data中获得的phone_name字段值
	private String push;//push_status(1开 0关）
	private String customize;//是否定制用户
	private String fid;//归属地消息频道id(文章从哪个fid进来的)
	private String picurl;//调用信息配图
	private String tag;//微信标记
	private String uid;//微信搜索账号
	private String tn ;//统计不能多次点赞或者取消点赞，1.当前会话点赞，取消点赞后不能点赞，2.文章列表里面点赞，文章新开详情页不能再点赞,只有tn存在，而且相同才不能点赞
	private String rid ;//radioTab第几个,0指的是资讯栏目为第一个按钮，1指的是生活栏目为第二个按钮
	private String reid ;//点击广告图片时候，上传native页（2代表资讯栏目，3代表生活栏目）
	private String spid ;//上传积分兑换到H5页面（7的是H5，原生是5（分大奖系列），8是H5签到）


    /**
     * Leaves every field null; callers fill what they need through setters, including the nine
     * fields the builder does not carry.
     */
    public CountNumModle() {
	}

	public String getReid() {
		return reid;
	}

	public void setReid(String reid) {
		this.reid = reid;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getCustomize() {
		return customize;
	}

	public void setCustomize(String customize) {
		this.customize = customize;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhonename() {
		return phonename;
	}

	public void setPhonename(String phonename) {
		this.phonename = phonename;
	}

	public String getMeid() {
		return meid;
	}

	public void setMeid(String meid) {
		this.meid = meid;
	}

	public ArrayList getNids() {
		return nids;
	}

	public void setNids(ArrayList nids) {
		this.nids = nids;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getLp() {
		return lp;
	}

	public void setLp(String lp) {
		this.lp = lp;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getNt() {
		return nt;
	}

	public void setNt(String nt) {
		this.nt = nt;
	}

	private String nt;//巡视类别（1:warn页,2:ERROR页,3:NONET页）
	
	private String ip;

    /**
     * Copies each builder field by plain assignment, so the nids list object is shared by the
     * builder and every object it builds, and later changes to that list show in all of them.
     */
    public CountNumModle(Builder builder) {
        this.ac = builder.ac;
        this.f = builder.f;
        this.ci = builder.ci;
        this.nid = builder.nid;
        this.pid = builder.pid;
        this.nc = builder.nc;
        this.si = builder.si;
        this.nids = builder.nids;
		this.meid = builder.meid;
		this.phone = builder.phone;
		this.phonename = builder.phonename;
		this.push = builder.push;
		this.fid = builder.fid;
		this.picurl = builder.picurl;
		this.tag = builder.tag;
		this.tn = builder.tn;
		this.reid = builder.reid;
		this.spid = builder.spid;
		this.name = builder.name;
    }

	/**
	 * Each method stores one value and returns the same builder so calls can chain; a value set
	 * twice keeps the last one, and values never set stay null.
	 */
	public static class Builder{
	    private String ac;//私有参数动作Action
		private String f;//归属地消息频道id(文章从哪个fid进来的)
		private String ci;//当前城市id(需做标记)
		private String nid;//数据对象数字id
		private String pid;//视频播放来源（1：归属地文章播放，2：分享内容播放，6：启动app,7:动态）
		private String nc;//点赞或点踩（1代表点赞，2代表点踩）
		private String si;//广告图片地址
		private ArrayList nids;
		private String meid;
		private String phone;//传bendi_config_data中获得的phone_number字段值
		private String phonename;//传bendi_config_data中获得的phone_name字段值
		private String push;//push_status(1开 0关）
		private String fid;//归属地消息频道id(文章从哪个fid进来的)
		private String picurl;//调用信息配图
		private String tag;//微信标记
		private String name;//发送统计，nids传的是名字还是id
		private String tn;
		private String reid;
		private String spid;

		public Builder tn(String tn) {
			this.tn = tn;
			return this;
		}
		public Builder si(String si) {
			this.si = si;
			return this;
		}
	    public Builder ac(String ac) {
	        this.ac = ac;
	        return this;
	    }
		public Builder f(String f) {
			this.f = f;
			return this;
		}
		public Builder ci(String ci) {
			this.ci = ci;
			return this;
		}
		public Builder nid(String nid) {
			this.nid = nid;
			return this;
		}
		public Builder pid(String pid) {
			this.pid = pid;
			return this;
		}
		public Builder nc(String nc) {
			this.nc = nc;
			return this;
		}
		public Builder nids(ArrayList nids){
			this.nids = nids;
			return this;
		}
		public Builder meid(String meid){
			this.meid = meid;
			return this;
		}
		public Builder phone(String phone){
			this.phone = phone;
			return this;
		}
		public Builder phonename(String phonename){
			this.phonename = phonename;
			return this;
		}
		public Builder push(String push){
			this.push = push;
			return this;
		}
		public Builder fid(String fid){
			this.fid = fid;
			return this;
		}
		public Builder picurl(String picurl){
			this.picurl = picurl;
			return this;
		}
		public Builder tag(String tag){
			this.tag = tag;
			return this;
		}
		public Builder reid(String reid){
			this.reid = reid;
			return this;
		}
		public Builder spid(String spid){
			this.spid = spid;
			return this;
		}
		public Builder name(String name) {
			this.name = name;
			return this;
		}
		/**
		 * Each call creates a new object from the builder's current values, so one builder can
		 * produce several objects that differ only by what was set between calls.
		 */
		public CountNumModle build(){
	        return new CountNumModle(this);
	    }
	 }
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getNc() {
		return nc;
	}
	public void setNc(String nc) {
		this.nc = nc;
	}
	public String getSi() {
		return si;
	}
	public void setSi(String si) {
		this.si = si;
	}
	public String getAc() {
		return ac;
	}
	/**
	 * t is filled only through setT, while ci can also be copied from the builder.
	 */
	private String t;
	private String ci;
	public void setAc(String ac) {
		this.ac = ac;
	}
	public String getT() {
		return t;
	}
	public void setT(String t) {
		this.t = t;
	}
	public String getF() {
		return f;
	}
	public void setF(String f) {
		this.f = f;
	}
	public String getCi() {
		return ci;
	}
	public void setCi(String ci) {
		this.ci = ci;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	/**
	 * Prints all 28 fields, including those only setters fill; null values appear as the text
	 * null, and nids uses the list's own toString.
	 */
	@Override
	public String toString() {
		return "CountNumModle{" +
				"v='" + v + '\'' +
				", rid='" + rid + '\'' +
				", nt='" + nt + '\'' +
				", ac='" + ac + '\'' +
				", t='" + t + '\'' +
				", f='" + f + '\'' +
				", ci='" + ci + '\'' +
				", nid='" + nid + '\'' +
				", pid='" + pid + '\'' +
				", ip='" + ip + '\'' +
				", nc='" + nc + '\'' +
				", si='" + si + '\'' +
				", nids=" + nids + ", name=" + name +
				'\'' + ", p='" + p + '\'' +
				", lp='" + lp + '\'' +
				", meid='" + meid + '\'' +
				", phone='" + phone + '\'' +
				", phonename='" + phonename + '\'' +
				", push='" + push + '\'' +
				", customize='" + customize + '\'' +
				", fid='" + fid + '\'' +
				", picurl='" + picurl + '\'' +
				", tag='" + tag + '\'' +
				", uid='" + uid + '\'' +
				", tn='" + tn + '\'' +
				", reid='" + reid + '\'' +
				", spid='" + spid + '\'' +
				'}';
	}
}
