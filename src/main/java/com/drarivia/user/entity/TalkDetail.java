/*
 * Read-only record of five text values; pics is a single string rather than a list.
 */
package com.drarivia.user.entity;

public class TalkDetail {

	private String addtime;
	private String content;
	private String pics;
	private String portraitt;
	private String S_u_flag;

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getPics() {
		return pics;
	}

	public String getPortraitt() {
		return portraitt;
	}

	public String getS_u_flag() {
		return S_u_flag;
	}
}
