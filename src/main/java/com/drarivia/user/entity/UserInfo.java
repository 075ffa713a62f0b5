/*
 * Extends Code with twenty-three text values and one PicBean list, all exposed through getters
 * only. The object is read-only once loaded, except that getPic returns the stored list, which can
 * be changed in place.
 */
package com.drarivia.user.entity;

import java.util.List;

public class UserInfo extends Code {

	/**
	 * Has effect only if Code makes this class Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String barcode;
	private String birthday;
	private String case_id;
	private String email;
	private String height;
	private String id;
	private String infected;
	private String mobile;
	/**
	 * Newage and birthday are kept independently; nothing here derives one from the other.
	 */
	private String newage;
	private String newsex;
	private String nickname;
	private List<PicBean> pic;
	private String portrait;
	private String realname;
	private String second;
	/**
	 * Sex and newsex are separate fields, and neither is derived from the other here.
	 */
	private String sex;
	private String smoke;
	private String thankflag;
	private String user_rank;
	private String username;
	/**
	 * Wanbao and zwanbao are separate text values; arithmetic on them needs parsing, which fails
	 * on null.
	 */
	private String wanbao;
	private String weight;
	private String wine;
	private String zwanbao;

	public String getBarcode() {
		return barcode;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCase_id() {
		return case_id;
	}

	public String getEmail() {
		return email;
	}

	public String getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public String getInfected() {
		return infected;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNewage() {
		return newage;
	}

	public String getNewsex() {
		return newsex;
	}

	public String getNickname() {
		return nickname;
	}

	public List<PicBean> getPic() {
		return pic;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getRealname() {
		return realname;
	}

	public String getSecond() {
		return second;
	}

	public String getSex() {
		return sex;
	}

	public String getSmoke() {
		return smoke;
	}

	public String getThankflag() {
		return thankflag;
	}

	public String getUser_rank() {
		return user_rank;
	}

	public String getUsername() {
		return username;
	}

	public String getWanbao() {
		return wanbao;
	}

	public String getWeight() {
		return weight;
	}

	public String getWine() {
		return wine;
	}

	public String getZwanbao() {
		return zwanbao;
	}
}
