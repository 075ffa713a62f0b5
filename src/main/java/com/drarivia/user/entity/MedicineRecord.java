/*
 * Serializable, read-only record of five text values, filled only by reflection or
 * deserialization.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class MedicineRecord implements Serializable {

	/**
	 * Fixed UID keeps stored forms loadable after field changes; missing fields read null.
	 */
	private static final long serialVersionUID = 1L;
	private String change;
	private String drug;
	private String end_time;
	private String id;
	private String start_time;

	public String getChange() {
		return change;
	}

	public String getDrug() {
		return drug;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getId() {
		return id;
	}

	public String getStart_time() {
		return start_time;
	}
}
