/*
 * Turns a list of RemindPhoneItem into ListView rows and recycles row views through a ViewHolder
 * stored in each view's tag. The list is held by reference; updateAdapter swaps it and asks the
 * view to redraw.
 */
package com.drarivia.user.alarm.phone;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRemindListAdapter extends BaseAdapter {
    List<RemindPhoneItem> alist = new ArrayList<RemindPhoneItem>();
    Context context;

    public MyRemindListAdapter(Context context, List<RemindPhoneItem> alist) {
        super();
        this.context = context;
        this.alist = alist;
    }

    /**
     * Replaces the reference, not the contents, so later changes to the old list no longer show.
     */
    public void updateAdapter(List<RemindPhoneItem> alists) {

        this.alist = alists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alist.size();

    }

    @Override
    public Object getItem(int position) {
        return alist.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are just positions, so they change when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its six text views are looked up once; a recycled row reuses
        // the holder saved in its tag, so those lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_my_remind, null);
            holder.tv_remind_num = (TextView) convertView.findViewById(R.id.tv_remind_num);
            holder.tv_remind_name = (TextView) convertView.findViewById(R.id.tv_remind_name);
            holder.tv_remind_cond = (TextView) convertView.findViewById(R.id.tv_remind_cond);
            holder.tv_remind_card_num = (TextView) convertView.findViewById(R.id.tv_remind_card_num);
            holder.tv_remind_time = (TextView) convertView.findViewById(R.id.tv_remind_time);
            holder.tv_remind_status = (TextView) convertView.findViewById(R.id.tv_remind_status);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        // Number and card id come from the item, while the name and condition texts are the same
        // fixed strings on every row.
        holder.tv_remind_num.setText(alist.get(position).getNumber() + "次");
        holder.tv_remind_name.setText("电话提醒卡");
        holder.tv_remind_cond.setText("提前6小时预约使用");
        holder.tv_remind_card_num.setText("卡号:" + alist.get(position).getCardid());
        // A non-empty endtime is parsed with Long.valueOf before formatting, so a value that is
        // not a decimal number throws NumberFormatException. An empty one is printed as is, and a
        // null one shows as "有效期:null".
        if (!TextUtils.isEmpty(alist.get((position)).getEndtime())) {
            holder.tv_remind_time.setText("有效期:" + DataTimeUtils.shijianzTOString5(Long.valueOf(alist.get((position)).getEndtime())));
        } else {
            holder.tv_remind_time.setText("有效期:" + alist.get((position)).getEndtime());
        }
        holder.tv_remind_status.setText(alist.get((position)).getCount());
        return convertView;
    }


    class ViewHolder {

        TextView tv_remind_num;
        TextView tv_remind_name;
        TextView tv_remind_cond;
        TextView tv_remind_card_num;
        TextView tv_remind_time;
        TextView tv_remind_status;


    }


}
