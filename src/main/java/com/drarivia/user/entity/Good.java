/*
 * Extends Code with one item's text values, a PicBean list, a Comment list and a boolean check
 * flag. Nine of its 25 fields have setters and can be changed after loading; the rest are
 * read-only. Order keeps a List of these, so changes made here show up in any order that holds
 * this Good.
 */
package com.drarivia.user.entity;

import java.util.List;

public class Good extends Code {

	/**
	 * Has effect only if Code makes this class Serializable; fixed at 1 so field changes keep
	 * older streams readable.
	 */
	private static final long serialVersionUID = 1L;
	private String delivery_costs;
	private String fenshu;
	private String goods_id;
	private String goods_img;
	private String goods_name;
	private String goods_number;
	/**
	 * Prices are kept as text, so arithmetic needs parsing, which fails on null or non-numeric
	 * values.
	 */
	private String goods_price;
	private String goods_sn;
	private String goods_vip_price;
	private String isDuiHuan;
	private String isMaShangQiang;
	private String isTuiKuan;
	private String is_real;
	/**
	 * The getter returns this reference itself, so adding to the returned list changes this Good.
	 */
	private List<PicBean> list;
	/**
	 * A second list holding Comment entries, kept apart from the picture list; it may be null if
	 * never filled.
	 */
	private List<Comment> list1;
	private String market_price;
	private String neirong;
	private String niming;
	private String rec_id;
	private String shop_price;
	private String specifications;
	private String toMiniProgram;
	private String vip_price;
	private String wanbao;
	/**
	 * The only primitive field: it defaults to false and can never read as null, unlike the text
	 * fields.
	 */
	private boolean check;

	public String getDelivery_costs() {
		return delivery_costs;
	}

	public String getFenshu() {
		return fenshu;
	}

	public void setFenshu(String fenshu) {
		this.fenshu = fenshu;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_number() {
		return goods_number;
	}

	/**
	 * No validation: any text, null included, is stored as given.
	 */
	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public String getGoods_vip_price() {
		return goods_vip_price;
	}

	public String getIsDuiHuan() {
		return isDuiHuan;
	}

	public void setIsDuiHuan(String isDuiHuan) {
		this.isDuiHuan = isDuiHuan;
	}

	public String getIsMaShangQiang() {
		return isMaShangQiang;
	}

	public void setIsMaShangQiang(String isMaShangQiang) {
		this.isMaShangQiang = isMaShangQiang;
	}

	public String getIsTuiKuan() {
		return isTuiKuan;
	}

	public void setIsTuiKuan(String isTuiKuan) {
		this.isTuiKuan = isTuiKuan;
	}

	public String getIs_real() {
		return is_real;
	}

	public List<PicBean> getList() {
		return list;
	}

	public List<Comment> getList1() {
		return list1;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getNeirong() {
		return neirong;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public String getNiming() {
		return niming;
	}

	public void setNiming(String niming) {
		this.niming = niming;
	}

	public String getRec_id() {
		return rec_id;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getSpecifications() {
		return specifications;
	}

	public String getToMiniProgram() {
		return toMiniProgram;
	}

	public String getVip_price() {
		return vip_price;
	}

	public String getWanbao() {
		return wanbao;
	}

	/**
	 * The boolean getter uses the is prefix, so JavaBeans tools see a property named check.
	 */
	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
