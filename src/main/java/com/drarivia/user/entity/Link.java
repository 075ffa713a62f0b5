/*
 * Mutable holder of positions, a type and an optional sign, all in public fields, built through
 * three constructors.
 */
package com.drarivia.user.entity;

public class Link {

	public int parentPos;
	public int childPos;
	public int type;
	public String sign;

	/**
	 * Leaves childPos at 0 and sign null: Link(3, 1) gives parentPos 3 and type 1.
	 */
	public Link(int parentPos, int type) {
		this.parentPos = parentPos;
		this.type = type;
	}

	public Link(int parentPos, int childPos, int type) {
		this.parentPos = parentPos;
		this.childPos = childPos;
		this.type = type;
	}

	public Link(int parentPos, int childPos, int type, String sign) {
		this.parentPos = parentPos;
		this.childPos = childPos;
		this.type = type;
		this.sign = sign;
	}
}
