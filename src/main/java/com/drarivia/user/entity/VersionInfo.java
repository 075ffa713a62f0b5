/*
 * Read-only record of seven text values. Number is text, so comparing two of them as strings gives
 * the wrong order; for example, "10" sorts before "9".
 */
package com.drarivia.user.entity;

public class VersionInfo {

	private String addtime;
	private String content;
	private String id;
	private String number;
	private String status;
	private String type;
	private String url;

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
