/*
 * Read-only record of five text values, all null unless set through reflection, since no setter or
 * constructor exists.
 */
package com.drarivia.user.entity;

public class KeyTitle {

	private String author;
	private String id;
	private String keyUrl;
	private String keytime;
	private String keywd;

	public String getAuthor() {
		return author;
	}

	public String getId() {
		return id;
	}

	public String getKeyUrl() {
		return keyUrl;
	}

	public String getKeytime() {
		return keytime;
	}

	public String getKeywd() {
		return keywd;
	}
}
