/*
 * Shows one shop order's details and lets the user act on it. onCreate reads the Order passed by
 * go(), shows a progress dialog that cannot be cancelled, and posts the order id with request code
 * 1. handleMsg parses the reply into the order field, then initData fills the header, consignee,
 * invoice, totals and goods list, and chooses which action buttons show for the order status. For
 * physical orders past status 1 and 2, initData also requests courier traces (code 294). onClick
 * turns taps into cancel (291), confirm-receipt (292) and delete (293) requests, or opens other
 * screens; a successful cancel, confirm or delete finishes the activity.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Logistics;
import com.drarivia.user.entity.Order;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.SCListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends SecondActivity implements View.OnClickListener{


	/**
	 * Same instance as this, set in onCreate. Anonymous listeners use it as the Context, because
	 * inside them this is the listener.
	 */
	OrderDetailsActivity myself;
	TextView tv_order_num;
	TextView tv_order_stats, tv_express_stats,tv_express_time;
	RelativeLayout ll_select_express;
	TextView tv_order_consignee, tv_consignee_phone, tv_consignee_address;
	SCListView list_good;
	TextView tv_invoice_type,tv_invoice_title,tv_invoice_context;
	TextView tv_good_money, tv_good_freight, tv_good_voucher,tv_good_wb, tv_order_moeny;
	LinearLayout ll_real,ll_xu;
	/**
	 * Order action buttons. initData sets their visibility from the order status, and initListener
	 * routes every one of them to onClick.
	 */
	TextView quxiaodingdan,quzhifu,querenshouhuo,chakanwuliu,shanchudingdan,qupingjia;
	/**
	 * Starts as the Order from the Intent and is replaced by the first element of the details
	 * reply. Every later request takes its order_id from here, and the goods adapter reads its
	 * status on each getView.
	 */
	Order order;
	/**
	 * Reassigned in initData, but the adapter keeps its own reference to the goods list.
	 */
	List<Good> glist = new ArrayList<>();
	OrderDetailsGoodListAdapter adapter;
	/**
	 * Shared progress dialog. handleMsg dismisses it first on every reply, so each request stores
	 * a freshly shown dialog here before calling getData.
	 */
	AlertDialog dialog;
    /**
     * Title-bar buttons: the left one closes the screen, the right one opens the dialer with a
     * fixed number filled in.
     */
    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            Intent phoneIntent = new Intent(
                    "android.intent.action.DIAL", Uri.parse("tel:4001234567"));
            phoneIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(phoneIntent);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };


	@Override
	public void handleMsg(Message msg) {
		// Runs before the switch, so the dialog closes whichever reply arrives, including the
		// codes that only show a toast.
		dialog.dissmiss();
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			try {
				// The details reply is a CommonList wrapper. Only code "1" replaces order and
				// fills the screen. A parse error or an empty list, where get(0) throws, is
				// printed and leaves the views unfilled.
				CommonList<Order> ooo = new Gson().fromJson(json,
						new TypeToken<CommonList<Order>>() {
						}.getType());
				if (TextUtils.equals("1", ooo.getCode())) {
					order = ooo.getList().get(0);
					initData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// Codes 2 and 3 only show a toast built from string resources, and the screen stays as
			// it is.
			toast.getInstance(this).say(getString(R.string.nodata_string)+"请再次尝试");
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		case 291:
			try {
				// The cancel reply is parsed as an Order only to read its code. On success the
				// screen closes; otherwise a failure toast shows and the screen stays.
				Order o = new Gson().fromJson(json,Order.class);
				if (TextUtils.equals("1", o.getCode())) {
					toast.getInstance(myself).say("取消成功");
					finish();
				}else{
					toast.getInstance(myself).say("取消失败");
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			break;
		case 292:
			try {
				// Confirm-receipt reply, handled the same way as the cancel reply.
				Order o = new Gson().fromJson(json,Order.class);
				if (TextUtils.equals("1", o.getCode())) {
					toast.getInstance(myself).say("操作成功");
					finish();
				}else{
					toast.getInstance(myself).say("操作失败");
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			break;
			case 293:
				try {
					// Delete reply, handled the same way as the cancel reply.
					Order o = new Gson().fromJson(json,Order.class);
					if (TextUtils.equals("1", o.getCode())) {
						toast.getInstance(myself).say("删除成功");
						finish();
					}else{
						toast.getInstance(myself).say("删除失败");
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				break;
				case 294:
					try {
						// When traces exist, the last element is shown as the newest station and
						// time. An empty trace list and an unparsable body both fall back to the
						// placeholder text with the current date. A reply code other than "1"
						// leaves both views unchanged.
						Logistics.ZWL zwl = new Gson().fromJson(json,Logistics.ZWL.class);
						if (TextUtils.equals("1",zwl.getCode())) {
							if (zwl.getWl().getTraces().size()>0) {
								tv_express_stats.setText(zwl.getWl().getTraces().get(zwl.getWl().getTraces().size()-1).getAcceptStation());
								tv_express_time.setText(zwl.getWl().getTraces().get(zwl.getWl().getTraces().size()-1).getAcceptTime());
							}else {
								tv_express_stats.setText("正在通知快递公司揽件");
								tv_express_time.setText(DataTimeUtils.getCurrentDate3());
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						tv_express_stats.setText("正在通知快递公司揽件");
						tv_express_time.setText(DataTimeUtils.getCurrentDate3());
					}
					break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_details);
		init(true, "订单详情", false, "", 0);
        setOnLeftAndRightClickListener(listener);
		// The Intent must carry the Order under "data", as go() puts it. Until the details reply
		// arrives, only its id is used.
		order = (Order) getIntent().getExtras().get("data");
		myself = OrderDetailsActivity.this;
		initView();
		// Must follow initView, because it binds listeners to the views found there.
		initListener();
		dialog = new AlertDialog(this).builder().setTitle("")
				.setProgress("加载中...").setCancelable(false).show();
		Map<String, Object> map = new HashMap<>();
		map.put("order_id", order.getOrder_id());
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_order_details", map);
	}

	/**
	 * Caches the layout views. It must run after setContentView, or findViewById returns nothing
	 * to bind.
	 */
	public void initView() {
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_stats = (TextView) findViewById(R.id.tv_order_stats);
		tv_express_stats = (TextView) findViewById(R.id.tv_express_stats);
		tv_express_time = (TextView) findViewById(R.id.tv_express_time);
		ll_select_express = (RelativeLayout) findViewById(R.id.ll_select_express);
		tv_order_consignee = (TextView) findViewById(R.id.tv_order_consignee);
		tv_consignee_phone = (TextView) findViewById(R.id.tv_consignee_phone);
		tv_consignee_address = (TextView) findViewById(R.id.tv_consignee_address);
		list_good = (SCListView) findViewById(R.id.list_good);
		tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);
		tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
		tv_invoice_context = (TextView) findViewById(R.id.tv_invoice_context);
		tv_good_money = (TextView) findViewById(R.id.tv_good_money);
		tv_good_freight = (TextView) findViewById(R.id.tv_good_freight);
		tv_good_voucher = (TextView) findViewById(R.id.tv_good_voucher);
		tv_good_wb = (TextView) findViewById(R.id.tv_good_wb);
		tv_order_moeny = (TextView) findViewById(R.id.tv_order_moeny);
		quxiaodingdan = (TextView) findViewById(R.id.quxiaodingdan);
		quzhifu = (TextView) findViewById(R.id.quzhifu);
		querenshouhuo = (TextView) findViewById(R.id.querenshouhuo);
		chakanwuliu = (TextView) findViewById(R.id.chakanwuliu);
		shanchudingdan = (TextView) findViewById(R.id.shanchudingdan);
		qupingjia = (TextView) findViewById(R.id.qupingjia);
		ll_real = (LinearLayout) findViewById(R.id.ll_real);
	}

	/**
	 * Runs only after a successful details reply. The logistics row is hidden when Is_real is "0",
	 * or when the status is "1" or "2". Otherwise the row shows and courier traces are requested.
	 * Example: Is_real "1" with status "3" shows the row and sends request 294.
	 */
	private void initData() {
		if (TextUtils.equals("0",order.getIs_real())) {
			ll_real.setVisibility(View.GONE);
		}else{
			if (TextUtils.equals("1",order.getOrder_stats())||TextUtils.equals("2", order.getOrder_stats())) {
				ll_real.setVisibility(View.GONE);
			}else{
				ll_real.setVisibility(View.VISIBLE);
				// Replaces the dialog field, so the 294 reply dismisses this dialog. The first
				// dialog was already dismissed when the details reply arrived.
				dialog = new AlertDialog(this).builder().setTitle("")
						.setProgress("加载中...").setCancelable(false).show();
				Map<String, Object> map = new HashMap<>();
				map.put("invoice_no",order.getInvoice_no());//物流编号
				map.put("shipping_name", order.getShipping_name());//物流公司
				getData("POST", 294, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_kdniao", map);
			}
		}
		tv_order_num.setText("订单号:" + order.getOrder_sn());
		String order_status="";
		// A null status makes the String switch throw, and the catch leaves order_status empty.
		// Any status outside "1" to "12" also leaves it empty.
		try {
			switch (order.getOrder_stats()) {
			case "1":
				order_status="等待付款";
				break;
			case "2":
				order_status="等待发货";
				break;
			case "3":
				order_status="等待收货";
				break;
			case "4":
				order_status="等待评价";
				break;
			case "5":
				order_status="交易成功";
				break;
			case "6":
				order_status="交易关闭";
				break;
			case "7":
				order_status="申请退款";
				break;
			case "8":
				order_status="退款完成";
				break;
			case "9":
				order_status="申请换货";
				break;
			case "10":
				order_status="换货完成";
				break;
			case "11":
				order_status="申请维修";
				break;
			case "12":
				order_status="维修完成";
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_order_stats.setText(order_status);
		tv_order_consignee.setText("收货人:" + order.getConsignee());
		tv_consignee_phone.setText("" + order.getMobile());
		tv_consignee_address.setText("" + order.getAddress());
		glist = order.getList();
		// The adapter takes its goods from order and reads the order's status and Is_real while
		// drawing each row.
		adapter = new OrderDetailsGoodListAdapter(order,this);
		list_good.setAdapter(adapter);
		String type = "无发票";
		// The title and content rows show only when Inv_payee equals "2". Inv_type "2" uses the
		// company name as the title; any other value uses the personal title.
		if (TextUtils.equals("2", order.getInv_payee())) {
			tv_invoice_title.setVisibility(View.VISIBLE);
			tv_invoice_context.setVisibility(View.VISIBLE);
			type = "普通发票";
			String title = "个人";
			if (TextUtils.equals("2", order.getInv_type())) {
				title = order.getInv_company();
			}
			tv_invoice_title.setText("发票抬头:" + title);
			tv_invoice_context.setText("发票内容:" + order.getInv_content());
		}else {
			tv_invoice_title.setVisibility(View.GONE);
			tv_invoice_context.setVisibility(View.GONE);
		}
		tv_invoice_type.setText("发票类型:" + type);
		tv_good_money.setText("￥" + order.getGoods_amount());
		// The fee is shown as an added amount unless it is exactly the string "0.00". For example,
		// "0.00" shows the free-shipping text, while "0" shows +￥0.
		String yf = "+￥" + order.getShipping_fee();
		if (TextUtils.equals("0.00", order.getShipping_fee())) {
			yf = "免运费";
		}
		tv_good_freight.setText(yf);
		// Bonus and Wanbao are shown as deductions, and Wanbao has no currency sign.
		tv_good_voucher.setText("-￥" + order.getBonus());
		tv_good_wb.setText("-" + order.getWanbao());
		tv_order_moeny.setText("￥" + order.getOrder_amount());
		// Status "1" shows cancel and pay, "2" shows cancel, "3" shows confirm receipt, "4" shows
		// review, and "5" and "6" show delete. Statuses "3" and "4" also show the logistics button
		// unless the first goods item's Is_real is "0". Statuses "7" to "12" hide all six. An
		// unknown status leaves the layout defaults.
		try {
			switch (order.getOrder_stats()) {
			case "1":
				quxiaodingdan.setVisibility(View.VISIBLE);
				quzhifu.setVisibility(View.VISIBLE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.GONE);
				break;
			case "2":
				quxiaodingdan.setVisibility(View.VISIBLE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.GONE);
				break;
			case "3":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.VISIBLE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.GONE);
				if (TextUtils.equals("0", order.getList().get(0).getIs_real())) {
					chakanwuliu.setVisibility(View.GONE);
				}else {
					chakanwuliu.setVisibility(View.VISIBLE);
				}
				break;
			case "4":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.VISIBLE);
				if (TextUtils.equals("0", order.getList().get(0).getIs_real())) {
					chakanwuliu.setVisibility(View.GONE);
				}else {
					chakanwuliu.setVisibility(View.VISIBLE);
				}
				break;
			case "5":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.VISIBLE);
				qupingjia.setVisibility(View.GONE);
				break;
			case "6":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.VISIBLE);
				qupingjia.setVisibility(View.GONE);
				break;
			case "7":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.GONE);
				break;
			case "8":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.GONE);
				break;
			case "9":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.GONE);
				break;
			case "10":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.GONE);
				break;
			case "11":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.GONE);
				break;
			case "12":
				quxiaodingdan.setVisibility(View.GONE);
				quzhifu.setVisibility(View.GONE);
				querenshouhuo.setVisibility(View.GONE);
				chakanwuliu.setVisibility(View.GONE);
				shanchudingdan.setVisibility(View.GONE);
				qupingjia.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Reached on a null status, or an empty goods list in status "3" or "4". It hides
			// every button, including any that were already made visible.
			e.printStackTrace();
			quxiaodingdan.setVisibility(View.GONE);
			quzhifu.setVisibility(View.GONE);
			querenshouhuo.setVisibility(View.GONE);
			chakanwuliu.setVisibility(View.GONE);
			shanchudingdan.setVisibility(View.GONE);
			qupingjia.setVisibility(View.GONE);
		}
	}

	/**
	 * The six buttons and the express row share onClick. Taps on goods-list items do nothing.
	 */
	public void initListener() {
		qupingjia.setOnClickListener(this);
		shanchudingdan.setOnClickListener(this);
		chakanwuliu.setOnClickListener(this);
		querenshouhuo.setOnClickListener(this);
		quzhifu.setOnClickListener(this);
		quxiaodingdan.setOnClickListener(this);
		ll_select_express.setOnClickListener(this);
		list_good.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}
		});
	}
	
	/**
	 * Starts this screen with the order stored in the extras under the key that onCreate reads.
	 */
	public static void go(Activity activity,Order o){
		Intent intent = new Intent(activity, OrderDetailsActivity.class);
		intent.putExtra("data", o);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chakanwuliu:
			// Opens the logistics screen for the current order without checking the trace text.
			SelectLogisticsActivity.go(myself,order);
			break;
		case R.id.ll_select_express:
			// Opens the logistics screen only when the status text is not the placeholder that
			// handleMsg sets for an empty or unparsable trace reply.
			if (!TextUtils.equals("正在通知快递公司揽件", tv_express_stats.getText().toString().trim())) {
				SelectLogisticsActivity.go(myself,order);
			}
			break;
		case R.id.querenshouhuo:
			// Confirm receipt is sent at once, with no confirmation prompt.
			dialog = new AlertDialog(this).builder().setTitle("")
					.setProgress("提交中....").setCancelable(false).show();
			Map<String,Object> map1 = new HashMap<>();
			map1.put("order_id", order.getOrder_id());
			getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_product_complete", map1);
			break;
		case R.id.qupingjia:
			CommentGoodsActivity.go(myself,order);
			break;
		case R.id.quxiaodingdan:
			new AlertDialog(myself).builder().setTitle("提示").setMsg("确定取消订单?")
					.setPositiveButton("是", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// After the first confirmation, the cancel is sent at once if any of
							// Wanbao, Vip or Bonus is empty. If Vip is "1", a second prompt warns
							// that Wanbao and vouchers are not returned. Any other Vip value sends
							// at once. Example: Wanbao "5", Vip "1", Bonus "0" shows the second
							// prompt.
							if (TextUtils.isEmpty(order.getWanbao())||
									TextUtils.isEmpty(order.getVip())
									||TextUtils.isEmpty(order.getBonus())) {
								dialog = new AlertDialog(myself).builder().setTitle("")
										.setProgress("提交中...").setCancelable(false).show();
								Map<String, Object> map = new HashMap<>();
								map.put("order_id", order.getOrder_id());
								getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_cancellationOrder", map);
							}else {
								if (TextUtils.equals("1",order.getVip())) {
									new AlertDialog(myself).builder().setTitle("提示").setMsg("取消订单湾宝和抵用券不返还，确认提交？")
											.setPositiveButton("是", new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													dialog = new AlertDialog(myself).builder().setTitle("")
															.setProgress("提交中...").setCancelable(false).show();
													Map<String, Object> map = new HashMap<>();
													map.put("order_id", order.getOrder_id());
													getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_cancellationOrder", map);
												}
											}).setNegativeButton("否", new View.OnClickListener() {

												@Override
												public void onClick(View v) {
												}
											}).show();
								}else {
									dialog = new AlertDialog(myself).builder().setTitle("")
											.setProgress("提交中...").setCancelable(false).show();
									Map<String, Object> map = new HashMap<>();
									map.put("order_id", order.getOrder_id());
									getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_cancellationOrder", map);
								}
							}
						}
					}).setNegativeButton("否", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			}).show();
			break;
		case R.id.quzhifu:
			// Payment is handed to PayMoneyActivity with the current order; this screen makes no
			// request.
			PayMoneyActivity.go(this, order);
			break;
			case R.id.shanchudingdan:
				// Delete asks once, then sends request 293 with the order id.
				new AlertDialog(myself).builder().setTitle("提示").setMsg("确定删除订单?")
						.setPositiveButton("是", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog = new AlertDialog(myself).builder().setTitle("")
										.setProgress("提交中....").setCancelable(false).show();
								Map<String,Object> map2 = new HashMap<>();
								map2.put("order_id", order.getOrder_id());
								getData("POST", 293, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_order", map2);
							}
						}).setNegativeButton("否", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
		default:
			break;
		}
	}

	/**
	 * Goods come from the list captured at construction, or from updateAdapter. Row buttons read
	 * the outer activity's order field for its status, Is_real and id.
	 */
	class OrderDetailsGoodListAdapter extends BaseAdapter {

		List<Good> glist = new ArrayList<>();
		Context context;

		public OrderDetailsGoodListAdapter(Order order,Context context) {
			this.glist = order.getList();
			this.context = context;
		}
		/**
		 * Swaps in another order's goods and redraws the list. The status checks still read the
		 * outer order field.
		 */
		public void updateAdapter(Order lists) {
			this.glist = lists.getList();
			OrderDetailsGoodListAdapter.this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return glist.size();
		}

		@Override
		public Object getItem(int position) {
			return glist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: the ViewHolder is stored as the view's tag on first inflation and
		 * read back on reuse.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_order_details_good_item, null);
				holder.iv_good_img = (ImageView) convertView.findViewById(R.id.iv_good_img);
				holder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
				holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_good_num);
				holder.tv_good_money = (TextView) convertView.findViewById(R.id.tv_good_money);
				holder.tv_good_state = (TextView) convertView.findViewById(R.id.tv_good_state);
				holder.tv_selct_card_num = (TextView) convertView.findViewById(R.id.tv_selct_card_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image path from each Good is appended to a fixed host prefix.
			DisplayImage.DisplayPic("https://203.0.113.10:443/"
					+ glist.get(position).getGoods_img(),
                    holder.iv_good_img,false);
			holder.tv_good_name.setText(glist.get(position).getGoods_name());
			holder.tv_good_num.setText("数量X"
					+ glist.get(position).getGoods_number());
			String price = "";
			// The price column follows the global VIP flag in AppConfig, not anything stored on
			// the order.
			if (AppConfig.getIsVip()) {
				price = "￥" + glist.get(position).getGoods_vip_price();
			}else {
				price = "￥" + glist.get(position).getGoods_price();
			}
			holder.tv_good_money.setText(price);
			// Statuses "1" and "6" hide both row buttons. Otherwise the after-sales button shows
			// when the status is a substring of "2345", so "3" shows it and "10" hides it. The
			// card-number button shows only when the order's Is_real is "0".
			if (TextUtils.equals("1", order.getOrder_stats())||
					TextUtils.equals("6", order.getOrder_stats())) {
				holder.tv_good_state.setVisibility(View.GONE);
				holder.tv_selct_card_num.setVisibility(View.GONE);
			}else{
				if ("2345".contains(order.getOrder_stats())) {
					holder.tv_good_state.setVisibility(View.VISIBLE);
				}else {
					holder.tv_good_state.setVisibility(View.GONE);
				}
				if (TextUtils.equals("0", order.getIs_real())) {
					holder.tv_selct_card_num.setVisibility(View.VISIBLE);
				}else {
					holder.tv_selct_card_num.setVisibility(View.GONE);
				}
			}
			// Listeners are rebound on every call, so a recycled row reports its current position.
			holder.tv_good_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RefundOrCustomerServiceActivity.go(OrderDetailsActivity.this,order,position);
				}
			});
			holder.tv_selct_card_num.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds a minimal Order holding only the order id and one Good with this
					// row's goods id, then passes it with "1". The cast holds because the activity
					// passes itself as the context.
					Order or = new Order();
					Good gg = new Good();
					gg.setGoods_id(order.getList().get(position).getGoods_id());
					List<Good> l = new ArrayList<>();
					l.add(gg);
					or.setList(l);
					or.setOrder_id(order.getOrder_id());
					SelectCardNumActivity.go((OrderDetailsActivity)context,or,"1");
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv_good_img;
			TextView tv_good_name, tv_good_num, tv_good_money,tv_good_state,tv_selct_card_num;
		}

		/**
		 * Sets IsTuiKuan to "2" on the item at the given position and redraws. An out-of-range
		 * position throws from get.
		 */
		public void setVisTuiKuan(int postiton) {
			glist.get(postiton).setIsTuiKuan("2");
			OrderDetailsGoodListAdapter.this.notifyDataSetChanged();
		}

	}

	/**
	 * Only forwards to the superclass; no result from started screens is handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
