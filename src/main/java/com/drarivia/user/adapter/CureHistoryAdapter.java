/*
 * Binds a list of SickHistoryBean records to rows that show a disease name, start and end times
 * formatted by DataString.getStrTim2, the linked drug, and a two-icon yes/no indicator driven by
 * the record's status. Rows are recycled through a ViewHolder stored as the view's tag. Update and
 * delete taps are passed, with the row position, to a MedicineAdapter.OnViewClickListener set
 * through setViewClickListener. While no listener is set, those taps do nothing.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.SickHistoryBean;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.List;

public class CureHistoryAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Row count and row data are read from this list directly. The adapter has no update method,
     * so a caller that changes the list must refresh the view itself.
     */
    private List<SickHistoryBean> list;

    public CureHistoryAdapter(Context context, List<SickHistoryBean> cList) {
        this.context = context;
        list = cList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row. A recycled row reuses the
        // holder stored in its tag, which avoids findViewById calls on every scroll.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cure_history_item, null);
            holder = new ViewHolder();
            //开始时间
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.record_start_time);
            //结束时间
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.record_end_time);
            //病名
            holder.tvPill = (TextView) convertView.findViewById(R.id.record_medicine);
            //关联用药
            holder.tvChange = (TextView) convertView.findViewById(R.id.record_change);
            //修改
            holder.tv_update=(LinearLayout) convertView.findViewById(R.id.tv_update);
            //删除
            holder.tv_delete=(LinearLayout) convertView.findViewById(R.id.tv_delete);

            holder.ll_yes=(LinearLayout) convertView.findViewById(R.id.ll_yes);

            holder.ll_no=(LinearLayout) convertView.findViewById(R.id.ll_no);

            holder.yes=(ImageView)convertView.findViewById(R.id.yes);

            holder.no=(ImageView)convertView.findViewById(R.id.no);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field below is set on every bind, because a recycled row still shows the previous
        // record's values.
        SickHistoryBean item = list.get(position);
        // TextUtils.isEmpty treats null and "" alike, so both show the placeholder "无" instead of
        // a blank drug field.
        if (TextUtils.isEmpty(item.getDrug()))
            holder.tvChange.setText("无");
        else
            holder.tvChange.setText(item.getDrug());
        holder.tvStartTime.setText(DataString.getStrTim2(item.getStart_time()));
        holder.tvEndTime.setText(DataString.getStrTim2(item.getEnd_time()));
        holder.tvPill.setText(item.getDisease_name());

        // A status of "1" marks the "no" icon as selected and "yes" as unselected. Any other
        // value, including null, gives the reverse. Calling equals on the literal keeps a null
        // status from throwing.
        if("1".equals(item.getStatus())){
            holder.yes.setBackground(context.getResources().getDrawable(R.drawable.unselect));
            holder.no.setBackground(context.getResources().getDrawable(R.drawable.select));
        }else{
            holder.yes.setBackground(context.getResources().getDrawable(R.drawable.select));
            holder.no.setBackground(context.getResources().getDrawable(R.drawable.unselect));
        }

        // New listeners are attached on every bind, and each captures this bind's final position.
        // A recycled row therefore reports its current position, not the one it was first inflated
        // for.
        holder.tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewClickListener!=null){
                    viewClickListener.OnUpdateClick(position);
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewClickListener!=null){
                    viewClickListener.OnDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        //开始时间
        TextView tvStartTime;
        //结束时间
        TextView tvEndTime;
        //病名
        TextView tvPill;
        //关联用药
        TextView tvChange;
        //修改
        LinearLayout tv_update;
        //删除
        LinearLayout tv_delete;

        LinearLayout ll_yes;

        LinearLayout ll_no;

        ImageView yes;

        ImageView no;
    }

    /**
     * Stays null until setViewClickListener is called, which is why both click handlers check it
     * first.
     */
    MedicineAdapter.OnViewClickListener viewClickListener;

    public void setViewClickListener(MedicineAdapter.OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }
}
