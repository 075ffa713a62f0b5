/*
 * Wraps a single DocDetail under the field name list, on top of Code's members.
 */
package com.drarivia.user.base;

import com.drarivia.user.entity.Code;
import com.drarivia.user.entity.DocDetail;

public class DocList extends Code {
	private static final long serialVersionUID = 1L;
	private DocDetail list;

	public DocDetail getList() {
		return list;
	}

	public void setList(DocDetail list) {
		this.list = list;
	}

}
