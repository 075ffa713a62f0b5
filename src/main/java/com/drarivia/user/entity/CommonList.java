/*
 * Generic response holder that Gson fills with a page of items of type T plus optional side data
 * such as doctors, allergies, user details and paging strings. Gson can recover T only when given
 * a TypeToken, as NewsFragment does.
 */
package com.drarivia.user.entity;

import com.drarivia.user.entity.AllergyBean;
import com.drarivia.user.entity.AskDocInformation;
import com.drarivia.user.entity.AskUserInformation;
import com.drarivia.user.entity.Code;
import com.drarivia.user.entity.Doctor;
import com.drarivia.user.base.UserDetails;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommonList<T> extends Code {
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key page_num fills pageAll, kept as text rather than a number.
	 */
	@SerializedName("page_num")
	private String pageAll;

	String li;

	String lis;

	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	String sum;

	String count;

	String p;

	/**
	 * list1 has only a getter and no default, unlike list, so it stays null unless the parsed data
	 * sets it.
	 */
	List<T> list1;

	public String getCount() {
		return count;
	}

	public String getP() {
		return p;
	}

	public List<T> getList1() {
		return list1;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getLi() {
		return li;
	}

	public void setLi(String li) {
		this.li = li;
	}

	public String getLis() {
		return lis;
	}

	public void setLis(String lis) {
		this.lis = lis;
	}

	public String getPageAll() {
		return pageAll;
	}

	public void setPageAll(String pageAll) {
		this.pageAll = pageAll;
	}

	List<Doctor> doc;
	AskDocInformation doctor;
	AskUserInformation user;

	public List<Doctor> getDoc() {
		return doc;
	}

	public AskDocInformation getDoctor() {
		return doctor;
	}

	public void setDoctor(AskDocInformation doctor) {
		this.doctor = doctor;
	}

	public AskUserInformation getUser() {
		return user;
	}

	public void setUser(AskUserInformation user) {
		this.user = user;
	}

	public void setDoc(List<Doctor> doc) {
		this.doc = doc;
	}

	List<T> list;

	UserDetails per;

	public UserDetails getPer() {
		return per;
	}

	public void setPer(UserDetails per) {
		this.per = per;
	}

	/**
	 * Gson calls this no-argument constructor, so list, all and doc start empty and callers can
	 * iterate them even when the reply lacks those keys.
	 */
	public CommonList() {
		list = new ArrayList<T>();
		all = new ArrayList<AllergyBean>();
		doc = new ArrayList<Doctor>();
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	List<AllergyBean> all;

	public List<AllergyBean> getAll() {
		return all;
	}

	public void setAll(List<AllergyBean> all) {
		this.all = all;
	}

}
