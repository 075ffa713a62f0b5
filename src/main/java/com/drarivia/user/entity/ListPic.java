/*
 * Wraps a list of Report entries; the getter returns the stored list itself.
 */
package com.drarivia.user.entity;

import java.util.List;

public class ListPic {

	private List<Report> li;

	public List<Report> getLi() {
		return li;
	}
}
