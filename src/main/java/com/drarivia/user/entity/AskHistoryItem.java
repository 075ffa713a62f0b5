/*
 * One entry of a question history: nine strings such as ques_id, doc_id, content, status and
 * addtime, each with a getter only.
 */
package com.drarivia.user.entity;

/**
 * It has no setters and does not implement Serializable, unlike AskHistory, which holds it.
 */
public class AskHistoryItem {

	private String addtime;
	private String content;
	private String doc_id;
	private String hospital_name;
	private String portrait;
	private String ques_id;
	private String realname;
	private String replay;
	private String status;

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getDoc_id() {
		return doc_id;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getQues_id() {
		return ques_id;
	}

	public String getRealname() {
		return realname;
	}

	public String getReplay() {
		return replay;
	}

	public String getStatus() {
		return status;
	}
}
