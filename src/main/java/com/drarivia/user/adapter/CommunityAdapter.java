package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.BbsTitle;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.List;

/**
 * 社区列表: grid of boards, each with its icon and name.
 */
public class CommunityAdapter extends BaseAdapter {
	private Context context;
	private List<BbsTitle> list;

	public CommunityAdapter(Context context, List<BbsTitle> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Takes the caller's new list as it is; the caller calls notifyDataSetChanged.
	 */
	public void TalkAdd(List<BbsTitle> list) {
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_community, null);
			holder = new ViewHolder();
			holder.iv_bbs_pic = (ImageView) convertView.findViewById(R.id.iv_bbs_pic);
			holder.tv_bbs_name = (TextView) convertView.findViewById(R.id.tv_bbs_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BbsTitle bbs = list.get(position);
		// pic is a path on the server, as on the board screen.
		DisplayImage.LoadBbsPic("https://203.0.113.10:443" + bbs.getPic(), holder.iv_bbs_pic, false);
		holder.tv_bbs_name.setText(bbs.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_bbs_pic;
		TextView tv_bbs_name;
	}
}
