/*
 * Extends Code with fourteen text values and one nested Topic, all read-only through getters. The
 * Topic comes back as the stored object, so changes made through its setters show up in this
 * message.
 */
package com.drarivia.user.entity;

public class MsgBean extends Code {

	/**
	 * Has effect only if Code makes this class Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String addtime;
	private String content;
	private String doc_id;
	private String form;
	private String id;
	private String link;
	private String num;
	private String ques_id;
	private String realname;
	private String replay;
	/**
	 * JavaBeans introspection names this property s_u_id from getS_u_id, which differs from the
	 * field name S_u_id.
	 */
	private String S_u_id;
	private String status;
	private String title;
	private Topic topic;
	private String type;

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getDoc_id() {
		return doc_id;
	}

	public String getForm() {
		return form;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getNum() {
		return num;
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

	public String getS_u_id() {
		return S_u_id;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public Topic getTopic() {
		return topic;
	}

	public String getType() {
		return type;
	}
}
