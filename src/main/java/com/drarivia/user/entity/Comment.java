/*
 * One comment with add_time, comment_rank, content, portrait and user_name strings, Serializable
 * and read-only.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String add_time;
	private String comment_rank;
	private String content;
	private String portrait;
	private String user_name;

	public String getAdd_time() {
		return add_time;
	}

	/**
	 * comment_rank is a string, so any ordering or display as a number needs parsing by the
	 * caller.
	 */
	public String getComment_rank() {
		return comment_rank;
	}

	public String getContent() {
		return content;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getUser_name() {
		return user_name;
	}
}
