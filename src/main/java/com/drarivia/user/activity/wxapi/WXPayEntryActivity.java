/*
 * Handles WeChat payment callbacks and, on a successful payment, asks the server to confirm the
 * order before opening a result screen. onCreate and onNewIntent pass the incoming intent to the
 * WeChat SDK, which calls back into onReq or onResp. A successful onResp sends a query through
 * getData with request code 1, and the reply arrives in handleMsg. The static order fields must be
 * filled before payment starts, because both the query and the success screen read them.
 */
package com.drarivia.user.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.drarivia.user.activity.R;
import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.Order;
import com.drarivia.user.make.an.appointment.MyServiceActivity;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.shop.PayMoneySuccessActivity;
import com.drarivia.user.util.toast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信支付结果处理
 */
public class WXPayEntryActivity extends SecondActivity implements IWXAPIEventHandler {

	/**
	 * Static, so shared across instances and kept between launches; an empty value is sent as is
	 * in the query.
	 */
	public static String order_serial_number="";
	public static String order_sn="";
	public static String order_money="";
	private IWXAPI api;
	private WXPayEntryActivity mContext = WXPayEntryActivity.this;
	/**
	 * Created in the success branch of onResp and dismissed in handleMsg on every reply.
	 */
	AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The SDK reads the intent and calls onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
		// Continue only closes this screen; give up first clears the activity stack through
		// ActivityStackManage and then closes.
		new AlertDialog(mContext).builder().setTitle("支付失败")
				.setPositiveButton("继续支付", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.finish();
					}
				}).setNegativeButton("放弃支付", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityStackManage.getInstance().exit();
						mContext.finish();
					}
				}).show();
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay response type
		if(resp.getType() == 5){

			// Zero means paid; any other code, such as a cancel, shows the failure dialog.
			if(resp.errCode == 0){
				//支付成功
				dialog = new AlertDialog(WXPayEntryActivity.this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("out_trade_no",order_serial_number);
				params.put("order_sn",order_sn);
				params.put("user_id", AppConfig.getUserId());
				// Request code 1 selects the first case in handleMsg.
				getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_orderquery", params);
			} else {
				//支付失败
				new AlertDialog(mContext).builder().setTitle("支付失败")
						.setPositiveButton("继续支付", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mContext.finish();
							}
						}).setNegativeButton("放弃支付", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityStackManage.getInstance().exit();
						mContext.finish();
					}
				}).show();
			}
		}
	}

	@Override
	public void handleMsg(Message msg) {
		dialog.dissmiss();
		String strResult = msg.getData().getString("json");
		// Codes 2 and 3 only show a toast and leave this screen open.
		switch (msg.what) {
			case 1:

				try {
					JSONObject json = new JSONObject(strResult);
					String strCode = json.getString("return_code");
					toast.getInstance(mContext).say(strCode);
					if ("SUCCESS".equals(strCode)) {
						Order data = new Order();
						data.setOrder_sn(order_sn);
						data.setOrder_amount(order_money);
						// An order number such as "TW123" opens the service list instead of the
						// payment success screen.
						if (order_sn.startsWith("TW")) {
							MyServiceActivity.go(mContext);
						}else{
							PayMoneySuccessActivity.go(mContext, data);
						}
						mContext.finish();
					} else {
						// A return code other than SUCCESS clears the stack before a TW order
						// reopens the service list.
						ActivityStackManage.getInstance().exit();
						if (order_sn.startsWith("TW")) {
							MyServiceActivity.go(mContext);
							finish();
						}
						mContext.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast.getInstance(mContext).say(R.string.nodata_string);
					mContext.finish();
				}
				break;

			case 2:
				toast.getInstance(this).say(R.string.nodata_string);
				break;

			case 3:
				toast.getInstance(this).say(R.string.nonet_string);
				break;
			default:
				break;
		}
	}

}
