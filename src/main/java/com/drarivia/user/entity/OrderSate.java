/*
 * Pairs an order id and a state, both fixed by the constructor, with a check flag that is the only
 * field that can change later.
 */
package com.drarivia.user.entity;

public class OrderSate {

	private String order_id;
	private String order_state;
	private boolean check;

	public OrderSate(String order_id, String order_state, boolean check) {
		this.order_id = order_id;
		this.order_state = order_state;
		this.check = check;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_state() {
		return order_state;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
