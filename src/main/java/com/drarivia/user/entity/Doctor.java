/*
 * One doctor entry with uid, id, realname, hospital_name, offices, adept, zhicheng and portrait
 * among its thirteen strings; it is Serializable.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class Doctor implements Serializable {

	private static final long serialVersionUID = 1L;
	private String adept;
	private String detail;
	/**
	 * flag is a string, so callers test it by text comparison.
	 */
	private String flag;
	private String hospital_name;
	/**
	 * Both id and uid are kept, as separate strings.
	 */
	private String id;
	private String jxzhicheng;
	private String member_desc;
	private String offices;
	private String portrait;
	private String realname;
	private String tuijian;
	private String uid;
	private String zhicheng;

	public String getAdept() {
		return adept;
	}

	public String getDetail() {
		return detail;
	}

	public String getFlag() {
		return flag;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getId() {
		return id;
	}

	public String getJxzhicheng() {
		return jxzhicheng;
	}

	public String getMember_desc() {
		return member_desc;
	}

	public String getOffices() {
		return offices;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getRealname() {
		return realname;
	}

	public String getTuijian() {
		return tuijian;
	}

	/**
	 * tuijian is the only field with a setter; the other twelve can only be read.
	 */
	public void setTuijian(String tuijian) {
		this.tuijian = tuijian;
	}

	public String getUid() {
		return uid;
	}

	public String getZhicheng() {
		return zhicheng;
	}
}
