/*
 * Lists consultation bookings as rows of consult_info_item. Each row shows the doctor's portrait,
 * name and hospital, the start time formatted through DataTimeUtils, the description, and a status
 * label mapped from a numeric status code. updateAdapter swaps in a new list reference and
 * refreshes the rows. Rows reuse their views through a ViewHolder kept in each row's tag.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.Consultation;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsultationListAdapter extends BaseAdapter {
    List<Consultation>  alist= new ArrayList<>();
    Context context;
    public ConsultationListAdapter(Context context, List<Consultation> alist)
    {
        this.context = context;
        this.alist = alist;
    }
    /**
     * Replaces the list reference rather than copying its items, then rebinds the visible rows.
     */
    public void updateAdapter(List<Consultation> alists)
    {
        alist = alists;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public Object getItem(int i) {
        return alist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view== null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.consult_info_item, null);
            holder.doc_pic = (ImageView) view.findViewById(R.id.doc_pic);
            holder.doc_name = (TextView) view.findViewById(R.id.doc_name);
            holder.doc_time = (TextView) view.findViewById(R.id.doc_time);
            holder.doc_hosp = (TextView) view.findViewById(R.id.doc_hosp);
            holder.tv_stats = (TextView) view.findViewById(R.id.tv_stats);
            holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        DisplayImage.LoadDocPic("https://203.0.113.10:443/"+alist.get(i).getPortrait(),holder.doc_pic,false);
        holder.doc_name.setText(alist.get(i).getRealname());
        // getStarttime must hold a decimal long, because Long.valueOf throws NumberFormatException
        // on anything else.
        holder.doc_time.setText(DataTimeUtils.shijianzTOString2(Long.valueOf(alist.get(i).getStarttime())));
        holder.doc_hosp.setText(alist.get(i).getHospital_name());
        // Status codes "1" through "8" each map to a fixed label, and any other code leaves the
        // label empty. A null status throws NullPointerException, because a switch on a String
        // dereferences it.
        String type="";
        switch (alist.get(i).getStatus()) {
            case "1":
                type = "未处理";
                break;
            case "2":
                type="预约成功";
                break;
            case "3":
                type="申请退款";
                break;
            case "4":
                type="退款中";
                break;
            case "5":
                type="退款成功";
                break;
            case "6":
                type="已完结";
                break;
            case "7":
                type="已失效";
                break;
            case "8":
                type="已取消";
                break;
        }
        holder.tv_stats.setText(type);
        holder.tv_desc.setText(alist.get(i).getContent());
        return view;
    }

    class  ViewHolder
    {
        ImageView doc_pic;
        TextView doc_name,doc_time,doc_hosp,tv_stats,tv_desc;
    }
}
