/*
 * Wraps a list of AskHistoryItem under the code string inherited from Code.
 */
package com.drarivia.user.entity;

import java.util.List;

public class AskHistory extends Code {

	private static final long serialVersionUID = 1L;
	private List<AskHistoryItem> list;

	public List<AskHistoryItem> getList() {
		return list;
	}
}
