/*
 * Holds a community page: posts in list, a separate top list of Topic objects, a page count
 * derived from countword, and several strings.
 */
package com.drarivia.user.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityDetail extends Code {

	private static final long serialVersionUID = 1L;

	private List<Community> list = new ArrayList<Community>();
	private List<Topic> top = new ArrayList<Topic>();

	public List<Topic> getTop() {
		return top;
	}

	/**
	 * Takes Community objects and appends a Topic copy of each to top; it never clears top, so two
	 * calls with the same list duplicate entries, and a null list throws.
	 */
	public void setTop(List<Community> list) {
		if (list.size() != 0) {
			Topic t;
			for (int i = 0; i < list.size(); i++) {
				t = new Topic(list.get(i).getPortrait(),
						list.get(i).getPic(), list.get(i).getId(), list.get(i)
								.getNickname(), list.get(i).getAddtime(), list
								.get(i).getTitle(), list.get(i).getContent(),
						list.get(i).getType(), list.get(i).getPraise(), list
								.get(i).getReply(), list.get(i).getSend_id(),
						list.get(i).getBbs_id(), list.get(i).getName(),
						list.get(i).getStatus(), list.get(i).getCity(),
						list.get(i).getDrug(), list.get(i).getLocation(),
						list.get(i).getContact());
				top.add(t);
			}
		}

	}

	private int pageAll;

	// five entries per page
	public int getPageAll() {

		double pageA;
		// Recomputes pageAll from countword on each call, overwriting any value from setPageAll;
		// countword "12" gives 12 / 5.0 = 2.4, rounded up to 3. Empty or null countword returns 0
		// without touching the field, and non-numeric text throws NumberFormatException.
		if (!TextUtils.isEmpty(countword)) {
			pageA = Integer.parseInt(countword);

			pageAll = (int) Math.ceil(pageA / 5.0);
			return pageAll;
		} else {
			return 0;
		}

	}

	public void setPageAll(int pageAll) {

		this.pageAll = pageAll;
	}

	private String countword;

	private String dayword;

	private String notice;

	private String pic;

	public String getCountword() {
		return countword;
	}

	public void setCountword(String countword) {
		this.countword = countword;
	}

	public String getDayword() {
		return dayword;
	}

	public void setDayword(String dayword) {
		this.dayword = dayword;
	}

	public String getNotice() {
		return notice;
	}

	public String getPic() {
		return pic;
	}

	public List<Community> getList() {
		return list;
	}

	public void setList(List<Community> list) {
		this.list = list;
	}

}
