/*
 * Lists the goods of one order on the order details screen, showing each good's image, name,
 * quantity and a price chosen by the VIP flag. Each row also has refund and card-number buttons
 * whose visibility depends on the order status, the good's own refund flag and the order's is_real
 * value. The refund button opens RefundOrCustomerServiceActivity with the order and the row
 * position. setVisTuiKuan lets the caller mark a good so that its refund button is hidden on the
 * next redraw.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Order;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.shop.OrderDetailsActivity;
import com.drarivia.user.shop.RefundOrCustomerServiceActivity;
import com.drarivia.user.shop.SelectCardNumActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsGoodListAdapter extends BaseAdapter {
    Order order = new Order();
    List<Good> glist = new ArrayList<>();
    Context context;

    /**
     * The order's goods list must not be null, because getCount and getView read it directly.
     */
    public OrderDetailsGoodListAdapter(Order order, Context context) {
        this.order = order;
        glist = order.getList();
        this.context = context;
    }

    /**
     * Takes a whole Order, replaces both the stored order and its goods list, and redraws.
     */
    public void updateAdapter(Order glist) {
        this.order = glist;
        this.glist = glist.getList();
        notifyDataSetChanged();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_order_details_good_item, null);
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
        DisplayImage.DisplayPic("https://203.0.113.59:443/" + glist.get(position).getGoods_img(), holder.iv_good_img, false);
        holder.tv_good_name.setText(glist.get(position).getGoods_name());
        holder.tv_good_num.setText("数量X" + glist.get(position).getGoods_number());
        String price;
        if (AppConfig.getIsVip())
            price = "￥" + glist.get(position).getVip_price();
        else
            price = "￥" + glist.get(position).getShop_price();
        holder.tv_good_money.setText(price);

            //判断退款
            if (TextUtils.equals("1", order.getOrder_stats()) || TextUtils.equals("6", order.getOrder_stats())) {
                // Statuses 1 and 6 hide both buttons on every row, whatever the good's own flags
                // are.
                holder.tv_good_state.setVisibility(View.GONE);
                holder.tv_selct_card_num.setVisibility(View.GONE);
            } else {
                // "2" hides the refund button; any other value shows it, so a recycled view
                // never keeps an earlier row's state.
                if (TextUtils.equals("2", glist.get(position).getIsTuiKuan())) {
                    holder.tv_good_state.setVisibility(View.GONE);
                } else {
                    holder.tv_good_state.setVisibility(View.VISIBLE);
                }
                //查看卡号
                if (TextUtils.equals("0", order.getIs_real())) {
                    //虚拟
                    holder.tv_selct_card_num.setVisibility(View.VISIBLE);
                } else {
                    //实物
                    holder.tv_selct_card_num.setVisibility(View.GONE);
                }
            }

        // The click passes the whole order and this row's position. The context must be an
        // OrderDetailsActivity, or the cast fails when the button is clicked.
        holder.tv_good_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退款
                RefundOrCustomerServiceActivity.go((OrderDetailsActivity) context, order,position);
            }
        });

        holder.tv_selct_card_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看卡号
                Order or = new Order();
                // Builds a minimal order that carries only the order id and one good holding only
                // this row's goods id. It then opens the card-number screen with that order and
                // the argument "1".
                Good gg = new Good();
                gg.setGoods_id(order.getList().get(position).getGoods_id());
                List<Good> l = new ArrayList<Good>();
                l.add(gg);
                or.setList(l);
                or.setOrder_id(order.getOrder_id());
                SelectCardNumActivity.go((OrderDetailsActivity) context, or, "1");
            }
        });

        return convertView;
    }

    /**
     * Sets the good's refund flag to "2" so the next bind hides its refund button. The position
     * must be a valid index into the goods list.
     */
    public void setVisTuiKuan(int postiton){
        glist.get(postiton).setIsTuiKuan("2");
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_good_name, tv_good_num, tv_good_money, tv_good_state, tv_selct_card_num;
        ImageView iv_good_img;
    }
}
