/*
 * Read-only record of five text values, all null until filled by reflection, since no setter or
 * constructor assigns them.
 */
package com.drarivia.user.entity;

public class Evaluate {

	private String content;
	private String nickname;
	private String question_id;
	private String sta;
	private String time;

	public String getContent() {
		return content;
	}

	public String getNickname() {
		return nickname;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public String getSta() {
		return sta;
	}

	public String getTime() {
		return time;
	}
}
