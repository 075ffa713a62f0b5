/*
 * Holds one detail string, readable only through its getter.
 */
package com.drarivia.user.entity;

public class DocTypeBean {

	private String detail;

	public String getDetail() {
		return detail;
	}
}
