/*
 * Lists the virtual card numbers that belong to an order. go puts the Order and an isGood flag
 * into the intent, and onCreate reads them back and binds an adapter over alist. initData then
 * shows a blocking progress dialog and posts the order id as request code 1, adding the first
 * item's goods id for goods. handleMsg closes the dialog, then either moves a successful reply
 * into alist and refreshes the adapter or shows a toast. initData must run after order, isGood and
 * adapter are set, since it and handleMsg use all three.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.drarivia.user.adapter.CardNumListAdapter;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Order;
import com.drarivia.user.entity.VirtualCard;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCardNumActivity extends SecondActivity {

    ListView lv_list;

    CardNumListAdapter adapter;
    private AlertDialog dialog;

    Order order;
    /**
     * When this is "1", initData also sends the first goods id; any other value, including null
     * when the extra is absent, sends order_id alone.
     */
    String isGood = "";

    /**
     * Starts empty so the adapter has a list before any reply; a successful reply replaces it
     * rather than appending.
     */
    List<VirtualCard> alist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card_num);

        init(true, "查看卡号", false, "", 0);
        setOnLeftAndRightClickListener(listener);

        order = (Order) getIntent().getExtras().get("data");
        isGood = getIntent().getStringExtra("isGood");

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new CardNumListAdapter(SelectCardNumActivity.this, alist);
        lv_list.setAdapter(adapter);

        initData();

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
        // The progress dialog cannot be cancelled by the user and stays up until handleMsg
        // dismisses it.
        dialog = new AlertDialog(this).builder().setTitle("").setProgress("加载中...").setCancelable(false).show();

        Map<String, Object> map = new HashMap<String, Object>();
        // TextUtils.equals accepts a null isGood without throwing; for example, isGood "1" sends
        // order_id and the goods_id of list item 0, while "0" or null sends order_id only.
        if(TextUtils.equals("1",isGood)){
            map.put("order_id", order.getOrder_id());
            map.put("goods_id", order.getList().get(0).getGoods_id());
        }else{
            map.put("order_id", order.getOrder_id());
        }

        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_virtual_card", map);

    }

    @Override
    public void handleMsg(Message msg) {

        // Any exception while parsing a reply leaves the list as it was and shows the no-data
        // message.
        try {
            // Dismissing first closes the dialog for every code, including 2 and 3, and before any
            // parse can throw.
            dialog.dissmiss();
            CommonList commonList;
            String json = msg.getData().getString("json");
            switch (msg.what) {
                case 1:
                    // When the reply code is not "1", alist keeps its earlier contents and the
                    // adapter is refreshed with them unchanged.
                    commonList = new Gson().fromJson(json, new TypeToken<CommonList<VirtualCard>>() {
                    }.getType());
                    if (TextUtils.equals("1", commonList.getCode())) {
                        alist = commonList.getList();
                    }
                    adapter.updateAdapter(alist);
                    break;

                // Reply code 291 is parsed and applied exactly like code 1.
                case 291:
                    commonList = new Gson().fromJson(json, new TypeToken<CommonList<VirtualCard>>() {
                    }.getType());
                    if (TextUtils.equals("1", commonList.getCode())) {
                        alist = commonList.getList();
                    }
                    adapter.updateAdapter(alist);
                    break;

                case 2:
                    toast.getInstance(SelectCardNumActivity.this).say(getString(R.string.nodata_string) + "请再次尝试");
                    break;
                case 3:
                    toast.getInstance(SelectCardNumActivity.this).say(R.string.nonet_string);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast.getInstance(SelectCardNumActivity.this).say(getString(R.string.nodata_string) + "请再次尝试");
        }
    }

    public static void go(Activity context, Order order, String isGood) {
        Intent intent = new Intent(context, SelectCardNumActivity.class);
        intent.putExtra("data", order);
        intent.putExtra("isGood", isGood);
        context.startActivity(intent);
    }
}
