/*
 * Shows follow-up records in a ListView, one FollowupModel per followup_item row, binding time,
 * type, drug, dose, items, symptom and remark text through a ViewHolder kept in the view tag. Each
 * row has update and delete areas whose clicks report the row position to the OnViewClickListener
 * set with setViewClickListener. The adapter itself changes no data, so the listener performs the
 * update or delete and refreshes the list. Clicks made before a listener is set do nothing. The
 * list passed in is held by reference and read on each getView.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.FollowupModel;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.FollowupActivity;
import com.drarivia.user.util.DataString;

import java.util.List;

public class FollowupAdapter extends BaseAdapter {
    private Context context;
    private List<FollowupModel> list;
    private LayoutInflater layoutInflater;
    String is_import = "0";
    OnViewClickListener viewClickListener;

    /**
     * The FollowupActivity is used here only as the Context for inflation.
     */
    public FollowupAdapter(FollowupActivity context, List<FollowupModel> cList) {
        this.context = context;
        list = cList;
        layoutInflater = LayoutInflater.from(context);
        is_import = is_import;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the FollowupModel at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.followup_item, null);
            holder = new ViewHolder();
            holder.tvtime = (TextView) convertView.findViewById(R.id.followup_time);
            holder.tvtype = (TextView) convertView.findViewById(R.id.followup_type);
            holder.tvdrug = (TextView) convertView.findViewById(R.id.followup_med);
            holder.tvdoes = (TextView) convertView.findViewById(R.id.followup_does);
            holder.tvitems = (TextView) convertView.findViewById(R.id.followup_items);
            holder.tvsymptom = (TextView) convertView.findViewById(R.id.followup_symptom);
            holder.tvremark = (TextView) convertView.findViewById(R.id.followup_remark);
            holder.tv_delete = (LinearLayout) convertView.findViewById(R.id.tv_delete);
            holder.tv_update = (LinearLayout) convertView.findViewById(R.id.tv_update);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FollowupModel item = list.get(position);
        // The model's raw time value is formatted for display by DataString.getStrTim2.
        holder.tvtime.setText(DataString.getStrTim2(item.getTime()));
        holder.tvtype.setText(item.getType());
        holder.tvdrug.setText(item.getDrug());
        holder.tvdoes.setText(item.getDose());
        holder.tvitems.setText(item.getSymptom());
        holder.tvitems.setText(item.getItems());
        holder.tvremark.setText(item.getRemark());
        holder.tvsymptom.setText(item.getSymptom());
        // A new listener is attached on every bind, so a recycled view always reports the position
        // it currently shows, not the one it was first built for.
        holder.tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.OnUpdateClick(position);
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.OnDeleteClick(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tvtime, tvtype, tvdrug, tvdoes, tvitems, tvsymptom, tvremark;
        LinearLayout tv_delete, tv_update;
    }

    /**
     * Row button callback; pos is the adapter position at bind time and indexes the list given to
     * the constructor.
     */
    public interface OnViewClickListener {
        void OnUpdateClick(int pos);

        void OnDeleteClick(int pos);
    }

    public void setViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }
}
