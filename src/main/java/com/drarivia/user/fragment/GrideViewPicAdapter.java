/*
 * Drives a grid of chosen image paths plus a trailing add cell, hiding that cell once nine paths
 * are present. Each picture cell loads its path through an SDCardImageLoader sized to the screen
 * and shows a delete icon. Tapping the icon passes the cell's position to the OnDeImageListener
 * set through setOnDeImageListener. The path list is the caller's own, so the caller changes it
 * and then notifies this adapter.
 */
package com.drarivia.user.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.drarivia.user.patient.R;
import com.drarivia.user.util.SDCardImageLoader;
import com.drarivia.user.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GrideViewPicAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's list; this adapter never changes it.
     */
    List<String> paths = new ArrayList<String>();
    Context context;
    private SDCardImageLoader loader;
    public OnDeImageListener listener; // 把Listener设置成全局的

    public GrideViewPicAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
    }

    @Override
    public int getCount() {
        // The extra cell is the add button: 2 paths give 3 cells, with the add cell at position 2.
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.gride_pic_item,
                    parent, false);
            holder = new ViewHolder();
            holder.iv = (ImageView) view.findViewById(R.id.item_grida_image);
            holder.cancle_view = (ImageView) view.findViewById(R.id.cancle_view);
            view.setTag(holder); // 缓存控件，节约资源
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled view may have been hidden as the add cell, so visibility is restored before
        // binding.
        holder.iv.setVisibility(View.VISIBLE);
        if (paths.size() == position) {
            // The image view's tag is -1 on the add cell and the path on a picture cell, so a
            // reused view never keeps a stale path tag.
            holder.iv.setTag(-1);
            holder.iv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.cross));
            holder.cancle_view.setVisibility(View.GONE);
            // Nine paths make the add cell the tenth item, still counted but hidden.
            if (paths.size() == 9) {
                holder.iv.setVisibility(View.GONE);
            }
        } else {
            holder.iv.setTag(paths.get(position));
            loader.loadImage(3, paths.get(position), holder.iv);
            holder.cancle_view.setVisibility(View.VISIBLE);
            holder.cancle_view.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.umeng_update_close_bg_normal));
        }


        // Rebound each time so the click reports the position this view now shows.
        holder.cancle_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.delPosition(position); // 回调删除接口
                }
            }
        });
        return view;
    }

    /**
     * 删除接口
     */
    public interface OnDeImageListener {
        public void delPosition(int position);
    }

    /**
     * 设置删除接口
     *
     * @param listener
     */
    public void setOnDeImageListener(OnDeImageListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        ImageView iv;
        ImageView cancle_view;
    }
}
