/*
 * Wraps one Rees value, held by reference, behind a getter and setter.
 */
package com.drarivia.user.entity;

public class Recursion extends Code {

	private static final long serialVersionUID = 1L;
	Rees list;

	public Rees getList() {
		return list;
	}

	public void setList(Rees list) {
		this.list = list;
	}
	
}
