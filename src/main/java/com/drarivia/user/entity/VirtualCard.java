/*
 * Holds one card record: card and goods ids, a card number and password, an order number, a crc32
 * string, status and sale and use flags, dates, a goods name, and ncard_sn and ncard_password.
 * Everything is a string behind plain accessors, and nothing here checks or converts a value.
 */
package com.drarivia.user.entity;

public class VirtualCard extends Code {
	private static final long serialVersionUID = 1L;
	/**
	 * The fields have package access, so code in com.drarivia.user.entity can read or change them,
	 * password fields included, without going through the setters.
	 */
	String card_id;
	String goods_id;
	String card_sn;
	String card_password;
	String end_date;
	String order_sn;
	String crc32;
	String status;
	String add_date;
	String is_saled;
	String goods_name;
	String ncard_sn;
	String ncard_password;
	/**
	 * is_use, over, is_saled and status are all strings, so any flag test must compare text rather
	 * than booleans or numbers.
	 */
	String is_use;
	String over;
	
	public String getCard_id() {
		return card_id;
	}
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	public String getIs_use() {
		return is_use;
	}
	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}
	public String getOver() {
		return over;
	}
	public void setOver(String over) {
		this.over = over;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getCard_sn() {
		return card_sn;
	}
	public void setCard_sn(String card_sn) {
		this.card_sn = card_sn;
	}
	public String getCard_password() {
		return card_password;
	}
	public void setCard_password(String card_password) {
		this.card_password = card_password;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getIs_saled() {
		return is_saled;
	}
	public void setIs_saled(String is_saled) {
		this.is_saled = is_saled;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getCrc32() {
		return crc32;
	}
	public void setCrc32(String crc32) {
		this.crc32 = crc32;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getNcard_sn() {
		return ncard_sn;
	}
	public void setNcard_sn(String ncard_sn) {
		this.ncard_sn = ncard_sn;
	}
	public String getNcard_password() {
		return ncard_password;
	}
	public void setNcard_password(String ncard_password) {
		this.ncard_password = ncard_password;
	}
	/**
	 * Static accessor that just returns the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
