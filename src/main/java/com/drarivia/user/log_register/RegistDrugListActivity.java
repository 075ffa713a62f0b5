/*
 * Lets the user pick up to four drugs from a list fetched from the server, with a trailing "其他"
 * row for typing in a custom drug name. onCreate reads the caller's earlier choice from the
 * "druglist" extra into saveList, then initData posts request 1. handleMsg parses the reply,
 * checks the server drugs whose names are in saveList, appends saved drugs the server list lacks,
 * and adds "其他" last. list backs the adapter and infoList holds the checked drugs; onItemClick and
 * the custom-name dialog keep the two in step. The right title button returns the checked drugs as
 * the "info" extra with RESULT_OK.
 */
package com.drarivia.user.log_register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Drug;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.toast;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegistDrugListActivity extends SecondActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	
	/**
	 * Drugs the caller passed in as already chosen. onCreate replaces this list, and handleMsg
	 * matches it by name against the server list.
	 */
	List<Drug> saveList = new ArrayList<Drug>();
	private String json;
	/**
	 * Rows shown by the adapter, which holds this same list reference, so changes made here appear
	 * once setDrugList redraws the view.
	 */
	private List<Drug> list = new ArrayList<Drug>();
	/**
	 * Drugs currently checked; its size is what the four-drug limit is tested against, and custom
	 * names are added here directly.
	 */
	private List<Drug> infoList = new ArrayList<Drug>();
	private List<String> name = new ArrayList<String>();
	private DrugListAdapter adapter;
	private Button yes;
	private Button no;
	private EditText edit;
	int maxLength = 4;
	private RegistDrugListActivity mContext = this;
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

		@Override
		public void onRightButtonClick() {
			// Returns only while at most four drugs are held; the result collects the infoList
			// entries whose check flag is set into a new ArrayList, which is Serializable and can
			// go into the Intent.
			if (infoList.size() <= 4) {
				
				List<Drug> aa = new ArrayList<Drug>();
				for (int i = 0; i < infoList.size(); i++) {
					if (infoList.get(i).isCheck()) {
						aa.add(infoList.get(i));
					}
				}
				Intent intent = new Intent();
				intent.putExtra("info", (Serializable) aa);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				AppConfig.Toast("最多4个");

			}
			
			
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	@Override
	public void handleMsg(Message msg) {
		
		// The "json" field is read before the switch, so it is read for every message type.
		json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			Gson gson = new Gson();
			CommonList<Drug> info = gson.fromJson(json,
					new TypeToken<CommonList<Drug>>() {
					}.getType());
			
			// Only reply code "1" builds the rows; any other code leaves the view as it was.
			if (TextUtils.equals("1", info.getCode())) {
				list = info.getList();
				
				Drug dd = new Drug();
				dd.setName("其他");
				
				
				// Names of the server drugs, used to tell whether a saved drug appears in the
				// server list.
				List<String> nn=new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					
					nn.add(list.get(i).getName());
				}
				
				
				
				// A saved drug whose name matches checks every server row with that name and adds
				// it to infoList. A saved drug with no match is itself checked and appended, so
				// custom names typed earlier come back. Saved [A, X] with server [A, B] gives list
				// [A✓, B, X✓] and infoList [A, X].
				for (int j = 0; j < saveList.size(); j++) {
					String name = saveList.get(j).getName();
					if(nn.contains(name)){
						
						for (int i = 0; i < list.size(); i++) {
							if(TextUtils.equals(list.get(i).getName(), name)){
								list.get(i).setCheck(true);
								infoList.add(list.get(i));
							}
						}
					}else{
						
						Drug dr=saveList.get(j);
						dr.setCheck(true);
						list.add(dr);
						infoList.add(dr);
					}
					
					
				}
				
				// "其他" must be the last row, because the dialog's confirm handler removes the
				// final row before appending a custom drug.
				list.add(dd);
				
				adapter = new DrugListAdapter(mContext, list);
				mListView.setAdapter(adapter);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_drug_list);
		init(true, getString(R.string.Select_content), true, "完成", 0);
		// The unchecked cast expects a List<Drug>, as go supplies; a missing extra falls back to
		// an empty list.
		saveList = (List<Drug>) getIntent().getSerializableExtra("druglist");
		if(saveList==null){
			saveList = new ArrayList<Drug>();
			
		}
		initView();
		initListener();
		initData();
		// onStart and onStop use this client for app-indexing calls, so it must be built here
		// before onStart runs.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

	}
	
	private void initData() {
		getData("POST", 1,
				"https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_pharmacy",
				null);
	}

	private void initView() {
		mListView=(ListView) findViewById(R.id.register_drug_list);
		Drawable drawable = getResources().getDrawable(R.drawable.list_backgrounde5);
		mListView.setSelector(drawable);
	}

	private void initListener() {
		setOnLeftAndRightClickListener(listener);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Opens the picker with request code 1; the caller gets the chosen drugs in onActivityResult
	 * under the "info" extra.
	 */
	public static void go(Activity activity,List<Drug> druglist) {
		Intent intent = new Intent();
		intent.setClass(activity, RegistDrugListActivity.class);
		intent.putExtra("druglist", (Serializable) druglist);
		activity.startActivityForResult(intent, 1);
		
	}

	private GoogleApiClient client;

	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("RegistDrugList Page")
				.setUrl(Uri.parse("http://host/path")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();

		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping "其他" opens the custom-name dialog only while fewer than four drugs are checked;
		// the typed name is capped at 20 characters.
		if (TextUtils.equals("其他", list.get(position).getName())) {
			if ( infoList.size() < 4&&infoList.size()>= 0) {
				myDialog("您所使用的药品", 20);
			}else{
				AppConfig.Toast("最多4个");
			}
			
		}else{
			// Checking an unchecked row is refused once four drugs are held (size above 3).
			// Unchecking a row is always allowed and removes it from infoList.
			if (!list.get(position).isCheck()) {
				if (infoList.size() > 3) {
					AppConfig.Toast("最多4个");
				} else {
					list.get(position).setCheck(!list.get(position).isCheck());
					if(list.get(position).isCheck()){
						infoList.add(list.get(position));
					}else{
						infoList.remove(list.get(position));
						
					}
					
				}
			} else {
				list.get(position).setCheck(!list.get(position).isCheck());
				infoList.remove(list.get(position));
			}
			// Passing the same list back only triggers notifyDataSetChanged, so the check marks
			// redraw.
			adapter.setDrugList(list);
		}
		
	}
	
	private Dialog builder = null;
	private ActionSheetDialog dialog = null;
	/**
	 * Shows a dialog with one text field capped at length characters; confirming non-empty text
	 * adds a checked custom drug to both lists.
	 */
	public void myDialog(String name, final int length) {
		builder = new Dialog(this);
		builder.show();
		// 设置标题
		builder.setTitle(name);
		// 设置对话框布局
		View sexdialog = LayoutInflater.from(this).inflate(
				R.layout.edit_dialog_text, null);

		Display display = this.getWindowManager().getDefaultDisplay();
		int width2 = display.getWidth();
		// The dialog is 90% of the screen width, e.g. 1080 px gives 1080 * 90 / 100 = 972 px;
		// integer division drops any fraction.
		android.view.ViewGroup.LayoutParams layoutParams2 = new android.view.ViewGroup.LayoutParams(
				width2 * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);

		builder.setContentView(sexdialog, layoutParams2);

		yes = (Button) sexdialog.findViewById(R.id.edit_btn_yes);
		no = (Button) sexdialog.findViewById(R.id.edit_btn_no);
		edit = (EditText) sexdialog.findViewById(R.id.dialog_edit);

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Longer text is cut back to its first length characters and the cursor moves to
				// the end. setText fires this watcher again, but the shortened text passes the
				// check.
				if (s.length() > length) {
					edit.setText(s.subSequence(0, length));
					edit.setSelection(s.subSequence(0, length).length());

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(edit.getText().toString().trim())) {
					toast.getInstance(mContext).say(
							getString(R.string.Content_notNULL));
				} else {
					// Removes the trailing "其他" row, appends the new checked drug, then adds a
					// fresh "其他" row so it stays last.
					list.remove(list.size()-1);
					Drug dd = new Drug();
					dd.setName(edit.getText().toString().trim());
					dd.setCheck(true);
					list.add(dd);
					infoList.add(dd);
					Drug dd1 = new Drug();
					dd1.setName("其他");
					
					list.add(dd1);
					adapter.setDrugList(list);
					builder.dismiss();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}
	
	/**
	 * Renders each Drug as its name plus a check image that is visible only while the drug is
	 * checked.
	 */
	class DrugListAdapter extends BaseAdapter{
		private Context context;
		private List<Drug> drugList= new ArrayList<Drug>();
		private LayoutInflater layoutInflater;
		
		public DrugListAdapter(Context context,List<Drug> list) {
			this.context=context;
			this.drugList = list;
			layoutInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Swaps the backing list and asks the ListView to redraw its rows.
		 */
		public void setDrugList(List<Drug> drugList) {
			this.drugList = drugList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return drugList.size();
		}

		@Override
		public Object getItem(int position) {
			return drugList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered; a recycled view already
			// carries its ViewHolder as the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.durg_list_item3,
						null);
				holder = new ViewHolder();
				holder.drugItem = (TextView) convertView.findViewById(R.id.drug_item);
				holder.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.drugItem.setText(drugList.get(position).getName());
			
			// Both branches set visibility, because a recycled row may still show the previous
			// drug's check mark.
			if (drugList.get(position).isCheck()) {
				
				holder.iv_img.setVisibility(View.VISIBLE);
			}else{
				
				holder.iv_img.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView drugItem;
			ImageView iv_img;
		}
		
	}

}
