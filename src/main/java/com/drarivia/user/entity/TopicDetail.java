/*
 * Read-only record of addtime, content, nickname, portrait and send_id text, all null unless
 * filled by reflection.
 */
package com.drarivia.user.entity;

public class TopicDetail {

	private String addtime;
	private String content;
	private String nickname;
	private String portrait;
	private String send_id;

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getSend_id() {
		return send_id;
	}
}
