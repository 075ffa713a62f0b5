/*
 * Feeds a ListView with topic reply rows, one TopicDetail per row, reusing inflated topic_floor
 * views through a ViewHolder kept in the view tag. getView loads each portrait from a fixed server
 * prefix plus the entry's path, Base64-decodes the stored content, and checks that text against
 * the nickname list set by addNickName. The id given at construction is compared with each entry's
 * sender to pick the row label. TalkAdd and addNickName only swap the backing lists and do not
 * notify, so rows redraw when the owner calls notifyDataSetChanged.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.TopicDetail;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FloorAdapter extends BaseAdapter {
	/**
	 * Nicknames to look for in each reply's text; it starts empty, so getView's search loop runs
	 * zero times until addNickName is called.
	 */
	List<String> sl = new ArrayList<String>();
	private Context context;
	private List<TopicDetail> list;
	private LayoutInflater layoutInflater;
	/**
	 * Sender id whose rows are labelled 楼主 instead of with a floor number.
	 */
	private String id;

	public FloorAdapter(Context context, List<TopicDetail> list, String id) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.id = id;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void TalkAdd(List<TopicDetail> list) {
		this.list = list;
	}

	public void addNickName(List<String> list) {
		sl = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.topic_floor, null);
			holder = new ViewHolder();
			holder.nickname = (TextView) convertView
					.findViewById(R.id.topic_floor_nickname);
			holder.content = (TextView) convertView
					.findViewById(R.id.topic_floor_content);
			holder.floor = (TextView) convertView
					.findViewById(R.id.topic_floor_num);
			holder.head = (ImageView) convertView
					.findViewById(R.id.topic_floor_head);
			holder.time = (TextView) convertView
					.findViewById(R.id.topic_floorm_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DisplayImage.LoadUserPic("https://203.0.113.1:443" + list.get(position).getPortrait(), holder.head, false);
		holder.nickname.setText(list.get(position).getNickname());
		// Flag 0 is Base64.DEFAULT; malformed input makes decode throw IllegalArgumentException,
		// and the bytes become a String in the platform default charset.
		String con = new String(Base64.decode(list.get(position)
				.getContent(), 0));
		if (!TextUtils.isEmpty(con)) {
			holder.content.setText(con);
			List<String> namelist = new ArrayList<String>();
			// Each non-empty nickname found in the text is passed with the view and text to
			// StringUtils.StringInterceptionChangeRed; empty entries are skipped because every
			// string contains "".
			for (int i = 0; i < sl.size(); i++) {
				if (!TextUtils.isEmpty(sl.get(i)))
					if (con.contains(sl.get(i))) {
						StringUtils.StringInterceptionChangeRed(holder.content, con,
								sl.get(i), "");
					}
			}
		}
		// TextUtils.equals is null-safe; other rows get a 1-based floor number, so position 2
		// shows 3楼.
		if (TextUtils.equals(id, list.get(position).getSend_id()))
			holder.floor.setText("楼主");
		else
			holder.floor.setText((position + 1) + "楼");
		holder.time.setText(DataString.getStrTime(list.get(position)
				.getAddtime()));
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		TextView nickname;
		TextView content;
		TextView time;
		TextView floor;
	}

}
