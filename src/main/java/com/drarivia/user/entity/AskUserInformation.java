/*
 * Holds a single nickname string, readable through its getter only.
 */
package com.drarivia.user.entity;

public class AskUserInformation {

	private String nickname;

	public String getNickname() {
		return nickname;
	}
}
