/*
 * Shows the goods of one category in a grid and turns taps into either a detail page or a one-item
 * order. `initData` reads the Bundle arguments and posts the category id with request code 1, and
 * `handleMsg` builds the adapter from the reply. The adapter then calls back
 * `setOnDuiHuanListener` or `setOnMaShangQiangListener` with a grid position. When `special_type`
 * is "2", the exchange path first requests the user's wanbao balance (code 294) and keeps the
 * position in `p`, so the reply handler can compare price with balance before opening
 * `SubmitOrderActivity`.
 */
package com.drarivia.user.shop;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drarivia.user.adapter.ShopTypeGrideAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Order;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.drarivia.user.widget.MeasureGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeFragment extends BaseFragment implements ShopTypeGrideAdapter.OnViewClickListener{
	ShopTypeGrideAdapter adapter;
	/**
	 * Cached instance shared by every `getInstance` call.
	 */
	static TypeFragment fragment;
	
	MeasureGridView gvType;
	String id;
	List<Good> list;
	String special_type="";
	String exchange_wanbao="";
	/**
	 * Position saved by `setOnDuiHuanListener` and read again when the 294 reply arrives, so it
	 * must still index the same `list`.
	 */
	int p=0;
	boolean isDuiHuan=true;
	/**
	 * Creates the fragment only on the first call; each later call overwrites the arguments of
	 * that same instance, which changes what `initData` reads next.
	 */
	public static synchronized TypeFragment getInstance(Bundle args){
		if(fragment==null){
			fragment=new TypeFragment();
		}
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			// Replaces `list` and the adapter, so every position later passed back by the grid or
			// adapter indexes this parsed list.
			CommonList<Good> g=new Gson().fromJson(json, new TypeToken<CommonList<Good>>(){}.getType());
			list=g.getList();
			adapter = new ShopTypeGrideAdapter(list, getActivity(),special_type,exchange_wanbao);
			gvType.setAdapter(adapter);
			adapter.setViewClickListener(this);
			break;
		case 2:
			toast.getInstance(getActivity()).say(
					getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(getActivity()).say(R.string.nonet_string);
			break;
		case 294://查询可用萬寶
			UserInfo user=new Gson().fromJson(json,UserInfo.class);
			// Only a reply code of "1" goes on; any other code ends the case with no message.
			if(TextUtils.equals("1", user.getCode())){
				// Both values are parsed as whole numbers, so `Long.valueOf` throws on text such
				// as "5.5". Example: item wanbao "500" against balance "300" gives 500 > 300, so
				// the shortage toast shows and no order is made.
				long a=Long.valueOf(list.get(p).getWanbao());
				long b=Long.valueOf(user.getZwanbao());
				if(a>b){
					AppConfig.Toast("您的湾宝数量不足，不能兑换该商品");
				}else {
					if(isDuiHuan){
						// Builds a one-item order priced in wanbao with zero freight, setting the
						// good's count to "1" and its exchange flag to "2", the same as the direct
						// path in `setOnDuiHuanListener`.
						Order o=new Order();
						List<Good> glist=new ArrayList<>();
						Good d=list.get(p);
						d.setGoods_number("1");
						d.setIsDuiHuan("2");
						glist.add(d);
						o.setMoney(d.getWanbao());
						o.setFreight("0");
						o.setList(glist);
						SubmitOrderActivity.go(getActivity(), o,false);
					}else{
						Good gg=list.get(p);
						gg.setIsDuiHuan(special_type);
						GoodDetailsActivity.go(getActivity(), gg);
					}	
			}	
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_type,null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
		initListener();
	}
	private void initListener() {
		gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The good in `list` is changed in place, so its `special_type` tag stays on it
				// for later taps and orders.
				Good g=list.get(position);
				g.setIsDuiHuan(special_type);
				GoodDetailsActivity.go(getActivity(), list.get(position));
			}
		});
	}
	private void initData() {
		// Requires arguments set through `getInstance`; `getArguments` returning null would throw
		// here.
		id=getArguments().getString("id");
		special_type=getArguments().getString("special_type");
		exchange_wanbao=getArguments().getString("exchange_wanbao");
		Map<String, Object> map=new HashMap<>();
		map.put("cat_id", id);
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_getAll_goods_list",map);
	}
	private void initView(View view) {
		gvType=(MeasureGridView) view.findViewById(R.id.gv_type);
		// A transparent selector removes the grid's default press highlight.
		gvType.setSelector(new ColorDrawable(0));
	}
	@Override
	public void setOnDuiHuanListener(int pos) {
		isDuiHuan=true;
		p=pos;
		//special_type为2时先查询可用湾宝
		if(TextUtils.equals("2", special_type)){
			HashMap<String, Object> map12=new HashMap<>();
			map12.put("uid", AppConfig.getUserId());
			getData("POST",294,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_mywanbao",map12);
		}else{
			Order o=new Order();
			List<Good> glist=new ArrayList<>();
			Good d=list.get(pos);
			d.setGoods_number("1");
			d.setIsDuiHuan("2");
			glist.add(d);
			o.setMoney(d.getWanbao());
			o.setFreight("0");
			o.setList(glist);
			SubmitOrderActivity.go(getActivity(), o,false);
		}
	}

	@Override
	public void setOnMaShangQiangListener(int pos) {
		Order o=new Order();
		List<Good> glist=new ArrayList<>();
		Good good = list.get(pos);
		o.setMoney(good.getShop_price());
		good.setIsMaShangQiang("2");
		glist.add(good);
		good.setGoods_number("1");
		o.setFreight("0");
		o.setList(glist);
		SubmitOrderActivity.go(getActivity(), o,false);
	}
}
