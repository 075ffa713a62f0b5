/*
 * Carries one shared post for display: its text, title and time, the author's name, portrait, rank
 * and hospital, like state and counts, an image list and a category. Most fields are bound to JSON
 * keys through Gson's @SerializedName, so the Java names differ from the keys the server sends,
 * while the rest bind under their own names. Every value, counts included, is kept as a string, so
 * any number parsing falls to the reader.
 */
package com.drarivia.user.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareBean extends Code {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Gson reads and writes this field under the annotation's key, so renaming the Java field is
	 * harmless but changing the string changes which JSON key fills it; for example a key "praise"
	 * lands in s_num_like below.
	 */
	@SerializedName("content")
	private String s_content;//内容
	@SerializedName("sid")
	private String s_id;
	@SerializedName("title")
	private String s_title;//	标题
	@SerializedName("detai")
	private String s_doc_title;//医生级别
	@SerializedName("portrait")
	private String s_doc_img;//头像
	@SerializedName("addtime")
	private String s_time;//分享时间
	@SerializedName("hospital_name")
	private String s_hospital;//医院
	@SerializedName("realname")
	private String s_name;//医生名字
	@SerializedName("url")
	private String s_url;
	@SerializedName("liss")
	private String s_like;//	是否喜欢
	@SerializedName("praise")
	private String s_num_like;//	赞的数量
	/**
	 * Filled from the JSON array under key "li"; the field name starts with a capital letter, and
	 * its accessors are getImageUrls and setImageUrls.
	 */
	@SerializedName("li")
	private ArrayList<ImageBean> ImageUrls;//图片集合
	/**
	 * sumnum, follow and nickname carry no annotation, so Gson binds each under its own field
	 * name.
	 */
	private String sumnum;//回复数量
	private String follow;

	private String nickname;
	
	
	public String getFollow() {
		return follow;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * Static, so it returns the class constant without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public void setFollow(String follow) {
		this.follow = follow;
	}
	public String getSumnum() {
		return sumnum;
	}
	public void setSumnum(String sumnum) {
		this.sumnum = sumnum;
	}
	public ArrayList<ImageBean> getImageUrls() {
		return ImageUrls;
	}
	public void setImageUrls(ArrayList<ImageBean> imageUrls) {
		this.ImageUrls = imageUrls;
	}
	/**
	 * These fields sit after the accessors above but bind the same way: talk_num and type use
	 * their own names, while replyNum and classify read the keys "apply" and "name".
	 */
	private String talk_num;
	private String type;//主题分类
	@SerializedName("apply")
	private String replyNum;
	@SerializedName("name")
	private String classify;
	public String getTalk_num() {
		return talk_num;
	}
	public void setTalk_num(String talk_num) {
		this.talk_num = talk_num;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}
	public String getClassify() {
		return classify;
	}
	public void setClassify(String classify) {
		this.classify = classify;
	}
	public String getS_like() {
		return s_like;
	}
	public void setS_like(String s_like) {
		this.s_like = s_like;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getS_doc_title() {
		return s_doc_title;
	}
	public void setS_doc_title(String s_doc_title) {
		this.s_doc_title = s_doc_title;
	}
	public String getS_id() {
		return s_id;
	}
	public void setS_id(String s_id) {
		this.s_id = s_id;
	}
	public String getS_title() {
		return s_title;
	}
	public void setS_title(String s_title) {
		this.s_title = s_title;
	}
	public String getS_content() {
		return s_content;
	}
	public void setS_content(String s_content) {
		this.s_content = s_content;
	}
	
	public String getS_name() {
		return s_name;
	}
	public void setS_name(String s_name) {
		this.s_name = s_name;
	}
	public String getS_hospital() {
		return s_hospital;
	}
	public void setS_hospital(String s_hospital) {
		this.s_hospital = s_hospital;
	}
	public String getS_time() {
		return s_time;
	}
	public void setS_time(String s_time) {
		this.s_time = s_time;
	}
	
	public String getS_url() {
		return s_url;
	}
	public void setS_url(String s_url) {
		this.s_url = s_url;
	}
	
	public String getS_num_like() {
		return s_num_like;
	}
	public void setS_num_like(String s_num_like) {
		this.s_num_like = s_num_like;
	}
	public String getS_doc_img() {
		return s_doc_img;
	}
	public void setS_doc_img(String s_doc_img) {
		this.s_doc_img = s_doc_img;
	}
	
}
