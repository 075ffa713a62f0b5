/*
 * Confirms a finished payment by showing the order number and amount. It offers two ways on, the
 * order list or the store, and each button opens that screen and closes this one. At the end of
 * onCreate it calls ActivityStackManage.exit to close the screens gathered during ordering and
 * payment.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.entity.Order;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

/**
 * 支付成功
 */
public class PayMoneySuccessActivity extends SecondActivity {

    PayMoneySuccessActivity myself = this;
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
        setContentView(R.layout.activity_pay_money_success);
        init(true, "支付成功", false, "", 0);
        setOnLeftAndRightClickListener(listener);
        // Needs the order extra put in by go; without it the two text lines below throw.
        Order order = (Order) getIntent().getSerializableExtra("order");
        ((TextView) findViewById(R.id.tv_pay_success_sn)).setText("订单编号：" + order.getOrder_sn());
        ((TextView) findViewById(R.id.tv_pay_success_money)).setText("支付金额：￥" + order.getOrder_amount());
        findViewById(R.id.tv_pay_success_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons start the next screen and then finish, so going back does not
                // return to this confirmation.
                OrderActivity.go(myself);
                finish();
            }
        });
        findViewById(R.id.tv_pay_success_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.go(myself);
                finish();
            }
        });
        // 关闭下单、支付过程中的页面
        ActivityStackManage.getInstance().exit();
    }

    /**
     * PayMoneyActivity calls this once the server reports the order as paid.
     */
    public static void go(Activity activity, Order order) {
        Intent intent = new Intent(activity, PayMoneySuccessActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    @Override
    public void handleMsg(Message msg) {
    }
}
