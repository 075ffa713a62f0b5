/*
 * Extends Code with an order's text values and a List of Good entries. A few fields have setters,
 * so a caller can adjust the order after loading. Each Good in the list keeps its own mutable
 * state, which is reachable through getList.
 */
package com.drarivia.user.entity;

import java.util.List;

public class Order extends Code {

	/**
	 * Has effect only if Code makes this class Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String freight;
	private String address;
	private String bname;
	private String bonus;
	private String consignee;
	/**
	 * Values such as fee, money and order_amount are text, so sums need parsing, for example
	 * "12.50" to 12.50, and parsing fails on null.
	 */
	private String fee;
	private String goods_amount;
	private String inv_company;
	private String inv_content;
	private String inv_payee;
	private String inv_type;
	private String invoice_no;
	private String is_real;
	/**
	 * The getter returns this reference, and setList stores the given list without copying, so the
	 * caller and the order share one list.
	 */
	private List<Good> list;
	private String mobile;
	private String money;
	private String order_amount;
	private String order_id;
	private String order_sn;
	private String order_stats;
	private String shipping_fee;
	private String shipping_id;
	private String shipping_name;
	private String vip;
	private String wanbao;

	public String getAddress() {
		return address;
	}

	public String getBname() {
		return bname;
	}

	public String getBonus() {
		return bonus;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getFee() {
		return fee;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public String getInv_company() {
		return inv_company;
	}

	public String getInv_content() {
		return inv_content;
	}

	public String getInv_payee() {
		return inv_payee;
	}

	public String getInv_type() {
		return inv_type;
	}

	public String getInvoice_no() {
		return invoice_no;
	}

	public String getIs_real() {
		return is_real;
	}

	public List<Good> getList() {
		return list;
	}

	public void setList(List<Good> list) {
		this.list = list;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * Stored as given with no format check; null is accepted.
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getOrder_id() {
		return order_id;
	}

	/**
	 * setOrder_id and setOrder_sn change the two identifiers independently, and nothing here keeps
	 * them consistent.
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_stats() {
		return order_stats;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getShipping_id() {
		return shipping_id;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public String getVip() {
		return vip;
	}

	public String getWanbao() {
		return wanbao;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}
}
