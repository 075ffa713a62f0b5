/*
 * Read-only record of six text values: the fields are private with getters only, so they are
 * filled by reflection and otherwise stay null.
 */
package com.drarivia.user.entity;

public class Duty {

	private String adept;
	private String hospital_name;
	private String portrait;
	private String realname;
	private String uid;
	private String zhicheng;

	public String getAdept() {
		return adept;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getRealname() {
		return realname;
	}

	public String getUid() {
		return uid;
	}

	public String getZhicheng() {
		return zhicheng;
	}
}
