/*
 * Lets the user pick a ringtone from Constant.alerms, previews it with a MediaPlayer, and returns
 * the chosen row index. go() passes the current choice as a numeric string, which onCreate parses
 * into currentPos. Tapping a row moves currentPos, redraws the list to move the check mark, and
 * either stops playback on row 0 or plays the sound for that row. Save returns currentPos and back
 * closes with no result. onDestroy stops and releases whichever player is current.
 */
package com.drarivia.user.alarm.phone;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;

public class SelectAlermActivity extends SecondActivity {

	SelectAlermActivity mContext = this;
	ListView mListView;
	AlermAdapter mAdapter;
	MediaPlayer mPlayer;
	boolean isFirst = true;
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			Intent i = new Intent();
			// The result carries currentPos as an int, although go() sends the incoming choice as
			// a String.
			i.putExtra("id", currentPos);
			setResult(RESULT_OK, i);
			finish();
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};
	int currentPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_alerm);
		// A player with no source exists from the start, so the stop and release calls below
		// always have an object to act on.
		mPlayer = new MediaPlayer();
		setOnLeftAndRightClickListener(listener);
		init(true, "选择铃声", true, "保存", 0);
		String id = getIntent().getStringExtra("id");
		if (id != null && !"".equals(id)) {
			// The extra must be a decimal integer; for example, "3" checks row 3, and any
			// non-numeric text throws NumberFormatException.
			currentPos = Integer.valueOf(id);
		}
		mListView = (ListView) findViewById(R.id.list_alerm);
		mAdapter = new AlermAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				currentPos = arg2;
				mAdapter.notifyDataSetChanged();
				// Row 0 only stops playback and starts no sound.
				if (arg2 == 0) {
					mPlayer.stop();
				} else {
					// The old player is released before a new one is created for the same position
					// in Constant.ids, so that array must line up with Constant.alerms; for
					// example, tapping row 2 plays Constant.ids[2].
					mPlayer.release();
					mPlayer = MediaPlayer.create(mContext, Constant.ids[arg2]);
					mPlayer.start();
				}
			}
		});
	}

	class AlermAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Constant.alerms.length ;
		}

		@Override
		public Object getItem(int position) {
			return Constant.alerms[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled through the ViewHolder tag, so each branch below sets every
			// visibility it uses instead of relying on defaults.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_item_alertm, null);
				holder.tv = (TextView) convertView
						.findViewById(cn.smssdk.gui.R.id.tv_name);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.iv2=(ImageView) convertView.findViewById(R.id.iv_show1);
				holder.l1=(LinearLayout) convertView.findViewById(R.id.rl_show1);
				holder.rl=(RelativeLayout) convertView.findViewById(R.id.rl_show2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 shows its own block with the iv2 mark and sets no name text, while every other
			// row shows the name and the iv mark.
			if (position == 0) {
				holder.l1.setVisibility(View.VISIBLE);
				holder.rl.setVisibility(View.GONE);
				if (position == currentPos) {
					holder.iv2.setVisibility(View.VISIBLE);
				} else {
					holder.iv2.setVisibility(View.GONE);
				}
			} else {
				holder.l1.setVisibility(View.GONE);
				holder.rl.setVisibility(View.VISIBLE);
				if (position == currentPos) {
					holder.iv.setVisibility(View.VISIBLE);
				} else {
					holder.iv.setVisibility(View.GONE);
				}
				holder.tv.setText(Constant.alerms[position]);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv;
			ImageView iv;
			LinearLayout l1;
			RelativeLayout rl;
			ImageView iv2;
		}
	}

	@Override
	public void handleMsg(Message arg0) {

	}
	
	/**
	 * voice is the current row index as a string and comes back as the "id" extra in the result.
	 */
	public static void go(Activity activity, int requestCode,String voice) {
		Intent i = new Intent(activity, SelectAlermActivity.class);
		i.putExtra("id", voice);
		activity.startActivityForResult(i, requestCode);
	}
	
	@Override
	protected void onDestroy() {
		// Stopping only when playing avoids calling stop on a player that never started.
		if(mPlayer.isPlaying()){
			mPlayer.stop();
		}
		mPlayer.release();
		super.onDestroy();
	}

}
