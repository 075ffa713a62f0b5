/*
 * Extends Code with twelve read-only text values.
 */
package com.drarivia.user.entity;

public class Vouchers extends Code {

	/**
	 * Has effect only if Code makes this class Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String bonus_id;
	private String bonus_money;
	private String bonus_type_content;
	private String date_expire;
	private String is_expire;
	private String is_vip;
	/**
	 * Kept as text, so comparing bonus_money with min_money needs parsing; as strings, "100" sorts
	 * before "20".
	 */
	private String min_money;
	/**
	 * Dates are text and are not parsed here; is_expire is stored separately and is not computed
	 * from them.
	 */
	private String use_end_date;
	private String use_start_date;
	/**
	 * Under JavaBeans introspection, getV_id and getV_stats give properties named v_id and
	 * v_stats.
	 */
	private String V_id;
	private String V_stats;
	private String vou_count;

	public String getBonus_id() {
		return bonus_id;
	}

	public String getBonus_money() {
		return bonus_money;
	}

	public String getBonus_type_content() {
		return bonus_type_content;
	}

	public String getDate_expire() {
		return date_expire;
	}

	public String getIs_expire() {
		return is_expire;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public String getMin_money() {
		return min_money;
	}

	public String getUse_end_date() {
		return use_end_date;
	}

	public String getUse_start_date() {
		return use_start_date;
	}

	public String getV_id() {
		return V_id;
	}

	public String getV_stats() {
		return V_stats;
	}

	public String getVou_count() {
		return vou_count;
	}
}
