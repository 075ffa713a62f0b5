/*
 * Lists the current user's phone reminders and checks that the account has a bound phone and a
 * reminder card. Each onResume shows a progress dialog and sends two requests: 291 fills the
 * adapter, and 297 checks phone binding. A bound phone chains request 293 for cards, and a reply
 * code other than "1" there offers the card shop. Adapter callbacks pass a row position that
 * indexes the list field, so that field must always be the list the adapter shows. Delete sends
 * 292 and reloads everything on success.
 */
package com.drarivia.user.alarm.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Classify;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.AccountSecurityActivity;
import com.drarivia.user.shop.ClassifyActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.drarivia.user.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电话提醒
 */
public class RemindPhoneFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,RemindPhoneAdapter.remind{
	private RemindPhoneAdapter adapter;
	private RelativeLayout ll;//我的提醒卡
	private RelativeLayout my_add_card;//添加提醒卡
	private MyListView lv;
	List<RemindPhoneItem> list = new ArrayList<RemindPhoneItem>();
	/**
	 * getInstance creates this one shared instance lazily and is synchronized, so concurrent
	 * callers get the same object.
	 */
	private static RemindPhoneFragment single;
	private AlertDialog dialog;
	public static synchronized RemindPhoneFragment getInstance() {
		if (single == null) {
			single = new RemindPhoneFragment();
		}
		return single;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.phone_remind_fragment, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		initListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows edits made on screens opened from here once the user
		// returns.
		initData();
	}
	
	private void initData() {
		// Only the latest dialog is kept, and it is dismissed by whichever reply arrives first.
		dialog = new AlertDialog(getActivity()).builder().setProgress("加载中...").setCanceledOnTouchOutside(false)
		.show();
		Map<String, Object> map = new HashMap<String, Object>();				
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO));
		getData("POST", 291, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_phoneremind", map);
		Map<String, Object> map1 = new HashMap<String, Object>();				
		map1.put("uid", AppConfig.getUserId());
		getData("POST", 297, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_mobile", map1);
	}
	private void initListener() {
		ll.setOnClickListener(this);
		my_add_card.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}
	private void initView(View view) {
		lv = (MyListView)view.findViewById(R.id.phone_remind_list);
		ll = (RelativeLayout)view.findViewById(R.id.my_remind_card);
		my_add_card = (RelativeLayout)view.findViewById(R.id.my_add_card);
		// The adapter starts on the same list object; later replies reassign the field and call
		// updateAdapter together to keep positions aligned.
		adapter = new RemindPhoneAdapter(getActivity(), list);
		adapter.setR(this);
		lv.setAdapter(adapter);
	}
	
	@Override
	public void handleMsg(Message msg) {
		if(null != dialog){
			dialog.dissmiss();
		}
		String json = msg.getData().getString("json");
		Gson g = new Gson();
		CommonList<RemindPhoneItem> c;
		RemindPhoneItem item;
		switch (msg.what) {
		case 1:
			c = g.fromJson(json, new TypeToken<CommonList<RemindPhoneItem>>() {}.getType());
			if(TextUtils.equals("1", c.getCode())){
				// An empty card list with code "1" does nothing: no screen opens and no message
				// appears.
				if(c.getList().size()>0){
					MyRemindCardActivity.go(getActivity(),c,false);
				}
			}else{
				new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("您的账户内没有提醒卡,无法使用电话提醒功能.")
				.setPositiveButton("马上购买", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				}).show();
			}
			break;
		case 2:
			toast.getInstance(getActivity()).say(getString(R.string.nodata_string)+"请再次尝试");
			break;
		case 3:
			toast.getInstance(getActivity()).say(R.string.nonet_string);
			break;
		case 291://获取某个人的电话提醒预约
			c = g.fromJson(json, new TypeToken<CommonList<RemindPhoneItem>>() {}.getType());
			if(TextUtils.equals("1", c.getCode())){
				// The field is reassigned so that update and delete index the rows now displayed.
				list = c.getList();
				adapter.updateAdapter(list);
			}else{
				// A failure code clears the rows, so reminders from an earlier load do not stay
				// visible.
				list = new ArrayList<RemindPhoneItem>();
				adapter.updateAdapter(list);
			}
			break;
			case 292:  //删除预约记录
				item= g.fromJson(json, RemindPhoneItem.class);
				if(TextUtils.equals("1", item.getCode())){
					toast.getInstance(getActivity()).say("删除成功");
					// Calling initData again re-sends both the reminder list request and the phone
					// check.
					initData();
				}else{
					toast.getInstance(getActivity()).say("删除失败");
				}
				break;
			case 293:
					c = g.fromJson(json, new TypeToken<CommonList<RemindPhoneItem>>() {}.getType());
					// Code "1" means the account has a card, so no prompt is shown.
					if(TextUtils.equals("1", c.getCode())){
					}else{
						new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("您的账户内没有提醒卡,无法使用电话提醒功能.")
						.setPositiveButton("马上购买", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The shop screen gets a Classify carrying only the category name.
								Intent intent = new Intent(getActivity(),ClassifyActivity.class);
								Classify clas=new Classify();
								clas.setCat_name("卡券商城");
								intent.putExtra("info",clas);
								getActivity().startActivity(intent);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						}).show();
					}
				break;
			case 297:
				// Parse errors, including a missing "code" key, are caught and only logged, so
				// neither the card check nor the binding prompt happens.
				try {
					JSONObject object = new JSONObject(json);
					String code = object.getString("code");
					if(TextUtils.equals("1", code)){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO));
						// The card check is sent only after the phone binding is confirmed. It
						// hits the same endpoint as getMyRemindCard but uses code 293, so the
						// reply only decides whether to prompt.
						getData("POST", 293, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_phoneRemind_card",map);
					}else{
						new AlertDialog(getActivity()).builder().setTitle("安全验证").setMsg("账户未绑定手机号，需绑定后使用")
						.setPositiveButton("马上绑定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AccountSecurityActivity.go(getActivity());
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_remind_card://我的提醒卡
			getMyRemindCard();
			break;
		case R.id.my_add_card://添加提醒卡
			AddRemindCardActivity.go(getActivity());
			break;
		default:
			break;
		}
	}
	
	public void getMyRemindCard() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO));
		// Request code 1 makes handleMsg open the card list instead of running the 293 prompt
		// logic.
		getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_phoneRemind_card",map);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

	@Override
	public void update(int position) {
		// The position from the adapter indexes the list field, which updateAdapter keeps in step
		// with the displayed rows.
		AddPhoneRemindActivity.go(getActivity(),list.get(position));
	}
	@Override
	public void delete(int position) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO));
		map.put("cardid",list.get(position).getCardid());
		map.put("id", list.get(position).getId());
		// Code 292 sends the reply to the delete branch, which reloads on success.
		getData("POST", 292, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_del_phoneremind", map);
	}
}
