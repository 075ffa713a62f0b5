/*
 * Shows a patient's viral-load history as a line chart, together with the latest recorded value
 * and its time. On creation and on every resume, the activity requests the latest record (code 1)
 * and one year of records (code 4). handleMsg dispatches each reply by msg.what to update the text
 * views or rebuild the chart. getDataSet places each value in one of five ten-unit y bands by
 * value range, and getRenderer labels the same x positions. Tapping a point opens
 * AddMyFlowActivity to edit it, and long-pressing offers deletion (code 9), except for points
 * flagged is_import "1", which only get a notice. The per-point flags are also shared through the
 * static XYChart.xList, which is set when a chart is built and cleared in onDestroy.
 */
package com.drarivia.user.second_activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CD4_Flow;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.third_activity.AddMyFlowActivity;
import com.drarivia.user.util.CommonUtil;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.math.BigDecimal;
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
import org.achartengine.renderer.XYSeriesRenderer;

public class ShowFlowActivity extends SecondActivity implements View.OnClickListener {
    /**
     * Self reference so that anonymous listeners and dialogs can use the activity without writing
     * ShowFlowActivity.this.
     */
    private ShowFlowActivity context = this;

    GraphicalView barView;
    private TextView last_Flow;//最近病毒量
    private TextView last_time;//最近时间
    private TextView selectDay;
    private LinearLayout ll_bar_graph;//图表布局

    private int year, monthOfYear, dayOfMonth;
    /**
     * Id of the point last tapped for editing; it is sent as the "id" extra to AddMyFlowActivity.
     */
    private String changeNum;
    /**
     * Record ids in plotted order, parallel to the chart points, so a point index from a chart
     * selection maps straight to a record id for edit or delete.
     */
    private List<String> id = new ArrayList<>();
    /**
     * Picker labels; handleMsg never reads them, but the picker handler maps their positions 0 to
     * 3 to the year it requests.
     */
    private List<String> day = new ArrayList<>();
    /**
     * Progress dialog shown by initData and dismissed at the top of handleMsg when a reply
     * arrives.
     */
    private AlertDialog dialog;

