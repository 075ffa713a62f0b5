/*
 * Serializable, read-only record of four text values; the fixed UID keeps older stored forms
 * readable.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class MyDrug implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String remark;
	private String time;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public String getTime() {
		return time;
	}
}
