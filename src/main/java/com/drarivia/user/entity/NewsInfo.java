/*
 * Holds one news entry: an id, a link, a time and an author, all as strings, plus lists of
 * KeyWords, SecTitle and KeyTitle items. Each field is reached only through a plain getter and
 * setter pair with no checks.
 */
package com.drarivia.user.entity;

import java.util.List;

public class NewsInfo extends Code {

	private static final long serialVersionUID = 1L;
	private String id;
	private String news_url;
	private String news_time;
	private String news_auther;
	/**
	 * The list setters keep the caller's own reference, so later changes to that list show through
	 * the getters; null is stored and returned as given.
	 */
	private List<KeyWords> wlist;
	private List<SecTitle> slist;
	private List<KeyTitle> klist;
	
	public List<KeyWords> getWlist() {
		return wlist;
	}
	public void setWlist(List<KeyWords> wlist) {
		this.wlist = wlist;
	}
	public String getNews_auther() {
		return news_auther;
	}
	public void setNews_auther(String news_auther) {
		this.news_auther = news_auther;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNews_url() {
		return news_url;
	}
	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}
	public String getNews_time() {
		return news_time;
	}
	public void setNews_time(String news_time) {
		this.news_time = news_time;
	}
	public List<SecTitle> getSlist() {
		return slist;
	}
	public void setSlist(List<SecTitle> slist) {
		this.slist = slist;
	}
	public List<KeyTitle> getKlist() {
		return klist;
	}
	public void setKlist(List<KeyTitle> klist) {
		this.klist = klist;
	}
}
