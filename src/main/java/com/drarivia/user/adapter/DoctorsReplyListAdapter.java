/*
 * Lists a shared post and its replies in one list. Position 0 is a title row built from the
 * ShareBean sb, and positions 1 onward map to alist shifted down by one. getItemViewType and
 * getViewTypeCount split rows into two types, so the list only hands back a recycled view of the
 * matching type, which keeps the holder casts in getTitleView and getContentView valid. Each row
 * shows text plus nothing, a single image or an image grid, depending on how many image URLs it
 * has. Like, reply and image taps go to an OnDocReplyClickListener set by setReplyClick.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.entity.ImageBean;
import com.drarivia.user.entity.ShareBean;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;
import com.drarivia.user.widget.MeasureGridView;
import com.drarivia.user.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorsReplyListAdapter extends BaseAdapter {
    Context context;
    List<ShareBean> alist = new ArrayList<>();
    /**
     * The post shown in the title row. updateAdapter replaces it together with the reply list.
     */
    ShareBean sb = new ShareBean();
    /**
     * Must equal the number of distinct values getItemViewType returns, 0 and 1 here, because the
     * list sizes its recycle pools from it.
     */
    final int TYPE_SUM = 2;
    final int TYPE_TITLE = 0;
    final int TYPE_CONTENT = 1;

    public DoctorsReplyListAdapter(Context context, List<ShareBean> alist, ShareBean sbs) {
        this.context = context;
        this.alist = alist;
        this.sb = sbs;
    }

    public void updateAdapter(List<ShareBean> alists, ShareBean sbs) {
        this.alist = alists;
        this.sb = sbs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the title, so an empty reply list still gives a count of 1 and the
        // post is shown.
        return alist.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the post. Any position p above 0 returns alist.get(p - 1), so
        // position 1 is the first reply.
        if (position == 0) {
            return sb;
        } else {
            return alist.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_SUM;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Switching on the type means each row builder only receives a convertView that it
        // inflated itself.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_TITLE:
                view = getTitleView(position, view);
                break;
            case TYPE_CONTENT:
                view = getContentView(position, view);
                break;
        }
        return view;
    }

    private View getTitleView(final int position, View view) {
        TitleViewHolder holder;
        if (view == null) {
            holder = new TitleViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_reply_title_item, null);
            holder.tv_doc_context = (TextView) view.findViewById(R.id.tv_doc_context);
            holder.tv_doc_image = (ImageView) view.findViewById(R.id.tv_doc_image);
            holder.gride = (MeasureGridView) view.findViewById(R.id.gride);
            holder.ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
            holder.iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
            holder.tv_praise = (TextView) view.findViewById(R.id.tv_praise);
            holder.ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
            holder.iv_reply = (ImageView) view.findViewById(R.id.iv_reply);
            holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            view.setTag(holder);
        } else {
            holder = (TitleViewHolder) view.getTag();
        }

        // Text is set on every bind, because a recycled title view still holds old values.
        holder.tv_doc_context.setText(sb.getS_content());
        holder.tv_praise.setText(sb.getS_num_like());
        holder.tv_reply.setText(sb.getReplyNum());

        // The image layout is chosen from the post's image list. A null list hides both image
        // views. Exactly one image loads into the single ImageView. More than one fills the grid
        // through a new GrideUriAdapter over the extracted URLs, so three images give a three-cell
        // grid.
        if (sb.getImageUrls() == null) {
            holder.gride.setVisibility(View.GONE);
            holder.tv_doc_image.setVisibility(View.GONE);
        } else if (sb.getImageUrls().size() == 1) {
            holder.gride.setVisibility(View.GONE);
            holder.tv_doc_image.setVisibility(View.VISIBLE);
            DisplayImage.DisplayPic(sb.getImageUrls().get(0).getUrl(), holder.tv_doc_image, false);
        } else if (sb.getImageUrls().size() > 1) {
            holder.gride.setVisibility(View.VISIBLE);
            holder.tv_doc_image.setVisibility(View.GONE);
            ArrayList<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < sb.getImageUrls().size(); i++) {
                imageUrls.add(sb.getImageUrls().get(i).getUrl());
            }
            GrideUriAdapter adapter = new GrideUriAdapter(context, imageUrls);
            holder.gride.setAdapter(adapter);
        }

        // An s_like of "3" shows the large praise icon. Every other value, including null, shows
        // the plain one.
        if (TextUtils.equals("3", sb.getS_like())) {
            holder.iv_praise.setImageResource(R.drawable.praise_large);
        } else {
            holder.iv_praise.setImageResource(R.drawable.praise);
        }

        // Like and reply taps read the post id from the field sb at tap time, so they follow a
        // later updateAdapter.
        holder.ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyClick != null) {
                    replyClick.ClickALike(sb.getId());
                }
            }
        });

        holder.ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyClick != null) {
                    replyClick.ReplyAClick(sb.getId());
                }
            }
        });

        // This builds a one-entry URL list and reports index 0. The view is visible only when the
        // post has exactly one image.
        holder.tv_doc_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyClick != null) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(sb.getImageUrls().get(0).getUrl());
                    replyClick.OnImageItemClick(0, imageUrls);
                }
            }
        });

        // onItemClick's position parameter shadows the row position, so the index sent is the
        // tapped grid cell, paired with all of the post's image URLs.
        holder.gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (replyClick != null) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    for (int i = 0; i < sb.getImageUrls().size(); i++) {
                        imageUrls.add(sb.getImageUrls().get(i).getUrl());
                    }
                    replyClick.OnImageItemClick(position, imageUrls);
                }
            }
        });

        return view;
    }

    class TitleViewHolder {
        TextView tv_doc_context, tv_praise, tv_reply;
        ImageView tv_doc_image, iv_praise, iv_reply;
        MeasureGridView gride;
        LinearLayout ll_reply, ll_praise;
    }

    /**
     * The list position is shifted down by one to index alist, so list position 3 binds
     * alist.get(2).
     */
    private View getContentView(int oposition, View view) {
        ContentViewHolder holder;
        final int position = oposition - 1;
        if (view == null) {
            holder = new ContentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_reply_item, null);
            holder.iv_img = (RoundImageView) view.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_context = (TextView) view.findViewById(R.id.tv_context);
            holder.tv_doc_image = (ImageView) view.findViewById(R.id.tv_doc_image);
            holder.gride = (MeasureGridView) view.findViewById(R.id.gride);
            view.setTag(holder);
        } else {
            holder = (ContentViewHolder) view.getTag();
        }
        // This local sb shadows the field, so everything below reads the reply, not the post.
        ShareBean sb = alist.get(position);
        // The avatar path is appended to the fixed server prefix.
        DisplayImage.LoadUserPic("https://203.0.113.10:443" + sb.getS_doc_img(), holder.iv_img, false);

        final ArrayList<String> imageUrls = new ArrayList<>();

        // s_url holds comma-separated image paths, and each one gets the server prefix plus
        // "/pic". For example, "a.jpg,b.jpg" yields two URLs, so the grid branch is taken. A null
        // or empty s_url leaves the list empty, which hides both image views.
        if (!TextUtils.isEmpty(sb.getS_url())) {
            String[] sbs = sb.getS_url().split(",");
            for (int i = 0; i < sbs.length; i++) {
                String url = "https://203.0.113.10:443/pic" + sbs[i];
                imageUrls.add(url);
            }
        }

        if (imageUrls.isEmpty()) {
            holder.gride.setVisibility(View.GONE);
            holder.tv_doc_image.setVisibility(View.GONE);
        } else if (imageUrls.size() == 1) {
            holder.gride.setVisibility(View.GONE);
            holder.tv_doc_image.setVisibility(View.VISIBLE);
            DisplayImage.DisplayPic3(imageUrls.get(0), holder.tv_doc_image, false);
        } else if (imageUrls.size() > 1) {
            holder.gride.setVisibility(View.VISIBLE);
            holder.tv_doc_image.setVisibility(View.GONE);
            GrideUriAdapter adapter = new GrideUriAdapter(context, imageUrls);
            holder.gride.setAdapter(adapter);
        }

        String name;
        // The reply's name falls back to its nickname when s_name is null or empty.
        if (TextUtils.isEmpty(sb.getS_name())) {
            name = sb.getNickname();
        } else {
            name = sb.getS_name();
        }
        holder.tv_name.setText(name);

        holder.tv_time.setText(DataString.getStrTime(sb.getS_time()));

        holder.tv_context.setText(sb.getS_content());


        // Both image listeners capture this bind's imageUrls, so a tap reports the images of the
        // reply currently shown in the row.
        holder.tv_doc_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyClick != null) {
                    replyClick.OnImageItemClick(0, imageUrls);
                }
            }
        });

        holder.gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (replyClick != null) {
                    replyClick.OnImageItemClick(position, imageUrls);
                }
            }
        });

        return view;
    }

    class ContentViewHolder {
        TextView tv_name, tv_time, tv_context;
        ImageView tv_doc_image;
        RoundImageView iv_img;
        MeasureGridView gride;
    }

    /**
     * Reply and like callbacks receive the post id. Image taps receive the tapped index and the
     * URL list that index points into.
     */
    public interface OnDocReplyClickListener {
        void ReplyAClick(String shareId);

        void ClickALike(String id);

        void OnImageItemClick(int position, ArrayList<String> list);
    }

    /**
     * Stays null until setReplyClick is called. Every handler checks it before calling.
     */
    OnDocReplyClickListener replyClick;


    public void setReplyClick(OnDocReplyClickListener replyClick) {
        this.replyClick = replyClick;
    }
}
