/*
 * Lists the goods of an Order passed in the intent under "data" in a ListView through
 * GoodListAdapter. The title's right text shows the count, e.g. three goods give "共3件". handleMsg
 * only reports no data or no network, and the left button closes the screen.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.drarivia.user.adapter.GoodListAdapter;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Order;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;

import java.util.List;

public class GoodsListActivity extends SecondActivity {
    ListView lv_good;
    GoodListAdapter adapter;
    List<Good> glist;


    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_list);
        setOnLeftAndRightClickListener(listener);
        // The Order and its list must be read before init, because the title text uses the list's
        // size.
        Order order = (Order) getIntent().getExtras().get("data");
        glist = order.getList();
        init(true, "商品清单", true, "共" + glist.size() + "件", 0);
        initView();
    }

    private void initView() {
        lv_good = (ListView) findViewById(R.id.lv_good);
        adapter = new GoodListAdapter(this, glist);
        lv_good.setAdapter(adapter);
    }

    public static void go(Activity myself, Order order) {
        Intent intent = new Intent(myself, GoodsListActivity.class);
        intent.putExtra("data", order);
        myself.startActivity(intent);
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

}
