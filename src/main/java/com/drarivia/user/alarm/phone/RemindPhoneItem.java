package com.drarivia.user.alarm.phone;

import com.drarivia.user.entity.Code;

/**
 * One phone reminder booking, or one reminder card: the card (cardid, number of calls left,
 * endtime, count) and the booking on it (mobile, date, time, remark). Serializable through Code,
 * as it travels in Intents.
 */
public class RemindPhoneItem extends Code {
	private static final long serialVersionUID = 1L;
	private String id;
	private String cardid;
	private String mobile;
	private String date;
	private String time;
	private String remark;
	private String number;
	private String endtime;
	private String count;

	public String getId() {
		return id;
	}

	public String getCardid() {
		return cardid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getRemark() {
		return remark;
	}

	public String getNumber() {
		return number;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getCount() {
		return count;
	}
}
