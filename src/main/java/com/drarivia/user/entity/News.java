/*
 * Holds id, picture and title text; only title has a setter, so it alone can change after loading.
 */
package com.drarivia.user.entity;

public class News {

	private String id;
	private String picture;
	private String title;

	public String getId() {
		return id;
	}

	public String getPicture() {
		return picture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
