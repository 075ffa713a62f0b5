/*
 * Serializable, fully mutable record of five text values and one boolean, each with a getter and a
 * setter, so callers can fill or edit every field.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class Invoice implements Serializable {

	/**
	 * Fixed UID keeps earlier serialized invoices readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String content_id;
	private String inv_content;
	private String irise;
	private String isoftname;
	private String itype;
	/**
	 * Primitive boolean, so it is false by default and never null; its getter is isCintene, so
	 * bean tools name the property cintene.
	 */
	private boolean cintene;

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getInv_content() {
		return inv_content;
	}

	public void setInv_content(String inv_content) {
		this.inv_content = inv_content;
	}

	public String getIrise() {
		return irise;
	}

	public void setIrise(String irise) {
		this.irise = irise;
	}

	public String getIsoftname() {
		return isoftname;
	}

	public void setIsoftname(String isoftname) {
		this.isoftname = isoftname;
	}

	public String getItype() {
		return itype;
	}

	public void setItype(String itype) {
		this.itype = itype;
	}

	public boolean isCintene() {
		return cintene;
	}

	public void setCintene(boolean cintene) {
		this.cintene = cintene;
	}
}
