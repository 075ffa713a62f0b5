/*
 * Serializable, read-only pair of id and keyword text with a fixed serialVersionUID.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class KeyWords implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String keyword;

	public String getId() {
		return id;
	}

	public String getKeyword() {
		return keyword;
	}
}
