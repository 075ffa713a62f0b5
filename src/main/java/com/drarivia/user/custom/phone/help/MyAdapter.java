package com.drarivia.user.custom.phone.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.patient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the phone's album in PhotoAlbum's grid. A tap selects or unselects a picture.
 */
public class MyAdapter extends BaseAdapter {

    /**
     * The paths of the selected pictures. It is shared, so the screen that opened the album reads
     * the choice from here and keeps its own changes (removed pictures, new photos) in it.
     */
    public static List<String> mSelectedImage = new ArrayList<String>();

    /** At most this many pictures can be selected. */
    private static final int MAX = 9;

    private Context context;
    private List<String> paths;

    public MyAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_album, parent, false);
        }
        final ImageView image = (ImageView) convertView.findViewById(R.id.item_album_image);
        final ImageView select = (ImageView) convertView.findViewById(R.id.item_album_select);
        final String path = paths.get(position);
        ImageLoader.getInstance().displayImage("file://" + path, image);
        select.setImageResource(mSelectedImage.contains(path) ? R.drawable.check_ok : R.drawable.check_no);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                    select.setImageResource(R.drawable.check_no);
                } else if (mSelectedImage.size() >= MAX) {
                    AppConfig.Toast("最多选择" + MAX + "张图片");
                } else {
                    mSelectedImage.add(path);
                    select.setImageResource(R.drawable.check_ok);
                }
            }
        });
        return convertView;
    }
}
