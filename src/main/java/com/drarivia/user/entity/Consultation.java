/*
 * One consultation with doctor, hospital, time, status and payment strings, plus online,
 * networkType and deviceType; it is Serializable.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class Consultation implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * online starts false; it, networkType and deviceType have setters but no getters, yet their
	 * values still go along whenever the object is serialized.
	 */
	private boolean online;
	private String networkType;
	private String deviceType;
	private String content;
	/**
	 * The fields from content to update_time have getters only.
	 */
	private String doc_id;
	private String endtime;
	private String hospital_name;
	private String id;
	private String mobile;
	private String number;
	/**
	 * pay_status, status and type are strings, so callers compare them as text rather than as
	 * numbers.
	 */
	private String pay_status;
	private String portrait;
	private String realname;
	private String replay;
	/**
	 * starttime and endtime are plain strings with no parsing here.
	 */
	private String starttime;
	private String status;
	private String type;
	private String update_time;

	public String getContent() {
		return content;
	}

	public String getDoc_id() {
		return doc_id;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNumber() {
		return number;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getRealname() {
		return realname;
	}

	public String getReplay() {
		return replay;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
