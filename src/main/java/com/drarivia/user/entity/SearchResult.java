/*
 * Read-only search response: bbs_id, ptitle and sign text plus a list of nested Result entries,
 * each holding seven read-only text values.
 */
package com.drarivia.user.entity;

import java.util.List;

public class SearchResult {

	private String bbs_id;
	private String ptitle;
	/**
	 * May be null if never filled, so check it before iterating.
	 */
	private List<Result> result;
	private String sign;

	public String getBbs_id() {
		return bbs_id;
	}

	public String getPtitle() {
		return ptitle;
	}

	public List<Result> getResult() {
		return result;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Static nested class, so a Result can exist without an enclosing SearchResult instance.
	 */
	public static class Result {

		private String goods_id;
		private String goods_name;
		private String id;
		private String name;
		private String send_id;
		private String title;
		private String url;

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSend_id() {
			return send_id;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
