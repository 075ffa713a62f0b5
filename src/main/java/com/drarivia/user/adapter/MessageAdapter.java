/*
 * Feeds a list view with MsgBean messages, one row per message, and keeps each row's child views
 * in a ViewHolder stored in the row's tag. getView picks the row's heading and body from the
 * message type code, "1" to "5". It Base64-decodes the body for most types and shows an
 * unread-count badge only for type 5. It then formats the add time through DataTimeUtils and
 * colours the text by read status. update swaps in a whole new list and triggers a redraw.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.MsgBean;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MsgBean> list = new ArrayList<MsgBean>();
	private LayoutInflater layoutInflater;

	public MessageAdapter(Context context, List<MsgBean> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the list held until now, then adopts the given list object and asks attached views
	 * to redraw from it.
	 */
	public void update(List<MsgBean> list) {
		this.list.clear();
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled: a new row is inflated and its children looked up once, and later
		// calls get them back from the tag without findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.message, null);
			viewHolder = new ViewHolder();
			viewHolder.doc_name = (TextView) convertView.findViewById(R.id.doc_name);
			viewHolder.tvDetails = (TextView) convertView
					.findViewById(R.id.message_details);

			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.message_time);
			viewHolder.tvType = (TextView) convertView
					.findViewById(R.id.message_type);

			viewHolder.message_num = (BadgeView) convertView
					.findViewById(R.id.message_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Hidden up front because a reused row may still show a badge from a type 5 message; only
		// the type 5 branch can turn it back on.
		viewHolder.message_num.setVisibility(View.INVISIBLE);
		// Type 1 is headed 问诊消息 (consultation message). The type is already known to be 1 here, so
		// the inner test for type 4 does not match. Non-empty content is therefore Base64-decoded
		// with default flags and the name label is hidden, while empty content shows the [图片]
		// (image) placeholder.
		if(TextUtils.equals("1", list.get(position).getType())){
	           viewHolder.tvType.setText("问诊消息");
	            if(!TextUtils.isEmpty(list.get(position).getContent())){
	            	if(TextUtils.equals("4", list.get(position).getType())) {
			            viewHolder.doc_name.setVisibility(View.VISIBLE); 
			            viewHolder.doc_name.setText(list.get(position).getRealname()+":");
			            viewHolder.tvDetails.setText(list.get(position).getContent());
	            	}else{
			            viewHolder.doc_name.setText(""); 
			            viewHolder.doc_name.setVisibility(View.INVISIBLE); 
	            		viewHolder.tvDetails.setText(new String(Base64.decode(list.get(position).getContent(), Base64.DEFAULT)));
	            	}
	            }else{
	            	   viewHolder.tvDetails.setText("[图片]");
	            }
	        }else if(TextUtils.equals("2", list.get(position).getType())){
	            viewHolder.tvType.setText("系统消息");
	            if(!TextUtils.isEmpty(list.get(position).getContent())){
	            	if(TextUtils.equals("4", list.get(position).getType())) {
			            viewHolder.doc_name.setVisibility(View.VISIBLE); 
			            viewHolder.doc_name.setText(list.get(position).getRealname()+":");
			            viewHolder.tvDetails.setText(list.get(position).getContent());
	            	}else{
			            viewHolder.doc_name.setText(""); 
			            viewHolder.doc_name.setVisibility(View.INVISIBLE); 
	            		viewHolder.tvDetails.setText(new String(Base64.decode(list.get(position).getContent(), Base64.DEFAULT)));
	            	}
	            }else{
	            	   viewHolder.tvDetails.setText("[图片]");
	            }
	        }else if(TextUtils.equals("3", list.get(position).getType())){
	            viewHolder.tvType.setText("社区回复");
	            if(!TextUtils.isEmpty(list.get(position).getContent())){
	            	if(TextUtils.equals("4", list.get(position).getType())) {
			            viewHolder.doc_name.setVisibility(View.VISIBLE); 
			            viewHolder.doc_name.setText(list.get(position).getRealname()+":");
			            viewHolder.tvDetails.setText(list.get(position).getContent());
	            	}else{
			            viewHolder.doc_name.setText(""); 
			            viewHolder.doc_name.setVisibility(View.INVISIBLE); 
	            		viewHolder.tvDetails.setText(new String(Base64.decode(list.get(position).getContent(), Base64.DEFAULT)));
	            	}
	            }else{
	            	   viewHolder.tvDetails.setText("[图片]");
	            }
	        }else if(TextUtils.equals("4", list.get(position).getType())){
	            viewHolder.tvType.setText("医生动态");
	            if(!TextUtils.isEmpty(list.get(position).getContent())){
	            	if(TextUtils.equals("4", list.get(position).getType())) {
			            viewHolder.doc_name.setVisibility(View.VISIBLE); 
			            viewHolder.doc_name.setText(list.get(position).getRealname()+":");
			            viewHolder.tvDetails.setText(list.get(position).getContent());
	            	}else{
			            viewHolder.doc_name.setText(""); 
			            viewHolder.doc_name.setVisibility(View.INVISIBLE); 
	            		viewHolder.tvDetails.setText(new String(Base64.decode(list.get(position).getContent(), Base64.DEFAULT)));
	            	}
	            }else{
	            	   viewHolder.tvDetails.setText("[图片]");
	            }
	        }else if(TextUtils.equals("5", list.get(position).getType())){
	        	viewHolder.doc_name.setText(""); 
	        	viewHolder.doc_name.setVisibility(View.INVISIBLE);
	           
	     		if(!TextUtils.isEmpty(list.get(position).getContent())){
	     			viewHolder.tvDetails.setText(new String(Base64.decode(list.get(position).getContent(), Base64.DEFAULT)));
	     		}else{
	     			viewHolder.tvDetails.setText("");
	     		}
	     		
	     		
	     		if(!TextUtils.equals("1",list.get(position).getForm())){
	     			if(TextUtils.equals("2",list.get(position).getForm())){
		     			viewHolder.tvDetails.setText("[图片]"); 
	     			}else if(TextUtils.equals("3",list.get(position).getForm())){
	     				viewHolder.tvDetails.setText("[语音]"); 
	     			}
	     		}
	        	
	            // Heading reads 来自 <name> 医生 (from doctor <name>) with the name in red. The name
	            // is HTML-escaped before Html.fromHtml so that markup in it shows literally, and a
	            // null name becomes the text null through String.valueOf.
	            viewHolder.tvType.setText(Html.fromHtml("来自"+"<font color =\"#DC5049\">"+ TextUtils.htmlEncode(String.valueOf(list.get(position).getRealname())) + " </font> 医生"));
	            // getNum must hold a decimal integer string, or Integer.valueOf throws
	            // NumberFormatException. For example, "3" shows a badge reading 3, while "0" or a
	            // negative count keeps it hidden.
	            int num=Integer.valueOf(list.get(position).getNum());
	            if(  num > 0){
		              viewHolder.message_num.setVisibility(View.VISIBLE);
		              viewHolder.message_num.setText(list.get(position).getNum());
	            }else{
		              viewHolder.message_num.setVisibility(View.INVISIBLE);
	            }
	            
	        }
		// Add time must be a numeric string for Long.valueOf; every row passes it through both
		// DataTimeUtils helpers, whatever its type.
		viewHolder.tvTime.setText(DataTimeUtils.displayTime(DataTimeUtils.shijianzTOString8(Long
				.valueOf(list.get(position).getAddtime()))));
 
		// Status 1 (unread) paints the heading, time and body black, and status 2 (read) paints
		// them gray. Any other status leaves the colours the reused row already had, and the name
		// label and badge are never recoloured.
		if (TextUtils.equals("1", list.get(position).getStatus())) {// 未读
			viewHolder.tvType.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.tvTime.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.tvDetails.setTextColor(context.getResources().getColor(
					R.color.black));
		} else if (TextUtils.equals("2", list.get(position).getStatus())) {// 已读
			viewHolder.tvType.setTextColor(context.getResources().getColor(
					R.color.gray));
			viewHolder.tvTime.setTextColor(context.getResources().getColor(
					R.color.gray));
			viewHolder.tvDetails.setTextColor(context.getResources().getColor(
					R.color.gray));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvDetails;

		TextView tvTime;

		TextView tvType;

		TextView doc_name;//医生姓名
		com.drarivia.user.widget.BadgeView message_num;
	}
}
