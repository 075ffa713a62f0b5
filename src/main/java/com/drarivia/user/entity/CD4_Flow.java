/*
 * String holder for a flow record: ids, a time, a flow value with its own time and an is_import
 * marker, over Code's members.
 */
package com.drarivia.user.entity;

public class CD4_Flow extends Code {

	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String, so flow_value is not parsed here and callers must convert it
	 * themselves.
	 */
	private String id;
	private String num;
	private String exp_num;
	private String time;
	private String flow_value;
	private String flow_time;
	private String is_import;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getExp_num() {
		return exp_num;
	}
	public void setExp_num(String exp_num) {
		this.exp_num = exp_num;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public String getFlow_value() {
		return flow_value;
	}

	public void setFlow_value(String flow_value) {
		this.flow_value = flow_value;
	}

	public String getFlow_time() {
		return flow_time;
	}

	public void setFlow_time(String flow_time) {
		this.flow_time = flow_time;
	}

	/**
	 * is_import can be read but not set through this class.
	 */
	public String getIs_import() {
		return is_import;
	}
}
