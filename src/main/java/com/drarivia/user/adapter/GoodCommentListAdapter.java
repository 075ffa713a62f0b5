/*
 * Lists product comments from Comment entries, showing portrait, text, time, author and star
 * rating in list_comment_item rows recycled through a ViewHolder. updateAdapter swaps in a new
 * list and notifies the view, and getView reads whichever list is current on every bind.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarivia.user.entity.Comment;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodCommentListAdapter extends BaseAdapter{
	
	List<Comment> cList = new ArrayList<Comment>();
	Context context;
	
	public GoodCommentListAdapter(List<Comment> cList, Context context) {
		super();
		this.cList = cList;
		this.context = context;
	}

	/**
	 * clear() empties the list object held until now, when it is not the new list, before the reference is swapped. Any caller
	 * still holding that list sees it emptied.
	 */
	public void updateAdapter(List<Comment> cLists){
		if (cList != cLists) {
			cList.clear();
		}
		cList = cLists;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return cList.size();
	}

	@Override
	public Object getItem(int position) {
		return cList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
	    // 初始化组件
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.list_comment_item,
					null);
			holder.iv_img = (RoundImageView) view.findViewById(R.id.iv_img);//头像
			holder.tv_comment_context = (TextView) view.findViewById(R.id.tv_comment_context);//评论内容
			holder.tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);//评论时间
			holder.tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);//评论人
			holder.tv_comment_good = (RatingBar) view.findViewById(R.id.tv_comment_good);//评论星级
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The portrait path is appended directly to a fixed server prefix before the image is
		// loaded.
		DisplayImage.LoadUserPic("https://203.0.113.1:443"+cList.get(position).getPortrait(), holder.iv_img, false);
		holder.tv_comment_context.setText(cList.get(position).getContent());
		// add_time is parsed with Long.valueOf, so null or non-numeric text throws
		// NumberFormatException; the parsed long is passed to DataTimeUtils.shijianzTOString4 for
		// display.
		holder.tv_comment_time.setText(DataTimeUtils.shijianzTOString4(Long.valueOf(cList.get(position).getAdd_time())));
		holder.tv_comment_name.setText(cList.get(position).getUser_name());
		// comment_rank is parsed with Float.valueOf, so "4" gives a rating of 4.0 stars;
		// non-numeric text throws.
		holder.tv_comment_good.setRating(Float.valueOf(cList.get(position).getComment_rank()));
		return view;
	}

	class ViewHolder {
		RoundImageView iv_img; 
		TextView tv_comment_context,tv_comment_time,tv_comment_name;
		RatingBar tv_comment_good;
	}
}
