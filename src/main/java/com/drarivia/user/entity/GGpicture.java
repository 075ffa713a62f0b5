/*
 * Read-only triple of path, title and url text, null until filled by reflection.
 */
package com.drarivia.user.entity;

public class GGpicture {

	private String path;
	private String title;
	private String url;

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
