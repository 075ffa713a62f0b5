/*
 * Read-only content, nickname and num text, null until filled by reflection.
 */
package com.drarivia.user.entity;

public class Thank {

	private String content;
	private String nickname;
	private String num;

	public String getContent() {
		return content;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNum() {
		return num;
	}
}
