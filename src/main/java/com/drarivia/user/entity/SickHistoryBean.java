/*
 * Serializable record of six text values; drug, start_time and status have setters, while the rest
 * are read-only.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class SickHistoryBean implements Serializable {

	/**
	 * Fixed UID keeps earlier stored forms readable after edits.
	 */
	private static final long serialVersionUID = 1L;
	private String disease_name;
	private String drug;
	private String end_time;
	private String id;
	private String start_time;
	private String status;

	public String getDisease_name() {
		return disease_name;
	}

	public String getDrug() {
		return drug;
	}

	public void setDrug(String drug) {
		this.drug = drug;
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

	/**
	 * No format check; any text, or null, is stored as given.
	 */
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
