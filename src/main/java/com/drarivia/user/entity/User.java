/*
 * Extends Code with text values and four lists: three of CD4_Flow entries and one of
 * SickHistoryBean entries. The lists have setters, so callers can swap them, while the text values
 * are read-only.
 */
package com.drarivia.user.entity;

import java.util.List;

public class User extends Code {

	/**
	 * Has effect only if Code makes this class Serializable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Bd, cd4 and hiv share one element type, and each setter stores the given list reference
	 * without copying.
	 */
	private List<CD4_Flow> bd;
	private List<CD4_Flow> cd4;
	private String exacerbation;
	private String ganr;
	private String height;
	private List<CD4_Flow> hiv;
	private String infected;
	private String newage;
	private String newsex;
	private String nickname;
	private String num;
	/**
	 * Here pharmacy is a list of SickHistoryBean, unlike the text field of the same name in
	 * UserInfo1.
	 */
	private List<SickHistoryBean> pharmacy;
	private String stage;
	private String weight;

	public List<CD4_Flow> getBd() {
		return bd;
	}

	public void setBd(List<CD4_Flow> bd) {
		this.bd = bd;
	}

	public List<CD4_Flow> getCd4() {
		return cd4;
	}

	public void setCd4(List<CD4_Flow> cd4) {
		this.cd4 = cd4;
	}

	public String getExacerbation() {
		return exacerbation;
	}

	public String getGanr() {
		return ganr;
	}

	public String getHeight() {
		return height;
	}

	public List<CD4_Flow> getHiv() {
		return hiv;
	}

	public void setHiv(List<CD4_Flow> hiv) {
		this.hiv = hiv;
	}

	public String getInfected() {
		return infected;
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

	public String getNum() {
		return num;
	}

	public List<SickHistoryBean> getPharmacy() {
		return pharmacy;
	}

	public void setPharmacy(List<SickHistoryBean> pharmacy) {
		this.pharmacy = pharmacy;
	}

	public String getStage() {
		return stage;
	}

	public String getWeight() {
		return weight;
	}
}
