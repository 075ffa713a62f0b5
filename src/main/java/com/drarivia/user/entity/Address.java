/*
 * Holds one address record: the consignee, phone, zipcode and address strings plus three City
 * objects, read and written through getters and setters.
 */
package com.drarivia.user.entity;

/**
 * Extends Code, so it also carries a code string and is Serializable; every field it adds must be
 * Serializable too, as City and String are.
 */
public class Address extends Code {

	/**
	 * Fixed at 1, so adding or removing fields keeps older serialized copies readable, with absent
	 * fields left null.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String address_id;
	private City C1;
	private City C2;
	private City C3;
	private String city;
	private String consignee;
	private String district;
	private String isDefault;
	private String mobile;
	private String naddress;
	private String newaddress;
	private String province;
	private String zipcode;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * address_id, city, district, naddress, newaddress and province have getters but no setters in
	 * this class.
	 */
	public String getAddress_id() {
		return address_id;
	}

	public City getC1() {
		return C1;
	}

	public void setC1(City C1) {
		this.C1 = C1;
	}

	public City getC2() {
		return C2;
	}

	public void setC2(City C2) {
		this.C2 = C2;
	}

	public City getC3() {
		return C3;
	}

	public void setC3(City C3) {
		this.C3 = C3;
	}

	public String getCity() {
		return city;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getDistrict() {
		return district;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNaddress() {
		return naddress;
	}

	public String getNewaddress() {
		return newaddress;
	}

	public String getProvince() {
		return province;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
