/*
 * Renders a consultation chat as a list of bubbles. A TalkDetail becomes a right-side bubble when
 * its s_u_flag is "1" and a left-side bubble otherwise. The name comes from the user or doctor
 * object in the DetailInformation passed in. getItemViewType and getViewTypeCount together make
 * the list recycle a row only into a row of the same side, so the layout chosen at inflation stays
 * valid. A message shows decoded Base64 text, or a picture that opens BigImageViewActivity on tap.
 * Tapping any row calls the registered OnViewItemListener.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.AskDocInformation;
import com.drarivia.user.entity.AskUserInformation;
import com.drarivia.user.entity.DetailInformation;
import com.drarivia.user.entity.TalkDetail;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.BigImageViewActivity;
import com.drarivia.user.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * listview 的adapter
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * View type ids must stay within 0 to TYPE_SUM - 1, because the AdapterView uses them to index
     * its recycled views.
     */
    private final int TYPE_SUM = 2;
    private final int TYPE_LEFT = 1;
    private final int TYPE_RIGHT = 0;
    private Context context;
    private List<TalkDetail> list;
    private AskDocInformation doc;
    private AskUserInformation user;

    /**
     * Both the constructor and update take the list, doctor and user from the same
     * DetailInformation, so the three stay in step. Each row reads doc or user depending on its
     * side.
     */
    public ChatMsgViewAdapter(Context context, DetailInformation coll) {
        this.context = context;
        list = coll.getList();
        doc = coll.getDoc();
        user = coll.getUser();
    }

    public void update(DetailInformation coll) {
        list = coll.getList();
        doc = coll.getDoc();
        user = coll.getUser();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 如果自己改了逻辑这里也要改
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
    public int getItemViewType(int position) {
        // 如果自己改了逻辑这里也要改
        String answerType = list.get(position).getS_u_flag();
        if ("1".equals(answerType)) {
            return TYPE_RIGHT;
        } else {
            return TYPE_LEFT;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_SUM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TalkDetail info = list.get(position);
        int type = getItemViewType(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The literals 0 and 1 match TYPE_RIGHT and TYPE_LEFT. Since getItemViewType returns
            // only those two values, a fresh row is always inflated here.
            switch (type) {

                case 0: // 用户对话
                    convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_right, null);
                    break;

                case 1: // 医生对话
                    convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_left, null);
                    break;

                default:
                    break;
            }
            viewHolder = new ViewHolder();
            viewHolder.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.img_content = (ImageView) convertView.findViewById(R.id.img_content);
            viewHolder.iv_userhead = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String time = info.getAddtime();
        // An empty addtime shows no stamp. Any other value is parsed as seconds, so a null or
        // non-numeric value makes getStrTime throw NumberFormatException.
        if (TextUtils.equals("", time))
            viewHolder.tv_sendtime.setText("");
        else
            viewHolder.tv_sendtime.setText(getStrTime(time));
        // Text takes precedence over a picture when both are set. Visibility is set on both views
        // each time because a recycled row may have shown the other kind.
        if (info.getContent() != null && !"".equals(info.getContent())) {
            viewHolder.img_content.setVisibility(View.GONE);
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            // The content is stored Base64-encoded, and the decoded bytes become a String in the
            // platform default charset.
            viewHolder.tv_content.setText(new String(Base64.decode(info.getContent(), Base64.DEFAULT)));
        } else if (info.getPics() != null && !"".equals(info.getPics())) {
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.img_content.setVisibility(View.VISIBLE);
            DisplayImage.DisplayPic("https://203.0.113.10:443" + info.getPics(), viewHolder.img_content, false);
            viewHolder.img_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "https://203.0.113.10:443" + info.getPics());
                    intent.setClass(context, BigImageViewActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.img_content.setVisibility(View.GONE);
            viewHolder.tv_content.setVisibility(View.GONE);
        }

        // The avatar URL comes from each message's own portrait field, while the name comes from
        // the shared user or doc object. The right side loads the avatar with LoadUserPic and the
        // left side with LoadDocPic.
        switch (type) {
            case TYPE_RIGHT:
                DisplayImage.LoadUserPic("https://203.0.113.10:443" + list.get(position).getPortraitt(), viewHolder.iv_userhead, false);
                viewHolder.tv_username.setText(user.getNickname());
                break;

            case TYPE_LEFT:
                viewHolder.tv_username.setText(doc.getRealname());
                DisplayImage.LoadDocPic("https://203.0.113.10:443" + list.get(position).getPortraitt(), viewHolder.iv_userhead, false);
                break;

            default:
                break;
        }

        // A tap on a row of either side calls closePopWindows if a listener has been set, and does
        // nothing otherwise.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.closePopWindows();
            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView tv_sendtime, tv_username;
        ImageView img_content;
        RoundImageView iv_userhead;
        TextView tv_content;
    }

    /**
     * 时间戳
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Multiplies seconds by 1000 to get milliseconds before formatting, so "90" becomes 90000
        // ms. The pattern is rendered in the device's default time zone.
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));

        return re_StrTime;
    }

    /**
     * Set through setItemListener; while it is null, row taps have no effect.
     */
    OnViewItemListener itemListener;

    public void setItemListener(OnViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 聊天界面点击回调
     */
    public interface OnViewItemListener {
        void closePopWindows();
    }

}
