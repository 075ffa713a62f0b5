/*
 * Shows community topics, one row per Topic. Each row holds the author, the time, a title and body
 * decoded from Base64, a category label with its colour and logo, a counter slot and a reply
 * count. getView inflates or recycles a row through a ViewHolder tag and then rebinds everything
 * from the Topic at that position. The counter slot has two uses. For topics whose bbs_id is not
 * "1" it shows a praise icon and count. For bbs_id "1" it shows a location icon and the city, or
 * is hidden when no city is known. New data arrives through TalkAdd, which only swaps the list.
 */
package com.drarivia.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivia.user.entity.Topic;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataString;

import java.util.List;

public class TopicAdatper extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Reassigned by TalkAdd. getCount and getView always read the current reference.
     */
    private List<Topic> list;

    public TopicAdatper(Context context, List<Topic> list) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so rows change on the next
     * refresh the caller triggers.
     */
    public void TalkAdd(List<Topic> list) {
        this.list = list;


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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Lookups happen once per inflated row. Recycled rows take the holder from their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.topic_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.topic_item_nickname);
            viewHolder.time = (TextView) convertView.findViewById(R.id.topic_item_time);
            viewHolder.title = (TextView) convertView.findViewById(R.id.topic_item_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.topic_item_content);
            viewHolder.classify = (TextView) convertView.findViewById(R.id.topic_item_classify);
            viewHolder.praise = (TextView) convertView.findViewById(R.id.topic_item_praise);
            viewHolder.reply = (TextView) convertView.findViewById(R.id.topic_item_reply);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.topic_item_head);
            viewHolder.praise_img = (ImageView) convertView.findViewById(R.id.topic_item_praise_pic);
            viewHolder.item_logo = (ImageView) convertView.findViewById(R.id.item_logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(list.get(position).getNickname());
        viewHolder.time.setText(DataString.getDay2(list.get(position).getAddtime()));
        // Title and content are stored Base64-encoded. Flag 0 is Base64.DEFAULT, and the decoded
        // bytes become a String in the platform default charset.
        String s = new String(Base64.decode(list.get(position).getTitle(),0));
        viewHolder.title.setText(s);
        String sb = new String(Base64.decode(list.get(position).getContent(), 0));
        viewHolder.content.setText(sb);
        viewHolder.classify.setText(list.get(position).getName());
        // Category names are matched exactly to pick a text colour and a logo, and unknown names
        // get the default pair. A null name is treated as unknown and also gets the default pair.
        try {
            switch (list.get(position).getName() == null ? "" : list.get(position).getName()) {

                case "恐艾":
                    viewHolder.classify.setTextColor(context.getResources().getColor(R.color.kongai));
                    viewHolder.item_logo.setImageResource(R.drawable.kongai);
                    break;
                case "爱情":
                    viewHolder.classify.setTextColor(context.getResources().getColor(R.color.aiqing));
                    viewHolder.item_logo.setImageResource(R.drawable.commiunity_type_love);
                    break;
                case "紧急求助":
                    viewHolder.classify.setTextColor(context.getResources().getColor(R.color.jinjiqiuzhu));
                    viewHolder.item_logo.setImageResource(R.drawable.jinjiqiuzhu);
                    break;
                case "公益支持":
                    viewHolder.classify.setTextColor(context.getResources().getColor(R.color.gongyi));
                    viewHolder.item_logo.setImageResource(R.drawable.gongyi);
                    break;
                case "治疗用药":
                    viewHolder.classify.setTextColor(context.getResources().getColor(R.color.zhiliaoyongyao));
                    viewHolder.item_logo.setImageResource(R.drawable.zhiliaoyongyao);
                    break;
                case "活动看板":
                    viewHolder.classify.setTextColor(context.getResources().getColor(R.color.huodong));
                    viewHolder.item_logo.setImageResource(R.drawable.huodong);
                    break;
                case "工作与生活":
                    viewHolder.classify.setTextColor(context.getResources().getColor(R.color.gongzuo));
                    viewHolder.item_logo.setImageResource(R.drawable.gongzuo);
                    break;
                default:
                    viewHolder.classify.setTextColor(context.getResources().getColor(R.color.moren));
                    viewHolder.item_logo.setImageResource(R.drawable.moren);
                    break;
        }
        } catch (Exception e) {

        }
        // Body text wraps to at most three lines and ends with an ellipsis when longer. These
        // settings are applied on every bind with the same values.
        viewHolder.content.setSingleLine(false);
        viewHolder.content.setMaxLines(3);
        // valueOf("END") resolves by enum name to TextUtils.TruncateAt.END.
        viewHolder.content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // Both branches set visibility explicitly because a recycled row may have had the slot
        // hidden or shown by the other branch.
        if(!TextUtils.equals("1", list.get(position).getBbs_id())){
            viewHolder.praise_img.setVisibility(View.VISIBLE);
            viewHolder.praise.setVisibility(View.VISIBLE);
            viewHolder.praise_img.setImageResource(R.drawable.praise);
            // An empty or "0" praise count shows "0". Any other value is shown as stored, so "12"
            // stays "12".
            if(TextUtils.isEmpty(list.get(position).getPraise())||TextUtils.equals("0", list.get(position).getPraise())){
                viewHolder.praise.setText("0");
            } else {
                viewHolder.praise.setText(list.get(position).getPraise());
            }
        }else{
            // The slot is hidden when the city is empty or equals the string 未定位. INVISIBLE keeps
            // the slot's space, so the row layout does not shift.
            if(TextUtils.equals("未定位", list.get(position).getCity())||TextUtils.isEmpty(list.get(position).getCity())){
                viewHolder.praise_img.setVisibility(View.INVISIBLE);
                viewHolder.praise.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.praise_img.setVisibility(View.VISIBLE);
                viewHolder.praise.setVisibility(View.VISIBLE);
                viewHolder.praise_img.setImageResource(R.drawable.location);
                viewHolder.praise.setText(list.get(position).getCity());
            }
        }
        // The reply count follows the same empty-or-"0" rule as the praise count.
        if(TextUtils.isEmpty(list.get(position).getReply())||TextUtils.equals("0", list.get(position).getReply())){
            viewHolder.reply.setText("0");
        } else {
            viewHolder.reply.setText(list.get(position).getReply());
        }
        // The portrait path is appended to a fixed host prefix that has no trailing slash, so the
        // path itself supplies any separator.
        DisplayImage.LoadUserPic("https://203.0.113.10:443" + list.get(position).getPortrait(), viewHolder.head, false);
        return convertView;
    }

    /**
     * praise and praise_img serve both the praise count and the city display. classify's colour
     * and item_logo change with the category name.
     */
    class ViewHolder {
        TextView name,time,title,classify,content,praise,reply;
        ImageView head,praise_img,item_logo;

    }
}
