/*
 * Shows one emergency-help or forum post with its pictures, contact, drug and location fields and
 * a paged list of replies, and lets the user reply, @-mention other repliers, like a post or mark
 * a help request as resolved. onCreate requests the full post, and that response replaces the
 * passed-in Topic and fills the header through initData, which then loads replies through askData.
 * Every server call goes through getData, and handleMsg switches on msg.what, whose values match
 * the request codes passed there. A bbs_id of "1" switches the action button, the reply endpoint
 * and the picture grid into help-request mode. Pushed messages received while the screen lives are
 * turned into system notifications that reopen it.
 */
package com.drarivia.user.third_activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.drarivia.user.adapter.FloorAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Topic;
import com.drarivia.user.entity.TopicDetail;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.BroadcastController;
import com.drarivia.user.util.DataString;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.EditNameDialogFragment;
import com.drarivia.user.widget.MeasureGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.sendab.activity.ImagePagerActivity;

/**
 * Acts as the click handler for the praise/help and reply buttons, and receives the edit dialog's
 * callbacks through onEditClick.
 */
public class SosDetailActivity extends SecondActivity implements View.OnClickListener,
        EditNameDialogFragment.OnEditTextClickListener {
    private MeasureGridView mGridView;
    private TextView name;
    private TextView time;
    private TextView title;
    private TextView content;
    private TextView noData;
    private TextView more;
    private ListView list;
    /**
     * Held so that anonymous listeners and the adapter can use the activity as a Context without
     * qualifying this.
     */
    private SosDetailActivity context = this;
    private ScrollView scrollView;
    private FloorAdapter adapter;
    private LinearLayout for_praise;
    private TextView sos;
    private LinearLayout show_inputSoftware;
    private LinearLayout topic_detail_activity_sorft;
    private ImageView praise;
    private ImageView input_Software;
    private ImageView portrait;
    private TextView reply_num;
    private TextView praise_num;
    private EditNameDialogFragment editNameDialog;
    private String atText;//要 @ 的用户昵称
    /**
     * Reply rows of all pages loaded so far; the same list object is passed to FloorAdapter, so
     * clearing or appending here changes what the adapter sees before notifyDataSetChanged.
     */
    private List<TopicDetail> detail = new ArrayList<TopicDetail>();
    /**
     * Replaced by the server copy when the request with code 291 succeeds; until then it is the
     * Topic passed in the launch intent.
     */
    Topic top;
    /**
     * Progress dialog shown while a request runs and dismissed at the top of handleMsg for every
     * response.
     */
    private AlertDialog dialog;
    private AlertDialog confirmDialog;
    private List<String> atList = new ArrayList<String>();
    int pageIndex = 1;//page默认从第一页开始
    /**
     * Computed from the reply count in each page response; it gates loading more on scroll.
     */
    int totalPage;//拿到加载的总共页数
    boolean isRefresh = false;

    /**
     * The left button finishes the screen; the right button does nothing.
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }
    };

    /**
     * Parallel lists: entry i of send_id is the user id for the mention stored as entry i of
     * send_name; both grow on each accepted long press and are cleared after the server accepts a
     * reply.
     */
    List<String> send_id = new ArrayList<>();
    List<String> send_name = new ArrayList<>();
    /**
     * Filled from every page of replies and handed to the adapter with addNickName.
     */
    List<String> nicknames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_detail);
        init(true, "紧急求助", false, "", 0);
        // Requires the "post" bundle holding a Serializable Topic under "top", as go builds it;
        // without it this line throws.
        top = (Topic) getIntent().getBundleExtra("post").getSerializable("top");
        // Not cancelable, so the user waits until the first response dismisses it.
        dialog = new AlertDialog(context).builder().setProgress("加载中...").setCancelable(false);
        dialog.show();
        initView();
        initListener();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", top.getId());//帖子id
        map.put("send_id", top.getSend_id());//发帖人id
        // Request code 291 fetches the full post; its handler replaces top and calls initData.
        getData("POST", 291, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/hfw_get_invitation", map);
        // Paired with the unregister in onDestroy; the receiver only forwards "push" broadcasts.
        BroadcastController.registerUserChangeReceiver(context, receiver);
        nicknames = new ArrayList<>();
    }

    public void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // URLs are built from the whole paths list rather than only the tapped item, so
                // the pager can swipe through all pictures starting at position.
                ArrayList<String> imgUrls = new ArrayList<>();//imgUrls是图片完整地址或者链接的List集合
                for (int i = 0; i < paths.size(); i++) {
                    imgUrls.add("https://203.0.113.1:443/pic/" + paths.get(i));
                }
                Intent intent = new Intent(context, ImagePagerActivity.class);//启动图片详情展示界面
                intent.putExtra("image_urls", imgUrls);//传入图片List
                intent.putExtra("image_index", position);//传入加载显示的图片所在索引位置
                context.startActivity(intent);
            }
        });
        setOnLeftAndRightClickListener(listener);
        show_inputSoftware.setOnClickListener(this);
        for_praise.setOnClickListener(this);
        editNameDialog.setOnEditTextClickListener(this);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Built before the owner check so it holds "@" plus the nickname of the pressed
                // reply.
                atText = "@" + detail.get(position).getNickname();
                // Mentions are only offered for replies from other users; a long press on the
                // user's own reply returns false, leaving the event unconsumed.
                if (!TextUtils.equals(MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO), detail.get(position).getSend_id())) {
                    // Skips a nickname already in the draft, so each mention and its id are
                    // recorded once per draft; the press is still consumed.
                    if (editNameDialog.getEditText().indexOf(atText) == -1) {
                        editNameDialog.show(getFragmentManager(), "EditNameDialog");
                        // Appends the mention to whatever draft the dialog already holds, e.g.
                        // draft "hi " plus "@Amy" gives "hi @Amy".
                        editNameDialog.setEdeitText(editNameDialog.getEditText() + atText);
                        // Hides the bottom bar while the dialog is up; onEditClick shows it again.
                        topic_detail_activity_sorft.setVisibility(View.GONE);
                        send_id.add(detail.get(position).getSend_id());
                        send_name.add("@" + detail.get(position).getNickname());
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only checked when the finger lifts, so one gesture requests at most one page.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ScrollView view = (ScrollView) v;
                    // 获取ScrollView实际的高度
                    View view_top = view.getChildAt(0);
                    // 上滑
                    if (view_top.getMeasuredHeight() <= view.getScrollY() + view.getHeight()) {
                        // Stops after the last page; totalPage is 0 until the first reply response
                        // arrives, so no extra page is requested before that.
                        if (pageIndex < totalPage) {
                            // 当滑动到底部的时候
                            dialog.show();
                            pageIndex++;
                            askData();//网络请求
                        }
                    }
                }
                // Returning false lets the ScrollView still handle the touch and scroll normally.
                return false;
            }
        });
    }

    /**
     * Picture file names from the post's comma-separated pic field; each is joined to the server
     * picture path when shown or opened.
     */
    private List<String> paths = new ArrayList<String>();//图片路径列表
    private PicAdapter mAdapter;

    /**
     * Fills the header views from top, which by then holds the server copy, then requests the
     * current reply page.
     */
    public void initData() {
        // Help-request posts (bbs_id "1") add no pictures, so the grid stays empty for them;
        // otherwise pic "a.jpg,b.jpg" adds two paths.
        if (!TextUtils.equals("1", top.getBbs_id()) && !TextUtils.isEmpty(top.getPic())) {
            String[] pics = top.getPic().split(",");
            for (int i = 0; i < pics.length; i++) {
                paths.add(pics[i]);
            }
        }

        name.setText(top.getNickname());
        time.setText(DataString.getDay(top.getAddtime()));
        // The title arrives Base64 encoded and is decoded with the platform default charset.
        title.setText(new String(Base64.decode(top.getTitle(), Base64.DEFAULT)));
        if (top.getPraise() != null) {
            top.getPraise().isEmpty();
        }
        if (top.getReply() != null && !top.getReply().isEmpty()) {
            reply_num.setText(top.getReply());
            reply_num.setVisibility(View.VISIBLE);
        }
        // The portrait path is relative and is prefixed with the server root.
        DisplayImage.LoadUserPic("https://203.0.113.1:443" + top.getPortrait(), portrait,false);
        TextView view1 = (TextView) findViewById(R.id.view1);
        // Empty fields show a fixed placeholder instead of a blank line; contact is Base64 and is
        // decoded only when present.
        view1.setText(TextUtils.isEmpty(top.getDrug()) ? "无" : top.getDrug());

        TextView view2 = (TextView) findViewById(R.id.view2);
        view2.setText(TextUtils.isEmpty(top.getContact()) ? "无" : new String(Base64.decode(top.getContact(), Base64.DEFAULT)));

        TextView view3 = (TextView) findViewById(R.id.view3);
        view3.setText(TextUtils.isEmpty(top.getLocation()) ? "无" : top.getLocation());

        if (top.getContent() == null) {
            content.setText(top.getContent());
        } else {
            content.setText(new String(Base64.decode(top.getContent(), Base64.DEFAULT)));
        }

        mAdapter = new PicAdapter();
        // The adapter is attached only when the post has pictures; otherwise the grid has no
        // adapter and shows nothing.
        if (!TextUtils.isEmpty(top.getPic())) {
            mGridView.setAdapter(mAdapter);
        }
        // Loads reply page pageIndex, so reloading the post does not reset paging by itself.
        askData();
    }

    public void setContent(String content) {
        //需要药物帮助,需要的药物组合为:
        int start = content.indexOf("需要药物帮助,需要的药物组合为:");
        int end = start + "需要药物帮助,需要的药物组合为:".length();
        int start1 = content.indexOf("联系方式:");
        int end1 = start1 + "联系方式:".length();

        int start2 = content.indexOf("当前位置 :");
        int end2 = start2 + "当前位置 :".length();
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.content.setText(style);
    }

    /**
     * Sends page number, post id, the stored uid and a platform tag; help posts and ordinary posts
     * use different reply endpoints but share request code 1, so handleMsg treats both responses
     * the same way.
     */
    public void askData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("p", pageIndex + "");
        map.put("id", top.getId());//帖子id
        map.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
        map.put("type", "android");
        if (TextUtils.equals("1", top.getBbs_id())) {
            getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_sos_post", map);
        } else {
            getData("POST", 1, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_post", map);
        }
    }

    public void initView() {
        name = (TextView) findViewById(R.id.topic_detail_activity_nickname);
        time = (TextView) findViewById(R.id.topic_detail_activity_time);
        title = (TextView) findViewById(R.id.topic_detail_activity_title);
        content = (TextView) findViewById(R.id.topic_detail_activity_content);
        noData = (TextView) findViewById(R.id.topic_detail_activity_nodata);
        more = (TextView) findViewById(R.id.topic_detail_activity_more);
        mGridView = (MeasureGridView) findViewById(R.id.topic_detail_activity_illness);
        list = (ListView) findViewById(R.id.topic_detail_activity_list);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        for_praise = (LinearLayout) findViewById(R.id.for_praise);//求助
        show_inputSoftware = (LinearLayout) findViewById(R.id.show_inputSoftware);
        topic_detail_activity_sorft = (LinearLayout) findViewById(R.id.topic_detail_activity_sorft);
        sos = (TextView) findViewById(R.id.sos_text);
        praise = (ImageView) findViewById(R.id.praise);
        portrait = (ImageView) findViewById(R.id.topic_detail_activity_head);
        // Chooses the button icon and hides the help label for ordinary posts; this reads top from
        // the intent, since the server copy has not arrived yet.
        if (!TextUtils.equals("1", top.getBbs_id())) {
            praise.setImageResource(R.drawable.tab_large_praise);
            sos.setVisibility(View.GONE);
        } else {
            praise.setImageResource(R.drawable.tab_large_help);
        }
        input_Software = (ImageView) findViewById(R.id.input_Software);
        // Given the post author's id alongside the shared reply list.
        adapter = new FloorAdapter(context, detail, top.getSend_id());
        list.setAdapter(adapter);
        // Created once and reused, so a draft and its mentions survive closing and reopening the
        // dialog.
        editNameDialog = new EditNameDialogFragment(this);
        editNameDialog.setCancelable(false);//防止show时点击外围隐藏
        reply_num = (TextView) findViewById(R.id.reply_num);
        praise_num = (TextView) findViewById(R.id.praise_num);

    }

    /**
     * Reused by cases 7 and 9; only "id" is ever put, so each request overwrites the previous
     * value.
     */
    Map<String, Object> map = new HashMap<String, Object>();//拿到帖子回复及点赞信息

    @Override
    public void handleMsg(Message msg) {
        // Prefixing "" turns a missing json extra into the text "null" rather than a null
        // reference.
        String json = "" + msg.getData().getString("json");
        dialog.dissmiss();
        switch (msg.what) {
            case 1:
                CommonList<TopicDetail> info = new Gson().fromJson(json, new TypeToken<CommonList<TopicDetail>>() {
                }.getType());
                // Pages hold 10 replies: sum 23 gives ceil(2.3) = 3 pages, and "more" hides once
                // pageIndex reaches 3, or when there are no replies at all.
                int sum = Integer.parseInt(info.getSum());
                totalPage = (int) Math.ceil(sum / 10.0);
                if (totalPage < 1 || pageIndex == totalPage) {
                    more.setVisibility(View.GONE);
                } else {
                    more.setVisibility(View.VISIBLE);
                }
                // Marker values set button states: li "5" clears the reply icon; for ordinary
                // posts lis "6" marks the post as liked and "7" as not; help posts take the state
                // from top's status, where "2" selects the button.
                if (TextUtils.equals("5", info.getLi())) {
                    input_Software.setSelected(false);
                }
                if (!TextUtils.equals("1", top.getBbs_id())) {
                    if (TextUtils.equals("6", info.getLis())) {
                        praise.setSelected(true);
                    }
                    if (TextUtils.equals("7", info.getLis())) {
                        praise.setSelected(false);
                    }
                } else {
                    if (TextUtils.equals("1", top.getStatus())) {
                        praise.setSelected(false);
                    }
                    if (TextUtils.equals("2", top.getStatus())) {
                        praise.setSelected(true);
                    }
                }
                // An empty page shows the no-data label and hides the list, even when it is a
                // later page.
                if (info.getList() == null || info.getList().isEmpty()) {
                    noData.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    // 获取到数据之后要做的操作
                    noData.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    // Page one replaces earlier rows and later pages append, so a reload after a
                    // reply or in onResume starts the list over.
                    if (pageIndex == 1) {
                        detail.clear();
                    }
                    detail.addAll(info.getList());
                    // Only non-empty nicknames are collected; they are appended on every page,
                    // reloads included.
                    for (int i = 0; i < info.getList().size(); i++) {
                        if (!TextUtils.isEmpty(info.getList().get(i).getNickname())) {
                            nicknames.add(info.getList().get(i).getNickname());
                        }
                    }
                    adapter.addNickName(nicknames);
                    adapter.TalkAdd(detail);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 7:
                CommonList<TopicDetail> ask = new Gson().fromJson(json, new TypeToken<CommonList<TopicDetail>>() {
                }.getType());
                // Code "1" means accepted: the reply count is refreshed with code 10, the recorded
                // mentions are dropped and the list reloads from page one.
                if (TextUtils.equals("1", ask.getCode())) {
                    toast.getInstance(context).say("提交成功");
                    //回复后再更新帖子回复数
                    map.put("id", top.getId());
                    getData("POST", 10, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_reply_praise", map);
                    send_name.clear();
                    send_id.clear();
                    pageIndex = 1;
                    askData();
                }
                break;
            case 9:
                Log.w("mark", "" + json);
                CommonList<TopicDetail> up = new Gson().fromJson(json, new TypeToken<CommonList<TopicDetail>>() {
                }.getType());
                // For ordinary posts a successful like refreshes the reply count; for help posts
                // it only confirms the status change. In both cases the button was already
                // selected when the request went out.
                if (!TextUtils.equals("1", top.getBbs_id())) {
                    if (TextUtils.equals("1", up.getCode())) {
                        toast.getInstance(context).say("点赞成功！");
                        //点赞后再更新帖子详情
                        map.put("id", top.getId());
                        getData("POST", 10, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_reply_praise", map);
                    }
                } else {
                    if (TextUtils.equals("1", up.getCode())) {
                        toast.getInstance(context).say("恭喜您成功获助");
                    }
                }
                break;
            case 10:
                CommonList<Topic> send = new Gson().fromJson(json, new TypeToken<CommonList<Topic>>() {
                }.getType());
                // This local top shadows the field, so only the reply count is taken from this
                // response and the held post is unchanged.
                Topic top = send.getList().get(0);
                reply_num.setText(top.getReply());
                break;
            // Codes 3 and 2 read no json and only report no network or no data.
            case 3:
                toast.getInstance(context).say(R.string.nonet_string);
                break;
            case 2:
                toast.getInstance(context).say(R.string.nodata_string);
                break;
            case 291:
                CommonList<Topic> t = new Gson().fromJson(json, new TypeToken<CommonList<Topic>>() {
                }.getType());
                if (TextUtils.equals("1", t.getCode())) {
                    // The server copy replaces the intent copy before the header is filled from
                    // it.
                    this.top = t.getList().get(0);
                    // 刷新适配
                    initData();
                }
                break;
        }
    }

    /**
     * Entry point for other screens: wraps the topic in the "post" bundle that onCreate and the
     * notification intent both expect.
     */
    public static void go(Context context, Topic topic) {
        Intent intent = new Intent();
        intent.setClass(context, SosDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("top", topic);
        intent.putExtra("post", b);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads replies from page one; on first start this runs right
        // after onCreate, using the id from the launch intent.
        pageIndex = 1;
        isRefresh = true;
        askData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.for_praise:
                // Ordinary posts: a like is sent only if the button is not yet selected, and it is
                // selected at once, before the response, so a second tap shows the already-liked
                // toast.
                if (!TextUtils.equals("1", top.getBbs_id())) {
                    if (!praise.isSelected()) {
                        Map<String, Object> m = new HashMap<String, Object>();
                        m.put("id", top.getId());
                        m.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
                        getData("POST", 9, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/get_praise", m);
                        praise.setSelected(true);
                    } else {
                        toast.getInstance(context).say("这篇帖子您已经赞过了");
                    }
                    break;
                } else {
                    // Help posts: only the author, matched by stored uid against send_id, may mark
                    // the request as helped, and only after confirming; once selected, the state
                    // cannot be changed back here.
                    if (!TextUtils.equals(MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO), top.getSend_id())) {
                        toast.getInstance(context).say("只有求助人可以更改状态哦!");
                    } else {
                        if (!praise.isSelected()) {
                            confirmDialog = new AlertDialog(context).builder().setCancelable(false).setMsg("确定已经获得帮助?")
                                    .setPositiveButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Map<String, Object> m = new HashMap<String, Object>();
                                            m.put("id", top.getId());
                                            m.put("uid", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
                                            // Shares request code 9 with the like, so its response
                                            // is handled by the help branch of case 9 in
                                            // handleMsg.
                                            getData("POST", 9, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/set_hope", m);
                                            praise.setSelected(true);
                                        }
                                    }).setNegativeButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmDialog.dissmiss();
                                        }
                                    }).show();
                        } else {
                            toast.getInstance(context).say("此次救助已经获得帮助,状态不可再次修改");
                        }
                    }
                    break;
                }
            case R.id.show_inputSoftware:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The toggle runs only when the input method reports itself active, then the
                // dialog opens.
                if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Replies are capped at 500 characters; the filter is set again each time the
                // dialog opens.
                editNameDialog.getEt_name_text().setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                editNameDialog.show(getFragmentManager(), "EditNameDialog");
                topic_detail_activity_sorft.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * flag 0 brings back the bottom bar, flag 1 submits the reply text, and other values are
     * ignored.
     */
    @Override
    public void onEditClick(View view, int flag, String text) {
        switch (flag) {
            case 0:
                topic_detail_activity_sorft.setVisibility(View.VISIBLE);
                break;
            case 1:
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", top.getId());
                map.put("send_id", MSharePrefsUtils.getStringPrefs("uid", context, Constant.INFO));
                String st = null;
                // Builds remind_id from recorded mentions still in the draft, each id once: names
                // "@A","@B","@A" with ids 5, 8, 5 and a draft holding @A and @B give "5", then
                // "5,8", and the third is skipped because ",5,8," contains ",5,".
                for (int i = 0; i < send_name.size(); i++) {
                    if (editNameDialog.getEditText().indexOf(send_name.get(i)) != -1) {
                        if (TextUtils.isEmpty(st)) {
                            st = send_id.get(i);
                        } else {
                            // Wrapping both sides in commas keeps id 5 from matching inside 15.
                            if (("," + st + ",").indexOf("," + send_id.get(i) + ",") == -1) {
                                st += "," + send_id.get(i);
                            }
                        }
                    }
                }
                // The key is left out when no mention remains in the draft.
                if (!TextUtils.isEmpty(st)) {
                    map.put("remind_id", st);
                }
                if (!TextUtils.isEmpty(text)) {
                    // Content is sent Base64 encoded with the platform default charset; empty text
                    // sends nothing and only prompts the user.
                    text = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
                    map.put("content", text);
                    getData("POST", 7, "https://203.0.113.1:443/index.php?s=/mobile/NewUser/add_reply", map);
                    topic_detail_activity_sorft.setVisibility(View.VISIBLE);
                } else {
                    toast.getInstance(context).say("请输入您要回复的内容");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Grid adapter over paths; it reuses row views through the ViewHolder kept in each view's tag.
     */
    class PicAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ask_grida, parent, false);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_index);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DisplayImage.DisplayPic("https://203.0.113.1:443/pic/" + paths.get(position), holder.iv,false);
            // Labels are one-based: position 0 shows 图(1).
            holder.tv.setText("图(" + (position + 1) + ")");
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with action "push" and a non-empty "custom" extra are forwarded,
            // with the whole Intent carried in msg.obj.
            if (intent.getAction().equals("push")) {
                String custom = intent.getStringExtra("custom");
                if (!TextUtils.isEmpty(custom)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = intent;
                    umengHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Created with the looper of the thread building the activity; it ignores msg.what and shows a
     * notification only when "Consult" is false and the first-use "ischeck" flag is true.
     */
    private Handler umengHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!MSharePrefsUtils.getBooleanPrefs("Consult", context, Constant.INFO) && MSharePrefsUtils.getBooleanPrefsOfFirstUsedApp("ischeck", context, Constant.INFO)) {
                Intent intent = (Intent) msg.obj;
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                StartNotification(title, content, SosDetailActivity.class);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        BroadcastController.unregisterReceiver(context, receiver);
    }

    /**
     * Builds a vibrating, auto-cancelling notification whose tap opens cls with this screen's
     * "post" bundle.
     */
    public void StartNotification(String Title, String text, Class<?> cls) {
        //得到NotificationManager对象
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(Title)//设置通知栏标题
                .setContentText(text)
                .setTicker("您有新的消息")//通知首次出现在通知栏，带上升动画效果的
                .setAutoCancel(true)//通知可以取消
                .setWhen(System.currentTimeMillis())//设置通知时间
                .setAutoCancel(true)//可以清除
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_VIBRATE)//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合  Notification.DEFAULT_ALL  Notification.DEFAULT_SOUND 添加声音 // requires VIBRATE permission
                .setSmallIcon(R.drawable.ic_launcher);//设置通知小ICON

        Intent resultIntent = new Intent(this, cls);
        // CLEAR_TOP brings an existing instance of the target to the top instead of stacking a new
        // one above it.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("post", getIntent().getBundleExtra("post"));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest ones.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Fixed id 2, so each new push replaces the previous notification rather than adding
        // another.
        mNotificationManager.notify(2, mBuilder.build());
    }
}
