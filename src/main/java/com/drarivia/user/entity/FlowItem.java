package com.drarivia.user.entity;

import com.drarivia.user.base.CD4Item;

/**
 * 流式检测记录的一条：与 base.CD4Item 同样的字段
 */
public class FlowItem extends CD4Item {

	private static final long serialVersionUID = 1L;
}
