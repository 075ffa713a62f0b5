/*
 * One blood test entry: hgb, lymph, plt, wbc, test_time, result_url, is_import and id, all strings
 * with getters only.
 */
package com.drarivia.user.entity;

import java.io.Serializable;

/**
 * Values stay as the strings they hold, so a caller must parse any number or time itself.
 */
public class BloodTestModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String hgb;
	private String id;
	private String is_import;
	private String lymph;
	private String plt;
	private String result_url;
	private String test_time;
	private String wbc;

	public String getHgb() {
		return hgb;
	}

	public String getId() {
		return id;
	}

	public String getIs_import() {
		return is_import;
	}

	public String getLymph() {
		return lymph;
	}

	public String getPlt() {
		return plt;
	}

	public String getResult_url() {
		return result_url;
	}

	public String getTest_time() {
		return test_time;
	}

	public String getWbc() {
		return wbc;
	}
}
