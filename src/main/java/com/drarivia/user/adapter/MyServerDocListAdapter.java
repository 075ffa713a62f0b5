/*
 * Fills doctor rows with a name, professional title, teaching title, hospital, office, shortened
 * description and a round avatar loaded through a Volley ImageLoader. Row views are cached in a
 * ViewHolder set as the row tag, so each bind resets the fields it touches. update and
 * updateListView both replace the list reference and redraw. The title and teaching-title labels
 * become invisible when their value is empty or "无", and a flag of "3" forces the teaching title,
 * hospital and office visible after that.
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

public class MyServerDocListAdapter extends BaseAdapter {
	/**
	 * Backing list, read by getCount and getItem. It is replaced by update or updateListView and
	 * must not be null.
	 */
	private List<Doctor> mList;
	private Context mContext;
	/**
	 * Created once in the constructor and passed to every avatar setImageUrl call.
	 */
	ImageLoader imageLoader;

	public MyServerDocListAdapter(List<Doctor> mList,Context context){
		this.mList = mList;
		this.mContext=context;
		// One shared request queue and one image loader per adapter, backed by the shared BFImageCache
		// instance. All rows load their avatars through it.
		imageLoader = new ImageLoader(BFImageCache.requestQueue(mContext), BFImageCache.getInstance());

	}
	public void update(List<Doctor> mList){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null == convertView){
			viewHolder = new ViewHolder();
			// Inflated without a parent. The avatar's placeholder image, error image and type are
			// set only here, because they are the same for every doctor.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_my_server_doc,null);
			viewHolder.tv_doc_type = (TextView) convertView.findViewById(R.id.tv_doc_type);
			viewHolder.doc_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.doc_good = (TextView) convertView.findViewById(R.id.tv_good);
			viewHolder.doc_hos = (TextView) convertView.findViewById(R.id.tv_hos);
			viewHolder.doc_off = (TextView) convertView.findViewById(R.id.tv_off);
			viewHolder.doc_teach = (TextView) convertView.findViewById(R.id.tv_teach);
			viewHolder.doc_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.iv_doc_head = (CircleNetworkImage) convertView.findViewById(R.id.img_head);
			viewHolder.ll_two = (LinearLayout) convertView.findViewById(R.id.ll_two);
			viewHolder.iv_doc_head.setDefaultImageResId(R.drawable.default_doctor_head);
			viewHolder.iv_doc_head.setErrorImageResId(R.drawable.default_doctor_head);	
			viewHolder.iv_doc_head.setType(1);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Doctor docter = mList.get(position);
		// The type label is cleared and hidden on every bind of this list.
		viewHolder.tv_doc_type.setVisibility(View.GONE);
		viewHolder.tv_doc_type.setText("");
		viewHolder.doc_name.setText(null==docter.getRealname()?"":docter.getRealname());
		viewHolder.doc_title.setText(null==docter.getZhicheng()?"":docter.getZhicheng());
		// Empty, null or "无" makes the title INVISIBLE rather than GONE, so its space stays in the
		// row.
		if(TextUtils.isEmpty(docter.getZhicheng())||TextUtils.equals("无", docter.getZhicheng())){
			viewHolder.doc_title.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.doc_title.setVisibility(View.VISIBLE);
			viewHolder.doc_title.setText(docter.getZhicheng());
		}
		viewHolder.doc_teach.setText(null==docter.getJxzhicheng()?"":docter.getJxzhicheng());
		if(TextUtils.isEmpty(docter.getJxzhicheng())||TextUtils.equals("无", docter.getJxzhicheng())){
			viewHolder.doc_teach.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.doc_teach.setVisibility(View.VISIBLE);
			viewHolder.doc_teach.setText(docter.getJxzhicheng());
		}
		viewHolder.doc_hos.setText(null==docter.getHospital_name()?"":docter.getHospital_name());
		viewHolder.doc_off.setText(null==docter.getOffices()?"":docter.getOffices());
		// A null description shows "未注明". The empty-string prefix only turns the value into a
		// String.
		viewHolder.doc_good.setText(""+(null==docter.getMember_desc()?"未注明":docter.getMember_desc()));
		// 过长的简介截断显示
		if(docter.getMember_desc()!=null&&docter.getMember_desc().length()>=20){
			// Worked example: a 25-character description becomes its first 19 characters plus
			// "...", 22 characters in all. A 19-character one is shown whole because the check
			// needs a length of 20 or more.
			String mesg = docter.getMember_desc().substring(0,19);
			mesg=mesg+"...";
			viewHolder.doc_good.setText(mesg);
		}
		if((viewHolder.doc_teach.getVisibility()==View.GONE)&&(viewHolder.doc_title.getVisibility()==View.GONE)){
			viewHolder.ll_two.setVisibility(View.GONE);
		}
		// A missing portrait shows the default head from resources. Otherwise the portrait path is
		// loaded from the server base, with a slash inserted between them.
		if(TextUtils.isEmpty(docter.getPortrait()))
			viewHolder.iv_doc_head.setImageResource(R.drawable.default_doctor_head);
		else
			viewHolder.iv_doc_head.setImageUrl("https://203.0.113.10:443/"+docter.getPortrait(), imageLoader);
		// A null flag becomes "" so the string switch does not throw. Only "3" changes anything,
		// making the teaching title, hospital and office visible even if the teaching title was
		// made invisible above.
		String flag = docter.getFlag()==null?"":docter.getFlag();
		switch (flag) {
		case "3":
			viewHolder.doc_teach.setVisibility(View.VISIBLE);
			viewHolder.doc_hos.setVisibility(View.VISIBLE);
			viewHolder.doc_off.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Same effect as update: swaps in the filtered list by reference and redraws.
	 */
	public void updateListView(List<Doctor> filterDateList) {
		mList = filterDateList;
		notifyDataSetChanged();
	}

	/**
	 * Holds a row's views for reuse through the row tag.
	 */
	class ViewHolder{
		TextView tv_doc_type;
		TextView doc_name;//姓名
		LinearLayout ll_two;
		TextView doc_title;//职称
		TextView doc_teach;//教学职称
		TextView doc_hos;//医院
		TextView doc_off;//科室
		TextView doc_good;//擅长
		CircleNetworkImage iv_doc_head;
	}
}
