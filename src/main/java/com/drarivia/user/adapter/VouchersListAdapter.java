/*
 * Binds a list of Vouchers entities to ListView rows and picks one of three card layouts from each
 * voucher's v_stats value. getItemViewType and getView both read v_stats, so the recycled view the
 * list hands back matches the layout the chosen builder expects. Each builder inflates its layout
 * on first use and caches the child views in a ViewHolder stored as the view's tag. It then sets
 * the card background from is_expire and is_vip and fills in price, type, minimum spend and
 * validity period. The caller's list is kept by reference, and update swaps it for a new one and
 * triggers a redraw.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.Vouchers;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.ArrayList;
import java.util.List;

public class VouchersListAdapter extends BaseAdapter {
    /**
     * Backing data read on every adapter callback; the constructor and update replace this
     * reference with the caller's list, so later edits to that list appear after a
     * notifyDataSetChanged.
     */
    List<Vouchers> list = new ArrayList<>();
    Context context;


    public VouchersListAdapter(List<Vouchers> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the whole data set and asks attached views to rebind; positions become indices into
     * the new list, and nothing from the old list is kept.
     */
    public void update(List<Vouchers> lists) {
        this.list = lists;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Ids are just positions, so a given id does not follow a voucher across update calls.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Three types, matching the three values getItemViewType can return (0, 1 and 2).
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Maps v_stats to a view type, so ListView only recycles a row into a builder that inflated
     * the same layout. "2" gives 1 (not available), "3" gives 2 (already used), and "1" or any
     * other value, including null, gives 0, the not-used layout.
     */
    @Override
    public int getItemViewType(int position) {
        String stats = list.get(position).getV_stats();
        if (TextUtils.equals("2", stats)) {
            return 1;
        }
        if (TextUtils.equals("3", stats)) {
            return 2;
        }
        return 0;
    }

    @Override
    public View getView(int position, View views, ViewGroup parent) {
        View view = views;
        // Each case passes the convertView to the builder for that status; the builder assumes a
        // non-null view carries its own ViewHolder tag, which holds because getItemViewType keeps
        // the statuses in separate recycle pools.
        switch (list.get(position).getV_stats()) {
//            当前列表显示状态，1：可使用，2：不可用
//            (1---未使用 && 在有效期内)

            case "1":
                view = getNotUsed(views, position);
                break;

            case "2":
                view = getNotAvailable(views, position);
                break;

//            (3---已使用)
            case "3":
                view = getAlreadyUsed(views, position);
                break;

        }
        return view;

    }

    /**
     * Builds a row for an unused voucher that is still inside its validity window; the holder
     * caches the findViewById results, so rebinding a recycled row only sets text and backgrounds.
     */
    private View getNotUsed(View views, int position) {
        View view = views;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's XML layout params are not applied, so
            // the ListView assigns default ones.
            view = LayoutInflater.from(context).inflate(R.layout.list_discount_not_used_item, null);
            holder.ll_discount_item = (LinearLayout) view.findViewById(R.id.ll_discount_item);
            holder.tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);
            holder.tv_discount_type = (TextView) view.findViewById(R.id.tv_discount_type);
            holder.tv_discount_condition = (TextView) view.findViewById(R.id.tv_discount_condition);
            holder.tv_discount_time = (TextView) view.findViewById(R.id.tv_discount_time);
            holder.tv_discount_data = (TextView) view.findViewById(R.id.tv_discount_data);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


//        is_expire	是否过期，1:过期，0:没过期
//        is_vip	是否为VIP用户的，1：是,0：普通用户
        if (TextUtils.equals("1", list.get(position).getIs_expire())) {
//            已过期
            holder.ll_discount_item.setBackground(context.getResources().getDrawable(R.drawable.v_vip_time_no));
            // tv_discount_data shows the expiry days only in this expired branch.
            holder.tv_discount_data.setText("(" + list.get(position).getDate_expire() + "天到期" + ")");
        } else {
//            未过期
            holder.tv_discount_data.setText("");
            // Only reached when is_expire is not "1". The date text was cleared just above so that
            // a recycled row which showed an expiry countdown does not keep it. Any is_vip other
            // than "1", null included, gets the ordinary card background.
            if (TextUtils.equals("1", list.get(position).getIs_vip())) {
//                待使用vip
                holder.ll_discount_item.setBackground(context.getResources().getDrawable(R.drawable.v_vip_ok));
            } else {
//                非vip
                holder.ll_discount_item.setBackground(context.getResources().getDrawable(R.drawable.v_ok));
            }
        }
        // The amount arrives as a decimal string and is shown as a whole number. For example,
        // "12.80" parses to 12.8 and the int cast truncates it to 12, giving "￥12", while "0.99"
        // shows "￥0". A null or non-numeric amount throws here and the row does not bind.
        String price = list.get(position).getBonus_money();
        double prices = Double.valueOf(price);
        int discount_price = (int) prices;
        holder.tv_discount_price.setText("￥" + discount_price);
        holder.tv_discount_type.setText(list.get(position).getBonus_type_content());
        // The minimum spend is inserted exactly as received, between the "满" prefix and the "元可用"
        // suffix.
        holder.tv_discount_condition.setText("满" + list.get(position).getMin_money() + "元可用");
        // Start and end dates both pass through DataString.getStrTim2 and are joined with a hyphen
        // after the validity label.
        holder.tv_discount_time.setText("有效期:" + DataString.getStrTim2(list.get(position).getUse_start_date()) + "-" + DataString.getStrTim2(list.get(position).getUse_end_date()));

        return view;
    }

    /**
     * Builds a row for a voucher in status "2". Unlike the unused layout, it records the layout's
     * own background at inflate time, so an expired voucher can be set back to it after the row
     * was recycled from a non-expired one.
     */
    private View getNotAvailable(View views, int position) {
        View view = views;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_discount_not_available_item, null);
            holder.ll_discount_item = (LinearLayout) view.findViewById(R.id.ll_discount_item);
            // Captured once per inflated view, before any background is replaced, so it is always
            // the XML default.
            holder.default_background = holder.ll_discount_item.getBackground();
            holder.tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);
            holder.tv_discount_type = (TextView) view.findViewById(R.id.tv_discount_type);
            holder.tv_discount_condition = (TextView) view.findViewById(R.id.tv_discount_condition);
            holder.tv_discount_time = (TextView) view.findViewById(R.id.tv_discount_time);
            holder.tv_discount_data = (TextView) view.findViewById(R.id.tv_discount_data);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


