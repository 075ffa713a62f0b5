/*
 * Lists reward tasks, each row showing the task's type, reward amount, content, a progress counter
 * and a status message. The first row whose task_type is "1" and the first whose task_type is "2"
 * each show their own section header, found by isFirst scanning the whole list. updateAdapter
 * swaps in a new list and redraws.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.EarnWanBao;
import com.drarivia.user.patient.R;

import java.util.ArrayList;
import java.util.List;

public class EarnWanBaoListAdapter extends BaseAdapter {
    List<EarnWanBao> alist = new ArrayList<>();
    Context context;

    public EarnWanBaoListAdapter(Context context, List<EarnWanBao> alist) {
        this.context = context;
        this.alist = alist;
    }

    public void updateAdapter(List<EarnWanBao> alists) {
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_earn_wan_bao, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_wanbao = (TextView) view.findViewById(R.id.tv_wanbao);
            holder.tv_go = (TextView) view.findViewById(R.id.tv_go);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.tv_do = (TextView) view.findViewById(R.id.tv_do);
            holder.iv_go = (ImageView) view.findViewById(R.id.iv_go);
            holder.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            holder.ll_title1 = (LinearLayout) view.findViewById(R.id.ll_title1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(alist.get(position).getType());
        holder.tv_wanbao.setText(alist.get(position).getGive_wanbao());
        holder.tv_go.setText(alist.get(position).getContent());

        // The counter is hidden only when count and num are both "0". Otherwise it shows
        // count/num, so a count of "2" and num of "5" give "2/5".
        if (TextUtils.equals("0", alist.get(position).getCount()) && TextUtils.equals("0", alist.get(position).getNum())) {
            holder.tv_num.setVisibility(View.GONE);
        } else {
            holder.tv_num.setText(alist.get(position).getCount() + "/" + alist.get(position).getNum());
            holder.tv_num.setVisibility(View.VISIBLE);
        }

        // A message of "已完成" is drawn in blue through an HTML font tag, and the arrow icon is
        // hidden. Any other message is shown plain with the arrow visible.
        if (TextUtils.equals("已完成", alist.get(position).getMessage())) {
            holder.tv_do.setText((Html.fromHtml("<font color=\"#3C95FF\">" + alist.get(position).getMessage() + "</font>")));
            holder.iv_go.setVisibility(View.GONE);
        } else {
            holder.tv_do.setText(alist.get(position).getMessage());
            holder.iv_go.setVisibility(View.VISIBLE);
        }

        holder.ll_title1.setVisibility(View.GONE);

        holder.ll_title.setVisibility(View.GONE);

        // A header appears only on the row whose index equals isFirst's result. For task types [1,
        // 1, 2], row 0 gets ll_title and row 2 gets ll_title1. If no task of a type exists,
        // isFirst returns -1, which matches no position, so that header stays hidden.
        if (position == isFirst("1")) {
            holder.ll_title.setVisibility(View.VISIBLE);
        } else {
            holder.ll_title.setVisibility(View.GONE);
        }

        if (position == isFirst("2")) {
            holder.ll_title1.setVisibility(View.VISIBLE);
        } else {
            holder.ll_title1.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns the index of the first item whose task_type equals t, or -1 if there is none.
     * TextUtils.equals handles a null task_type. It scans from the start on every call, and
     * getView calls it twice per row, so each bind's cost grows with the list length.
     */
    public int isFirst(String t) {
        for (int i = 0; i < alist.size(); i++) {
            String type = alist.get(i).getTask_type();
            if (TextUtils.equals(t, type)) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        TextView tv_title, tv_title1, tv_name, tv_wanbao, tv_go, tv_do, tv_num;
        ImageView iv_go;
        LinearLayout ll_title, ll_title1;
    }
}
