/*
 * Read-only record of author, id, time, title and url text, null unless filled by reflection.
 */
package com.drarivia.user.entity;

public class SecTitle {

	private String author;
	private String id;
	private String time;
	private String title;
	private String url;

	public String getAuthor() {
		return author;
	}

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
