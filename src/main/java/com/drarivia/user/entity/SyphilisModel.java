/*
 * Holds one test record tied to a user id: a test date, RPR and TPPA readings, a result link and
 * an import flag, each a plain string behind a getter and setter with no checks.
 */
package com.drarivia.user.entity;

public class SyphilisModel extends Code {
	private String id;
	private String uid;
	private String test_time;//检测日期
	private String rpr;//RPR指标
	private String rpr_value;//	RPR值
	private String tppa;//	TPPA指标
	private String result_url;//	检测ｐｄｆ
	private String is_import;//	是否为导入数据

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

	public String getTest_time() {
		return test_time;
	}

	public void setTest_time(String test_time) {
		this.test_time = test_time;
	}

	public String getRpr() {
		return rpr;
	}

	public void setRpr(String rpr) {
		this.rpr = rpr;
	}

	public String getRpr_value() {
		return rpr_value;
	}

	public void setRpr_value(String rpr_value) {
		this.rpr_value = rpr_value;
	}

	public String getTppa() {
		return tppa;
	}

	public void setTppa(String tppa) {
		this.tppa = tppa;
	}

	public String getResult_url() {
		return result_url;
	}

	public void setResult_url(String result_url) {
		this.result_url = result_url;
	}

	public String getIs_import() {
		return is_import;
	}

	public void setIs_import(String is_import) {
		this.is_import = is_import;
	}

	
}
