/*
 * Read-only set of seven text values; with no setters or constructor, they are assigned only
 * through reflection.
 */
package com.drarivia.user.entity;

public class EarnWanBao {

	private String content;
	/**
	 * Held as text, so any counting must parse it first, and parsing fails on null or non-numeric
	 * input.
	 */
	private String count;
	private String give_wanbao;
	private String message;
	private String num;
	private String task_type;
	private String type;

	public String getContent() {
		return content;
	}

	public String getCount() {
		return count;
	}

	public String getGive_wanbao() {
		return give_wanbao;
	}

	public String getMessage() {
		return message;
	}

	public String getNum() {
		return num;
	}

	public String getTask_type() {
		return task_type;
	}

	public String getType() {
		return type;
	}
}
