/*
 * Shows the goods of an order as a grid of images, each loaded from the server path plus the
 * good's goods_img through a Volley ImageLoader.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drarivia.user.entity.Good;
import com.drarivia.user.fragment.ui.CircleNetworkImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.BFImageCache;

import java.util.ArrayList;
import java.util.List;

//订单下面商品Adapter
public class OrderGoodGrideAdapter extends BaseAdapter {
    List<Good> goodList = new ArrayList<>();
    Context context;
    ImageLoader imageLoader;

    /**
     * Creates one ImageLoader per adapter, built over the request queue and image cache from
     * BFImageCache. The goods list is kept as given and must not be null, because getCount reads
     * its size.
     */
    public OrderGoodGrideAdapter(List<Good> goodList, Context context) {
        this.goodList = goodList;
        this.context = context;
        // All adapters share one Volley request queue, backed by the shared image cache.
        imageLoader = new ImageLoader(BFImageCache.requestQueue(context), BFImageCache.getInstance());
    }

    @Override
    public int getCount() {
        return goodList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gride_good_item, null);
            holder.good_img = (CircleNetworkImage) convertView.findViewById(R.id.good_img);
            // The placeholder and error images are set only once, when the view is inflated,
            // because they stay on a view when it is recycled.
            holder.good_img.setDefaultImageResId(cn.smssdk.R.drawable.loading);
            holder.good_img.setErrorImageResId(cn.smssdk.R.drawable.loading);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            holder.item_hospital = (TextView) convertView.findViewById(R.id.item_hospital);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The type and the URL are set on every bind, so a recycled cell switches to this row's
        // image.
        holder.good_img.setType(1);
        holder.good_img.setImageUrl("https://203.0.113.59:443/" + goodList.get(position).getGoods_img(), imageLoader);
        return convertView;
    }

    class ViewHolder {
        CircleNetworkImage good_img;
        TextView item_hospital, item_text;
    }
}
