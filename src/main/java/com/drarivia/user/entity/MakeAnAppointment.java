/*
 * Extends Code with read-only price and time text, which is never parsed here.
 */
package com.drarivia.user.entity;

public class MakeAnAppointment extends Code {

	private static final long serialVersionUID = 1L;
	private String price;
	private String time;

	public String getPrice() {
		return price;
	}

	public String getTime() {
		return time;
	}
}
