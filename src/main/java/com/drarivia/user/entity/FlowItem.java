/*
 * Holds the same six string fields as CD4Item, each with a getter and setter, on top of Code's
 * members; it has no logic.
 */
package com.drarivia.user.entity;

public class FlowItem extends Code {

	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String exp_id;
	/**
	 * time is kept as raw text; no format is enforced, so consumers must parse it.
	 */
	private String time;
	private String exp_num;
	private String exp_name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getExp_id() {
		return exp_id;
	}
	public void setExp_id(String exp_id) {
		this.exp_id = exp_id;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getExp_num() {
		return exp_num;
	}
	public void setExp_num(String exp_num) {
		this.exp_num = exp_num;
	}
	public String getExp_name() {
		return exp_name;
	}
	public void setExp_name(String exp_name) {
		this.exp_name = exp_name;
	}



	
}
