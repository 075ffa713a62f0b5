/*
 * String-based record for an alert with repeat, early and main remind times, a status, a linked
 * MyDrug object and its id, plus content, type and voice text.
 */
package com.drarivia.user.entity;

public class MyAlert extends Code {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * time_cha, like every other time here, is stored as text; nothing in this class parses or
	 * checks it.
	 */
	private String time_cha;
	private String num;
	private String repeat_time;
	private String early_remind_time;
	private String remind_time;
	private String user_pharmacy_id;
	private String status;
	/**
	 * user_pharmacy holds the nested MyDrug while user_pharmacy_id holds its id as a separate
	 * string; the two setters do not keep them in step.
	 */
	private MyDrug user_pharmacy;
	private String content;
	private String type;
	private String voice;
	
	
	public String getTime_cha() {
		return time_cha;
	}
	public void setTime_cha(String time_cha) {
		this.time_cha = time_cha;
	}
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
	public String getRepeat_time() {
		return repeat_time;
	}
	public void setRepeat_time(String repeat_time) {
		this.repeat_time = repeat_time;
	}
	public String getEarly_remind_time() {
		return early_remind_time;
	}
	public void setEarly_remind_time(String early_remind_time) {
		this.early_remind_time = early_remind_time;
	}
	public String getRemind_time() {
		return remind_time;
	}
	public void setRemind_time(String remind_time) {
		this.remind_time = remind_time;
	}
	public String getUser_pharmacy_id() {
		return user_pharmacy_id;
	}
	public void setUser_pharmacy_id(String user_pharmacy_id) {
		this.user_pharmacy_id = user_pharmacy_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public MyDrug getUser_pharmacy() {
		return user_pharmacy;
	}
	public void setUser_pharmacy(MyDrug user_pharmacy) {
		this.user_pharmacy = user_pharmacy;
	}
	/**
	 * content, type and voice have getters only, so this class never assigns them.
	 */
	public String getContent() {
		return content;
	}
	public String getType() {
		return type;
	}
	public String getVoice() {
		return voice;
	}

}
