/*
 * Read-only pair of disease_name and id; it is not Serializable.
 */
package com.drarivia.user.entity;

public class AllergyBean {

	private String disease_name;
	private String id;

	public String getDisease_name() {
		return disease_name;
	}

	public String getId() {
		return id;
	}
}
