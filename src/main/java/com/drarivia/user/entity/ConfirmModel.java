/*
 * Holds cd4, hiv_time, vl and is_import strings, each with a getter and a setter, and is
 * Serializable.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class ConfirmModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cd4;
	private String hiv_time;
	private String is_import;
	private String vl;

	public String getCd4() {
		return cd4;
	}

	public void setCd4(String cd4) {
		this.cd4 = cd4;
	}

	public String getHiv_time() {
		return hiv_time;
	}

	public void setHiv_time(String hiv_time) {
		this.hiv_time = hiv_time;
	}

	public String getIs_import() {
		return is_import;
	}

	/**
	 * is_import is a string like the rest, so callers compare it as text.
	 */
	public void setIs_import(String is_import) {
		this.is_import = is_import;
	}

	public String getVl() {
		return vl;
	}

	public void setVl(String vl) {
		this.vl = vl;
	}
}
