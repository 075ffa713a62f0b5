/*
 * Shows each entry of alist as a clickable image row, loading it through DisplayImage.DisplayPic.
 * Tapping row n opens WebActivity with entry n of url and the title "详情". updateAdapter swaps only
 * alist, so url must still hold an entry for every position shown.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.HIV_DNAActivity;
import com.drarivia.user.third_activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class DanGeGuangGaoYeAdapter extends BaseAdapter {
    List<String> alist = new ArrayList<>();
    Context context;
    List<String> url = new ArrayList<>();

    public DanGeGuangGaoYeAdapter(Context context, List<String> alist, List<String> url) {
        this.context = context;
        this.alist = alist;
        this.url = url;
    }

    public void updateAdapter(List<String> alists) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_dan_ge_guang_gao, null);
            holder.ivv = (ImageView) view.findViewById(R.id.ivv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The stored string is a path, not a full URL. It is appended to a fixed server prefix
        // before loading.
        DisplayImage.DisplayPic("https://203.0.113.10:443" + alist.get(position), holder.ivv, false);

        holder.ivv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to HIV_DNAActivity, so the adapter must be built with that
                // activity or the tap throws ClassCastException.
                WebActivity.go((HIV_DNAActivity) context, url.get(position), "详情");
            }
        });

        return view;
    }

    class ViewHolder {
        ImageView ivv;
    }
}
