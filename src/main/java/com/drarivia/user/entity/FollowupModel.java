/*
 * Serializable, read-only record of nine text values, filled only by reflection or deserialization
 * since it exposes getters alone.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class FollowupModel implements Serializable {

	/**
	 * Fixed UID, so adding or removing fields keeps earlier serialized data readable, with new
	 * fields left null.
	 */
	private static final long serialVersionUID = 1L;
	private String dose;
	private String drug;
	private String id;
	private String is_import;
	private String items;
	private String remark;
	private String symptom;
	private String time;
	private String type;

	public String getDose() {
		return dose;
	}

	public String getDrug() {
		return drug;
	}

	public String getId() {
		return id;
	}

	public String getIs_import() {
		return is_import;
	}

	public String getItems() {
		return items;
	}

	public String getRemark() {
		return remark;
	}

	public String getSymptom() {
		return symptom;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}
}
