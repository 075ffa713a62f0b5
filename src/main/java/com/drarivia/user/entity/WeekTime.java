/*
 * Serializable, read-only pair of day and week text with a fixed serialVersionUID.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class WeekTime implements Serializable {

	private static final long serialVersionUID = 1L;
	private String day;
	private String week;

	public String getDay() {
		return day;
	}

	public String getWeek() {
		return week;
	}
}