    /**
     * Intent extra; the value "1" makes initView show the doctor-edited notice on entry.
     */
    private String is_import;
    private TextView nodata;
    /**
     * Title-bar actions: the right button opens AddMyFlowActivity to add a record, and the left
     * button closes this screen.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
            AddMyFlowActivity.go(context);
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.show_flow_activity);
        // initView runs before initData so that the TextViews and the chart layout exist before
        // any reply reaches handleMsg.
        initView();
        initListener();
        initData();
    }

    public void initData() {
        // The order of these labels must match the index checks in the picker handler, which turn
        // position 0, 1, 2, 3 into a year offset of 0, 1, 2, 5.
        day.add("最近一年");
        day.add("最近二年");
        day.add("最近三年");
        day.add("最近五年");
        askdata();
        askdata(Calendar.getInstance().get(Calendar.YEAR) + "");
        // The dialog is not cancelable, so it stays up until handleMsg dismisses it.
        dialog = new AlertDialog(context).builder().setProgress("请稍后...").setCancelable(false).show();
    }

    public void initListener() {
        setOnLeftAndRightClickListener(listener);
    }

    private void initView() {
        last_Flow = (TextView) findViewById(R.id.flow_last_value);
        last_time = (TextView) findViewById(R.id.flow_last_time);
        selectDay = (TextView) findViewById(R.id.show_flow_day);
        selectDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog d = new ActionSheetDialog(ShowFlowActivity.this);
                d.builder().setTitle("请选择查询年份");
                d.setCancelable(false);
                // Adds one sheet item per label, and every item shares the same click handler.
                for (int i = 0; i < day.size(); i++) {
                    d.addSheetItem(day.get(i), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The handler treats which as starting at 1. For example, tapping the
                            // fourth item gives which = 4, so index 3 is used, its label is shown
                            // and the current year minus 5 is requested.
                            selectDay.setText(day.get(which - 1));
                            if (which - 1 == 0) {
                                askdata(Calendar.getInstance().get(Calendar.YEAR) + "");
                            }
                            if (which - 1 == 1) {
                                askdata((Calendar.getInstance().get(Calendar.YEAR) - 1) + "");
                            }
                            if (which - 1 == 2) {
                                askdata((Calendar.getInstance().get(Calendar.YEAR) - 2) + "");
                            }
                            if (which - 1 == 3) {
                                askdata((Calendar.getInstance().get(Calendar.YEAR) - 5) + "");
                            }

                        }
                    });
                }
                d.show();
            }
        });
        ll_bar_graph = (LinearLayout) findViewById(R.id.flow_pic_lable);
        nodata = (TextView) findViewById(R.id.show_flow_nodata);
        // Hands SecondActivity the title string resource and the right button's text and icon.
        init(true, getString(R.string.main_center_virus_flow), true, "添加", R.drawable.post_msg_press);
        is_import = getIntent().getStringExtra("is_import");
        // TextUtils.equals returns false for a missing extra, so the notice appears only when the
        // extra is exactly "1".
        if (TextUtils.equals(is_import, "1")) {
            promptDialog();
        }
    }

    /**
     * Cancelable notice saying the record was edited by a professional doctor; the OK button only
     * closes it.
     */
    public void promptDialog() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.builder().setTitle("提示").setMsg("病历已经专业医生编辑，修改无效。如欲修改请与示例助手联系。添加新数据，请确保数据准确！").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(true).show();
    }

    /**
     * Shown when a doctor-entered point is tapped or long-pressed; both buttons only close the
     * dialog.
     */
    public void promptDialog2() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.builder().setTitle("提示").setMsg("此数据为医生录入，不可修改！").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setCancelable(true).show();
    }

    /**
     * Requests the most recent record for the uid kept in shared preferences; the reply is handled
     * as msg.what 1.
     */
    private void askdata() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_last_bd", map);
    }

    /**
     * Requests the records of one year, passed as a decimal string built from Calendar.YEAR; the
     * reply is handled as msg.what 4 and rebuilds the chart.
     */
    private void askdata(String year) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
        map.put("year", year);
        getData("POST", 4, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/get_bdtime", map);
    }

    @Override
    public void handleMsg(Message msg) {
        // Every reply, including the error codes 2 and 3, closes the progress dialog first.
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case 1:
                try {
                    CommonList<CD4_Flow> info = new Gson().fromJson(json, new TypeToken<CommonList<CD4_Flow>>() {
                    }.getType());
                    // Server code "1" means at least one record: the first entry gives the value
                    // and the formatted time. "2" means nothing is recorded yet, and "3" shows a
                    // retry message and closes the screen.
                    if (TextUtils.equals("1", info.getCode())) {
                        last_Flow.setText(info.getList().get(0).getExp_num());
                        last_time.setText(DataString.getStrTim2(info.getList().get(0).getTime()));
                    } else if (TextUtils.equals("2", info.getCode())) {
                        last_Flow.setText("暂未录入");
                        last_time.setText("暂未录入");
                    } else if (TextUtils.equals("3", info.getCode())) {
                        toast.getInstance(context).say("暂未取到数据 请稍后再试");
                        this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // Codes 2 and 3 only toast string resources.
                toast.getInstance(context).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(context).say(R.string.nonet_string);
                break;
            case 4://请求病毒量数组
                CommonList<CD4_Flow> inf = new Gson().fromJson(json, new TypeToken<CommonList<CD4_Flow>>() {
                }.getType());
                if (TextUtils.equals("1", inf.getCode())) {
                    // An empty list with code "1" leaves the previous chart in place and only
                    // shows a toast.
                    if (inf.getList().size() > 0) {
                        id.clear();
                        // Keeps the whole year in list, including records past the seventh; case 9
                        // later reads list.get(0) to choose the year to reload.
                        list.clear();
                        list.addAll(inf.getList());
                        // The four lists run in parallel: index i holds record i's value, time, id
                        // and is_import flag, and the chart reports clicks by the same index.
                        final List<String> ystr = new ArrayList<>();//存放病毒量数值
                        final List<String> xstr = new ArrayList<>();
                        final List<String> xList = new ArrayList<>();//存放是否为医生录入的标记

                        // 最多显示7条记录
                        if (list.size() < 7) {
                            for (int i = 0; i < list.size(); i++) {
                                ystr.add(list.get(i).getExp_num());
                                xstr.add(list.get(i).getTime());
                                id.add(list.get(i).getId());
                                xList.add(list.get(i).getIs_import());
                            }
                        } else {
                            // With 10 records, only indexes 0 to 6 are plotted and the rest stay
                            // only in list.
                            for (int i = 0; i < 7; i++) {
                                ystr.add(list.get(i).getExp_num());
                                xstr.add(list.get(i).getTime());
                                id.add(list.get(i).getId());
                                xList.add(list.get(i).getIs_import());
                            }
                        }

                        // The chart code can read the flags through this static field as well as
                        // through the argument passed below.
                        XYChart.xList = xList;
                        // Clears the previous chart or the no-data view before the new chart is
                        // added.
                        ll_bar_graph.removeAllViews();
                        barView = ChartFactory.getLineChartView(this, getDataSet(ystr), getRenderer(xstr), xList);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        barView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SeriesSelection seriesSelection = barView.getCurrentSeriesAndPoint();
                                if (seriesSelection != null) {
                                    // Flag "1" marks a doctor-entered record, which only shows the
                                    // notice and cannot be edited from here.
                                    if (TextUtils.equals(xList.get(seriesSelection.getPointIndex()), "1")) {
                                        promptDialog2();
                                    } else {
                                        if (seriesSelection != null) {
                                            // The point index selects from the parallel lists; for
                                            // a tap on the third point, index 2 gives id.get(2),
                                            // ystr.get(2) and xstr.get(2).
                                            changeNum = id.get(seriesSelection.getPointIndex());
                                            String num = ystr.get(seriesSelection.getPointIndex());
                                            String day = xstr.get(seriesSelection.getPointIndex());
                                            Intent intent = new Intent();
                                            intent.putExtra("id", changeNum);
                                            intent.putExtra("num", num);
                                            intent.putExtra("day", day);
                                            intent.setClass(context, AddMyFlowActivity.class);
                                            // Opens the editor with the record's id, value and raw
                                            // time string.
                                            startActivityForResult(intent, 17);
                                        }
                                    }
                                }
                            }
                        });

                        barView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                final SeriesSelection seriesSelection = barView.getCurrentSeriesAndPoint();
                                // Returning false when no point is under the press leaves the long
                                // click unconsumed.
                                if (seriesSelection == null) {
                                    return false;
                                }
                                if (TextUtils.equals(xList.get(seriesSelection.getPointIndex()), "1")) {
                                    promptDialog2();
                                    return true;
                                } else {
                                    // The "yes" button is registered as the negative button and is
                                    // the one that deletes; the "no" positive button only closes
                                    // the dialog.
                                    new AlertDialog(context).builder().setCancelable(false).setMsg("是否删除?").setNegativeButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The point index picks the record id; the reply comes
                                            // back as msg.what 9.
                                            deleteData(id.get(seriesSelection.getPointIndex()) + "");
                                        }
                                    }).setPositiveButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                                }
                                return true;
                            }
                        });
                        ll_bar_graph.addView(barView, lp);
                        // Hides the no-data view, which may have been added into this layout by an
                        // earlier code "2" reply.
                        nodata.setVisibility(View.GONE);
                    } else {
                        toast.getInstance(context).say("数据不足");
                    }

                } else if (TextUtils.equals("2", inf.getCode())) {
                    // Code "2" replaces the chart with the no-data view, placed inside the chart
                    // layout at 200dp height.
                    ll_bar_graph.removeAllViews();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(context, 200));
                    ll_bar_graph.addView(nodata, lp);
                    nodata.setVisibility(View.VISIBLE);
                    toast.getInstance(context).say("没有数据");
                }
                dialog.dissmiss();
                break;
            case 9:
                CommonList<CD4_Flow> code = new Gson().fromJson(json, new TypeToken<CommonList<CD4_Flow>>() {
                }.getType());
                if (TextUtils.equals("1", code.getCode())) {
                    toast.getInstance(context).say("删除成功");
                    // After a successful delete, the year taken from the first loaded record's
                    // time is reloaded, so the chart redraws without the deleted point.
                    askdata(DataString.getYear(list.get(0).getTime()));
                } else {
                    toast.getInstance(context).say("删除失败 请稍后再试");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static flag list so that it no longer refers to this activity's data once the
        // screen is gone.
        XYChart.xList = null;
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return, such as from AddMyFlowActivity, so the
        // screen reloads the latest record and the current year, and the picker label is reset to
        // match.
        askdata();
        askdata(Calendar.getInstance().get(Calendar.YEAR) + "");
        selectDay.setText(day.get(0));
    }

    /**
     * Full record list from the last successful year reply, in server order.
     */
    List<CD4_Flow> list = new ArrayList<>();

    /**
     * Stores today's date in the fields; monthOfYear is zero-based, as Calendar.MONTH is.
     */
    public void initDay() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Builds the chart styling for xStr.size() points. Where a property is set twice, the later
     * call is the one that stays in effect.
     */
    public XYMultipleSeriesRenderer getRenderer(List<String> xStr) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        renderer.setChartTitle("");//设置标题
        renderer.setChartTitleTextSize(16);//标题文字大小
        renderer.setXTitle("");
        renderer.setYTitle("");
        renderer.setMarginsColor(getResources().getColor(R.color.black));
        renderer.setMargins(new int[]{30, 80, 80, 40});
        // Replaces the black margin color set above with a fully transparent one.
        renderer.setMarginsColor(Color.argb(0x00, 0xFF, 0x00, 0x00));
        renderer.setXLabelsColor(Color.parseColor("#666666"));
        renderer.setYLabelsColor(0, Color.parseColor("#666666"));
        renderer.setXLastLabelsColor(Color.parseColor("#52f89f"));
        renderer.setAxesColor(Color.parseColor("#EDEDED"));
        //设置x轴
        renderer.setXAxisMin(0);
        // The axis runs from 0 to the point count while points sit at x = 1 to n, so the last
        // point lies on the right edge; with 7 points the axis is 0 to 7.
        renderer.setXAxisMax(xStr.size());

        //设置y轴
        renderer.setYAxisMin(0);
        // A maximum of 60 leaves room above the top band, so that the pinned value 55 and its
        // annotation at 58 stay visible.
        renderer.setYAxisMax(60);
        //设置X轴和Y轴的标签

        for (int i = 0; i < xStr.size(); i++) {
            // Label i goes to x=i+1, the same x that getDataSet uses for point i.
            if ((xStr.size() == 2 && i == 1) || (xStr.size() == 3 && i == 2)) {
                // All three branches add the same label, formatted by DataString.getStrCds_point.
                renderer.addXTextLabel(i + 1, DataString.getStrCds_point(xStr.get(i)));
            } else if (xStr.size() == 3 && i == 1) {
                renderer.addXTextLabel(i + 1, DataString.getStrCds_point(xStr.get(i)));
            } else {
                renderer.addXTextLabel(i + 1, DataString.getStrCds_point(xStr.get(i)));
            }
        }
        // These five labels mark the band boundaries that getDataSet uses: y = 10 is 50, y = 20 is
        // 1000, and so on up to y = 50 for 1,000,000.
        renderer.addYTextLabel(10, "50 ");
        renderer.addYTextLabel(20, "1000 ");
        renderer.addYTextLabel(30, "1万 ");
        renderer.addYTextLabel(40, "10万 ");
        renderer.addYTextLabel(50, "100万 ");

        //让缩放按钮不显示
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomEnabled(false);
//设置是否开启抗锯齿从而图形细腻一些
        renderer.setAntialiasing(true);
