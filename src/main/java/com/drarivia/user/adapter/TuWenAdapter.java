/*
 * Lists consultation history, one row per AskHistoryItem, with the doctor's portrait, name and
 * hospital, the formatted add time, a status label and the question text decoded from Base64.
 * getView inflates or recycles a row through a ViewHolder tag and rebinds all fields. The status
 * label is worked out in two passes, first from status and then from replay, so a recognised
 * replay code overrides the status code. Data is replaced through updateAdapter, which swaps the
 * list and redraws.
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

import com.drarivia.user.entity.AskHistoryItem;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TuWenAdapter extends BaseAdapter {

	Context context;
	/**
	 * Replaced by the constructor and by updateAdapter, and held by reference rather than copied.
	 */
	List<AskHistoryItem> history = new ArrayList<AskHistoryItem>();
	String type = "";
	public TuWenAdapter(Context context, List<AskHistoryItem> alist) {
		this.context = context;
		history = alist;
	}

	public void updateAdapter(List<AskHistoryItem> alists) {
		this.history = alists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Lookups run once per inflated row. Recycled rows reuse the holder in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.consult_info_item, null);
			viewHolder.doc_pic= (ImageView) convertView.findViewById(R.id.doc_pic);
			viewHolder.doc_name= (TextView) convertView.findViewById(R.id.doc_name);
			viewHolder.doc_time= (TextView) convertView.findViewById(R.id.doc_time);
			viewHolder.doc_hosp = (TextView) convertView.findViewById(R.id.doc_hosp);
			viewHolder.tv_stats = (TextView) convertView.findViewById(R.id.tv_stats);
			viewHolder.tv_desc= (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The portrait path is appended to a fixed host prefix that already ends with a slash.
		DisplayImage.LoadDocPic("https://203.0.113.10:443/"+history.get(position).getPortrait(), viewHolder.doc_pic, false);
		viewHolder.doc_name.setText(history.get(position).getRealname());
		// addtime is a numeric string that is parsed as a long before DataTimeUtils formats it.
		viewHolder.doc_time.setText(DataTimeUtils.shijianzTOString2(Long.valueOf(history.get(position).getAddtime()).longValue()));
		viewHolder.doc_hosp.setText(history.get(position).getHospital_name());
		// Status codes "1", "2" and "3" map to unread, read and solved. Other values leave
		// tv_stats blank.
		viewHolder.tv_stats.setText("");
		if(!TextUtils.isEmpty(history.get(position).getStatus())){
			if(history.get(position).getStatus().equals("1")){
				viewHolder.tv_stats.setTextColor(context.getResources().getColor(R.color.title_bg_color));
				viewHolder.tv_stats.setText(R.string.status_no_read);
			}else if(history.get(position).getStatus().equals("2")){
				viewHolder.tv_stats.setTextColor(context.getResources().getColor(R.color.readed_color));
				viewHolder.tv_stats.setText(R.string.status_readed);
			}else if(history.get(position).getStatus().equals("3")){
				viewHolder.tv_stats.setTextColor(context.getResources().getColor(R.color.yellow));
				viewHolder.tv_stats.setText(R.string.status_solved);
			}
		}
		// The replay code is applied after status and wins when it is "1", "2" or "3". For
		// example, status "1" with replay "3" ends as solved in readed_color. Replay "3" uses
		// readed_color, while status "3" uses yellow.
		if(!TextUtils.isEmpty(history.get(position).getReplay())){
			if(history.get(position).getReplay().equals("1")){
				viewHolder.tv_stats.setTextColor(context.getResources().getColor(R.color.title_bg_color));
				viewHolder.tv_stats.setText(R.string.status_no_read);
			}else if(history.get(position).getReplay().equals("2")){
				viewHolder.tv_stats.setTextColor(context.getResources().getColor(R.color.readed_color));
				viewHolder.tv_stats.setText(R.string.status_readed);
			}else if(history.get(position).getReplay().equals("3")){
				viewHolder.tv_stats.setTextColor(context.getResources().getColor(R.color.readed_color));
				viewHolder.tv_stats.setText(R.string.status_solved);
			}
		}
		// Flag 0 is Base64.DEFAULT, and the decoded bytes are turned into text with the platform
		// default charset.
		String s = new String(Base64.decode(history.get(position).getContent(), 0));
		viewHolder.tv_desc.setText(s);
		return convertView;
	}

	class ViewHolder {
		ImageView doc_pic;
		TextView doc_name, doc_time,doc_hosp, tv_desc,tv_stats;
	}

}
