/*
 * Flattens a list of orders into one scrolling list in which each order appears as a header row,
 * then one row per good, then a footer row, and binds each kind of row to its own layout.
 * updateData rebuilds the posControl index, which maps each list position to an order index, a
 * good index and a row type. getCount, getItem, getItemViewType and getView all read that index,
 * so it must be rebuilt whenever the orders change. Row clicks and footer button clicks go to the
 * RequestOrderStateInfterface given to setOrderStateInfterface, and are ignored while none is set.
 * The footer buttons shown are chosen from the order status string.
 */
package com.drarivia.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Link;
import com.drarivia.user.entity.Order;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.order.request.infterface.RequestOrderStateInfterface;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    /**
     * After construction this is the caller's own list, so the clear and addAll in updateData
     * change that list too.
     */
    private List<Order> list = new ArrayList<Order>();
    /**
     * Holds one entry per visible row, in display order: for each order a head entry, then an item
     * entry per good, then a foot entry. For two orders where the first has two goods and the
     * second has none, it holds head 0, item 0/0, item 0/1, foot 0, head 1, foot 1, so getCount
     * returns 6.
     */
    private List<Link> posControl = new ArrayList<Link>();
    /**
     * These values double as Android view-type ids, so they must stay distinct and lie from 0 to
     * TYPE_MAX_COUNT minus one. Adding a row type means raising TYPE_MAX_COUNT.
     */
    public static final int TYPE_ITEM = 1;
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_FOOT = 2;
    private static final int TYPE_MAX_COUNT = 3;
    private Context context;
    /**
     * This is null until setOrderStateInfterface is called, and every callback site checks for
     * null before using it.
     */
    RequestOrderStateInfterface orderStateInfterface;

    /**
     * The constructor does not build posControl, so the adapter reports zero rows until updateData
     * is called, even when the given list is not empty.
     */
    public OrderAdapter(Activity context, List<Order> list) {
        this.context = context;
        this.list = list;
    }

    public void setOrderStateInfterface(RequestOrderStateInfterface orderStateInfterface) {
        this.orderStateInfterface = orderStateInfterface;
    }

    /**
     * Copies newList into the order list, rebuilds the position index from scratch, then asks the
     * list view to redraw. An order whose goods list is null or empty still gets a head row and a
     * foot row, just no item rows.
     */
    public void updateData(List<Order> newList) {
        posControl.clear();
        list.clear();
        list.addAll(newList);
        for (int i = 0; i < list.size(); i++) {
            posControl.add(new Link(i, TYPE_HEAD));
            List<Good> children = list.get(i).getList();
            if (children != null && children.size() > 0) {
                for (int j = 0; j < children.size(); j++) {
                    posControl.add(new Link(i, j, TYPE_ITEM));
                }
            }
            posControl.add(new Link(i, TYPE_FOOT));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return posControl.size();
    }

    @Override
    public Object getItem(int position) {
        // Foot rows have no object of their own, so they fall through the switch and return null.
        Object obj = null;
        Link posItem = posControl.get(position);
        switch (posItem.type) {
            case TYPE_HEAD:
                obj = list.get(posItem.parentPos);
                break;
            case TYPE_ITEM:
                obj = list.get(posItem.parentPos).getList().get(posItem.childPos);
                break;
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The list view uses this type to hand back only a recycled view of the same type. That is
        // why each getXView can cast the view's tag to its own holder class.
        return posControl.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // All three row types are handled, so view is always replaced by one of the builders.
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                view = getHeadView(convertView,
                        position);
                break;
            case TYPE_ITEM:
                view = getItemView(convertView,
                        position);
                break;
            case TYPE_FOOT:
                view = getFootView(convertView,
                        position);
                break;
        }
        // A new listener replaces any earlier one on a recycled view. A click on any row type
        // therefore reports the order that owns the row bound at this position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderStateInfterface != null) {
                    orderStateInfterface.getPosOrder(list.get(posControl.get(position).parentPos));
                }
            }
        });
        return view;
    }

    class HeadView {
        TextView tv_order_num, tv_order_stauts;
        RelativeLayout rl_order_detail;
    }

    /**
     * Binds the order number and status text. The layout and its HeadView holder are created only
     * when no recycled view is given.
     */
    private View getHeadView(View convertView, int position) {
        Order data = (Order) getItem(position);
        HeadView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_order_item_head, null);
            holder = new HeadView();
            holder.tv_order_num = (TextView) convertView
                    .findViewById(R.id.tv_order_num);
            holder.tv_order_stauts = (TextView) convertView
                    .findViewById(R.id.tv_order_stauts);
            holder.rl_order_detail = (RelativeLayout) convertView.findViewById(R.id.rl_order_detail);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder as its tag, so its child views are not
            // looked up again.
            holder = (HeadView) convertView.getTag();
        }
        holder.tv_order_num.setText("订单号：" + data.getOrder_sn());
        String order_status = "";
        // Switching on a null status throws, and the catch swallows it, leaving the status text
        // empty. Any status outside 1 to 12 also leaves the text empty.
        try {
            switch (data.getOrder_stats()) {
                case "1":
                    order_status = "等待付款";
                    break;
                case "2":
                    order_status = "等待发货";
                    break;
                case "3":
                    order_status = "等待收货";
                    break;
                case "4":
                    order_status = "等待评价";
                    break;
                case "5":
                    order_status = "交易成功";
                    break;
                case "6":
                    order_status = "交易关闭";
                    break;
                case "7":
                    order_status = "申请退款";
                    break;
                case "8":
                    order_status = "退款完成";
                    break;
                case "9":
                    order_status = "申请换货";
                    break;
                case "10":
                    order_status = "换货完成";
                    break;
                case "11":
                    order_status = "申请维修";
                    break;
                case "12":
                    order_status = "维修完成";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tv_order_stauts.setText(order_status);
        return convertView;
    }

    class ItemView {
        TextView tv_names, tv_specifications, tv_good_num;
        ImageView iv_good_img;
    }

    /**
     * Binds one good: its image is loaded from the server path plus goods_img, then its name,
     * quantity and price are set.
     */
    private View getItemView(View convertView, int position) {
        Good good = (Good) getItem(position);
        ItemView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_order_item, null);
            holder = new ItemView();
            holder.tv_names = (TextView) convertView
                    .findViewById(R.id.tv_names);
            holder.tv_specifications = (TextView) convertView
                    .findViewById(R.id.tv_specifications);
            holder.tv_good_num = (TextView) convertView
                    .findViewById(R.id.tv_good_num);
            holder.iv_good_img = (ImageView) convertView
                    .findViewById(R.id.iv_good_img);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }
        DisplayImage.DisplayPic("https://203.0.113.59:443/" + good.getGoods_img(), holder.iv_good_img, false);
        holder.tv_names.setText(good.getGoods_name());
        holder.tv_specifications.setText("数量X" + good.getGoods_number());
        String price;
        // The VIP flag from AppConfig is read on every bind, so a row shows goods_vip_price only
        // while the flag is set and goods_price otherwise.
        if (AppConfig.getIsVip())
            price = "￥" + good.getGoods_vip_price();
        else
            price = "￥" + good.getGoods_price();
        holder.tv_good_num.setText(price);
        return convertView;
    }

    class FootView {
        TextView tv_order_price, tv_order_size, quxiaodingdan, quzhifu, querenshouhuo, chakanwuliu, shanchudingdan, qupingjia, chakankahao;
        LinearLayout ll_btn;
    }

    /**
     * Builds the footer for one order: total amount, goods count and action buttons chosen by
     * status. It reads the order straight from posControl rather than through getItem, because
     * getItem returns null for foot rows.
     */
    private View getFootView(View convertView, int position) {
        final Order order = list.get(posControl.get(position).parentPos);
        FootView holder = new FootView();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_order_item_foot, null);
            holder.tv_order_price = (TextView) convertView
                    .findViewById(R.id.tv_order_price);
            holder.tv_order_size = (TextView) convertView
                    .findViewById(R.id.tv_order_size);
            holder.quxiaodingdan = (TextView) convertView
                    .findViewById(R.id.quxiaodingdan);
            holder.quzhifu = (TextView) convertView
                    .findViewById(R.id.quzhifu);
            holder.querenshouhuo = (TextView) convertView
                    .findViewById(R.id.querenshouhuo);
            holder.chakanwuliu = (TextView) convertView
                    .findViewById(R.id.chakanwuliu);
            holder.shanchudingdan = (TextView) convertView
                    .findViewById(R.id.shanchudingdan);
            holder.qupingjia = (TextView) convertView
                    .findViewById(R.id.qupingjia);
            holder.chakankahao = (TextView) convertView
                    .findViewById(R.id.chakankahao);
            holder.ll_btn = (LinearLayout) convertView.findViewById(R.id.ll_btn);
            convertView.setTag(holder);
        } else {
            holder = (FootView) convertView.getTag();
        }
        holder.tv_order_price.setText(order.getOrder_amount() + "元");
        // A null goods list counts as zero goods instead of throwing.
        holder.tv_order_size.setText("共" + (order.getList() == null ? 0 : order.getList().size()) + "件商品  实付金额:");
        // Every button is hidden first so that a recycled footer never keeps another order's
        // buttons; each status case then shows only its own. Statuses 7 to 12, and any unknown
        // value, leave the whole button bar hidden.
        holder.quxiaodingdan.setVisibility(View.GONE);
        holder.quzhifu.setVisibility(View.GONE);
        holder.querenshouhuo.setVisibility(View.GONE);
        holder.chakanwuliu.setVisibility(View.GONE);
        holder.shanchudingdan.setVisibility(View.GONE);
        holder.qupingjia.setVisibility(View.GONE);
        holder.chakankahao.setVisibility(View.GONE);
        holder.ll_btn.setVisibility(View.GONE);
        try {
            switch (order.getOrder_stats()) {
                case "1":
                    holder.ll_btn.setVisibility(View.VISIBLE);
                    holder.quxiaodingdan.setVisibility(View.VISIBLE);
                    holder.quzhifu.setVisibility(View.VISIBLE);
                    //取消订单和取支付
                    break;
                case "2":
                    holder.ll_btn.setVisibility(View.VISIBLE);
                    holder.quxiaodingdan.setVisibility(View.VISIBLE);
                    //取消订单
                    break;
                case "3":
                    holder.ll_btn.setVisibility(View.VISIBLE);
                    holder.querenshouhuo.setVisibility(View.VISIBLE);
                    //实物有物流，虚拟品没有物流
                    if (TextUtils.equals("0", order.getList().get(0).getIs_real())) {
                        holder.chakanwuliu.setVisibility(View.GONE);
                    } else {
                        holder.chakanwuliu.setVisibility(View.VISIBLE);
                    }
                    //确定收货
                    break;
                case "4":
                    holder.ll_btn.setVisibility(View.VISIBLE);
                    holder.qupingjia.setVisibility(View.VISIBLE);
                    //去评价
                    //虚拟品多了查看卡号按钮
                    if (TextUtils.equals("0", order.getList().get(0).getIs_real())) {
                        holder.chakankahao.setVisibility(View.VISIBLE);
                        holder.chakanwuliu.setVisibility(View.GONE);
                    } else {
                        holder.chakankahao.setVisibility(View.GONE);
                        holder.chakanwuliu.setVisibility(View.VISIBLE);
                    }
                    break;
                case "5":
                    holder.ll_btn.setVisibility(View.VISIBLE);
                    holder.shanchudingdan.setVisibility(View.VISIBLE);
                    //虚拟品多了查看卡号按钮
                    if (TextUtils.equals("0", order.getList().get(0).getIs_real())) {
                        holder.chakankahao.setVisibility(View.VISIBLE);
                    } else {
                        holder.chakankahao.setVisibility(View.GONE);
                    }
                    //删除订单
                    break;
                case "6":
                    holder.ll_btn.setVisibility(View.VISIBLE);
                    //删除订单
                    holder.shanchudingdan.setVisibility(View.VISIBLE);
                    break;
                case "7":
                    holder.ll_btn.setVisibility(View.GONE);
                    break;
                case "8":
                    holder.ll_btn.setVisibility(View.GONE);
                    break;
                case "9":
                    holder.ll_btn.setVisibility(View.GONE);
                    break;
                case "10":
                    holder.ll_btn.setVisibility(View.GONE);
                    break;
                case "11":
                    holder.ll_btn.setVisibility(View.GONE);
                    break;
                case "12":
                    holder.ll_btn.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            // Reached on a null status or a missing first good. It hides the bar and the buttons
            // again, undoing whatever the case had shown before it threw.
            e.printStackTrace();
            holder.ll_btn.setVisibility(View.GONE);
            holder.quxiaodingdan.setVisibility(View.GONE);
            holder.quzhifu.setVisibility(View.GONE);
            holder.querenshouhuo.setVisibility(View.GONE);
            holder.chakanwuliu.setVisibility(View.GONE);
            holder.shanchudingdan.setVisibility(View.GONE);
            holder.qupingjia.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind, so each one captures the order of the row being
        // bound. Confirm-receipt and delete pass only the order id; the other buttons pass the
        // whole order.
        holder.quxiaodingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderStateInfterface != null) {
                    orderStateInfterface.cancelOrder(order);
                }
            }
        });
        holder.quzhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderStateInfterface != null) {
                    orderStateInfterface.goPayMoney(order);
                }
            }
        });
        holder.querenshouhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderStateInfterface != null) {
                    orderStateInfterface.confirmReceipt(order.getOrder_id());
                }
            }
        });
        holder.chakanwuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderStateInfterface != null) {
                    orderStateInfterface.selectLogistics(order);
                }
            }
        });
        holder.shanchudingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderStateInfterface != null) {
                    orderStateInfterface.deleteOrder(order.getOrder_id());
                }
            }
        });
        holder.qupingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderStateInfterface != null) {
                    orderStateInfterface.commentOrder(order);
                }
            }
        });
        holder.chakankahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderStateInfterface != null) {
                    orderStateInfterface.selectCardNum(order);
                }
            }
        });
        return convertView;
    }
}
