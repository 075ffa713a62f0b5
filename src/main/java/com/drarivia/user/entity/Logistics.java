/*
 * Three types form a chain: ZWL holds a WL, whose Traces list holds Logistics entries, each with
 * AcceptStation and AcceptTime text. A caller reaches the entries through getWl().getTraces() and
 * must check both steps for null.
 */
package com.drarivia.user.entity;

import java.util.List;

public class Logistics {

	private String AcceptStation;
	private String AcceptTime;

	public String getAcceptStation() {
		return AcceptStation;
	}

	public String getAcceptTime() {
		return AcceptTime;
	}

	public static class ZWL extends Code {

		private static final long serialVersionUID = 1L;
		private WL wl;

		public WL getWl() {
			return wl;
		}
	}

	public static class WL {

		private List<Logistics> Traces;

		public List<Logistics> getTraces() {
			return Traces;
		}
	}
}
