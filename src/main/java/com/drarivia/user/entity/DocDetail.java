/*
 * Detail of one doctor as a Code subclass: profile strings, the lists mo and vo of
 * MakeAnAppointment and a week list of WeekTime.
 */
package com.drarivia.user.entity;

import java.util.List;

public class DocDetail extends Code {

	/**
	 * As with Code, serializing a DocDetail also serializes the lists it holds.
	 */
	private static final long serialVersionUID = 1L;
	private String day;
	private String detail;
	private String follow;
	private String hospital_id;
	private String hospital_name;
	private String member_desc;
	/**
	 * The list getters return the held lists themselves, so changes a caller makes to them show
	 * here, and each starts null until set.
	 */
	private List<MakeAnAppointment> mo;
	private String mobile;
	private String nickname;
	private String portrait;
	private String realname;
	/**
	 * Only getters are declared, no setters, so none of these fields can be changed through this
	 * class.
	 */
	private String reason;
	private String stop_time;
	private String term;
	private String thankflag;
	private String uid;
	private List<MakeAnAppointment> vo;
	private List<WeekTime> week;
	private String zhicheng;

	public String getDetail() {
		return detail;
	}

	public String getFollow() {
		return follow;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getMember_desc() {
		return member_desc;
	}

	public List<MakeAnAppointment> getMo() {
		return mo;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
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

	public String getTerm() {
		return term;
	}

	public String getThankflag() {
		return thankflag;
	}

	public String getUid() {
		return uid;
	}

	public List<MakeAnAppointment> getVo() {
		return vo;
	}

	public List<WeekTime> getWeek() {
		return week;
	}

	public String getZhicheng() {
		return zhicheng;
	}

	public String getDay() {
		return day;
	}

	public String getHospital_id() {
		return hospital_id;
	}
}
