/*
 * Shows a patient's CD4 readings: the latest value and its date, plus a line chart of one chosen
 * year's records. onCreate wires the views, then initData sends two POST requests through the
 * inherited getData, tagged 1 (latest reading) and 4 (year records). Replies return to handleMsg
 * under the same tag, and tag 9 carries both update and delete replies. Chart points share one
 * index with the lists id, ystr, xstr and xList, so a tap on point i opens AddMyCD4Activity for
 * record i and a long press offers to delete it, unless its import flag is "1". The static
 * XYChart.xList is set when a chart is built and cleared in onDestroy.
 */
package com.drarivia.user.second_activity;

import android.app.Activity;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CD4_Flow;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.AddMyCD4Activity;
import com.drarivia.user.util.CommonUtil;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.EditNameWindow.OnEditTextClickListener;
import com.drarivia.user.widget.TimeDialogPicker;
import com.drarivia.user.widget.YMPickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

public class CdsActivity extends SecondActivity implements OnClickListener,OnDateSetListener, OnEditTextClickListener {

	
	/**
	 * Alias for this, so the anonymous listeners below can pass the activity as a Context.
	 */
	private CdsActivity context = this;
	private LinearLayout ll_bar_graph;
	private TextView last_cd4 , last_time ,nodata;
	private TextView start_time ;
	/**
	 * Today's date, filled in initData; the year picker opens on this date.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Ids of the records now charted, in point order; cleared and refilled on each successful year
	 * reply.
	 */
	private List<String> id = new ArrayList<String>();
	private String is_import;
	private AlertDialog dialog;
	TimeDialogPicker mDialog;
	/**
	 * Id of the record last tapped on the chart; onEditClick sends it with the new value to
	 * changeData.
	 */
	private String changeNum;
	private YMPickerDialog dateDialog ;
	ArrayList<double[]> value = new ArrayList<double[]>();
	/**
	 * The right button opens the add screen with request code 17, so onActivityResult can reload
	 * the data afterwards.
	 */
	private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
			Intent intent = new Intent();
			intent.setClass(context, AddMyCD4Activity.class);
			startActivityForResult(intent, 17);
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	/**
	 * Every record from the last successful year reply, not just the charted ones; the tag-9
	 * branch reads the year of its first entry to reload.
	 */
	List<CD4_Flow> list = new ArrayList<CD4_Flow>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_cd4_activity);
		initView();
		initListener();
		initData();
	}

	public void initData() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		Calendar c = Calendar.getInstance();
		// The label is the year followed by one suffix character; onActivityResult compares
		// against exactly this format.
		start_time.setText(c.get(Calendar.YEAR) + "年");
		askdata();
		askdata(c.get(Calendar.YEAR)+"");
		// Replies to tags 1, 2, 3 and 4 dismiss this progress dialog inside handleMsg.
		dialog = new AlertDialog(context).builder().setProgress("请稍后...").setCancelable(false).show();
	}

	
	public void initListener() {
		start_time.setOnClickListener(this);
		setOnLeftAndRightClickListener(listener);

	}

	private void initView() {
		last_cd4 = (TextView) findViewById(R.id.cd4_last_value);
		last_time = (TextView) findViewById(R.id.cd4_last_time);
		start_time = (TextView) findViewById(R.id.cd4_start_time);
		ll_bar_graph = (LinearLayout) findViewById(R.id.cd4_pic_lable);
		nodata = (TextView) findViewById(R.id.show_cd4_nodata);	
		init(true, getString(R.string.main_center_cdfour_change), true, "添加", R.drawable.post_msg_press);
		// A caller passing is_import "1" gets a notice that edits to the record will not take
		// effect.
		is_import = getIntent().getStringExtra("is_import");
		if (TextUtils.equals(is_import, "1")) {
			promptDialog();
		}
		
	}
	public void promptDialog(){
		AlertDialog  dialog = new AlertDialog(this);
		dialog.builder().setTitle("提示")
		.setMsg("病历已经专业医生编辑，修改无效。如欲修改请与青松园助手联系。添加新数据，请确保数据准确！")
		.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		})
		.setCancelable(true).show();
	}
	
	/**
	 * Shown when a point flagged "1" is tapped or long-pressed; confirming closes the activity,
	 * cancelling leaves it open.
	 */
	public void promptDialog2(){
		AlertDialog  dialog = new AlertDialog(this);
		dialog.builder().setTitle("提示")
		.setMsg("此数据为医生录入，不可修改！")
		.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).setNegativeButton("取消", new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
			}
		})
		.setCancelable(true).show();
	}

	/**
	 * Asks for the latest reading of the uid kept in shared preferences; the reply is handled as
	 * tag 1.
	 */
	private void askdata() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_last_cd", map);
	}

	/**
	 * Asks for one year's records, with the year given as a decimal string; the reply is handled
	 * as tag 4.
	 */
	private void askdata(String start_time) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
		map.put("year", start_time);
		getData("POST", 4, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_cdtime",
				map);
	}

	private void changeData(String id, String exp_num) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("exp_num", exp_num);
		// Accepts 0 to 2000 inclusive: 2000 is sent, while 2001 or -1 only shows a toast and sends
		// nothing.
		if (Integer.parseInt(exp_num) > 2000 || Integer.parseInt(exp_num) < 0) {
			toast.getInstance(context).say("输入的数字有点问题 请查证后再输入");
		}else{
		getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/update_cd4" ,map);
		}
	}

	/**
	 * Uses tag 9, the same as changeData, so delete and update replies take the same branch.
	 */
	private void deleteData(String id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_cd4", map);

	}
	
	@Override
	public void handleMsg(Message msg) {
		String json = msg.getData().getString("json");
		switch (msg.what) {
		case 1:
			try {
				Gson gson = new Gson();
				CommonList<CD4_Flow> info = gson.fromJson(json,new TypeToken<CommonList<CD4_Flow>>() {}.getType());
				// Code "1" shows the first list entry as the latest reading, "2" means nothing has
				// been entered yet, and "3" closes the screen after a toast.
				if (TextUtils.equals("1", info.getCode())) {
					last_cd4.setText(info.getList().get(0).getExp_num());
					last_time.setText(DataString.getStrTime2(info
							.getList().get(0).getTime()));
				} else if (TextUtils.equals("2", info.getCode())) {
					last_cd4.setText("暂未录入");
					last_time.setText("暂未录入");
				} else if (TextUtils.equals("3", info.getCode())) {
					toast.getInstance(context).say("暂未取到数据 请稍后再试");
					finish();
				}
				dialog.dissmiss();

			} catch (Exception e) {
				
			}
			break;
		// Tags 2 and 3 only dismiss the progress dialog and show the no-data or no-network
		// message.
		case 2:
			dialog.dissmiss();
			toast.getInstance(context).say(R.string.nodata_string);
			break;
		case 3:
			dialog.dissmiss();
			toast.getInstance(context).say(R.string.nonet_string);
			break;

		case 4:
			try {
				Gson gson = new Gson();
				CommonList<CD4_Flow> inf = gson.fromJson(json,new TypeToken<CommonList<CD4_Flow>>() {}.getType());
				if (TextUtils.equals("1", inf.getCode())) {
					if (inf.getList().size() > 0) {
						id.clear();
						list.clear();
						list.addAll(inf.getList());
						List<String> xstr = new ArrayList<String>();
						List<String> ystr = new ArrayList<String>();
						List<String> xList = new ArrayList<String>();
						// At most seven records are charted: with 10 records, entries 0 to 6 fill
						// all four lists and the rest stay only in list.
						final int length = list.size() < 7 ? list.size() : 7;
						for (int i = 0; i < length; i++) {
							ystr.add(list.get(i).getExp_num());
							xstr.add(list.get(i).getTime());
							id.add(list.get(i).getId());
							xList.add(list.get(i).getIs_import());
						}
						// The import flags go into the static field and are also passed to the
						// chart factory with the dataset and renderer.
						XYChart.xList = xList;
						barView = ChartFactory.getLineChartView(this, getDataSet(ystr),
								getRenderer(xstr), xList);
						LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						barView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// The selection is null when the tap is not near a point; its
								// point index selects the matching entry in xList, id, ystr and
								// xstr.
								SeriesSelection seriesSelection = barView.getCurrentSeriesAndPoint();
								if (seriesSelection != null) {
									if(TextUtils.equals(xList.get(seriesSelection.getPointIndex()),"1")){
										promptDialog2();
									}else{
										if (seriesSelection != null) {
											// Passing id, num and day lets the add screen open
											// prefilled with this record; it returns under request
											// code 17.
											changeNum = id.get(seriesSelection.getPointIndex());
											String num = ystr.get(seriesSelection.getPointIndex());
											String day = xstr.get(seriesSelection.getPointIndex());
											Intent intent = new Intent();
											intent.putExtra("id", changeNum);
											intent.putExtra("num", num);
											intent.putExtra("day", day);
											intent.setClass(context,
													AddMyCD4Activity.class);
											startActivityForResult(intent, 17);
										}
									}
									
								}
							}
						});
						barView.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View arg0) {
								SeriesSelection seriesSelection = barView.getCurrentSeriesAndPoint();
								// Returning false when no point was hit leaves the long press
								// unhandled.
								if(seriesSelection == null)
								return false;
								// Returning true for doctor-entered points keeps the view from
								// also handling the press as a normal click.
								if(TextUtils.equals(xList.get(seriesSelection.getPointIndex()),"1")){
									promptDialog2();
									return true;
								}
								
								// The negative button carries the "yes" label and runs the delete,
								// while the positive "no" button does nothing.
								new AlertDialog(context).builder().setCancelable(false)
								.setMsg("是否删除?")
										.setNegativeButton("是", new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The selection captured by this long press picks the id,
										// so the delete targets the point that was pressed.
										deleteData("" + id.get(seriesSelection.getPointIndex()));
									}
								}).setPositiveButton("否", new OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								}).show();

								return true;
							}
						});
						// Removing every child first replaces any earlier chart or no-data view,
						// so repeated year loads never stack views.
						ll_bar_graph.removeAllViews();
						ll_bar_graph.addView(barView, lp);
						nodata.setVisibility(View.GONE);
					} else {
						toast.getInstance(context).say("数据不足");
					}
				} else if (TextUtils.equals("2", inf.getCode())) {
					// With code "2" the container is emptied and holds only the no-data view, 200
					// dp high.
					ll_bar_graph.removeAllViews();
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
							CommonUtil.dip2px(context, 200));
					ll_bar_graph.addView(nodata, lp);
					nodata.setVisibility(View.VISIBLE);
					toast.getInstance(context).say("没有数据");
				}
				dialog.dissmiss();

			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			break;

		case 9:
			try {
				Gson gson = new Gson();
				CommonList<CD4_Flow> code = gson.fromJson(json,new TypeToken<CommonList<CD4_Flow>>() {}.getType());
				if (TextUtils.equals("1", code.getCode())) {
					toast.getInstance(context).say("删除成功");
					// On success, reloads the year taken from the first record's time in list, so
					// the chart shows the change.
					askdata(DataString.getYear(list.get(0).getTime()));
				} else {
					toast.getInstance(context).say("删除失败 请稍后再试");
				}
			} catch (Exception e) {

			}
			break;

		}
		

	}

	GraphicalView barView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field keeps it from holding this screen's flags after the activity
		// is gone.
		XYChart.xList = null;
		System.gc();
	}


	/**
	 * Builds a one-series renderer with a fixed y range of 0 to 2400 and an x range of 0 to the
	 * label count, so the points at x = 1..n fit and x = 0 stays empty.
	 */
	public XYMultipleSeriesRenderer getRenderer(List<String> xStr) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setOrientation(Orientation.HORIZONTAL);
		renderer.setChartTitle("");
		renderer.setChartTitleTextSize(16);
		renderer.setXTitle("");
		renderer.setYTitle("");
		renderer.setXLabelsColor(Color.parseColor("#666666"));
		renderer.setYLabelsColor(0, Color.parseColor("#666666"));
		renderer.setXLastLabelsColor(Color.parseColor("#52f89f"));

		renderer.setAxesColor(Color.parseColor("#EDEDED"));

		renderer.setMarginsColor(getResources().getColor(R.color.black));

		// The array holds the margins in achartengine's order: top, left, bottom, right.
		renderer.setMargins(new int[] { 30, 80, 80, 40 });

		// This later call wins, so the margins end up fully transparent rather than black.
		renderer.setMarginsColor(Color.argb(0x00, 0xff, 0, 0));
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(xStr.size());
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(2400);
		for (int i = 0; i < xStr.size(); i++) {
			// Label positions: with 2 records they go at x = 1 and 2, and with 3 records at x = 1,
			// 2 and 3. Any other count puts label i at i + 1, which is the same x that getDataSet
			// gives the points.
			if ((xStr.size() == 2 && i == 1 ) || (xStr.size() == 3 && i ==2)) {
				renderer.addXTextLabel(xStr.size(), DataString.getStrCds_point(xStr
						.get(i)));
			} else if(xStr.size() == 3 && i ==1){
				renderer.addXTextLabel(2, DataString.getStrCds_point(xStr
						.get(i)));
			}else {
				renderer.addXTextLabel(i + 1,
						DataString.getStrCds_point(xStr.get(i)));
			}
		}

		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false);
		renderer.setAntialiasing(true);
		renderer.setApplyBackgroundColor(true);
		// Styles the one series: filled red circles joined by a 3-pixel line, with the value text
		// hidden.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setPointStyle(PointStyle.CIRCLE);
		
		r.setAnnotationsColor(getResources().getColor(R.color.black));
		r.setAnnotationsTextAlign(Align.CENTER);
		r.setAnnotationsTextSize(CommonUtil.dip2px(context, 8));
		r.setFillPoints(true);
		r.setDisplayChartValues(false);
		r.setPointStrokeWidth(50);
		r.setChartValuesSpacing(15);
	    r.setChartValuesTextSize(CommonUtil.dip2px(context, 8));
		r.setLineWidth(3);
		r.setNumBg(BitmapFactory.decodeResource(getResources(), R.drawable.numbg));
		r.setColor(Color.parseColor("#DC5049"));
		renderer.addSeriesRenderer(r);
		renderer.setPointSize(CommonUtil.dip2px(context, 3));
		renderer.setDisplayValues(false);
		renderer.setXLabels(8);
		renderer.setYLabelsPadding(10);
		renderer.setYLabels(6);
		renderer.setXLabelsAlign(Align.RIGHT);
		renderer.setxTextSize(25);
		renderer.setyTextSize(25);
		renderer.setDataTextSize(25);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setPanEnabled(false, false);
		renderer.setBarSpacing(0.8);
		renderer.setLabelsTextSize(CommonUtil.dip2px(context, 10));
		renderer.setLabelsColor(getResources().getColor(R.color.black));
		renderer.setShowLegend(false);
		renderer.setClickEnabled(true);
		// A 20-pixel selectable buffer lets a tap this close to a point still count as a hit for
		// getCurrentSeriesAndPoint.
		renderer.setSelectableBuffer(20);
		renderer.getSelectableBuffer();
		renderer.setBackgroundColor(Color.parseColor("#F8F8F8"));
		
		renderer.setZoomEnabled(false, false);
		renderer.setShowGridX(true);
		renderer.setShowGridY(true);
		renderer.setGridColor(Color.parseColor("#EDEDED"));
		// This later call sets the point size to 6, replacing the dip-based size set above.
		renderer.setPointSize((float) 6);

		return renderer;

	}

	/**
	 * Parses each value as an int and puts it at x = i + 1, with its annotation 40 units higher:
	 * the value 500 at index 0 gives the point (1, 500) and the label "500" at (1, 540). A value
	 * that is not an integer throws, and the catch in handleMsg ends that tag-4 update.
	 */
	private XYMultipleSeriesDataset getDataSet(List<String> value) {
		XYMultipleSeriesDataset barDataset = new XYMultipleSeriesDataset();

		XYSeries series = new XYSeries("");


		for (int i = 0; i < value.size(); i++) {
			int value_int = Integer.parseInt(value.get(i));
			series.add(i + 1, value_int);
			series.addAnnotation(Integer.parseInt(value.get(i)) + "", i+1, value_int+40);
			
		}

		barDataset.addSeries(series);
		return barDataset;
	}

	/**
	 * Searches the view tree depth first and returns the first DatePicker found, or null when the
	 * group is null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cd4_start_time:
			// The picker opens on today's date, and only the chosen year is used: it updates the
			// label and reloads that year.
			dateDialog = new YMPickerDialog( context,
					new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							start_time.setText(year + "年");
							askdata(year+"");
						}
					}, year, monthOfYear, dayOfMonth);
			
			Calendar calendar = Calendar.getInstance();
			// Setting the maximum to now stops the user from choosing a future year.
			dateDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
			dateDialog.show();
			break;
		}
	}

	/**
	 * Does the same as the picker's own listener: relabels the year and requests that year's
	 * records.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		start_time.setText(year +  "年");
		askdata(year+"");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The latest reading reloads on every return, whatever the result. The year reloads only
		// on RESULT_OK when the returned "back" value plus the suffix equals the label on screen.
		askdata();
		if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
			String str=data.getStringExtra("back");
			if(TextUtils.equals(start_time.getText().toString(), str+"年")){
				askdata(str);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEditClick(View v, int what, String text) {
		switch (what) {
		case 1:
			changeData(changeNum, text);
			break;

		}
	}

}