//        is_expire	是否过期，1:过期，0:没过期
//        is_vip	是否为VIP用户的，1：是,0：普通用户
        if (TextUtils.equals("1", list.get(position).getIs_expire())) {
//            已过期，保留布局默认背景
            holder.ll_discount_item.setBackground(holder.default_background);
        } else {
//            未过期
            if (TextUtils.equals("1", list.get(position).getIs_vip())) {
//                vip
                holder.ll_discount_item.setBackground(context.getResources().getDrawable(R.drawable.v_vip_no));
            } else {
//                非vip
                holder.ll_discount_item.setBackground(context.getResources().getDrawable(R.drawable.v_no));
            }
        }

        // Same truncation as the unused row: only the integer part of bonus_money is shown.
        String price = list.get(position).getBonus_money();
        double prices = Double.valueOf(price);
        int discount_price = (int) prices;
        holder.tv_discount_price.setText("￥" + discount_price);
        holder.tv_discount_type.setText(list.get(position).getBonus_type_content());
        holder.tv_discount_condition.setText("满" + list.get(position).getMin_money() + "元可用");
        holder.tv_discount_time.setText("有效期:" + DataString.getStrTim2(list.get(position).getUse_start_date()) + "-" + DataString.getStrTim2(list.get(position).getUse_end_date()));


        return view;
    }

    /**
     * Builds a row for a voucher in status "3". Expired items keep the layout's default
     * background, while non-expired items get the same VIP and ordinary backgrounds as unused
     * vouchers.
     */
    private View getAlreadyUsed(View views, int position) {
        View view = views;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_discount_already_used_item, null);
            holder.ll_discount_item = (LinearLayout) view.findViewById(R.id.ll_discount_item);
            holder.default_background = holder.ll_discount_item.getBackground();
            holder.tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);
            holder.tv_discount_type = (TextView) view.findViewById(R.id.tv_discount_type);
            holder.tv_discount_condition = (TextView) view.findViewById(R.id.tv_discount_condition);
            holder.tv_discount_time = (TextView) view.findViewById(R.id.tv_discount_time);
            holder.tv_discount_data = (TextView) view.findViewById(R.id.tv_discount_data);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //        is_expire	是否过期，1:过期，0:没过期
//        is_vip	是否为VIP用户的，1：是,0：普通用户
        if (TextUtils.equals("1", list.get(position).getIs_expire())) {
//            已过期，保留布局默认背景
            holder.ll_discount_item.setBackground(holder.default_background);
        } else {
//            未过期
            if (TextUtils.equals("1", list.get(position).getIs_vip())) {
//                vip
                holder.ll_discount_item.setBackground(context.getResources().getDrawable(R.drawable.v_vip_ok));
            } else {
//                非vip
                holder.ll_discount_item.setBackground(context.getResources().getDrawable(R.drawable.v_ok));
            }
        }

        // Price, type, condition and validity are filled exactly as in the other two builders.
        String price = list.get(position).getBonus_money();
        double prices = Double.valueOf(price);
        int discount_price = (int) prices;
        holder.tv_discount_price.setText("￥" + discount_price);
        holder.tv_discount_type.setText(list.get(position).getBonus_type_content());
        holder.tv_discount_condition.setText("满" + list.get(position).getMin_money() + "元可用");
        holder.tv_discount_time.setText("有效期:" + DataString.getStrTim2(list.get(position).getUse_start_date()) + "-" + DataString.getStrTim2(list.get(position).getUse_end_date()));

        return view;
    }


    /**
     * One holder class serves all three layouts, so each layout must contain the same view ids;
     * default_background is only filled by the not-available and already-used builders.
     */
    class ViewHolder {
        View views;
        LinearLayout ll_discount_item;
        TextView tv_discount_price;
        TextView tv_discount_type;
        TextView tv_discount_condition;
        TextView tv_discount_time;
        TextView tv_discount_data;
        /**
         * Background of the freshly inflated layout, restored on expired rows.
         */
        Drawable default_background;
    }
}
