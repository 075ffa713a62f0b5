/*
 * Holds CD4 and VL readings with their test dates, a virus_time value and an import flag, all as
 * unchecked strings behind getters and setters.
 */
package com.drarivia.user.entity;

public class TreatModel extends Code {
	private String cd4;//CD4指标
	private String cd4_time;//	CD4检测日期
	private String vl;//	VL指标
	private String vl_time;//	VL检测日期
	private String is_import;//	是否为导入数据
	/**
	 * Each date field is stored as received; nothing here compares cd4_time, vl_time or virus_time
	 * or checks their format.
	 */
	private String virus_time;

	public String getVirus_time() {
		return virus_time;
	}

	public void setVirus_time(String virus_time) {
		this.virus_time = virus_time;
	}

	public String getIs_import() {
		return is_import;
	}

	public void setIs_import(String is_import) {
		this.is_import = is_import;
	}

	public String getCd4() {
		return cd4;
	}

	public void setCd4(String cd4) {
		this.cd4 = cd4;
	}

	public String getCd4_time() {
		return cd4_time;
	}

	public void setCd4_time(String cd4_time) {
		this.cd4_time = cd4_time;
	}

	public String getVl() {
		return vl;
	}

	public void setVl(String vl) {
		this.vl = vl;
	}

	public String getVl_time() {
		return vl_time;
	}

	public void setVl_time(String vl_time) {
		this.vl_time = vl_time;
	}
}
