/*
 * Serializable, read-only record of img_url, path, title and url text, with a fixed
 * serialVersionUID so stored forms survive field changes.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class PicBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String img_url;
	private String path;
	private String title;
	private String url;

	public String getImg_url() {
		return img_url;
	}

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
