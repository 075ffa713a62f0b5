/*
 * Holds three separate Duty lists; each getter returns the stored reference, so edits by callers
 * change this object.
 */
package com.drarivia.user.entity;

import java.util.List;

public class DutyDemo {

	private List<Duty> list;
	private List<Duty> list1;
	private List<Duty> list2;

	public List<Duty> getList() {
		return list;
	}

	public List<Duty> getList1() {
		return list1;
	}

	public List<Duty> getList2() {
		return list2;
	}
}
