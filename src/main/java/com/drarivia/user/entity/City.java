/*
 * A region entry with city, province, region_id, region_name and more, all strings with a getter
 * and a setter each.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

/**
 * Serializable, which lets Address hold it in C1, C2 and C3 and still be serialized together with
 * them.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;
	private String city;
	private String more;
	private String province;
	private String region_id;
	private String region_name;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
