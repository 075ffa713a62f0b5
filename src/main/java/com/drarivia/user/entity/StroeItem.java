/*
 * Name and img are set once by the constructor, and no setter changes them afterwards.
 */
package com.drarivia.user.entity;

public class StroeItem {

	private String name;
	private String img;

	public StroeItem(String name, String img) {
		this.name = name;
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