//设置是否设置背景颜色
        renderer.setApplyBackgroundColor(true);
//设置是背景的颜色，此处设置其全透明
        renderer.setBackgroundColor(Color.TRANSPARENT);
        XYSeriesRenderer sr = new XYSeriesRenderer();
        sr.setColor(getResources().getColor(R.color.cd4_text_color));
        sr.setPointStyle(PointStyle.CIRCLE);
        sr.setAnnotationsColor(getResources().getColor(R.color.black));
        sr.setAnnotationsTextAlign(Paint.Align.CENTER);
        sr.setAnnotationsTextSize(CommonUtil.dip2px(context, 8));
        sr.setFillPoints(true);
        sr.setDisplayChartValues(false);
        sr.setChartValuesSpacing(10);
        sr.setLineWidth(3);
        sr.setPointStrokeWidth(50);
        sr.setNumBg(BitmapFactory.decodeResource(getResources(), R.drawable.numbg));
        // Overrides the series color set from a resource above.
        sr.setColor(Color.parseColor("#DC5049"));
        renderer.addSeriesRenderer(sr);
        renderer.setPointSize(CommonUtil.dip2px(context, 3));

        //设置标签数量和对齐方式
        renderer.setXLabels(8);
        renderer.setYLabels(6);
        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // Panning is off on both axes, so the fixed axis ranges set above remain what is shown.
        renderer.setPanEnabled(false, false);

        renderer.setxTextSize(25);
        renderer.setyTextSize(25);
        renderer.setDataTextSize(25);

        renderer.setYLabelsPadding(10);
