/*
 * Flattens grouped search results into one ListView of heading rows and item rows. updateAdapter
 * walks each SearchResult group and adds a head Link for the group, then one item Link for each
 * entry in its result list, tagging each item with the group's sign. getCount, getItem and
 * getItemViewType all read this posControl index. Item rows show the field that matches their sign
 * and highlight the keyword from setKeyword in red. Clicking an item row opens the matching
 * screen: a web page, a circle, a post or a good.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.BbsTitle;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Link;
import com.drarivia.user.entity.SearchResult;
import com.drarivia.user.entity.Topic;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.BbsActivity;
import com.drarivia.user.shop.GoodDetailsActivity;
import com.drarivia.user.third_activity.TopicDetailActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	private static final int TYPE_HEAD = 0;
	public static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOT = 2;
	/**
	 * Android needs view types to lie in 0..TYPE_MAX_COUNT-1, and the three constants above use 0,
	 * 1 and 2.
	 */
	private static final int TYPE_MAX_COUNT = 3;
	Context context;
	List<SearchResult> alist = new ArrayList<SearchResult>();
	/**
	 * Each entry maps one list position to its group index, its child index, its row type and its
	 * group's sign.
	 */
	private List<Link> posControl = new ArrayList<Link>();

	String keyword = "";

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * The adapter keeps the caller's list object itself, so closeAdapter and updateAdapter clear
	 * and refill that same list.
	 */
	public SearchListAdapter(Context context, List<SearchResult> alist) {
		this.context = context;
		this.alist = alist;
	}

	public void closeAdapter() {
		posControl.clear();
		alist.clear();
		notifyDataSetChanged();
	}

	/**
	 * alists must be a different object from the list given to the constructor, because clear()
	 * would empty it before addAll copies from it.
	 */
	public void updateAdapter(List<SearchResult> alists) {
		posControl.clear();
		alist.clear();
		alist.addAll(alists);
		// For example, groups A (2 results) and B (none) give [head A, item A0, item A1, head B],
		// so getCount returns 4. A group whose result list is empty or null still gets its
		// heading.
		for (int i = 0; i < alist.size(); i++) {
			posControl.add(new Link(i, TYPE_HEAD));
			List<SearchResult.Result> goods = alist.get(i).getResult();
			if (goods != null && goods.size() > 0) {
				for (int j = 0; j < goods.size(); j++) {
					posControl.add(new Link(i, j, TYPE_ITEM, alist.get(i)
							.getSign()));
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return posControl.size();
	}

	/**
	 * Heading positions return the SearchResult group and item positions return its
	 * SearchResult.Result entry; any other type returns null.
	 */
	@Override
	public Object getItem(int position) {
		Link link = posControl.get(position);
		Object obj = null;
		switch (link.type) {
		case TYPE_HEAD:
			obj = alist.get(link.parentPos);
			break;
		case TYPE_ITEM:
			obj = alist.get(link.parentPos).getResult().get(link.childPos);
			break;

		default:
			break;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return posControl.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_HEAD:
			convertView = getHeadView(convertView, position);
			break;
		case TYPE_ITEM:
			convertView = getItemView(convertView, position);
			break;
		case TYPE_FOOT:
			convertView = getFootView(convertView, position);
			break;
		}

		return convertView;
	}

	private View getFootView(View convertView, int position) {
		return convertView;
	}

	private View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_search_result_item, null);
			holder.tv_context = (TextView) convertView
					.findViewById(R.id.tv_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only TYPE_ITEM positions reach this method, so getItem returns a Result here.
		final SearchResult.Result result = (SearchResult.Result) getItem(position);

		// The parent group is needed for its bbs_id, both for decoding post titles and for
		// building the Topic on click.
		final SearchResult result2 = alist.get(posControl.get(position).parentPos);

		final String s=	posControl.get(position).sign;
		// The sign picks the field: "1" uses title, "2" uses name, "3" uses title, "4" uses
		// goods_name. Any other sign leaves whatever text the recycled view already held.
		if (TextUtils.equals("1", s)) {// 资讯
			holder.tv_context.setText(result.getTitle());
			StringUtils.highlight(holder.tv_context, keyword, Color.RED);
		} else if (TextUtils.equals("2", s)) {// 圈子
			holder.tv_context.setText(result.getName());
			StringUtils.highlight(holder.tv_context, keyword, Color.RED);
		} else if (TextUtils.equals("3", s)) {// 帖子
			// Post titles are Base64-decoded only when the parent group's bbs_id is "1"; in every
			// other group they are shown as they are.
			if (TextUtils.equals("1", result2.getBbs_id())) {
				holder.tv_context.setText(new String(Base64.decode(result.getTitle(),0)));
			} else {
				holder.tv_context.setText(result.getTitle());
			}
			StringUtils.highlight(holder.tv_context, keyword, Color.RED);
		} else if (TextUtils.equals("4", s)) {// 商品
			holder.tv_context.setText(result.getGoods_name());
			StringUtils.highlight(holder.tv_context, keyword, Color.RED);
		}

		// A new listener is set on every bind so that it captures this row's result, parent group
		// and sign rather than those of the row the view last showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.equals("1", s)) {// 资讯
					WebActivity.go(
							context,
							"https://203.0.113.10:443/index.php?s=/mobile/NewUser/"
									+ result.getUrl(), result.getTitle());
				} else if (TextUtils.equals("2", s)) {// 圈子
					BbsTitle b = new BbsTitle();
					b.setName(result.getName());
					// A circle whose id is "1" gets the sos_press icon; every other circle gets
					// post_msg_press.
					int iconId = R.drawable.sos_press;
					if (TextUtils.equals("1", result.getId())) {
						iconId = R.drawable.sos_press;
					} else {
						iconId = R.drawable.post_msg_press;
					}
					BbsActivity.go(context, b, result.getTitle(), iconId,
							result.getId(), "");
				} else if (TextUtils.equals("3", s)) {// 帖子
					// The Topic carries only bbs_id from the parent group plus the result's
					// send_id and id.
					Topic top = new Topic();
					top.setBbs_id(result2.getBbs_id());
					top.setSend_id(result.getSend_id());
					top.setId(result.getId());
					TopicDetailActivity.go(context, top);
				} else if (TextUtils.equals("4", s)) {// 商品
					Good g=new Good();
					g.setGoods_id(result.getGoods_id());
					GoodDetailsActivity.go(context,g);
				}
			}
		});

		return convertView;

	}

	private View getHeadView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_search_result_title, null);
			holder.tv_title = (TextView) convertView
					.findViewById(cn.smssdk.gui.R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchResult searchResult = (SearchResult) getItem(position);

		holder.tv_title.setText(searchResult.getPtitle());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_context;
	}
	
	/**
	 * Returns the index of the first group whose sign equals t, or -1. For example, with signs
	 * ["1","4"] and t "4" it returns 1. This is an index into alist, not a list position.
	 */
	public int isFirst(String t){
		for(int i=0;i<alist.size();i++){
			String type=alist.get(i).getSign();
			
			if(TextUtils.equals(t, type)){
				return i;
			}
		}
		return -1;
	}

}
