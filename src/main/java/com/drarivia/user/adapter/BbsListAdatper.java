/*
 * Lists community posts using two row layouts. Posts whose bbs_id is "1" use a help-request layout
 * that shows help status and the post's city; all others use a plain layout with a praise count.
 * Each row decodes a Base64 title and an optional Base64 content, loads the author's portrait, and
 * builds a nested GvPicAdapter grid when the post has pictures. Tapping a picture opens
 * ImagePagerActivity at that picture. getViewTypeCount and getItemViewType keep the two layouts
 * apart, so ListView only hands back a recycled row built from the same layout. TalkAdd swaps in a
 * new list and redraws.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.Community;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;
import com.drarivia.user.widget.MeasureGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.sendab.activity.ImagePagerActivity;

public class BbsListAdatper extends BaseAdapter {

	Map<Integer, GvPicAdapter> mAdapterMap = new HashMap<Integer, GvPicAdapter>();
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Community> list;

	public BbsListAdatper(Context context, List<Community> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void TalkAdd(List<Community> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the layout choice made in getView and stay below the count of 2 returned
		// above. If the two disagreed, a recycled row could be bound with the wrong layout.
		return TextUtils.equals("1", list.get(position).getBbs_id()) ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {

			// The layout is chosen only at inflation; recycled rows are already of the right
			// layout because of the view type returned for this position.
			if (TextUtils.equals("1", list.get(position).getBbs_id())) {
				convertView = layoutInflater.inflate(R.layout.activity_bbs_sos_item, null);
			} else {
				convertView = layoutInflater.inflate(R.layout.activity_bbs_list_item, null);
			}

			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.topic_item_nickname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.topic_item_time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.topic_item_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.topic_item_content);
			viewHolder.praise = (TextView) convertView.findViewById(R.id.topic_item_praise);
			viewHolder.reply = (TextView) convertView.findViewById(R.id.topic_item_reply);
			viewHolder.head = (ImageView) convertView.findViewById(R.id.topic_item_head);
			viewHolder.gv = (MeasureGridView) convertView.findViewById(R.id.gv);
			viewHolder.status = (TextView) convertView.findViewById(R.id.topic_item_gethelp);
			viewHolder.love = (ImageView) convertView.findViewById(R.id.love);
			viewHolder.help = (ImageView) convertView.findViewById(R.id.topic_item_help_pic);
			viewHolder.help_layout = (LinearLayout) convertView.findViewById(R.id.topic_item_help_layout);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置gridview不能获取焦点
		viewHolder.gv.setFocusable(false);

		viewHolder.name.setText(list.get(position).getNickname());
		viewHolder.time.setText(DataString.getDay(list.get(position).getAddtime()));
		// The title is always decoded and must be valid Base64, since Base64.decode throws
		// IllegalArgumentException on malformed input.
		viewHolder.title.setText(new String(Base64.decode(list.get(position).getTitle(), Base64.DEFAULT)));
		if (!TextUtils.isEmpty(list.get(position).getContent())) {
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(new String(Base64.decode(list.get(position).getContent(), Base64.DEFAULT)));
		} else {
			// Text is cleared along with hiding the view, so a recycled row carries nothing over
			// from an earlier post.
			viewHolder.content.setVisibility(View.GONE);
			viewHolder.content.setText("");
		}

		// The help panel shows only on bbs_id "1" rows whose status is not "0". Status "2" and "1"
		// each set their own text, image and colour; any other status shows the panel with
		// whatever the recycled row held.
		if (TextUtils.equals("0", list.get(position).getStatus()) || !TextUtils.equals("1", list.get(position).getBbs_id())) {
			viewHolder.help_layout.setVisibility(View.GONE);
		} else {
			viewHolder.help_layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("2", list.get(position).getStatus())) {

				viewHolder.status.setText("已获助");
				viewHolder.help.setImageResource(R.drawable.gethelp_big);
				viewHolder.help_layout.setVisibility(View.VISIBLE);
				viewHolder.status.setTextColor(0xff0ca304);
			} else if (TextUtils.equals("1", list.get(position).getStatus())) {
				viewHolder.status.setText("未获助");
				viewHolder.help.setImageResource(R.drawable.helping_big);
				viewHolder.help_layout.setVisibility(View.VISIBLE);
				viewHolder.status.setTextColor(0xffe61e19);
			}
		}
		if (TextUtils.equals("1", list.get(position).getBbs_id())) {
            // The city appears only when city and location are both non-empty and neither equals
            // the not-located placeholder. The praise text and love icon are reused here as a city
            // label and a location pin.
            if (!TextUtils.isEmpty(list.get(position).getCity()) && !TextUtils.equals("未定位", list.get(position).getLocation()) && !TextUtils.isEmpty(list.get(position).getLocation()) && !TextUtils.equals("未定位", list.get(position).getCity())) {
                viewHolder.love.setVisibility(View.VISIBLE);
                viewHolder.praise.setVisibility(View.VISIBLE);
                viewHolder.love.setImageResource(R.drawable.location);
                viewHolder.praise.setText(list.get(position).getCity());
            }else{
                viewHolder.love.setVisibility(View.GONE);
                viewHolder.praise.setVisibility(View.GONE);
            }
		} else {
			// A null, empty or "0" praise value shows "0"; anything else is shown as the raw
			// string.
			if (!TextUtils.isEmpty(list.get(position).getPraise()) && !TextUtils.equals("0", list.get(position).getPraise())) {
				viewHolder.praise.setText("" + list.get(position).getPraise());
			} else {
				viewHolder.praise.setText("0");
			}
		}

		// The same rule as praise applies: a missing or "0" reply count shows "0".
		if (!TextUtils.isEmpty(list.get(position).getReply()) && !TextUtils.equals("0", list.get(position).getReply())) {
			viewHolder.reply.setText("" + list.get(position).getReply());
		} else {
			viewHolder.reply.setText("0");
		}

		// The portrait path is appended directly to a fixed server prefix with no separator added,
		// so the stored path has to supply its own.
		DisplayImage.LoadUserPic("https://203.0.113.10:443" + list.get(position).getPortrait(),
				viewHolder.head, false);

		if (!TextUtils.isEmpty(list.get(position).getPic())) {
			viewHolder.gv.setVisibility(View.VISIBLE);
			String pics = list.get(position).getPic();
			// Pictures are stored as a comma-separated list of names, and a new GvPicAdapter is
			// built on every bind. For example, "a.jpg,b.jpg" gives two cells; String.split drops
			// trailing empty strings, so "a.jpg," gives one.
			String[] pic = pics.split(",");
			GvPicAdapter mAdapter = new GvPicAdapter(pic);
			viewHolder.gv.setAdapter(mAdapter);
			viewHolder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
					ArrayList<String> imgUrls = new ArrayList<String>();
					String pics = list.get(position).getPic();
					String[] pic = pics.split(",");
					for (int i = 0; i < pic.length; i++) {
						imgUrls.add("https://203.0.113.10:443/pic/" + pic[i]);
					}
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("image_urls", imgUrls);
					intent.putExtra("image_index", position1);
					context.startActivity(intent);
				}
			});
		} else {
			viewHolder.gv.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView classify, name, time, title, content, praise, reply,status;
		ImageView love, head,help;
		MeasureGridView gv;
		LinearLayout help_layout;
	}






	/**
	 * Feeds a picture grid from an array of picture names. Each cell loads the picture prefix plus
	 * its name into the image view and always hides the delete icon, so cells here are
	 * display-only.
	 */
	class GvPicAdapter extends BaseAdapter {
		String[] urls;

		public GvPicAdapter(String[] urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object getItem(int position) {
			return urls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder2 viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder2();
				view = LayoutInflater.from(context).inflate(R.layout.gv_pic_item, null);
				viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
				viewHolder.delete = (ImageView) view.findViewById(R.id.delete);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) view.getTag();
			}

			// The delete icon is hidden on every bind, not only at inflation, so a recycled cell
			// never shows it.
			DisplayImage.DisplayPic("https://203.0.113.10:443/pic/" + urls[position], viewHolder.iv, false);
			viewHolder.delete.setVisibility(View.GONE);

			return view;
		}

		class ViewHolder2 {
			ImageView iv;
			ImageView delete;

		}
	}
}
