/*
 * Serializable record of five text values. Every field except news_title has a setter, so
 * news_title is set only through reflection or deserialization.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class NewsBean implements Serializable {

	/**
	 * Fixed UID keeps earlier serialized forms readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String auther;
	private String id;
	private String new_url;
	private String news_title;
	private String time;

	public String getAuther() {
		return auther;
	}

	public void setAuther(String auther) {
		this.auther = auther;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNew_url() {
		return new_url;
	}

	public void setNew_url(String new_url) {
		this.new_url = new_url;
	}

	public String getNews_title() {
		return news_title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
