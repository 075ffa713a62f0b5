/*
 * Serializable tree node: each item carries text values plus a child list li of the same type, so
 * items can nest to any depth.
 */
package com.drarivia.user.entity;

import java.io.Serializable;
import java.util.List;

public class ExamineItem implements Serializable {

	/**
	 * The fixed UID keeps older serialized forms readable after fields change; fields absent from
	 * the stream come back null.
	 */
	private static final long serialVersionUID = 1L;
	private String flag;
	private String id;
	/**
	 * May be null if never filled, so a recursive walk must check before iterating.
	 */
	private List<ExamineItem> li;
	private String pic;
	private String picture;
	private String title;
	private String url;
	private String weburl;
	private String webview;

	public String getFlag() {
		return flag;
	}

	public String getId() {
		return id;
	}

	public List<ExamineItem> getLi() {
		return li;
	}

	public String getPic() {
		return pic;
	}

	public String getPicture() {
		return picture;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getWeburl() {
		return weburl;
	}

	public String getWebview() {
		return webview;
	}
}
