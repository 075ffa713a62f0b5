/*
 * One drug entry as a Code subclass, with name, pic, time and card_sn among its strings plus a
 * check flag.
 */
package com.drarivia.user.entity;

public class Drug extends Code {

	private static final long serialVersionUID = 1L;
	private String addtime;
	private String card_sn;
	private String ddrug;
	private String exp_num;
	private String hdrug;
	private String id;
	private String name;
	private String nnrti;
	private String nrti;
	private String pi;
	private String pic;
	private String qdrug;
	private String sdrug;
	private String time;
	/**
	 * check has a getter and a setter and starts false; it is serialized with the rest.
	 */
	private boolean check;

	/**
	 * Leaves every field null and check false.
	 */
	public Drug() {
	}

	/**
	 * Sets only name; the other strings stay null and check stays false.
	 */
	public Drug(String name) {
		this.name = name;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getCard_sn() {
		return card_sn;
	}

	public String getDdrug() {
		return ddrug;
	}

	public String getExp_num() {
		return exp_num;
	}

	public String getHdrug() {
		return hdrug;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * name and check are the only fields that can be changed after construction.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getNnrti() {
		return nnrti;
	}

	public String getNrti() {
		return nrti;
	}

	public String getPi() {
		return pi;
	}

	public String getPic() {
		return pic;
	}

	public String getQdrug() {
		return qdrug;
	}

	public String getSdrug() {
		return sdrug;
	}

	public String getTime() {
		return time;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
