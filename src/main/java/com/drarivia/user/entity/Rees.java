/*
 * Holds two ExamineItem lists, picture and res; the fields have package access, so classes in this
 * package can reach them without the accessors.
 */
package com.drarivia.user.entity;

import java.util.List;

public class Rees extends Code {
	List<ExamineItem> picture;
	List<ExamineItem> res;

	public List<ExamineItem> getPicture() {
		return picture;
	}

	public void setPicture(List<ExamineItem> picture) {
		this.picture = picture;
	}

	public List<ExamineItem> getRes() {
		return res;
	}

	public void setRes(List<ExamineItem> res) {
		this.res = res;
	}

}
