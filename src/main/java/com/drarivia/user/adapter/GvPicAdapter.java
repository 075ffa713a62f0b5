/*
 * Shows report pictures in a grid and tracks which ones are marked for deletion. mDeletes holds
 * one flag per index. The constructor and updateAdapter reset every flag to false,
 * updateAdapterForSelectDel flips one flag, initSate sets all of them, and getSelect turns the
 * marked entries into a comma-joined id string. getView shows the delete overlay on each cell
 * whose flag is set.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarivia.user.entity.ListPic;
import com.drarivia.user.entity.Report;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

public class GvPicAdapter extends BaseAdapter {
	
	List<Report> alist;
	Context context;
	/**
	 * One delete-selection flag per index, keyed 0..n-1 for the current list.
	 */
	SparseArray<Boolean> mDeletes = new SparseArray<Boolean>(); 
	public GvPicAdapter(Context context, ListPic listPic){
		super();
		this.context = context;
		alist = listPic.getLi();
		// A ListPic with no list yields an empty list, so getCount returns 0 and no flags are
		// created.
		if(alist==null){
			alist = new ArrayList<Report>();
		}
		for(int i=0;i<alist.size();i++){
			mDeletes.put(i, false);
		}
	}
	
	/**
	 * Replaces the list and resets mDeletes to one unselected flag per index of the new list.
	 */
	public void updateAdapter(List<Report> alists){
		alist = alists;
		mDeletes.clear();
		for(int i=0;i<alist.size();i++){
			mDeletes.put(i, false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view==null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.gv_pic_item, null);
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			holder.delete = (ImageView) view.findViewById(R.id.delete);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		DisplayImage.DisplayPic("https://203.0.113.1:443"+alist.get(position).getReport_pic(), holder.iv, false);
		
		// This relies on a flag existing for every position, which the constructor and
		// updateAdapter ensure; SparseArray.get returns null for a missing key, and unboxing that
		// null would throw.
		if (mDeletes.get(position)) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}
			
		
		return view;
	}
	
	public void updateAdapterForSelectDel(int position) {
		// Flips the flag and redraws, so a first tap shows the overlay and a second tap hides it.
		mDeletes.put(position, !mDeletes.get(position));// 相反已选择或没选择
		notifyDataSetChanged();
	}
	
	/**
	 * Walks indices 0..size-1 and appends each marked entry's id followed by a comma, so marked
	 * ids 7 and 9 give "7,9,"; if nothing is marked the result is an empty string.
	 */
	public String getSelect(){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<mDeletes.size();i++){
			if(mDeletes.get(i)){
				sb.append(alist.get(i).getId()+",");
			}
		}
		return sb.toString();
	}

	/**
	 * Overwrites every existing flag without notifying, so cells show the new state on the next
	 * redraw.
	 */
	public void initSate(boolean state) {
		for(int i=0;i< mDeletes.size();i++){
			mDeletes.put(i, state);
		}
	}
	class ViewHolder {
		ImageView iv; 
		ImageView delete;
	}
	

}
