/*
 * Lists the user's vouchers for one status id and, when `isStore` is "1", checks a tapped voucher
 * against the current order before handing it back. `initData` posts the user id and status with
 * code 1, from both `onViewCreated` and `onResume`, and `handleMsg` fills the ListView. A tap
 * joins the cart rec ids, or falls back to the first goods id, and totals the price of the goods
 * from `SubmitOrderActivity.list`. It posts those with the bonus id as code 291; a "1" reply
 * returns the voucher as result 3 and finishes the host activity.
 */
package com.drarivia.user.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivia.user.adapter.VouchersListAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Vouchers;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VouchersFragment extends BaseFragment {
	List<Vouchers> list=new ArrayList<>();
	List<Good> lists=new ArrayList<>();
	VouchersListAdapter adapter;

	ListView lv_discount;
	String id;
	String isStore="";
	/**
	 * Reused across taps; it is emptied after each 291 request so ids do not pile up.
	 */
	StringBuffer recIds=new StringBuffer();
	/**
	 * Tapped position, read when the 291 reply arrives to pick the voucher to return.
	 */
	int p;
	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			try {
				CommonList<Vouchers> g=new Gson().fromJson(json, new TypeToken<CommonList<Vouchers>>(){}.getType());
				// `list` is replaced only when the code is "1"; a failed parse is logged and the
				// old list and adapter stay.
				if(TextUtils.equals("1", g.getCode())){
					list=g.getList();
					adapter = new VouchersListAdapter(list, getActivity());
					lv_discount.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			toast.getInstance(getActivity()).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(getActivity()).say(R.string.nonet_string);
			break;
		case 291://获取抵用券使用状态
			try {
				JSONObject json1=new JSONObject(json);
				String code=json1.getString("code");
				if(TextUtils.equals("1", code)){
					Intent intent=new Intent();
					intent.putExtra("data", list.get(p));
					// Result code 3 goes back to whoever started `VouchersActivity` with request
					// code 2.
					getActivity().setResult(3,intent);
					getActivity().finish();
				}else{
					toast.getInstance(getActivity()).say("抵用券不可用");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_discount, null);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		
		id = getArguments().getString("id");
		isStore = getArguments().getString("isStore");
		initData();
		initListener();
		// Holds the same list object as `SubmitOrderActivity.list`, not a copy, and the tap
		// handler reads it only when a tap happens.
		lists=SubmitOrderActivity.list;
	}
	@Override
	public void onResume() {
		// `onResume` follows `onViewCreated`, so on first display the list is requested twice.
		super.onResume();
		initData();
	}
	private void initListener() {
		lv_discount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(TextUtils.equals("1", isStore)){
					p=position;
					Map<String, Object> m=new HashMap<>();
					m.put("user_id", MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO));
					// Joins the non-empty rec ids with commas; for example, ids "12", "" and "15"
					// give "12,15".
					for (int i = 0; i < lists.size(); i++) {
						if(!TextUtils.isEmpty(lists.get(i).getRec_id())){
							if(recIds.length()>0){
								recIds.append(",");
							}
							recIds.append(lists.get(i).getRec_id());
						}
					}
					// If no good has a rec id, the first good's id is sent instead, which needs
					// `lists` to hold at least one item.
					if(recIds.length()>0){
						m.put("rec_id", recIds.toString());
					}else{
						m.put("goods_id", lists.get(0).getGoods_id());
					}
					double pp=0;
					//判断VIP价格
					for (int i = 0; i < lists.size(); i++) {
						// The VIP price is used only when the stored vip pref is "2", the item's
						// `vip_price` is not "0.00", and the item is not marked "2" by
						// `TypeFragment`'s instant-buy path. Example: `vip_price` 8 × 2 gives 16;
						// otherwise `shop_price` 10 × 2 gives 20.
						if(TextUtils.equals("2", MSharePrefsUtils.getStringPrefs("vip", getActivity(), Constant.INFO)) && !TextUtils.equals("0.00", lists.get(i).getVip_price()) && !TextUtils.equals("2", lists.get(i).getIsMaShangQiang())){

							pp+=Double.valueOf(lists.get(i).getVip_price())*Double.valueOf(lists.get(i).getGoods_number());
						}else{
							pp+=Double.valueOf(lists.get(i).getShop_price())*Double.valueOf(lists.get(i).getGoods_number());
						}
					}
					
					// The total is sent as the double's text form, for example "16.0".
					m.put("order_price",""+pp);
					m.put("bonus_id", list.get(position).getBonus_id());
					getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_the_vou", m);
					// Cleared right after the request so the next tap builds its list from empty.
					recIds.delete(0, recIds.length());
				}
			}
		});
	}
	private void initData() {
		Map<String, Object> map=new HashMap<>();
		map.put("user_id", MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO));
		map.put("status",id);
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_getAll_vouchers_list",map);
	}

	private void initView(View view) {
		lv_discount = (ListView) view.findViewById(R.id.lv_discount);
	}
}
