/*
 * Binds a list of Address entries to ListView rows. getView either inflates a new row or reuses a
 * recycled one, then fills in the consignee, phone and address. It shows the default marker only
 * when the address's default flag is the string "1", and wires an edit area that opens
 * AddAddressActivity for that row's address. updateAdapter swaps in a new list reference and
 * redraws; the list is held by reference, so later changes the caller makes to it appear on the
 * next redraw.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.Address;
import com.drarivia.user.patient.R;
import com.drarivia.user.shop.AddAddressActivity;
import com.drarivia.user.shop.SelectReceiptAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument, so passing a null list makes
	 * getCount throw on the first layout pass.
	 */
	List<Address> alist = new ArrayList<Address>();
	Context context;

	/**
	 * The context must be a SelectReceiptAddressActivity, because the edit click handler in
	 * getView casts it to that type.
	 */
	public AddressListAdapter(Context context, List<Address> alist) {
		this.context = context;
		this.alist = alist;
	}

	public void updateAdapter(List<Address> alists) {
		this.alist = alists;
		this.notifyDataSetChanged();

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// On the first creation of a row, its child views are looked up once and stored as the
		// row's tag; recycled rows read them back from the tag instead of searching again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.address_select_item, null);
			// The name and phone views are looked up with ids from the cn.smssdk.gui R class
			// rather than the app's own R, so address_select_item must contain views with those
			// ids.
			viewHolder.tv_name = (TextView) convertView.findViewById(cn.smssdk.gui.R.id.tv_name);
			viewHolder.tv_phone = (TextView) convertView.findViewById(cn.smssdk.gui.R.id.tv_phone);
            viewHolder.tv_d_address = (TextView) convertView.findViewById(R.id.tv_d_address);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.le_address_update = (LinearLayout) convertView.findViewById(R.id.le_address_update);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        viewHolder.tv_name.setText("收货人:"+alist.get(position).getConsignee());
        viewHolder.tv_phone.setText(alist.get(position).getMobile());
        viewHolder.tv_address.setText(alist.get(position).getNaddress());
        // The listener is set again on every bind, so a recycled row edits the address at its
        // current position, which is captured through the final parameter.
        viewHolder.le_address_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The address travels as a Serializable under "data", together with the boolean
                // "come" set to false.
                bundle.putSerializable("data", alist.get(position));
                bundle.putBoolean("come",false);
                AddAddressActivity.go((SelectReceiptAddressActivity)context,bundle);
            }
        });

        // Both branches set visibility because a recycled row may still show the marker from an
        // earlier default address; null or any value other than "1" hides it.
        if(TextUtils.equals("1",alist.get(position).getIsDefault())){
            viewHolder.tv_d_address.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_d_address.setVisibility(View.GONE);
        }
		return convertView;
	}

	class ViewHolder {
		TextView tv_name,tv_phone,tv_address,tv_d_address;
        LinearLayout le_address_update;
	}
}
