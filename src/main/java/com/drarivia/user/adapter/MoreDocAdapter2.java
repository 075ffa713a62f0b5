/*
 * Builds the same doctor rows as MoreDocAdapter, plus group headings. The row holding the first
 * doctor whose tuijian value is 1 is headed 推荐医生 (recommended doctors), and the first with value 2
 * is headed 全部医生 (all doctors). isFirst finds these positions by scanning the whole list, and
 * getView calls it for each row it draws. Here the specialty line comes from adept alone, and a
 * hidden teaching title also has its text cleared.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drarivia.user.entity.Doctor;
import com.drarivia.user.fragment.ui.CircleNetworkImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.BFImageCache;

import java.util.List;

public class MoreDocAdapter2 extends BaseAdapter {
	/**
	 * 数据源，上下文
	 */
	private List<Doctor> mList;
	private Context mContext;

	public MoreDocAdapter2(List<Doctor> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		imageLoader = new ImageLoader(
				BFImageCache.requestQueue(mContext),
				BFImageCache.getInstance());
	}

	ImageLoader imageLoader;
	public void update(List<Doctor> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_mare_doc, null);

			viewHolder.tv_doc_type = (TextView) convertView.findViewById(R.id.tv_doc_type);
			viewHolder.doc_name = (TextView) convertView.findViewById(cn.smssdk.gui.R.id.tv_name);
			viewHolder.doc_good = (TextView) convertView.findViewById(R.id.tv_good);
			viewHolder.doc_hos = (TextView) convertView.findViewById(R.id.tv_hos);
			viewHolder.doc_off = (TextView) convertView.findViewById(R.id.tv_off);
			viewHolder.doc_teach = (TextView) convertView.findViewById(R.id.tv_teach);
			viewHolder.doc_title = (TextView) convertView.findViewById(cn.smssdk.gui.R.id.tv_title);
			viewHolder.iv_doc_head = (CircleNetworkImage) convertView.findViewById(R.id.img_head);
			viewHolder.ll_two = (LinearLayout)convertView.findViewById(R.id.ll_two);
			viewHolder.iv_doc_head.setDefaultImageResId(cn.smssdk.R.drawable.loading);
			viewHolder.iv_doc_head.setErrorImageResId(R.drawable.default_doctor_head);
			viewHolder.iv_doc_head.setType(1);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Doctor docter = mList.get(position);
		// Reset to hidden first because the row may be reused from a heading row. For example,
		// tuijian values 1,1,2,2 give isFirst("1") = 0 and isFirst("2") = 2, so only rows 0 and 2
		// get a heading. When no doctor has the value, isFirst returns -1, which no position
		// equals.
		viewHolder.tv_doc_type.setVisibility(View.GONE);
		String tv_doc_type = "";
		if(position == isFirst("1")){
			viewHolder.tv_doc_type.setVisibility(View.VISIBLE);
			tv_doc_type = "推荐医生";
		}else if(position == isFirst("2")){
		    viewHolder.tv_doc_type.setVisibility(View.VISIBLE);
			tv_doc_type = "全部医生";
		}else{
		    viewHolder.tv_doc_type.setVisibility(View.GONE);
		}
		viewHolder.tv_doc_type.setText(tv_doc_type);
		
		viewHolder.doc_name.setText(docter.getRealname()==null?"": docter.getRealname());
		
		viewHolder.doc_title.setText(docter.getZhicheng() == null?"":docter.getZhicheng());
		if(!TextUtils.isEmpty(docter.getZhicheng()) && !TextUtils.equals("无",docter.getZhicheng())){
			viewHolder.doc_title.setVisibility(View.VISIBLE);
			viewHolder.doc_title.setText(docter.getZhicheng());
		}else{
			viewHolder.doc_title.setVisibility(View.INVISIBLE);
		}
		
		// Hidden teaching titles also lose their text, so a reused row cannot keep an earlier
		// doctor's title.
		if(!TextUtils.isEmpty(docter.getJxzhicheng()) && !TextUtils.equals("无",docter.getJxzhicheng())){
			viewHolder.doc_teach.setVisibility(View.VISIBLE);
			viewHolder.doc_teach.setText(docter.getJxzhicheng());
		}else{
			viewHolder.doc_teach.setVisibility(View.INVISIBLE);
			viewHolder.doc_teach.setText("");
		}
		
		
		// TextUtils.isEmpty maps both null and empty to blank text; an empty or null adept shows
		// 未注明 (not specified).
		viewHolder.doc_hos.setText(TextUtils.isEmpty(docter.getHospital_name())?"":docter.getHospital_name());
		viewHolder.doc_off.setText(TextUtils.isEmpty(docter.getOffices())?"":docter.getOffices());
		viewHolder.doc_good.setText(""+(TextUtils.isEmpty(docter.getAdept())?"未注明":docter.getAdept()));
		// An adept of 20 or more characters replaces the text set just above with its first 19
		// characters plus "...". For example, 25 characters become 19 followed by the ellipsis.
		if(docter.getAdept()!=null && docter.getAdept().length()>=20){
			String a =  docter.getAdept().substring(0, 19);
			String mesg = a+"...";
			viewHolder.doc_good.setText(mesg);
		}
		if(viewHolder.doc_teach.getVisibility() == View.GONE && viewHolder.doc_title.getVisibility() == View.GONE){
			viewHolder.ll_two.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(docter.getPortrait())){
			viewHolder.iv_doc_head.setImageResource(R.drawable.default_doctor_head);
		}else{
			// The path is appended to a fixed https host and port, so it must start with a slash.
			// The loading and error images set at first inflation cover the request.
			viewHolder.iv_doc_head.setImageUrl("https://203.0.113.10:443" + docter.getPortrait(), imageLoader);
		}
		
		
		//第三方医生标示

		String flag = "";
		// Null is mapped to empty because switching on a null String throws NullPointerException.
		if(docter.getFlag()!=null){
			flag = docter.getFlag() ;
		}
		switch (flag) {
		// Flag 3 forces the teaching title, hospital and office visible, even when the teaching
		// title was just hidden and cleared.
		case "3"://第三方
			viewHolder.doc_teach.setVisibility(View.VISIBLE);
			viewHolder.doc_hos.setVisibility(View.VISIBLE);
			viewHolder.doc_off.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		
		return convertView;
	}


	class ViewHolder {
		TextView tv_doc_type;//医生列表 推荐医生标示 ，全部医生标示
		
		TextView doc_name;//医生名字
		TextView doc_teach;//教学职称
 		CircleNetworkImage iv_doc_head;//医生头像
 		LinearLayout ll_two;
		TextView doc_title;//医生职称
		TextView doc_hos;//所属医院
		TextView doc_off;//科室
		TextView doc_good;//医生擅长
	}
	/**
	 * Same effect as update: adopts the given list object and redraws.
	 */
	public void updateListView(List<Doctor> filterDateList){
		this.mList=filterDateList;
		notifyDataSetChanged();
	}
	
	//第一次出现
	public int isFirst(String tuijian){
		for(int k=0;k<mList.size();k++ ){
			String str = mList.get(k).getTuijian();
			if(TextUtils.equals(tuijian, str)){
				return k;
			}
			
		}
		return -1;
		
	}
	
	
}
