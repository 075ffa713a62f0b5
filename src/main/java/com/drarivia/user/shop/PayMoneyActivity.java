/*
 * Shows an order's number and amount and pays it through WeChat. The submit button asks the server
 * for a prepay order with code 292, and handleMsg turns the reply into a PayReq and opens WeChat.
 * When the user comes back, onRestart asks the server for the order state with code 1, and only a
 * SUCCESS return code opens the success page and closes this one. Payment details are shared with
 * WXPayEntryActivity through its static fields, which are set when the prepay reply arrives. The
 * screen is added to ActivityStackManage, whose exit the success page calls.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.drarivia.user.activity.wxapi.WXPayEntryActivity;
import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.URLProtocal;
import com.drarivia.user.entity.Order;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.toast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付订单（微信支付）。服务器确认已支付后才进入支付成功页
 */
public class PayMoneyActivity extends SecondActivity {
	PayMoneyActivity myself = this;
	Order order;
	IWXAPI api;
	/**
	 * Progress dialog shown while the prepay request runs; handleMsg dismisses it whenever it
	 * exists, for every message.
	 */
	AlertDialog dialog;
	/**
	 * 已调起微信支付，回到本页时向服务器查询支付结果
	 */
	boolean isPaying = false;

	OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onLeftButtonClick() {
			finish();
		}

		@Override
		public void onRightButtonClick() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_money);
		init(true, "支付订单", false, "", 0);
		setOnLeftAndRightClickListener(listener);
		ActivityStackManage.getInstance().AddActivity(this);
		// The order must arrive under order, as go puts it; without it the lines below throw.
		order = (Order) getIntent().getSerializableExtra("order");
		((TextView) findViewById(R.id.tv_pay_order_sn)).setText(order.getOrder_sn());
		((TextView) findViewById(R.id.tv_pay_money)).setText("￥" + order.getOrder_amount());
		findViewById(R.id.tv_pay_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The API object is created on each tap and kept in the field, because handleMsg
				// uses it later to send the payment request.
				api = WXAPIFactory.createWXAPI(myself, "WECHAT_APP_ID");
				api.registerApp("WECHAT_APP_ID");
				// 调起微信APP的版本判断，没有安装微信时无法支付
				if (api.getWXAppSupportAPI() >= 570425345) {
					dialog = new AlertDialog(myself).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("user_id", AppConfig.getUserId());
					map.put("order_id", order.getOrder_id());
					map.put("order_sn", order.getOrder_sn());
					map.put("order_price", order.getOrder_amount());
					map.put("body", "订单支付");
					// 292 is the code handleMsg matches for the prepay reply.
					getData("POST", 292, URLProtocal.UNIFIEDORDER, map);
				} else {
					toast.getInstance(myself).say("未在您的设备上找到微信");
				}
			}
		});
	}

	/**
	 * 回到本页（从微信或别处支付后）时向服务器查询支付结果
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs on every return from the stopped state, not only after WeChat, so the
		// query is sent on any return. out_trade_no comes from the static field set by the last
		// prepay reply.
		isPaying = false;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("out_trade_no", WXPayEntryActivity.order_serial_number);
		params.put("order_sn", order.getOrder_sn());
		params.put("user_id", AppConfig.getUserId());
		getData("POST", 1, URLProtocal.HFW_ORDERQUERY, params);
	}

	@Override
	public void handleMsg(Message msg) {
		if (dialog != null) {
			dialog.dissmiss();
		}
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 292:
			try {
				JSONObject j = new JSONObject(json);
				// A retcode field marks a server-side refusal, whose retmsg is shown. Without it,
				// the reply carries the signed fields WeChat needs.
				if (!j.has("retcode")) {
					PayReq req = new PayReq();
					req.appId = j.getString("appid");
					req.partnerId = j.getString("mch_id");
					req.prepayId = j.getString("prepay_id");
					req.nonceStr = j.getString("noncestr");
					req.timeStamp = j.getString("timestamp");
					req.packageValue = j.getString("package");
					req.sign = j.getString("newsign");
					// Kept in static fields so the WeChat result screen and the later query in
					// onRestart can refer to this payment.
					WXPayEntryActivity.order_serial_number = j.getString("out_trade_no");
					WXPayEntryActivity.order_sn = j.getString("order_sn");
					WXPayEntryActivity.order_money = j.getString("price");
					// sendReq only reports whether the request reached WeChat. Whether the order
					// was paid is learned from the server query in onRestart.
					isPaying = api.sendReq(req);
				} else {
					toast.getInstance(this).say(j.getString("retmsg"));
				}
			} catch (Exception e) {
				LogUtils.w("pay error:" + e.getMessage());
				toast.getInstance(this).say("支付失败");
			}
			break;
		case 1:
			try {
				// Only SUCCESS counts as paid. Any other value keeps the user on this screen to
				// pay again, and a parse error is only logged.
				if ("SUCCESS".equals(new JSONObject(json).getString("return_code"))) {
					PayMoneySuccessActivity.go(this, order);
					finish();
				} else {
					toast.getInstance(this).say("订单未支付");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			toast.getInstance(this).say(R.string.nodata_string);
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		}
	}

	/**
	 * Starts this screen with the order extra that onCreate reads.
	 */
	public static void go(Activity activity, Order order) {
		Intent intent = new Intent(activity, PayMoneyActivity.class);
		intent.putExtra("order", order);
		activity.startActivity(intent);
	}
}
