/*
 * Base entity holding one code string; each subclass inherits both it and Serializable.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class Code implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
