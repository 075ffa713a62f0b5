/*
 * Binds a list of Evaluate records to rows that show the reviewer's nickname, a satisfaction label
 * derived from sta, the review text and a formatted time. Rows are recycled through a ViewHolder
 * kept in the view's tag. updateAdapter replaces the list and redraws.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivia.user.entity.Evaluate;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<Evaluate> list;

    public EvaluateAdapter(Context context, List<Evaluate> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list also appear
     * on the next redraw.
     */
    public void updateAdapter(List<Evaluate> list){
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for newly inflated rows. Recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.evaluate_item, null);
            holder = new ViewHolder();
            holder.nickname = (TextView) convertView.findViewById(R.id.evaluate_item_name);
            holder.sta = (TextView) convertView.findViewById(R.id.evaluate_item_sta);
            holder.content = (TextView) convertView.findViewById(R.id.evaluate_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.evaluate_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String nickname = list.get(position).getNickname();
        holder.nickname.setText(nickname);
        // sta "1", "2" and "3" map to labels from most to least satisfied. A null sta throws
        // inside the switch and is caught here. Null and unknown values leave the label empty.
        holder.sta.setText("");
        try{
            switch (list.get(position).getSta()) {
                case "1":
                    holder.sta.setText("很满意");
                    holder.sta.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.sta.setText("满意");
                    holder.sta.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    holder.sta.setText("一般");
                    holder.sta.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }catch (Exception e){}
        holder.content.setText(list.get(position).getContent());
        // The time value goes through Long.valueOf and is then formatted by
        // DataTimeUtils.shijianzTOString3. This line is outside the try above, so an exception
        // thrown here is not caught in this method.
        holder.time.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(list.get(position).getTime())));
        return convertView;
    }

    class ViewHolder {
        TextView nickname;
        TextView sta;
        TextView content;
        TextView time;
    }
}
