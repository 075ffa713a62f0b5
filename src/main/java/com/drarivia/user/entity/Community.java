/*
 * One post with nineteen string fields, from title, content and pic to bbs_id, send_id, praise and
 * reply, each with a getter only.
 */
package com.drarivia.user.entity;

/**
 * It does not implement Serializable and has no setters or constructor of its own, so its fields
 * start null until something writes them directly.
 */
public class Community {

	private String addtime;
	private String bbs;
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
	 * praise and reply are kept as strings, so counting or sorting by them means parsing first.
	 */
	private String praise;
	private String reply;
	private String send_id;
	private String status;
	private String title;
	private String type;

	public String getAddtime() {
		return addtime;
	}

	public String getBbs() {
		return bbs;
	}

	public String getBbs_id() {
		return bbs_id;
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

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
}
