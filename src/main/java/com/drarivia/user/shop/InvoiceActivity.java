/*
 * Lets the user choose whether an order needs an invoice, whether it is personal or for a company,
 * and which content line to print, then hands the filled Invoice back to the caller. onCreate
 * builds the views and posts one request for the content options, and handleMsg fills the list
 * from the reply under message code 1. Click handlers update the shared ice object and the
 * isInvoice, isPersonal and selectedPosition flags. The OK button checks those flags and returns
 * ice under the "data" extra with result code 2.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.adapter.InvoiceListAdsapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Invoice;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.SCListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;
import com.zf.iosdialog.widget.InvoiceAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票信息
 */
public class InvoiceActivity extends SecondActivity implements View.OnClickListener {
	LinearLayout ll_personal1, ll_personal2,ll_gone,ll_p;
	EditText et_soft_name;
	ImageView iv_personal1, iv_personal2;
	TextView tv_personal1, tv_personal2, btn_no_invoice, btn_invoice, btn_ok;
	SCListView lv;
	List<Invoice> ilist;
	InvoiceListAdsapter adapter;
	/**
	 * Index into ilist of the tapped content line; -1 means none has been chosen yet, and it
	 * blocks OK when an invoice is wanted.
	 */
	int selectedPosition = -1;
	/**
	 * Result object built up in place: itype "1" means no invoice and "2" an invoice, while irise
	 * "1" means personal and "2" company.
	 */
	Invoice ice = new Invoice();
	boolean isInvoice = false;
	/**
	 * Starts true, yet irise stays unset until a header row is tapped, so with an invoice
	 * requested OK still asks for a personal or company choice.
	 */
	boolean isPersonal = true;
	AlertDialog dialog;

	@Override
	public void handleMsg(Message message) {
		// The reply body arrives as a string under the "json" key of the message data.
		String json = message.getData().getString("json");
		switch (message.what) {
		case 1:
			// Code 1 matches the request posted in initData; the parsed list replaces ilist and is
			// pushed to the adapter.
			CommonList<Invoice> aList = new Gson().fromJson(json, new TypeToken<CommonList<Invoice>>() {
			}.getType());
			ilist = aList.getList();
			adapter.updateAdapter(ilist);
			break;
		case 2:
			//暂无数据
			toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			//网络异常
			toast.getInstance(this).say(R.string.nonet_string);
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		init(true, "发票信息", true, "发票须知", 0);
		setOnLeftAndRightClickListener(listener);
		initView();
		initData();
		// Runs after initView, so a fresh screen starts in the no-invoice state, which OK accepts
		// without further input.
		ice.setItype("1");
	}

	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends an empty parameter map; the reply comes back to handleMsg as code 1.
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_invoice_content", map);
	}

	public static void go(Activity activity) {
		Intent intent = new Intent(activity, InvoiceActivity.class);
		// Uses request code 1; when OK passes its checks, the result comes back with code 2 and
		// the Invoice under "data".
		activity.startActivityForResult(intent, 1);
	}

