/*
 * Holds a single url text value, null until filled by reflection.
 */
package com.drarivia.user.entity;

public class ImageBean {

	private String url;

	public String getUrl() {
		return url;
	}
}
