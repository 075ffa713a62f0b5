/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list that can be filtered by order
 * state through a drop-down popup under the title. Each list or order action posts a form map
 * through the inherited getData with a numeric code and shows a blocking progress dialog held in
 * the shared dialog field. handleMsg later dismisses that dialog, stops the list animations and
 * handles the reply by that same code. pageIndex and key are the shared paging and filter state
 * that initData reads for every list request. Order row buttons reach this class through the
 * RequestOrderStateInfterface callbacks, which either open another screen or send cancel, receipt
 * or delete requests whose replies reload page 1.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.adapter.OrderAdapter;
import com.drarivia.user.adapter.PopupOrderStatsListAdapter;
import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Order;
import com.drarivia.user.entity.OrderSate;
import com.drarivia.user.order.request.infterface.RequestOrderStateInfterface;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.PopupWindowUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends SecondActivity implements
		RequestOrderStateInfterface, XListView.IXListViewListener {
	LinearLayout ll_title_second_left,ll_title_second_right;
	RelativeLayout pop_title;
	TextView second_title_text, second_right_text;
	XListView lv_order;
	/**
	 * Orders shown so far across loaded pages; each successful list reply replaces it with a new
	 * list rather than changing it in place.
	 */
	List<Order> olist;
	OrderActivity myself = OrderActivity.this;
	PopupWindow popupView;
	View view;
	OrderAdapter adapter;
	ListView lvOrderStats;
	PopupOrderStatsListAdapter padapter;
	List<OrderSate> osList;
	ImageView iv_title_pic;
	/**
	 * Progress dialog of the latest request; handleMsg dismisses it, so every request path assigns
	 * a new one before calling getData.
	 */
	AlertDialog dialog;
	/**
	 * 1-based page sent as "p"; onRefresh and a filter change reset it to 1, and onLoadMore raises
	 * it.
	 */
	int pageIndex = 1;
	boolean isRefresh = false;
	Order oo = new Order();
	/**
	 * Filter code sent as "key"; choosing a popup entry replaces it with that entry's getOrder_id
	 * value.
	 */
	String key = "Q";
	@Override
	public void handleMsg(Message msg) {
		// Runs for every reply code, so the progress dialog and any refresh or load-more animation
		// end whether the request succeeded or not.
		dialog.dissmiss();
		stopListViewLoad();
		String json = msg.getData().getString("json");
		switch (msg.what) {
			case 1:
				try {
					// Resets the title arrow that opening the popup switched.
					iv_title_pic.setBackground(getResources().getDrawable(R.drawable.select_order_xia));
					Gson gson = new Gson();
					CommonList<Order> g = gson.fromJson(json,
							new TypeToken<CommonList<Order>>() {
							}.getType());
					// Page 1 replaces the shown list; later pages are appended to it.
					List<Order> page = g.getList();
					List<Order> all = new ArrayList<Order>();
					if (pageIndex > 1) {
						all.addAll(olist);
					}
					all.addAll(page);
					olist = all;
					adapter.updateData(olist);
					// A page shorter than 10 is taken as the last: e.g. page 1 with 10 orders
					// enables load-more, then page 2 with 3 orders gives 13 shown and disables it.
					if (page.size() < 10) {
						lv_order.setPullLoadEnable(false);
					} else {
						lv_order.setPullLoadEnable(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Codes 2 and 3 only show a message; the list keeps its current contents.
			case 2:
				toast.getInstance(OrderActivity.this).say(
						getString(R.string.nodata_string) + "请再次尝试");
				break;
			case 3:
				toast.getInstance(OrderActivity.this).say(
						R.string.nonet_string);
				break;
			// Cancel reply: a parsed code of "1" counts as success, and the list is reloaded from
			// page 1 either way so the order's new state shows.
			case 291:
				try {
					Gson gson = new Gson();
					Order o = gson.fromJson(json, Order.class);
					if (TextUtils.equals("1", o.getCode())) {
						toast.getInstance(myself).say("取消成功");
					} else {
						toast.getInstance(myself).say("取消失败");
					}
					onRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Confirm-receipt reply, handled the same way as cancel.
			case 292:
				try {
					Gson gson = new Gson();
					Order o = gson.fromJson(json, Order.class);
					if (TextUtils.equals("1", o.getCode())) {
						toast.getInstance(myself).say("操作成功");
					} else {
						toast.getInstance(myself).say("操作失败");
					}
					onRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Delete reply, handled the same way; the reload then omits the removed order.
			case 293:
				try {
					Gson gson = new Gson();
					Order o = gson.fromJson(json, Order.class);
					if (TextUtils.equals("1", o.getCode())) {
						toast.getInstance(myself).say("删除成功");
					} else {
						toast.getInstance(myself).say("删除失败");
					}
					onRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order);
		initView();
		initListerten();
		ActivityStackManage.getInstance().exit();
		// Only fills the filter choices; the first list request comes from onResume, which runs
		// after onCreate.
		askdata();
	}

	@Override
	protected void onResume() {
		// Re-reads page 1 each time the screen comes back to the front.
		onRefresh();
		super.onResume();
	}

	/**
	 * Requests page pageIndex for the current filter key; callers set pageIndex first, and the
	 * reply arrives as code 1.
	 */
	private void initData() {
		dialog = new AlertDialog(OrderActivity.this).builder()
			.setTitle("")
			.setProgress("加载中....")
			.setCancelable(false)
			.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id",
				MSharePrefsUtils.getStringPrefs("uid", myself, Constant.INFO));
		map.put("key", key);
		map.put("p", "" + pageIndex);
		getData("POST", 1,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_all_orderinfo", map);
	}

	private void initListerten() {
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		ll_title_second_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_title_second_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the dialer with the number filled in rather than placing the call.
				Intent phoneIntent = new Intent(
						"android.intent.action.DIAL", Uri.parse("tel:" + "4000000000"));
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
			}
		});
		second_title_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the title arrow while the popup is open; any earlier popup is dismissed
				// first so only one is shown.
				iv_title_pic.setBackground(getResources().getDrawable(R.drawable.select_order_shang));
				if (popupView != null) {
					popupView.dismiss();
				}
				padapter.updateAdapter(osList);
				popupView = PopupWindowUtils.showWindowAsDropDown(pop_title,
						view);
			}
		});
		lvOrderStats
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// Marks only the tapped entry as checked, taking its code as the new
						// filter and its label as the title.
						for (int i = 0; i < osList.size(); i++) {
							if (position == i) {
								key = osList.get(i).getOrder_id();
								second_title_text.setText(osList.get(i).getOrder_state());
								osList.get(i).setCheck(true);
							} else {
								osList.get(i).setCheck(false);
							}
						}
						padapter.updateAdapter(osList);
						if (popupView != null) {
							popupView.dismiss();
						}
						// Reloads the new filter from page 1.
						pageIndex = 1;
						initData();
					}
				});
	}

	private void initView() {
		ll_title_second_left = (LinearLayout) findViewById(R.id.ll_title_second_left);
		ll_title_second_right = (LinearLayout) findViewById(R.id.ll_title_second_right);
		pop_title = (RelativeLayout) findViewById(R.id.pop_title);
		second_title_text = (TextView) findViewById(R.id.second_title_text);
		second_title_text.setText("全部订单");
		iv_title_pic = (ImageView) findViewById(R.id.iv_title_pic);
		second_right_text = (TextView) findViewById(R.id.second_right_text);
		second_right_text.setText("联系客服");
		lv_order = (XListView) findViewById(R.id.lv_order);
		lv_order.setPullRefreshEnable(true);
		lv_order.setPullLoadEnable(false);
		lv_order.setXListViewListener(this);
		olist = new ArrayList<Order>();
		adapter = new OrderAdapter(this, olist);
		adapter.setOrderStateInfterface(this);
		osList = new ArrayList<OrderSate>();
		padapter = new PopupOrderStatsListAdapter(osList, myself);
		lv_order.setAdapter(adapter);
		view = LayoutInflater.from(myself).inflate(
				R.layout.list_popup_order_stats, null);
		lvOrderStats = (ListView) view.findViewById(R.id.lv_order_stats);
		lvOrderStats.setDivider(new ColorDrawable(getResources().getColor(
				R.color.line)));
		lvOrderStats.setDividerHeight(1);
		lvOrderStats.setAdapter(padapter);
		// Tapping the popup's background closes it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupView != null) {
					popupView.dismiss();
				}
			}
		});
	}

	/**
	 * Builds the five fixed filter entries in display order, with the first checked to match the
	 * initial title; clearing first keeps a repeat call from duplicating them.
	 */
	private void askdata() {
		osList.clear();
		OrderSate os1 = new OrderSate("Q", "全部订单", true);
		osList.add(os1);
		OrderSate os2 = new OrderSate("F", "待付款", false);
		osList.add(os2);
		OrderSate os3 = new OrderSate("S", "待收货", false);
		osList.add(os3);
		OrderSate os4 = new OrderSate("P", "待评价", false);
		osList.add(os4);
		OrderSate os5 = new OrderSate("T", "退货/售后", false);
		osList.add(os5);
	}
	/**
	 * Starts this screen from any activity with no extras.
	 */
	public static void go(Activity activity) {
		Intent intent = new Intent(activity, OrderActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void cancelOrder(final Order order) {
		new AlertDialog(myself).builder()
				.setTitle("提示").setMsg("确定取消订单?")
				.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The cancel request goes straight out only when getVip is not "2" and
							// getWanbao is empty or "0"; otherwise a second dialog warns first and
							// sends the same request only from its positive button.
							if(!TextUtils.equals("2", order.getVip()) && (TextUtils.isEmpty(order.getWanbao()) || TextUtils.equals("0", order.getWanbao()))) {
								dialog = new AlertDialog(OrderActivity.this.myself).builder()
										.setTitle("")
										.setProgress("提交中...")
										.setCancelable(false)
										.show();
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("order_id", order.getOrder_id());
								getData("POST", 291,
										"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_cancellationOrder", map);
							} else {
								new AlertDialog(OrderActivity.this.myself).builder()
									.setTitle("提示")
									.setMsg("取消订单湾宝和抵用券不返还，确认提交？")
									.setPositiveButton("是", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog = new AlertDialog(OrderActivity.this.myself).builder()
												.setTitle("")
												.setProgress("提交中...")
												.setCancelable(false)
												.show();
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("order_id", order.getOrder_id());
											getData("POST", 291,
												"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_cancellationOrder", map);
										}
									})
									.setNegativeButton("否", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									})
									.show();
							}
						} catch (Exception e) {
							// If reading those fields throws, the cancel request is still sent,
							// without the second warning.
							e.printStackTrace();
							dialog = new AlertDialog(OrderActivity.this.myself).builder()
								.setTitle("")
								.setProgress("提交中...")
								.setCancelable(false)
								.show();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("order_id", order.getOrder_id());
							getData("POST", 291,
								"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_cancellationOrder", map);
						}
					}
				}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void confirmReceipt(String oid) {
		// Sends at once with no confirmation dialog, unlike cancel and delete.
		dialog = new AlertDialog(this).builder()
				.setTitle("").setProgress("提交中....").setCancelable(false)
				.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", oid);
		getData("POST", 292,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_product_complete", map);
	}

	@Override
	public void deleteOrder(final String oid) {
		new AlertDialog(myself).builder()
				.setTitle("提示").setMsg("确定删除订单?")
				.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the positive button sends the delete; the negative one just closes
						// the dialog.
						dialog = new AlertDialog(myself).builder()
								.setTitle("")
								.setProgress("提交中...")
								.setCancelable(false)
								.show();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("order_id", oid);
						getData("POST", 293,
								"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_order", map);
					}
				}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void goPayMoney(Order order) {
		PayMoneyActivity.go(myself, order);
	}

	@Override
	public void selectLogistics(Order order) {
		SelectLogisticsActivity.go(myself, order);
	}

	@Override
	public void commentOrder(Order order) {
		CommentGoodsActivity.go(myself, order);
	}
	@Override
	public void selectCardNum(Order order) {
		SelectCardNumActivity.go(myself,order,"2");
	}
	@Override
	public void onRefresh() {
		// Restarting at page 1 makes handleMsg replace olist instead of appending to it.
		pageIndex = 1;
		isRefresh = true;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page; handleMsg appends it because pageIndex is then above 1.
		pageIndex++;
		isRefresh = false;
		initData();
	}

	/**
	 * Stops both animations, since handleMsg does not know which gesture started the request.
	 */
	private void stopListViewLoad() {
		lv_order.stopRefresh();
		lv_order.stopLoadMore();
	}

	@Override
	public void getPosOrder(Order order) {
		// Keeps the tapped order in oo before opening its detail screen.
		oo = order;
		OrderDetailsActivity.go(myself, order);
	}
}
