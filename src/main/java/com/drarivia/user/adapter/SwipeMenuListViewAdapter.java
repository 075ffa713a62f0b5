/*
 * Backs a shopping-cart list in which each row shows one Good with a selection checkbox, image,
 * name, price and quantity. Taps are passed to the request callback instead of being applied here.
 * getView hands off to getShopCarGoodsView, which inflates or recycles a row through a ViewHolder
 * tag and rebinds both data and listeners for the current position. Selection state lives on the
 * Good objects in the shared list, so checkbox clicks and selectAll(boolean) write to those
 * objects and then call notifyDataSetChanged. Quantity changes reach the callback only through
 * requestNum, and new data comes in through update, which swaps the list and redraws.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.Good;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.widget.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuListViewAdapter extends BaseAdapter {
    Context context;
    List<Good> list = new ArrayList<Good>();
    /**
     * Receives cart actions. It may be null, and then every click handler below skips its
     * callbacks.
     */
    request actionListener;

    public SwipeMenuListViewAdapter(Context context, List<Good> list, request actionListener) {
        this.context = context;
        this.list = list;
        this.actionListener = actionListener;
    }

    /**
     * Swaps in the caller's list reference without copying it, so later checkbox changes are
     * written into the caller's Good objects.
     */
    public void update(List<Good> listsq) {
        this.list = listsq;

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id moves to a different item when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = getShopCarGoodsView(position, convertView);
        return convertView;
    }

    /**
     * Stored in the row's tag so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        CheckBox cb_select;
        ImageView iv_good;
        TextView tv_good_title, tv_price, tv_specifications, tv_product_et_num;
        ImageView ib_product_num_reduce, ib_product_num_reduce2, ib_product_num_add;
        MeasureGridView gv;
    }

    private View getShopCarGoodsView(final int position, View convertView) {

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_shop_good2, null);

            viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            viewHolder.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
            viewHolder.tv_good_title = (TextView) convertView.findViewById(R.id.tv_good_title);
            viewHolder.tv_specifications = (TextView) convertView.findViewById(R.id.tv_specifications);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            viewHolder.ib_product_num_reduce = (ImageView) convertView.findViewById(R.id.ib_product_num_reduce);
            viewHolder.ib_product_num_reduce2 = (ImageView) convertView.findViewById(R.id.ib_product_num_reduce2);
            viewHolder.ib_product_num_add = (ImageView) convertView.findViewById(R.id.ib_product_num_add);
            viewHolder.tv_product_et_num = (TextView) convertView.findViewById(R.id.tv_product_et_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is reset on each call because a recycled row still holds the previous item's
        // state.
        viewHolder.cb_select.setChecked(list.get(position).isCheck());
        DisplayImage.DisplayPic("https://203.0.113.10:443/"+list.get(position).getGoods_img(), viewHolder.iv_good, false);
        viewHolder.tv_good_title.setText(list.get(position).getGoods_name());
        String price;
        // The VIP price is shown only for a VIP user and only when it isn't the string "0.00". For
        // example, a VIP with vip_price "0.00" and shop_price "25.00" sees the fullwidth yen sign
        // followed by 25.00.
        if (AppConfig.getIsVip() && !TextUtils.equals("0.00", list.get(position).getVip_price())) {
            price = "\uFFE5" + list.get(position).getVip_price();
        } else {
            price = "\uFFE5" + list.get(position).getShop_price();
        }
        viewHolder.tv_price.setText(price);

        // At quantity "1" the reduce button is swapped for reduce2, which gets no click listener
        // here. The test compares strings, so "01" does not count as 1.
        if (TextUtils.equals("1", list.get(position).getGoods_number())) {
            viewHolder.ib_product_num_reduce2.setVisibility(View.VISIBLE);
            viewHolder.ib_product_num_reduce.setVisibility(View.GONE);
        } else {
            viewHolder.ib_product_num_reduce2.setVisibility(View.GONE);
            viewHolder.ib_product_num_reduce.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_product_et_num.setText(list.get(position).getGoods_number());

        // Listeners are set again on each bind so that the captured final position matches the
        // item now shown in a recycled row.
        viewHolder.cb_select.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;
                // The model is updated before the callbacks run, so makeMoneys and selectItem read
                // the new check state.
                list.get(position).setCheck(cb.isChecked());
                notifyDataSetChanged();
                if (actionListener != null) {
                    actionListener.makeMoneys();
                    actionListener.selectItem(position);
                    // z rises for each checked item and falls for each unchecked one, so it equals
                    // list.size() only when every item is checked. For example, 3 items with one
                    // unchecked give 1 + 1 - 1 = 1, which is not 3.
                    int z = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isCheck()) {
                            z++;
                        } else {
                            z--;
                        }
                    }
                    // Only the all-checked case is reported. No matching call is made when the
                    // selection drops below all items.
                    if (z == list.size()) {
                        actionListener.selectAll();
                    }
                }
            }
        });
        viewHolder.ib_product_num_reduce.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Reduce requests are skipped at quantity "1", which matches the button swap
                    // above.
                    if (!TextUtils.equals("1", list.get(position).getGoods_number())) {
                        if (actionListener != null) {
                            actionListener.requestNum(position, false);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.ib_product_num_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (actionListener != null) {
                        // No upper limit is checked here, and the listener decides the new
                        // quantity.
                        actionListener.requestNum(position, true);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Cart callback. requestNum gets true from the add button and false from reduce. makeMoneys
     * and selectItem follow each checkbox click, and selectAll follows when every item ends up
     * checked.
     */
    public interface request {
        void requestNum(int position, boolean isAdd);

        void makeMoneys();

        void selectAll();

        void selectItem(int position);
    }

    /**
     * Sets every item to the same state and redraws without calling the request callback, so the
     * listener is not told of this change.
     */
    public void selectAll(boolean isCheck) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(isCheck);
        }
        notifyDataSetChanged();
    }
}
