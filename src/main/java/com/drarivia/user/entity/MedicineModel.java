/*
 * Read-only pair of dose and time text, both null until filled.
 */
package com.drarivia.user.entity;

public class MedicineModel {

	private String dose;
	private String time;

	public String getDose() {
		return dose;
	}

	public String getTime() {
		return time;
	}
}
