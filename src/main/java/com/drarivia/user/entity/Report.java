/*
 * Read-only pair of id and report_pic text, null until filled.
 */
package com.drarivia.user.entity;

public class Report {

	private String id;
	private String report_pic;

	public String getId() {
		return id;
	}

	public String getReport_pic() {
		return report_pic;
	}
}
