/*
 * Binds a list of Community posts to list rows, one inflated row per post, with the child views
 * cached in a ViewHolder stored as the row's tag. getView colours the board label by board name,
 * decodes the Base64 title, and then shows either a praise-count block or a city block depending
 * on the post's bbs id. Because rows are recycled, every bind resets the visibility of both blocks
 * before choosing one. updateAdapter and setList both swap in a new list and redraw, and the list
 * must be non-null before getCount is called.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.Community;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 我的社区Adapter
 * */
public class MyCommunityAdapter extends BaseAdapter{

	/**
	 * Backing list, held by reference, so a caller's later changes show on the next redraw.
	 * getCount and getItem read it directly, so it must not be null.
	 */
	private List<Community> list;
	private Context context;
	/**
	 * Created once from the constructor's context and reused for every row inflation.
	 */
	private LayoutInflater layoutInflater;
	
	public MyCommunityAdapter(Context context, List<Community> list) {
		this.list = list;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	/**
	 * Replaces the list and redraws, with the same effect as setList.
	 */
	public void updateAdapter(List<Community> list)
	{
		this.list = list;
		notifyDataSetChanged();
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
		// Row ids are plain positions, so they change when the list is reordered or replaced.
		return position;
	}
	public void setList(List<Community> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and has its children looked up. A recycled row reuses the
		// holder kept in its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params of the item layout are not
			// resolved against the list.
			convertView = layoutInflater.inflate(
					R.layout.my_community_list_item, null);
			holder = new ViewHolder();
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.tvCommuity_title = (TextView) convertView
					.findViewById(R.id.commiunity_title);
			holder.tvCommuity_type = (TextView) convertView
					.findViewById(R.id.commiunity_type);
			holder.tvCommunity_praise = (TextView) convertView
					.findViewById(R.id.commiunity_praise);
			holder.tvCommunity_reply = (TextView) convertView
					.findViewById(R.id.commiunity_reply);
			holder.praise_img = (ImageView) convertView
					.findViewById(R.id.praise_img);
			holder.type_img = (ImageView) convertView
					.findViewById(R.id.type_img);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.commiunity_praise_layout);
			holder.location = (LinearLayout) convertView.findViewById(R.id.location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Picks the type colour and icon from the board name, and any name not listed gets the
		// default style. A null name makes the switch throw, and the catch then applies the
		// default style as well.
		try {
			switch (list.get(position).getBbs()) {
			case "恐艾":
				holder.tvCommuity_type.setTextColor(context.getResources()
						.getColor(R.color.kongai));
				holder.type_img.setImageResource(R.drawable.kongai);
				break;
			case "爱情":
				holder.tvCommuity_type.setTextColor(context.getResources()
						.getColor(R.color.aiqing));
				holder.type_img.setImageResource(R.drawable.commiunity_type_love);
				break;
			case "公益支持":
				holder.tvCommuity_type.setTextColor(context.getResources()
						.getColor(R.color.gongyi));
				holder.type_img.setImageResource(R.drawable.gongyi);
				break;
			case "工作与生活":
				holder.tvCommuity_type.setTextColor(context.getResources()
						.getColor(R.color.gongzuo));
				holder.type_img.setImageResource(R.drawable.gongzuo);
				break;
			case "紧急求助":
				holder.tvCommuity_type.setTextColor(context.getResources()
						.getColor(R.color.jinjiqiuzhu));
				holder.type_img.setImageResource(R.drawable.jinjiqiuzhu);
				break;
			case "治疗用药":
				holder.tvCommuity_type.setTextColor(context.getResources()
						.getColor(R.color.zhiliaoyongyao));
				holder.type_img.setImageResource(R.drawable.zhiliaoyongyao);
				break;
			case "活动看板":
				holder.tvCommuity_type.setTextColor(context.getResources()
						.getColor(R.color.huodong));
				holder.type_img.setImageResource(R.drawable.huodong);
				break;
			default:
				holder.tvCommuity_type.setTextColor(context.getResources()
						.getColor(R.color.moren));
				holder.type_img.setImageResource(R.drawable.moren);
				break;
			}
		} catch (Exception e) {
			holder.tvCommuity_type.setTextColor(context.getResources()
					.getColor(R.color.moren));
			holder.type_img.setImageResource(R.drawable.moren);
		}
		//base64解码
		holder.tvCommuity_title.setText(new String(Base64.decode(list.get(position).getTitle(), Base64.DEFAULT)));
		// The label gets the raw board name after its colour and icon were chosen above.
		holder.tvCommuity_type.setText(list.get(position).getBbs());
		// Both blocks are hidden first, so a recycled row never keeps the praise or location state
		// of the post it showed before.
		holder.location.setVisibility(View.GONE);
		holder.layout.setVisibility(View.GONE);
		// Any bbs id other than "1", including null, shows the praise block and keeps the location
		// area reserved but invisible. An id of "1" shows the city branch instead.
		if(!TextUtils.equals("1", list.get(position).getBbs_id())){
			
			holder.layout.setVisibility(View.VISIBLE);
			holder.location.setVisibility(View.INVISIBLE);
			// A null or empty praise value shows "0". Any other value, for example "12", is shown
			// as is.
			if(!TextUtils.isEmpty(list.get(position).getPraise())&&!TextUtils.equals("0", list.get(position).getPraise())){
				
				holder.tvCommunity_praise.setText(list.get(position).getPraise());
			}else{
				holder.tvCommunity_praise.setText("0");
			}
		}else{
			// A missing city or the "未定位" marker leaves the location block invisible, so it still
			// takes its space. Any other city name is written into tv_location and made visible.
			if(TextUtils.equals("未定位", list.get(position).getCity())||TextUtils.isEmpty(list.get(position).getCity())){
				holder.layout.setVisibility(View.GONE);
				holder.location.setVisibility(View.INVISIBLE);
			}else{
				holder.location.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				holder.tv_location.setText(list.get(position).getCity());
			}
		}
		
		// The reply count is set for every post, whatever its bbs id, with the same rule as
		// praise: null or empty becomes "0".
		if(!TextUtils.isEmpty(list.get(position).getReply())&&!TextUtils.equals("0", list.get(position).getReply())){
			
			holder.tvCommunity_reply.setText(list.get(position).getReply());
		}else{
			holder.tvCommunity_reply.setText("0");
		}
		
		return convertView;
	}

	/**
	 * Holds a row's child views so rebinding skips the lookups. It is attached with setTag and
	 * read back with getTag.
	 */
	class ViewHolder {
		TextView tvCommuity_title;
		TextView tvCommuity_type;
		TextView tvCommunity_reply;
		TextView tvCommunity_praise;
		TextView tv_location;
		ImageView praise_img;
		ImageView type_img;
		LinearLayout layout;
		LinearLayout location;
	}
}
