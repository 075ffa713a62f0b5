/*
 * One category with cat_id, cat_name, catgory_img, exchange_wanbao and special_type strings; it is
 * Serializable.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class Classify implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cat_id;
	private String cat_name;
	private String catgory_img;
	private String exchange_wanbao;
	private String special_type;

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	/**
	 * cat_name is the only field with a setter; the other four can only be read.
	 */
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getCatgory_img() {
		return catgory_img;
	}

	public String getExchange_wanbao() {
		return exchange_wanbao;
	}

	public String getSpecial_type() {
		return special_type;
	}
}
