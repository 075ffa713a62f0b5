package com.drarivia.user.base;

public class DocDetail {

	private String day;
	private String hospital_id;
	private String hospital_name;
	private String member_desc;
	private String portrait;
	private String realname;
	private String reason;
	private String stop_time;
	private String uid;
	private String week;
	private String zhicheng;

	public String getDay() {
		return day;
	}

	public String getHospital_id() {
		return hospital_id;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getMember_desc() {
		return member_desc;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getRealname() {
		return realname;
	}

	public String getReason() {
		return reason;
	}

	public String getStop_time() {
		return stop_time;
	}

	public String getUid() {
		return uid;
	}

	public String getWeek() {
		return week;
	}

	public String getZhicheng() {
		return zhicheng;
	}
}
