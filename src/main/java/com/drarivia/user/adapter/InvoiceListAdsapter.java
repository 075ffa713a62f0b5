/*
 * Lists invoice content options in list_invoice_item rows, each with a check image, recycled
 * through a ViewHolder. Each row's check image comes from that Invoice's own isCintene flag, so
 * the selection lives in the data objects. updateAdapter swaps the list and redraws.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.Invoice;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdsapter extends BaseAdapter{
	
	List<Invoice> ilist = new ArrayList<Invoice>();
	Context context;
	/**
	 * getPosition returns this value; nothing in the adapter changes it from -1.
	 */
	int p=-1;
	public InvoiceListAdsapter(Context context, List<Invoice> ilist) {
		super();
		this.context = context;
		this.ilist = ilist;
	}
	public int getPosition(){
		return p;
	}
	
	public void updateAdapter(List<Invoice> ilists){
		ilist = ilists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ilist.size();
	}

	@Override
	public Object getItem(int position) {
		return ilist.get(position);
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
			view = LayoutInflater.from(context).inflate(R.layout.list_invoice_item, null);
			holder.cb_invoice = (ImageView) view.findViewById(R.id.cb_invoice);
			holder.tv_invoice_content = (TextView) view.findViewById(R.id.tv_invoice_content);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		holder.tv_invoice_content.setText(ilist.get(position).getInv_content());
		// ck_yes is drawn when isCintene is true and ck_on otherwise; the background is replaced
		// on every bind, so a recycled row never keeps an old mark.
		if (ilist.get(position).isCintene()) {
			holder.cb_invoice.setBackground(context.getResources().getDrawable(R.drawable.ck_yes));
		 } else {
			 holder.cb_invoice.setBackground(context.getResources().getDrawable(R.drawable.ck_on));
		 }
		return view;
	}
	
	class ViewHolder {
		ImageView cb_invoice; 
		TextView tv_invoice_content;
	}

}
