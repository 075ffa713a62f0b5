/*
 * Holds a from and to time as strings, an ill text and a cure flag, each readable and writable.
 */
package com.drarivia.user.base;

public class CureHistory {
	private String time_from;
	private String time_to;
	private String ill;
	private boolean cure;

	/**
	 * Only constructor, so every instance is created with all four values; nothing is checked, and
	 * null strings are kept as given.
	 */
	public CureHistory(String time_from, String time_to, String ill, boolean cure) {
		this.time_from = time_from;
		this.time_to = time_to;
		this.ill = ill;
		this.cure = cure;
	}

	public String getTime_from() {
		return time_from;
	}

	public void setTime_from(String time_from) {
		this.time_from = time_from;
	}

	public String getTime_to() {
		return time_to;
	}

	public void setTime_to(String time_to) {
		this.time_to = time_to;
	}

	public String getIll() {
		return ill;
	}

	public void setIll(String ill) {
		this.ill = ill;
	}

	public boolean isCure() {
		return cure;
	}

	public void setCure(boolean cure) {
		this.cure = cure;
	}
	
	
}
