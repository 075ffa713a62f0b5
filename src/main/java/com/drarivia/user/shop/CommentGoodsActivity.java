/*
 * Collects a rating, text and anonymity choice for each good in one order and submits them in a
 * single request. onCreate takes the Order from the launching intent and hands its goods to the
 * list adapter, where the user edits them. The title bar's right button reads the goods back from
 * the adapter and packs them into parallel comma-separated fields, together with the user, the
 * order and the Wi-Fi IP address. handleMsg receives the reply, closes the progress dialog and
 * either finishes or opens CommentSuccessActivity. The screen registers itself with
 * ActivityStackManage, on which CommentSuccessActivity later calls exit.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.drarivia.user.adapter.CommentGoodsListAdapter;
import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Order;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评价
 */
public class CommentGoodsActivity extends SecondActivity {

    Order order = new Order();
    ListView lv_list;
    CommentGoodsListAdapter adapter;
    List<Good> list = new ArrayList<>();
    private AlertDialog dialog;


    OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {
            // The dialog cannot be cancelled with back, so it stays up until handleMsg dismisses
            // it for any reply code.
            dialog = new AlertDialog(CommentGoodsActivity.this).builder().setTitle("").setProgress("提交中...").setCancelable(false).show();
            // Takes the goods from the adapter, which holds the user's edits, in place of the list
            // first taken from the Order.
            list = adapter.getAllList();
            Map<String, Object> map = new HashMap<>();
            StringBuffer s1 = new StringBuffer();
            StringBuffer s2 = new StringBuffer();
            StringBuffer s3 = new StringBuffer();
            StringBuffer s4 = new StringBuffer();

            // Builds four parallel comma-joined fields, one entry per good in the same order, so
            // entry n of each field belongs to the same good. The last good gets no trailing
            // comma: goods 7 and 9 rated 5 and 4 give goods_id "7,9" and comment_rank "5,4". A comma
            // typed in a comment is sent as a full-width comma, so it does not split the field.
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    s1.append(list.get(i).getGoods_id());
                    s2.append(list.get(i).getFenshu());
                    s3.append(String.valueOf(list.get(i).getNeirong()).replace(",", "，"));
                    s4.append(list.get(i).getNiming());
                } else {
                    s1.append(list.get(i).getGoods_id() + ",");
                    s2.append(list.get(i).getFenshu() + ",");
                    s3.append(String.valueOf(list.get(i).getNeirong()).replace(",", "，") + ",");
                    s4.append(list.get(i).getNiming() + ",");
                }
            }
            map.put("goods_id", s1 + "");
            map.put("comment_rank", s2 + "");
            map.put("content", s3 + "");
            map.put("is_anonymous", s4 + "");
            map.put("user_id", AppConfig.getUserId() + "");
            map.put("order_id", order.getOrder_id() + "");
            // If Wi-Fi is off it is switched on before the connection info is read; an address of
            // 0 is sent as 0.0.0.0.
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            // 获取Wifi连接信息
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // 获取此设备的IP地址
            int ip = wifiInfo.getIpAddress();
            String wifiIP = intToIp(ip);
            map.put("ip_address", wifiIP + "");
            getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_goods_comment", map);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    /**
     * WifiInfo keeps the first octet in the lowest byte, so the bytes are read from low to high:
     * 0x0100A8C0 gives 192.168.0.1. The mask after the last shift drops sign-extended bits.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_good);
        init(true, "评价", true, "提交", 0);
        setOnLeftAndRightClickListener(listener);
        // The Order must arrive under "data", as go() puts it; with no extras getExtras() returns
        // null and this line throws.
        order = (Order) getIntent().getExtras().get("data");
        lv_list = (ListView) findViewById(R.id.lv_list);
        // The adapter and the submit loop work on this same list of goods.
        list = order.getList();
        adapter = new CommentGoodsListAdapter(CommentGoodsActivity.this, list);
        lv_list.setAdapter(adapter);
        ActivityStackManage.getInstance().AddActivity(CommentGoodsActivity.this);
    }

    public static void go(Activity activity, Order order) {
        Intent intent = new Intent(activity, CommentGoodsActivity.class);
        intent.putExtra("data", order);
        activity.startActivity(intent);
    }
    /**
     * what 3 and 2 only show a no-network or no-data toast; what 1 carries the JSON reply to the
     * request posted with code 1.
     */
    @Override
    public void handleMsg(Message msg) {
        // Runs before the switch, so the progress dialog closes whatever the outcome.
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 3:
                toast.getInstance(CommentGoodsActivity.this).say(R.string.nonet_string);
                break;
            case 2:
                toast.getInstance(CommentGoodsActivity.this).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 1:
                try {
                    JSONObject j = new JSONObject(json);
                    // If "code" or "duihuan" is missing, getString throws; the exception is only
                    // printed and the screen stays open.
                    String code = j.getString("code");
                    String duihuan = j.getString("duihuan");
                    if (TextUtils.equals("1", code)) {
                        toast.getInstance(CommentGoodsActivity.this).say("评价成功");
                        // A duihuan of "1" just closes the screen; any other value opens the
                        // success screen with the reward amount from "wanbao".
                        if (TextUtils.equals("1", duihuan)) {
                            finish();
                        } else {
                            CommentSuccessActivity.go(CommentGoodsActivity.this,j.getString("wanbao"));
                        }
                    } else {
                        toast.getInstance(CommentGoodsActivity.this).say("评价失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
