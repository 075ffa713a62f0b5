/*
 * Read-only record of eight text values, null until filled by reflection.
 */
package com.drarivia.user.entity;

public class WanBaoRecord {

	private String goods_name;
	private String is_duihuan;
	private String order_sn;
	private String reason;
	/**
	 * Symbol is kept apart from wanbao, and every value is text, so totals over many records need
	 * each wanbao parsed, which fails on null.
	 */
	private String symbol;
	private String time;
	private String type;
	private String wanbao;

	public String getGoods_name() {
		return goods_name;
	}

	public String getIs_duihuan() {
		return is_duihuan;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getReason() {
		return reason;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getWanbao() {
		return wanbao;
	}
}