//设置柱的间距
        renderer.setBarSpacing(0.8);
        renderer.setLabelsTextSize(CommonUtil.dip2px(context, 10));
//设置标签文字的颜色
        renderer.setLabelsColor(getResources().getColor(R.color.black));
//不显示图例
        renderer.setShowLegend(false);
//开启点击
        renderer.setClickEnabled(true);
//设置点击的响应范围
        renderer.setSelectableBuffer(20);
//设置图表的背景颜色
        renderer.setBackgroundColor(Color.parseColor("#F8F8F8"));
        renderer.setShowLabels(true);
        renderer.setZoomEnabled(false, false);

        renderer.setShowGridX(true);
        renderer.setShowGridY(true);
        renderer.setGridColor(Color.parseColor("#EDEDED"));
//设置点的大小
        renderer.setPointSize(6);
//设置显示病毒量
        renderer.setShowBingdu(true);
        renderer.getSelectableBuffer();
        return renderer;
    }

    /**
     * 构建图表数据集，按病毒量的数量级映射到Y轴刻度区间
     */
    private XYMultipleSeriesDataset getDataSet(List<String> value) {
        //绑定的数据集
        XYMultipleSeriesDataset barDataset = new XYMultipleSeriesDataset();
        // A single unnamed series; a point's index in this series is the index a chart selection
        // reports.
        XYSeries series = new XYSeries("");
        for (int i = 0; i < value.size(); i++) {
            // Integer.parseInt throws NumberFormatException for a value that is not a plain
            // integer, and this path has no catch.
            int v = Integer.parseInt(value.get(i));
            if (v <= 50) {//小于等于50显示TND
                // Values of 50 or less are drawn at y = 5, below the first band, with the
                // annotation "TND" at y = 8.
                series.add(i + 1, 5);
                series.addAnnotation("TND", i + 1, 8);
            } else if (v > 50 && v <= 1000) {
                // Band 10 to 20: v = 500 gives 10 + 0.5 × 10 = 15, with its annotation 3 units
                // higher at 18. Note that v = 1000 lands exactly on 20.
                series.add(i + 1, 10 + (v / 1000.0) * 10);
                series.addAnnotation(Integer.parseInt(value.get(i)) + "", i + 1, 13 + (v / 1000.0) * 10);
            } else if (v > 1000 && v <= 10000) {
                // Band 20 to 30: v = 5000 gives 20 + 0.5 × 10 = 25, with its annotation at 28.
                series.add(i + 1, 20 + (v / 10000.0) * 10);
                series.addAnnotation(Integer.parseInt(value.get(i)) + "", i + 1, 20 + (v / 10000.0) * 10 + 3);

            } else if (v > 10000 && v <= 100000) {
                // Band 30 to 40: v = 50000 gives 30 + 0.5 × 10 = 35, with its annotation at 38.
                series.add(i + 1, 30 + (v / 100000.0) * 10);
                series.addAnnotation(Integer.parseInt(value.get(i)) + "", i + 1, 33 + (v / 100000.0) * 10);
            } else if (v > 100000) {//大于十万
                // Values above 1,000,000 are pinned at 55.
                if (v > 1000000) {
                    series.add(i + 1, 55);
                    // The label is in units of 10,000, rounded down to one decimal: v = 1234567
                    // gives 123.4567, which becomes "123.4" followed by the unit character.
                    series.addAnnotation(new BigDecimal(Integer.parseInt(value.get(i)) / 10000.0).setScale(1, BigDecimal.ROUND_DOWN).doubleValue() + "万", i + 1, 58);
                } else {
                    // Band 40 to 50: v = 500000 gives 40 + 0.5 × 10 = 45, labelled 50.0 with the
                    // unit character at y = 48.
                    series.add(i + 1, 40 + (v / 1000000.0) * 10);
                    series.addAnnotation(new BigDecimal(Integer.parseInt(value.get(i)) / 10000.0).setScale(1, BigDecimal.ROUND_DOWN).doubleValue() + "万", i + 1, 43 + (v / 1000000.0) * 10);

                }
            }
        }
        // For an empty input list, the dataset still holds the one series, which has no points.
        barDataset.addSeries(series);
        return barDataset;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 删除病毒量
     */
    private void deleteData(String id) {
        // The id is taken from the parallel id list in plotted order; the reply is handled as
        // msg.what 9, which reloads the chart on success.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        getData("POST", 9, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/del_bd", map);
    }


}
