/*
 * Shows shipping progress for an order passed in by go. The status label, carrier and waybill
 * number come straight from the Order. initData posts the waybill number and carrier name twice:
 * as request 1 for tracking traces and as request 291 for a footer picture. handleMsg dismisses
 * the progress dialog on each reply, fills the trace adapter from a successful code-1 reply, and
 * loads or hides the footer from the 291 reply. Tapping the footer opens a web page with the
 * stored picture's url and title.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.adapter.LogisticListAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.GGpicture;
import com.drarivia.user.entity.Logistics;
import com.drarivia.user.entity.Order;
import com.drarivia.user.logistics.KdniaoTrackQueryAPI;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.SCListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLogisticsActivity extends SecondActivity {

	ImageView iv_pic, iv_footer;
	TextView tv_yszt, tv_cyly, tv_ydbh;
	SCListView lv_stats;
	
	Order order;

	KdniaoTrackQueryAPI api = new KdniaoTrackQueryAPI();
	/**
	 * Starts as an empty GGpicture, so a footer tap before any picture reply passes that object's
	 * url and title as they are.
	 */
	GGpicture gGpicture = new GGpicture();

    List<Logistics> list = new ArrayList<>();
	private AlertDialog dialog;

	LogisticListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_logistics);
		
		init(true, "查看物流", true, "联系客服", 0);
		setOnLeftAndRightClickListener(listener);

		order = (Order) getIntent().getExtras().get("data");
		initView();
        initData();


    }
	
	private void initView() {

        iv_pic = (ImageView) findViewById(R.id.iv_pic);

        iv_footer = (ImageView) findViewById(R.id.iv_footer);
		tv_yszt = (TextView) findViewById(R.id.tv_yszt);
		// Status "3" shows the in-transit text, and "4" and "5" both show the received text; any
		// other value leaves the layout's default text.
		switch (order.getOrder_stats()) {
		case "3":
			tv_yszt.setText("运送中");
			break;
		case "4":
			tv_yszt.setText("已收货");
			break;
		case "5":
			tv_yszt.setText("已收货");
			break;
		}

		tv_cyly = (TextView) findViewById(R.id.tv_cyly);
		tv_ydbh = (TextView) findViewById(R.id.tv_ydbh);

		tv_cyly.setText(order.getShipping_name());
		tv_ydbh.setText(order.getInvoice_no());

		lv_stats = (SCListView) findViewById(R.id.lv_stats);
		adapter = new LogisticListAdapter(this, list);
		lv_stats.setAdapter(adapter);

        // Reads gGpicture at tap time, so the tap uses whichever picture the 291 reply stored
        // last.
        iv_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.go(SelectLogisticsActivity.this, gGpicture.getUrl(),gGpicture.getTitle());
            }
        });
	}
	
	@Override
	public void handleMsg(Message msg) {
        // Called for every reply, so it runs for both requests that initData starts, and for codes
        // 2 and 3.
        dialog.dissmiss();
        String json = msg.getData().getString("json");
		CommonList commonList;
		switch (msg.what) {
		case 1:// 物流
            // Traces are shown only when the parsed code is "1"; otherwise the list keeps what it
            // already had.
            Logistics.ZWL zwl = new Gson().fromJson(json,  Logistics.ZWL.class);
			if (TextUtils.equals("1",zwl.getCode())) {
                adapter.updateAdapter(zwl.getWl().getTraces());
            }
			break;

        case 291://物流广告图
            commonList = new Gson().fromJson(json, new TypeToken<CommonList<GGpicture>>(){}.getType());
            if(TextUtils.equals("1",commonList.getCode()) && commonList.getList() != null && !commonList.getList().isEmpty()){
                // Only the first picture is used.
                gGpicture = (GGpicture) commonList.getList().get(0);
                // The reply's path is appended to the fixed host prefix to form the image URL.
                DisplayImage.DisplayPic3("https://203.0.113.10:443" + gGpicture.getPath(), iv_footer,false);
            }else{
                // Any other code, or an empty list, hides the footer image.
                iv_footer.setVisibility(View.GONE);
            }
            break;

		case 2:
			toast.getInstance(SelectLogisticsActivity.this).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(SelectLogisticsActivity.this).say(R.string.nonet_string);
			break;
		}
	}
	
	OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
		}
		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	private void initData() {
        // The progress dialog cannot be cancelled by the user and waits for handleMsg to dismiss
        // it.
        dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("invoice_no", order.getInvoice_no());
		map.put("shipping_name", order.getShipping_name());

		// Both requests share one map, so each sends the same invoice_no and shipping_name.
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_kdniao", map);
        getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_wuliu_pic", map);
	}

	/**
	 * The order travels as the "data" extra; onCreate reads it before initView and initData, since
	 * both fill everything from it.
	 */
	public static void go(Activity context, Order order) {
		Intent intent = new Intent(context, SelectLogisticsActivity.class);
		intent.putExtra("data", order);
		context.startActivity(intent);
	}
}
