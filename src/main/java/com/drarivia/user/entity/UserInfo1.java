/*
 * Read-only record of nine text values and three lists of ConfirmModel, MedicineModel and
 * TreatModel entries, with no superclass and no setters.
 */
package com.drarivia.user.entity;

import java.util.List;

public class UserInfo1 {

	private String birthday;
	private String case_id;
	private List<ConfirmModel> confirm;
	private String infected;
	private String is_import;
	/**
	 * The getters return the stored lists themselves, and any of them may be null if never filled.
	 */
	private List<MedicineModel> medicine1;
	private String newsex;
	private String nickname;
	/**
	 * Here pharmacy is plain text, unlike the SickHistoryBean list of the same name in User.
	 */
	private String pharmacy;
	private String portrait;
	private String report;
	private List<TreatModel> treat;

	public String getBirthday() {
		return birthday;
	}

	public String getCase_id() {
		return case_id;
	}

	public List<ConfirmModel> getConfirm() {
		return confirm;
	}

	public String getInfected() {
		return infected;
	}

	public String getIs_import() {
		return is_import;
	}

	public List<MedicineModel> getMedicine1() {
		return medicine1;
	}

	public String getNewsex() {
		return newsex;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPharmacy() {
		return pharmacy;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getReport() {
		return report;
	}

	public List<TreatModel> getTreat() {
		return treat;
	}
}
