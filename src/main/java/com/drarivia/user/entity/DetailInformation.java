/*
 * Groups a user, a doctor and a list of TalkDetail entries.
 */
package com.drarivia.user.entity;

import java.util.List;

public class DetailInformation {
	private AskUserInformation user;

	private AskDocInformation doctor;
	private List<TalkDetail> list;

	public AskUserInformation getUser() {
		return user;
	}

	public void setUser(AskUserInformation user) {
		this.user = user;
	}

	/**
	 * getDoc and setDoc read and write the field named doctor, so a name-based mapper sees doctor,
	 * not doc.
	 */
	public AskDocInformation getDoc() {
		return doctor;
	}

	public void setDoc(AskDocInformation doc) {
		this.doctor = doc;
	}

	public List<TalkDetail> getList() {
		return list;
	}

	public void setList(List<TalkDetail> list) {
		this.list = list;
	}
}
