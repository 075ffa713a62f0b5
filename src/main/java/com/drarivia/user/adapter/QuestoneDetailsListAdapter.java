/*
 * Shows a question-and-answer thread as a chat list, drawing each TalkDetail row as either a
 * patient bubble or a doctor bubble depending on its s_u_flag. The adapter holds the message list
 * and the doctor and user records, all taken from one DetailInformation, and update swaps all
 * three before asking the list to redraw. getView asks getItemViewType for the row's type and
 * hands the row to one of two builders. Each builder inflates its own layout the first time and
 * reuses the cached ViewHolder tag after that. Message text arrives Base64-encoded, and send times
 * arrive as numeric strings.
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

import com.drarivia.user.entity.AskDocInformation;
import com.drarivia.user.entity.AskUserInformation;
import com.drarivia.user.entity.DetailInformation;
import com.drarivia.user.entity.TalkDetail;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.util.DataTimeUtils;
import com.drarivia.user.widget.RoundImageView;

import java.util.List;

public class QuestoneDetailsListAdapter extends BaseAdapter {
	/**
	 * getViewTypeCount returns this value, and Android needs every type from getItemViewType to
	 * lie in 0..TYPE_SUM-1, so it must stay 2 while only the types 0 and 1 exist.
	 */
	private final int TYPE_SUM = 2;// 列表中一共有多少种view
	private final int TYPE_LEFT = 1;//医生
	private final int TYPE_RIGHT = 0;//患者

	private Context context;
	private List<TalkDetail> list;
	private AskDocInformation doc;
	private AskUserInformation user;

	/**
	 * The adapter keeps the list reference returned by coll.getList(), and getCount calls
	 * list.size() on it, so coll must supply a non-null list.
	 */
	public QuestoneDetailsListAdapter(Context context, DetailInformation coll) {
		this.context = context;
		this.list = coll.getList();
		this.doc = coll.getDoc();
		this.user = coll.getUser();
	}

	/**
	 * All three fields are replaced together so that the doctor name and the rows come from the
	 * same DetailInformation; notifyDataSetChanged then makes the list call getCount and getView
	 * again.
	 */
	public void update(DetailInformation coll) {
		this.list = coll.getList();
		this.doc = coll.getDoc();
		this.user = coll.getUser();
		notifyDataSetChanged();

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
	public int getItemViewType(int position) {
		// Only the exact string "1" gives a patient row (TYPE_RIGHT); null, "0", "2" or any other
		// value gives the doctor layout (TYPE_LEFT).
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
		int type = getItemViewType(position);

		// Android recycles views separately for each type, so each builder only receives a
		// convertView from its own layout, and the cast of getTag() to ViewHolder matches it.
		switch (type) {
		case TYPE_RIGHT:
			convertView = getChatRightView(position, convertView);
			break;
		case TYPE_LEFT:
			convertView = getChatLeftView(position, convertView);
			break;
		}

		return convertView;
	}

	// 患者提问的界面
	private View getChatRightView(final int position, View convertView) {
		TalkDetail info = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chatting_item_msg_text_right, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sendtime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.img_content = (ImageView) convertView
					.findViewById(R.id.img_content);
			viewHolder.iv_userhead = (RoundImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An empty or null addtime clears the text so that a recycled view does not keep the
		// previous row's time; any other value is parsed with Long.valueOf, which throws on a
		// non-numeric string.
		if (TextUtils.isEmpty(info.getAddtime())) {
			viewHolder.tv_sendtime.setText("");
		} else {
			viewHolder.tv_sendtime.setText(DataTimeUtils
					.shijianzTOString8(Long.valueOf(info.getAddtime())));
		}

		// Text wins over pictures, so when content is non-empty the image is hidden. Visibility is
		// set in every branch because the view may be recycled from a row of the other kind. The
		// content is Base64-decoded with flag 0 (DEFAULT) and turned into a String with the
		// platform charset.
		if (!TextUtils.isEmpty(info.getContent())) {
			viewHolder.img_content.setVisibility(View.GONE);
			viewHolder.tv_content.setVisibility(View.VISIBLE);
			viewHolder.tv_content
					.setText(new String(Base64.decode(info.getContent(), 0)));
		} else if (!TextUtils.isEmpty(info.getPics())) {
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.img_content.setVisibility(View.VISIBLE);
			// A picture row only gets a placeholder background, and the pics value itself is not
			// loaded here.
			viewHolder.img_content.setBackground(context.getResources()
					.getDrawable(R.drawable.no_pic_bac_reght));
			viewHolder.img_content.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
		} else {
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.img_content.setVisibility(View.VISIBLE);
		}
		// Every patient row gets the default avatar, and tv_username is not set in this builder.
		viewHolder.iv_userhead.setBackground(context.getResources()
				.getDrawable(R.drawable.default_head));

		return convertView;
	}

	// 医生回答的界面
	private View getChatLeftView(final int position, View convertView) {
		TalkDetail info = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chatting_item_msg_text_left, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sendtime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.img_content = (ImageView) convertView
					.findViewById(R.id.img_content);
			viewHolder.iv_userhead = (RoundImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (TextUtils.isEmpty(info.getAddtime())) {
			viewHolder.tv_sendtime.setText("");
		} else {
			viewHolder.tv_sendtime.setText(DataTimeUtils
					.shijianzTOString8(Long.valueOf(info.getAddtime())));
		}

		if (!TextUtils.isEmpty(info.getContent())) {
			viewHolder.img_content.setVisibility(View.GONE);
			viewHolder.tv_content.setVisibility(View.VISIBLE);
			viewHolder.tv_content
					.setText(new String(Base64.decode(info.getContent(), 0)));
		} else if (!TextUtils.isEmpty(info.getPics())) {
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.img_content.setVisibility(View.VISIBLE);
			viewHolder.img_content.setBackground(context.getResources()
					.getDrawable(R.drawable.no_pic_bac_left));
			viewHolder.img_content.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
		} else {
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.img_content.setVisibility(View.VISIBLE);
		}
		// Every doctor row shows the same name taken from doc, so a null doc fails here on the
		// first doctor row.
		viewHolder.tv_username.setText(doc.getRealname());
		// The avatar URL is the server base joined directly to the row's getPortraitt() path with
		// no separator, so the path is expected to begin with "/".
		DisplayImage.LoadDocPic("https://203.0.113.10:443"
				+ list.get(position).getPortraitt(),
				viewHolder.iv_userhead, false);

		return convertView;
	}

	/**
	 * Both chat layouts are read through this one holder, so each of them must define all five ids
	 * for the setters above to work.
	 */
	class ViewHolder {
		TextView tv_sendtime;
		TextView tv_username;
		ImageView img_content;
		RoundImageView iv_userhead;
		TextView tv_content;
	}

}
