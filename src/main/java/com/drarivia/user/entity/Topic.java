/*
 * Serializable record of eighteen text values with two ways in: the no-argument constructor leaves
 * every field null, while the long constructor assigns all of them at once. Only bbs_id, id and
 * send_id can change afterwards through setters.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class Topic implements Serializable {

	/**
	 * Fixed UID keeps older serialized topics readable after field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String addtime;
	private String bbs_id;
	private String city;
	private String contact;
	private String content;
	private String drug;
	private String id;
	private String location;
	private String name;
	private String nickname;
	private String pic;
	private String portrait;
	/**
	 * Praise and reply are text, so any counts derived from them need parsing, which fails on
	 * null.
	 */
	private String praise;
	private String reply;
	private String send_id;
	private String status;
	private String title;

	/**
	 * Leaves all eighteen fields null.
	 */
	public Topic() {
	}

	/**
	 * The parameter order differs from the field order and all eighteen parameters are String, so
	 * swapped arguments compile silently; for example, the third argument is id and the fourth is
	 * nickname.
	 */
	public Topic(String portrait, String pic, String id, String nickname,
			String addtime, String title, String content, String type,
			String praise, String reply, String send_id, String bbs_id,
			String name, String status, String city, String drug,
			String location, String contact) {
		this.portrait = portrait;
		this.pic = pic;
		this.id = id;
		this.nickname = nickname;
		this.addtime = addtime;
		this.title = title;
		this.content = content;
		this.type = type;
		this.praise = praise;
		this.reply = reply;
		this.send_id = send_id;
		this.bbs_id = bbs_id;
		this.name = name;
		this.status = status;
		this.city = city;
		this.drug = drug;
		this.location = location;
		this.contact = contact;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getBbs_id() {
		return bbs_id;
	}

	public void setBbs_id(String bbs_id) {
		this.bbs_id = bbs_id;
	}

	public String getCity() {
		return city;
	}

	public String getContact() {
		return contact;
	}

	public String getContent() {
		return content;
	}

	public String getDrug() {
		return drug;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic() {
		return pic;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getPraise() {
		return praise;
	}

	public String getReply() {
		return reply;
	}

	public String getSend_id() {
		return send_id;
	}

	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}
}
