/*
 * Describes one board with id, name, notice, pic and ishot strings; it is Serializable.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class BbsTitle implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String ishot;
	private String name;
	private String notice;
	private String pic;

	public String getId() {
		return id;
	}

	public String getIshot() {
		return ishot;
	}

	public String getName() {
		return name;
	}

	/**
	 * The only setter here; every other field can only be read.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getNotice() {
		return notice;
	}

	public String getPic() {
		return pic;
	}
}