	private void initView() {
		ll_personal1 = (LinearLayout) findViewById(R.id.ll_personal1);
		ll_personal2 = (LinearLayout) findViewById(R.id.ll_personal2);
		iv_personal1 = (ImageView) findViewById(R.id.iv_personal1);
		iv_personal2 = (ImageView) findViewById(R.id.iv_personal2);
		tv_personal1 = (TextView) findViewById(R.id.tv_personal1);
		tv_personal2 = (TextView) findViewById(R.id.tv_personal2);
		btn_no_invoice = (TextView) findViewById(R.id.btn_no_invoice);
		btn_no_invoice.setOnClickListener(this);
		btn_invoice = (TextView) findViewById(R.id.btn_invoice);
		btn_invoice.setOnClickListener(this);
		et_soft_name = (EditText) findViewById(R.id.et_soft_name);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		ll_gone = (LinearLayout) findViewById(R.id.ll_gone);
		ll_p = (LinearLayout) findViewById(R.id.ll_p);
		// The adapter starts with this empty list; later replies and taps pass the current list
		// through updateAdapter.
		ilist = new ArrayList<Invoice>();
		adapter = new InvoiceListAdsapter(this, ilist);
		lv = (SCListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks only the tapped row through setCintene so the adapter can highlight it;
				// with an empty list the loop does not run and selectedPosition is left unchanged.
				for (int i = 0; i < ilist.size(); i++) {
					selectedPosition = position;
					if (i == position) {
						ilist.get(i).setCintene(true);
					} else {
						ilist.get(i).setCintene(false);
					}
				}
				adapter.updateAdapter(ilist);
			}
		});
		ll_personal1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isPersonal = true;
				// Hides the company name row for a personal header; a name typed earlier stays in
				// the field, but OK reads it only when isPersonal is false.
				ll_p.setVisibility(View.GONE);
				ice.setIrise("1");
				iv_personal1.setBackground(getResources().getDrawable(R.drawable.ck_yes));
				iv_personal2.setBackground(getResources().getDrawable(R.drawable.ck_on));
			}
		});
		ll_personal2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isPersonal = false;
				ll_p.setVisibility(View.VISIBLE);
				ice.setIrise("2");
				iv_personal1.setBackground(getResources().getDrawable(R.drawable.ck_on));
				iv_personal2.setBackground(getResources().getDrawable(R.drawable.ck_yes));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no_invoice:
			ice.setItype("1");
			isInvoice = false;
			// Hiding ll_gone removes the header and content choices; values set earlier on ice,
			// such as irise, are not cleared here.
			ll_gone.setVisibility(View.GONE);
			btn_no_invoice.setTextColor(getResources().getColor(R.color.title_bg_color));
			btn_no_invoice.setBackground(getResources().getDrawable(R.drawable.textview_bac_red));
			btn_invoice.setTextColor(getResources().getColor(R.color.black));
			btn_invoice.setBackground(getResources().getDrawable(R.drawable.textview_bac));
			break;
		case R.id.btn_invoice:
			ice.setItype("2");
			isInvoice = true;
			ll_gone.setVisibility(View.VISIBLE);
			btn_invoice.setTextColor(getResources().getColor(R.color.title_bg_color));
			btn_invoice.setBackground(getResources().getDrawable(R.drawable.textview_bac_red));
			btn_no_invoice.setTextColor(getResources().getColor(R.color.black));
			btn_no_invoice.setBackground(getResources().getDrawable(R.drawable.textview_bac));
			break;
		case R.id.btn_ok:
			// Checks run in the order itype, irise, company name, then content line; the first
			// missing one shows a toast and returns without finishing.
			if(isInvoice){
				if(TextUtils.isEmpty(ice.getItype())){
					toast.getInstance(this).say("请选择需要不需要发票");
					return;
				}
				if(TextUtils.isEmpty(ice.getIrise())){
					toast.getInstance(this).say("请选择发票是个人还是公司");
					return;
				}
				if(!isPersonal){
					String name = et_soft_name.getText().toString().trim();
					if(TextUtils.isEmpty(name)){
						toast.getInstance(this).say("请填写公司名称");
						return;
					}
					ice.setIsoftname(name);
				}
				if(selectedPosition==-1){
					toast.getInstance(this).say("请选择发票内容");
					return;
				}
				// Copies the chosen line's text and id into ice; selectedPosition cannot be -1 at
				// this point.
				ice.setInv_content(ilist.get(selectedPosition).getInv_content());
				ice.setContent_id(ilist.get(selectedPosition).getContent_id());
			}else{
				if(TextUtils.isEmpty(ice.getItype())){
					toast.getInstance(this).say("请选择需要不需要发票");
					return;
				}
			}
			Intent intent=new Intent();
			intent.putExtra("data", ice);
			// Returns result code 2 with the Invoice under "data", and finish() then gives control
			// back to the caller.
			setResult(2, intent);
			finish();
			break;
		}
	}
	/**
	 * Title bar actions: the right button opens the invoice notes dialog, and the left one closes
	 * the screen without setting a result.
	 */
	SecondActivity.OnLeftAndRightClickListener listener = new SecondActivity.OnLeftAndRightClickListener() {
		/**
		 * 显示发票须知
		 */
		@Override
		public void onRightButtonClick() {
			new InvoiceAlertDialog(InvoiceActivity.this).builder()
					.setTitle("发票须知")
					.setNegativeButton("联系助手", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
							// Opens the dialer with the support number filled in rather than
							// placing the call.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}).setPositiveButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).setMsg("1.示例健康目前只能开具普通发票，无法开具增值税发票。\n"
							+ "2.开具公司发票请认真确认发票抬头信息，发票一经开出无法退换。\n"
							+ "3.若需其他帮助，请联系示例健康助手或者拨打客服电话。").show();
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
}
