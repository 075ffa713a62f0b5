/*
 * Renders consultation history rows for three type codes, "twzx", "vo" and "mo", each with its own
 * icon and label. The "twzx" branch fills the state and payment texts from the status, pay_status
 * and replay codes, Base64-decodes its content, and uses update_time. The other two branches map a
 * status code from 1 to 8 to a fixed label through a switch, show the content as it is, and use
 * endtime. AddList and AddConsultationList both swap in a new list and redraw. getStrTime is a
 * standalone helper that formats a seconds timestamp and does not depend on the adapter's state.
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

import com.drarivia.user.entity.Consultation;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AskHistoryAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument and by both update methods; the list is held by
	 * reference, not copied.
	 */
	List<Consultation> list = new ArrayList<Consultation>();
	Context context;
	LayoutInflater layoutInflater;

	public AskHistoryAdapter(Context context, List<Consultation> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Behaves exactly like AddConsultationList: both replace the whole list reference and trigger
	 * a redraw.
	 */
	public void AddList(List<Consultation> alist) {
		this.list = alist;
		this.notifyDataSetChanged();

	}

	public void AddConsultationList(List<Consultation> alist) {
		this.list = alist;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are found once when a row is inflated and kept in the tag for recycled rows.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ask_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			viewHolder.ask_item_price = (TextView) convertView.findViewById(R.id.ask_item_price);

			viewHolder.ask_item_state = (TextView) convertView.findViewById(R.id.ask_item_state);
			viewHolder.paid_state = (TextView) convertView.findViewById(R.id.paid_state);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tv5);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// A type outside the three handled codes, including null, matches no branch, and the row
		// is returned without any of its views being set.
		String type = list.get(position).getType();
		if (TextUtils.equals("twzx", type)) {
			viewHolder.iv1.setBackground(context.getResources().getDrawable(R.drawable.tuwen));
			viewHolder.ask_item_price.setText("图文咨询");
			// Both texts are cleared first, so a missing or unrecognised code leaves them blank
			// instead of showing text left over from a recycled row.
			viewHolder.ask_item_state.setText("");
			viewHolder.paid_state.setText("");
			// Status values other than the three handled codes keep the blank set above.
			if (!TextUtils.isEmpty(list.get(position).getStatus())) {
				// 问题状态 1.未回复 2.已回复 3.已解决
				if (list.get(position).getStatus().equals("1")) {
					viewHolder.ask_item_state.setTextColor(context.getResources().getColor(
							R.color.title_bg_color));
					viewHolder.ask_item_state.setText(R.string.status_no_read);
				} else if (list.get(position).getStatus().equals("2")) {
					viewHolder.ask_item_state.setTextColor(context.getResources().getColor(
							R.color.readed_color));
					viewHolder.ask_item_state.setText(R.string.status_readed);
				} else if (list.get(position).getStatus().equals("3")) {
					viewHolder.ask_item_state.setTextColor(context.getResources().getColor(
							R.color.yellow));
					viewHolder.ask_item_state.setText(R.string.status_solved);
				}
			}

			// Pay status codes "1" to "4" each get their own string. Any other non-empty value
			// blanks the text, and an empty value keeps the blank set earlier.
			if (!TextUtils.isEmpty(list.get(position).getPay_status())) {
				if (list.get(position).getPay_status().equals("1")) {
					viewHolder.paid_state.setTextColor(context.getResources().getColor(
							R.color.title_bg_color));
					viewHolder.paid_state.setText(R.string.status_no_paid);

				} else if (list.get(position).getPay_status().equals("2")) {
					viewHolder.paid_state.setTextColor(context.getResources().getColor(
							R.color.readed_color));
					viewHolder.paid_state.setText(R.string.status_paid);
				} else if (list.get(position).getPay_status().equals("3")) {
					viewHolder.paid_state.setTextColor(context.getResources().getColor(
							R.color.readed_color));
					viewHolder.paid_state.setText(R.string.status_tk_ing);
				} else if (list.get(position).getPay_status().equals("4")) {
					viewHolder.paid_state.setTextColor(context.getResources().getColor(
							R.color.readed_color));
					viewHolder.paid_state.setText(R.string.status_tk);
				}else {
					viewHolder.paid_state.setText("");
				}
			}

			// Replay is checked after status and writes to the same view, so when both are set,
			// replay's text and colour win. For code "3", replay uses readed_color where status
			// used yellow.
			if (!TextUtils.isEmpty(list.get(position).getReplay())) {
				// 问题状态 1.未回复 2.已回复 3.已解决
				if (list.get(position).getReplay().equals("1")) {
					viewHolder.ask_item_state.setTextColor(context.getResources().getColor(
							R.color.title_bg_color));
					viewHolder.ask_item_state.setText(R.string.status_no_read);
				} else if (list.get(position).getReplay().equals("2")) {
					viewHolder.ask_item_state.setTextColor(context.getResources().getColor(
							R.color.readed_color));
					viewHolder.ask_item_state.setText(R.string.status_readed);
				} else if (list.get(position).getReplay().equals("3")) {
					viewHolder.ask_item_state.setTextColor(context.getResources().getColor(
							R.color.readed_color));
					viewHolder.ask_item_state.setText(R.string.status_solved);
				}
			}


			// The content must be valid Base64, since Base64.decode throws
			// IllegalArgumentException on malformed input. The decoded bytes become a String in
			// the platform's default charset.
			String content=new String(Base64.decode(list.get(position).getContent(), Base64.DEFAULT));

			viewHolder.tv2.setText(content);

			viewHolder.tv3.setText(list.get(position).getRealname());
			viewHolder.tv4.setText(list.get(position).getHospital_name());
			// update_time must be a numeric string, or Long.valueOf throws NumberFormatException
			// while the row is bound.
			viewHolder.tv5.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(list
					.get(position).getUpdate_time())));

		} else if (TextUtils.equals("vo", type)) {

            viewHolder.iv1.setBackground(context.getResources().getDrawable(R.drawable.shipin));
			viewHolder.ask_item_price.setText("视频咨询");
			viewHolder.paid_state.setText("");
            String stat = "";
            // A switch on a String calls hashCode first, so a null status throws
            // NullPointerException. Codes outside "1" to "8" leave stat as an empty string.
            switch (list.get(position).getStatus()) {
                case "1":
                    stat="未处理";
                    break;
                case "2":
                    stat="预约成功";
                    break;
                case "3":
                    stat="申请退款";
                    break;
                case "4":
                    stat="退款中";
                    break;
                case "5":
                    stat="退款成功";
                    break;
                case "6":
                    stat="已完结";
                    break;
                case "7":
                    stat="正在咨询";
                    break;
                case "8":
                    stat="已取消";
                    break;
            }

            // Every video status uses the same colour, unlike the text branch, which colours each
            // state differently.
            viewHolder.ask_item_state.setTextColor(context.getResources().getColor(
                    R.color.title_bg_color));
            viewHolder.ask_item_state.setText(stat);


            // Unlike the text branch, the content is shown exactly as stored, without Base64
            // decoding.
            viewHolder.tv2.setText(list.get(position).getContent());
            viewHolder.tv3.setText(list.get(position).getRealname());
            viewHolder.tv4.setText(list.get(position).getHospital_name());
            viewHolder.tv5.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(list
                    .get(position).getEndtime())));

		} else if (TextUtils.equals("mo", type)) {

			// This branch matches the video branch except for its icon and label, including the
			// same status mapping and the use of endtime.
			viewHolder.iv1.setBackground(context.getResources().getDrawable(R.drawable.dianhua));
			viewHolder.ask_item_price.setText("电话咨询");
			viewHolder.paid_state.setText("");
			String stat = "";
            // The same rules as the video switch apply: a null status throws, and unknown codes
            // give an empty label.
            switch (list.get(position).getStatus()) {
                case "1":
                    stat="未处理";
                    break;
                case "2":
                    stat="预约成功";
                    break;
                case "3":
                    stat="申请退款";
                    break;
                case "4":
                    stat="退款中";
                    break;
                case "5":
                    stat="退款成功";
                    break;
                case "6":
                    stat="已完结";
                    break;
                case "7":
                    stat="正在咨询";
                    break;
                case "8":
                    stat="已取消";
                    break;
            }

            viewHolder.ask_item_state.setTextColor(context.getResources().getColor(
                    R.color.title_bg_color));
            viewHolder.ask_item_state.setText(stat);
			viewHolder.tv2.setText(list.get(position).getContent());
			viewHolder.tv3.setText(list.get(position).getRealname());
			viewHolder.tv4.setText(list.get(position).getHospital_name());
			// endtime must be numeric, for the same Long.valueOf reason as in the other branches.
			viewHolder.tv5.setText(DataTimeUtils.shijianzTOString3(Long.valueOf(list
					.get(position).getEndtime())));

		}


		return convertView;
	}

	class ViewHolder {
		TextView ask_item_price;// 咨询方式
		TextView ask_item_state;// 状态
		ImageView iv1;
		TextView tv2;// 内容
		TextView tv3;// 姓名
		TextView tv4;// 医院
		TextView tv5;// 时间
		TextView paid_state;// 付款状态

	}

	/**
	 * 时间戳转化为字符串
	 * 
	 * @param cc_time 秒级时间戳
	 * @return 格式化后的时间
	 */
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		// 例如：cc_time=1291778220
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The value is multiplied by 1000 because Date takes milliseconds. Formatting uses the
		// device's default time zone, and a non-numeric string throws NumberFormatException.
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;

	}
}
