/*
 * Wraps one list of Demo values; the getter returns that list itself.
 */
package com.drarivia.user.entity;

import java.util.List;

public class GoodDemo {

	private List<Demo> list;

	public List<Demo> getList() {
		return list;
	}
}
