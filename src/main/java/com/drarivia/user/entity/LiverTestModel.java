/*
 * Serializable, read-only record of eight text values; with no setter or constructor, only
 * reflection or deserialization fills them.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

public class LiverTestModel implements Serializable {

	/**
	 * Fixed UID, so older serialized records still load after field edits, with new fields reading
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	private String alt;
	private String ast;
	/**
	 * Every value here is text, so any numeric comparison must parse it first.
	 */
	private String chol;
	private String crea;
	private String id;
	private String is_import;
	private String result_url;
	private String test_time;

	public String getAlt() {
		return alt;
	}

	public String getAst() {
		return ast;
	}

	public String getChol() {
		return chol;
	}

	public String getCrea() {
		return crea;
	}

	public String getId() {
		return id;
	}

	public String getIs_import() {
		return is_import;
	}

	public String getResult_url() {
		return result_url;
	}

	public String getTest_time() {
		return test_time;
	}
}
