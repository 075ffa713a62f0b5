/*
 * Builds the home screen. It finds and wires the views, fills the store tiles and banner from JSON
 * cached in preferences, and, when no barcode is stored, makes and uploads a QR image in the
 * background. onActivityCreated shows a non-cancelable progress dialog and posts a version check.
 * initDate (run on resume and when the fragment is shown again) posts four more requests. Replies
 * reach handleMsg, which switches on the same codes given to getData (1, 10, 14, 16, 20) to fill
 * the doctor pager, the Q&A list and the three doctor cards, show the update dialog, or cache the
 * news string. initView must run before initData and setListener, which use the views it looks up.
 */
package com.drarivia.user.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drarivia.user.adapter.Question;
import com.drarivia.user.adapter.StoreItemAdapter;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Classify;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Demo;
import com.drarivia.user.entity.DocDetail;
import com.drarivia.user.entity.Duty;
import com.drarivia.user.entity.DutyDemo;
import com.drarivia.user.entity.GoodDemo;
import com.drarivia.user.entity.PicBean;
import com.drarivia.user.entity.StroeItem;
import com.drarivia.user.entity.UserInfo;
import com.drarivia.user.entity.VersionInfo;
import com.drarivia.user.fragment.ui.CircleNetworkImage;
import com.drarivia.user.main_activity.AskActivity;
import com.drarivia.user.main_activity.MainActivity;
import com.drarivia.user.main_activity.SearchActivity;
import com.drarivia.user.main_activity.SosActivity;
import com.drarivia.user.main_activity.SurgeryActivity;
import com.drarivia.user.main_activity.SuspectedActivity;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.DocDetailsActivity;
import com.drarivia.user.second_activity.MoreDocActivity;
import com.drarivia.user.second_activity.MoreQuestionActivity;
import com.drarivia.user.shop.ClassifyActivity;
import com.drarivia.user.shop.StoreActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.BFImageCache;
import com.drarivia.user.util.FileUtil;
import com.drarivia.user.util.ImageUtil;
import com.drarivia.user.util.LogUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.MultipartRequest;
import com.drarivia.user.util.toast;
import com.drarivia.user.view.BaseFragment;
import com.drarivia.user.view.SCListView;
import com.drarivia.user.widget.BannerView;
import com.drarivia.user.widget.MeasureGridView;
import com.drarivia.user.widget.MeasureViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zf.iosdialog.widget.AlertDialog;
import com.zf.iosdialog.widget.UpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseFragment, which supplies init, getData, handleMsg and the title-bar listener hook
 * used below.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Grid bound to the field list through mAdapter; its item clicks index that same list.
     */
    private GridView gv_famous_doc_intro;
    private LinearLayout mBtn_Ask;
    private LinearLayout mBtn_Knowledge;
    private LinearLayout mBtn_Sos;
    private LinearLayout mBtn_Suspected;
    private LinearLayout mBtn_check;
    /**
     * Inflater built from the activity in initView and used by AskAnswerDemo rows.
     */
    private LayoutInflater inflater;
    /**
     * Host activity, cast in onCreate; opening the left menu and several go(...) calls need this
     * to be a MainActivity.
     */
    private MainActivity main;
    private FamousDocAdapter mAdapter;
    private TextView tv_more_doctor, tv_more_question;


    private MeasureGridView gridview;
    private MeasureViewPager mVp;
    private SCListView mViewPager;
    /**
     * Backing list of mAdapter; it holds a reference to this list, so both must stay the same
     * object.
     */
    private List<DocDetail> list = new ArrayList<>();
    private TextView duty_doc_name;
    private TextView tj_doc_name;
    private TextView zs_doc_name;
    private TextView tj_zc;
    private TextView duty_zc;
    private TextView zs_sc;
    private TextView duty_hospital;
    private TextView duty_sc;
    private Button zs_button;
    private TextView zs_hospital;
    private TextView tj_hospital;
    private TextView tj_sc;
    private Button duty_button;
    private Button tj_button;
    private CircleNetworkImage tj;
    private CircleNetworkImage duty;
    private CircleNetworkImage zs;
    /**
     * First element of each of these three lists fills one doctor card in handleMsg case 20.
     */
    private List<Duty> tjinfo;
    private List<Duty> dutyinfo;
    private List<Duty> zsinfo;
    /**
     * Category list parsed from the cached "classify" JSON; null when nothing is cached.
     */
    CommonList<Classify> cla;
    /**
     * Pages for mVp, rebuilt in handleMsg case 1; GoodDemoAdapter reads this field on every call.
     */
    private List<View> viewList;
    private List<Demo> demos;
    /**
     * Only the Q&A items flagged top, shown on the home list.
     */
    private List<Question> que = new ArrayList<>();
    /**
     * Every Q&A item; the more-questions click reads this field when tapped, so it sees the latest
     * reply.
     */
    private List<Question> all = new ArrayList<>();

    private int pos = 0;
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast done once here so every later use of main has the MainActivity type.
        main = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the layout is not attached here; the fragment manager adds the returned
        // view to the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because initData sets an adapter on gridview and initViewPage,
        // initBannerView need the inflated layout.
        initView(view);
        initData();
        initViewPage(view);
        initBannerView();

    }

    /**
     * Reads cached preferences and fills the store-category grid; it also starts the QR upload
     * when no barcode is cached.
     */
    private void initData() {
        barcode = MSharePrefsUtils.getStringPrefs("barcode", getActivity(), Constant.INFO);
        // uid must be set before showPicture, because the background task reads this field for the
        // upload.
        uid = MSharePrefsUtils.getStringPrefs("uid", getActivity(), Constant.INFO);
        if (TextUtils.isEmpty(barcode)) {
            showPicture();
        }
        String json = MSharePrefsUtils.getStringPrefs("classify", getActivity(), Constant.INFO);

        // Gson returns null for null JSON, so with no cached categories cla stays null and the
        // grid gets an empty list.
        cla = new Gson().fromJson(json, new TypeToken<CommonList<Classify>>() {
        }.getType());

        List<StroeItem> iList = new ArrayList<>();
        if (cla != null) {
            cl = cla.getList();
            // Each branch adds one tile per category for lists of one to four; a list of five or
            // more matches no branch and leaves iList empty.
            if (cl.size() > 0) {
                if (cl.size() == 1) {
                    // Tile image URL is the server base followed by the relative path stored in
                    // the category.
                    iList.add(new StroeItem(cl.get(0).getCat_name(), "https://203.0.113.10:443/" + cl.get(0).getCatgory_img()));
                } else if (cl.size() == 2) {
                    iList.add(new StroeItem(cl.get(0).getCat_name(), "https://203.0.113.10:443/" + cl.get(0).getCatgory_img()));
                    iList.add(new StroeItem(cl.get(1).getCat_name(), "https://203.0.113.10:443/" + cl.get(1).getCatgory_img()));
                } else if (cl.size() == 3) {
                    iList.add(new StroeItem(cl.get(0).getCat_name(), "https://203.0.113.10:443/" + cl.get(0).getCatgory_img()));
                    iList.add(new StroeItem(cl.get(1).getCat_name(), "https://203.0.113.10:443/" + cl.get(1).getCatgory_img()));
                    iList.add(new StroeItem(cl.get(2).getCat_name(), "https://203.0.113.10:443/" + cl.get(2).getCatgory_img()));
                } else if (cl.size() == 4) {
                    iList.add(new StroeItem(cl.get(0).getCat_name(), "https://203.0.113.10:443/" + cl.get(0).getCatgory_img()));
                    iList.add(new StroeItem(cl.get(1).getCat_name(), "https://203.0.113.10:443/" + cl.get(1).getCatgory_img()));
                    iList.add(new StroeItem(cl.get(2).getCat_name(), "https://203.0.113.10:443/" + cl.get(2).getCatgory_img()));
                    iList.add(new StroeItem(cl.get(3).getCat_name(), "https://203.0.113.10:443/" + cl.get(3).getCatgory_img()));
                }
            }
        }
        // Tiles are added in the same order as cl, so grid position i maps to cl.get(i) in the
        // click handler.
        StoreItemAdapter iAdapter = new StoreItemAdapter(getContext(), iList);
        gridview.setAdapter(iAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the field cl, not cla, so the click sees the list assigned above.
                Intent[] i = makeIntentStack(cl.get(position));
                getActivity().startActivities(i);
            }
        });

    }


    /**
     * Builds a two-activity stack for startActivities: StoreActivity underneath and
     * ClassifyActivity on top, so Back from the category screen lands on the store.
     */
    Intent[] makeIntentStack(Classify info) {
        Intent[] intents = new Intent[]
                {
                        Intent.makeMainActivity(new ComponentName(getActivity(), StoreActivity.class)),
                        new Intent(getActivity(), ClassifyActivity.class)
                };
        // Only the top intent carries the chosen category, under the key "info".
        intents[1].putExtra("info", info);
        return intents;
    }

    private ImageView left, right;

    /**
     * Looks up every view and sets image defaults; called from onViewCreated, so the view passed
     * in is the fragment's root.
     */
    private void initView(View view) {
        // One request queue per view lifetime; onDestroyView stops it and sets it to null, and it
        // is rebuilt here when the view is recreated.
        requestQueue = Volley.newRequestQueue(getActivity());
        // Every network image in this fragment loads through this loader and its shared cache.
        imageLoader = new ImageLoader(requestQueue, BFImageCache.getInstance());
        inflater = LayoutInflater.from(main);
        init(true, getString(R.string.title_text_main), true, "", "");
        ImageView v = (ImageView) view.findViewById(R.id.iv_title_msg);
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        v.setBackground(getActivity().getResources().getDrawable(R.drawable.ssss));
        gv_famous_doc_intro = (GridView) view.findViewById(R.id.gv_famous_doc_intro);
        gv_famous_doc_intro.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new FamousDocAdapter(list);
        gv_famous_doc_intro.setAdapter(mAdapter);
        tv_more_doctor = (TextView) view.findViewById(R.id.tv_more_doctor);
        tv_more_question = (TextView) view.findViewById(R.id.tv_more_question);
        mBtn_Ask = (LinearLayout) view.findViewById(R.id.main_ask);
        // getView() returns the same root here, since it is set before onViewCreated runs.
        mBtn_Knowledge = (LinearLayout) getView().findViewById(R.id.main_knowledge);
        mBtn_Sos = (LinearLayout) view.findViewById(R.id.main_sos);
        mBtn_Suspected = (LinearLayout) view.findViewById(R.id.main_Suspected);
        mBtn_check = (LinearLayout) view.findViewById(R.id.main_cure_check);
        gridview = (MeasureGridView) view.findViewById(R.id.main_store);

        tj = (CircleNetworkImage) view.findViewById(R.id.tj_doc_av);
        duty = (CircleNetworkImage) view.findViewById(R.id.duty_doc_av);
        zs = (CircleNetworkImage) view.findViewById(R.id.zs_doc_av);
        tj_doc_name = (TextView) view.findViewById(R.id.tj_doc_name);
        tj_hospital = (TextView) view.findViewById(R.id.tj_hospital);
        tj_zc = (TextView) view.findViewById(R.id.tj_zc);
        tj_sc = (TextView) view.findViewById(R.id.tj_sc);
        tj_button = (Button) view.findViewById(R.id.tj_button);

        duty_doc_name = (TextView) view.findViewById(R.id.duty_doc_name);
        duty_hospital = (TextView) view.findViewById(R.id.duty_hostpital);
        duty_zc = (TextView) view.findViewById(R.id.duty_zc);
        duty_sc = (TextView) view.findViewById(R.id.duty_sc);
        duty_button = (Button) view.findViewById(R.id.duty_button);

        zs_doc_name = (TextView) view.findViewById(R.id.zs_doc_name);
        zs_hospital = (TextView) view.findViewById(R.id.zs_hostpital);
        zs_sc = (TextView) view.findViewById(R.id.zs_sc);
        zs_button = (Button) view.findViewById(R.id.zs_button);
        // Each avatar shows the loading drawable while fetching and the default head when the load
        // fails.
        tj.setDefaultImageResId(cn.smssdk.R.drawable.loading);
        tj.setErrorImageResId(R.drawable.default_doctor_head);
        tj.setType(1);

        duty.setDefaultImageResId(cn.smssdk.R.drawable.loading);
        duty.setErrorImageResId(R.drawable.default_doctor_head);
        duty.setType(1);

        zs.setDefaultImageResId(cn.smssdk.R.drawable.loading);
        zs.setErrorImageResId(R.drawable.default_doctor_head);
        zs.setType(1);


        // Only the "more" link of the store section is wired here; the other buttons are wired in
        // setListener.
        view.findViewById(R.id.tv_more_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.go(main);
            }
        });
    }


    private AlertDialog dialog;

    /**
     * Runs after onViewCreated, so all views found in initView exist when setListener is called
     * here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Not cancelable; handleMsg dismisses it at the start of each reply, whichever request
        // produced it.
        dialog = new AlertDialog(getActivity()).builder()
                .setTitle("").setProgress("加载中....").setCancelable(false)
                .show();
        // Version check body: the installed versionName as text and flag "1"; the reply arrives as
        // code 10.
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("version", getVersion() + "");
            map.put("flag", "1");
            // If getVersion throws, no version request is sent and the dialog stays up until
            // another reply, such as one from initDate, reaches handleMsg.
            getData("POST", 10, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/update_sheng", map);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Right title button opens search; left one opens the host's left menu.
        setOnLeftAndRightClickListener(listener);
        setListener();

    }


    /**
     * 搜索
     */
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
        @Override
        public void onRightButtonClick() {
            SearchActivity.go(getActivity());
        }

        @Override
        public void onLeftButtonClick() {
            main.showLeftMenu(null);
        }
    };

    /**
     * Refreshes the server data each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        initDate();
    }

    /**
     * Hiding and showing a fragment does not call onResume, so a refresh is also done when it
     * becomes visible again (b is false).
     */
    @Override
    public void onHiddenChanged(boolean b) {
        super.onHiddenChanged(b);
        if (!b) {
            initDate();
        }
    }

    /**
     * Posts four requests; each reply is handled in handleMsg under the code given here.
     */
    public void initDate() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppConfig.getUserId());
        getData("POST", 20, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_index_doc", map);
        // Codes 1, 16 and 14 send no parameters; only code 20 sends the user id.
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/new_get_famous", null);
        getData("POST", 16, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/classical", null);
        getData("POST", 14, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/newss", null);
    }

    /**
     * Returns the versionName of this app's own package; NameNotFoundException is passed to the
     * caller.
     */
    private String getVersion() throws PackageManager.NameNotFoundException {
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info = manager.getPackageInfo(main.getPackageName(), 0);
        return info.versionName;
    }


    /**
     * Binds the three doctor cards: tapping an avatar opens DocDetailsActivity with extra "uid",
     * tapping a card's button opens AskActivity with extra "doc". Called on each code 20 reply, so
     * each call replaces the earlier listeners.
     */
    public void setDutyListenner(final Duty info, final Duty info1, final Duty info2) {
        tj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DocDetailsActivity.class);
                intent.putExtra("uid", info.getUid());
                startActivity(intent);
            }
        });

        duty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DocDetailsActivity.class);
                intent.putExtra("uid", info1.getUid());
                startActivity(intent);
            }
        });

        zs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DocDetailsActivity.class);
                intent.putExtra("uid", info2.getUid());
                startActivity(intent);
            }
        });

        // The ask buttons send the doctor id under "doc", not "uid" as the avatar clicks do.
        tj_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AskActivity.class);
                intent.putExtra("doc", info.getUid());
                startActivity(intent);
            }
        });
        duty_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AskActivity.class);
                intent.putExtra("doc", info1.getUid());
                startActivity(intent);
            }
        });
        zs_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AskActivity.class);
                intent.putExtra("doc", info2.getUid());
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the entry buttons and list clicks; needs initView to have run, since every view used
     * here comes from there.
     */
    public void setListener() {
        tv_more_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field all at click time, so the screen gets the list from the latest
                // code 16 reply, or an empty list before one arrives.
                MoreQuestionActivity.go(main, all);

            }
        });
        tv_more_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreDocActivity.go(main);

            }
        });

        mBtn_Ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AskActivity.class);
                startActivity(intent);
            }
        });
        mBtn_Knowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SurgeryActivity.class);
                startActivity(intent);
            }
        });

        mBtn_Suspected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuspectedActivity.go(main, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_getsuspected", "疑似感染");

            }
        });
        mBtn_Sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SosActivity.class);
                startActivity(intent);
            }
        });

        // Indexes list, the same list mAdapter shows, so grid positions match items.
        gv_famous_doc_intro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DocDetailsActivity.class);
                intent.putExtra("uid", list.get(position).getUid());
                startActivity(intent);
            }
        });
        // Reuses SuspectedActivity with a different endpoint and title than the button above.
        mBtn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuspectedActivity.go(main, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_getdetection", "治疗检测");
            }
        });
    }

    /**
     * Finds the Q&A list, root scroll view and doctor pager; the adapters for the list and pager
     * are set later in handleMsg.
     */
    public void initViewPage(View view) {
        // Despite its name, this is the list that shows Q&A items through AskAnswerDemo.
        mViewPager = (SCListView) view.findViewById(R.id.good_demo);
        sc = (ScrollView) view.findViewById(R.id.root);
        mVp = (MeasureViewPager) view.findViewById(R.id.doc_list);
    }

    private BannerView banner;

    /**
     * Loads banner pictures from the user JSON cached at login and sets up click-through to a web
     * page.
     */
    private void initBannerView() {
        banner = (BannerView) getView().findViewById(R.id.bannerView);
        String json = MSharePrefsUtils.getStringPrefs("log_json", getActivity(), Constant.INFO);
        UserInfo user = new Gson().fromJson(json, UserInfo.class);
        // Without a stored picture list the banner gets no images.
        List<PicBean> pic = (user != null && user.getPic() != null) ? user.getPic() : new ArrayList<PicBean>();
        // imagesSrc, path and title are filled in the same loop, so one banner index refers to the
        // same picture in all three.
        List<String> imagesSrc = new ArrayList<>();
        for (int i = 0; i < pic.size(); i++) {
            // This prefix has no trailing slash, so the stored path must begin with one.
            imagesSrc.add("https://203.0.113.10:443" + pic.get(i).getPath());
            path.add(pic.get(i).getUrl());
            title.add(pic.get(i).getTitle());
        }
        banner.update(imagesSrc);
        // Example: with two pictures, tapping position 1 opens path.get(1) and shows title.get(1),
        // or a fixed title when that entry is empty.
        banner.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void OnBannerClicked(int position) {
                WebActivity.go(getActivity(), path.get(position), TextUtils.isEmpty(title.get(position)) ? "安康之家" : title.get(position), false);
            }
        });
    }


    /**
     * Filled in initData; the store tile click indexes it.
     */
    List<Classify> cl = new ArrayList<>();
    /**
     * path and title are filled together in initBannerView and read by index on banner click.
     */
    List<String> path = new ArrayList<>();
    List<String> title = new ArrayList<>();

    /**
     * Handles each server reply. msg.what is the request code and the body is the "json" string in
     * the message data; codes 2 and 3 only show the no-data or no-network toast.
     */
    @Override
    public void handleMsg(final Message msg) {
        // Runs before the switch, so any reply, including an error code, closes the loading
        // dialog.
        dialog.dissmiss();
        String json = msg.getData().getString("json");
        Boolean isUpdate = false;
        switch (msg.what) {
            // Splits the doctors into pages of four, one 4-column GridView per page, and sets a
            // new pager adapter over them.
            case 1:
                try {
                    CommonList<DocDetail> info = new Gson().fromJson(json, new TypeToken<CommonList<DocDetail>>() {
                    }.getType());
                    viewList = new ArrayList<>();
                    final List<DocDetail> resultData;
                    resultData = info.getList();
                    // Example: 10 doctors give i = 0, 4, 8 and pages of 4, 4 and 2; the inner
                    // bound is the smaller of i + 4 and the list size.
                    for (int i = 0; i < resultData.size(); i = i + 4) {
                        final List<DocDetail> listTmp = new ArrayList<>();
                        for (int j = i; j < (i + 4 > resultData.size() ? resultData.size() : i + 4); j++) {
                            listTmp.add(resultData.get(j));
                        }
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewPager.LayoutParams.MATCH_PARENT,
                                ViewPager.LayoutParams.MATCH_PARENT);
                        // Each page is a new GridView built from the host activity, not inflated
                        // from XML.
                        GridView gv = new GridView(main);
                        gv.setLayoutParams(lp);
                        gv.setNumColumns(4);
                        gv.setSelector(R.color.transparent);
                        gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                        // This local adapter hides the field of the same name, so the page grids
                        // do not affect the home grid.
                        FamousDocAdapter mAdapter = new FamousDocAdapter(listTmp);
                        gv.setAdapter(mAdapter);
                        // Captures this page's own listTmp, so position counts within the page,
                        // not across all doctors.
                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                Intent intent = new Intent();
                                intent.setClass(getActivity(),
                                        DocDetailsActivity.class);
                                intent.putExtra("uid",
                                        listTmp.get(position).getUid());

                                startActivity(intent);
                            }
                        });
                        viewList.add(gv);
                    }
                    // A new adapter each time, because GoodDemoAdapter keeps the default
                    // getItemPosition and would not rebuild pages if viewList only changed.
                    GoodDemoAdapter adapter = new GoodDemoAdapter();
                    mVp.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                toast.getInstance(main).say(R.string.nodata_string);
                break;
            case 3:
                toast.getInstance(main).say(R.string.nonet_string);
                break;
            // Splits the Q&A items: all of them go to all, those whose top is "1" go to que, which
            // the home list shows.
            case 16:
                try {
                    GoodDemo infos = new Gson().fromJson(json, GoodDemo.class);
                    demos = infos.getList();
                    List<Demo> topDemos = new ArrayList<>();
                    List<Demo> allDemos = new ArrayList<>();
                    // Example: 5 items where two have top "1" give que of 2 and all of 5, in the
                    // original order.
                    for (int i = 0; i < demos.size(); i++) {
                        allDemos.add(demos.get(i));
                        if (TextUtils.equals("1", demos.get(i).getTop())) {
                            topDemos.add(demos.get(i));
                        }
                    }
                    // Both lists are replaced by new ones, so the more-questions click sees the
                    // new all.
                    que = getQuestion(topDemos);
                    all = getQuestion(allDemos);
                    AskAnswerDemo answerAdapter = new AskAnswerDemo(que);
                    mViewPager.setAdapter(answerAdapter);
                } catch (Exception e) {
                    LogUtils.e("json Error:" + e.getMessage());
                    toast.getInstance(main).say(R.string.nodata_string);
                }
                break;
            // Fills three doctor cards from the first entry of list, list1 and list2 of the reply,
            // then binds their clicks.
            case 20:
                try {
                    DutyDemo infos = new Gson().fromJson(json, DutyDemo.class);
                    tjinfo = infos.getList();
                    /**
                     * 头像处理
                     */
                    if (TextUtils.isEmpty(tjinfo.get(0).getPortrait())) {
                        // An empty portrait path uses the default head drawable instead of a URL.
                        tj.setImageResource(R.drawable.default_doctor_head);
                    } else {
                        tj.setImageUrl("https://203.0.113.10:443" + tjinfo.get(0).getPortrait(), imageLoader);
                    }
                    tj_doc_name.setText(tjinfo.get(0).getRealname());
                    tj_hospital.setText(tjinfo.get(0).getHospital_name());
                    tj_sc.setText(tjinfo.get(0).getAdept());
                    tj_zc.setText(tjinfo.get(0).getZhicheng());
                    // If any of the three lists is empty, get(0) throws, the catch only prints it,
                    // and the cards after that point and the click listeners stay as before.
                    dutyinfo = infos.getList1();
                    if (TextUtils.isEmpty(dutyinfo.get(0).getPortrait())) {
                        duty.setImageResource(R.drawable.default_doctor_head);
                    } else {
                        duty.setImageUrl("https://203.0.113.10:443" + dutyinfo.get(0).getPortrait(), imageLoader);
                    }
                    duty_doc_name.setText(dutyinfo.get(0).getRealname());
                    duty_hospital.setText(dutyinfo.get(0).getHospital_name());
                    duty_sc.setText(dutyinfo.get(0).getAdept());
                    duty_zc.setText(dutyinfo.get(0).getZhicheng());
                    // This third card has no title view, so only name, hospital and skill are set.
                    zsinfo = infos.getList2();
                    if (TextUtils.isEmpty(zsinfo.get(0).getPortrait())) {
                        zs.setImageResource(R.drawable.default_doctor_head);
                    } else {
                        zs.setImageUrl("https://203.0.113.10:443" + zsinfo.get(0).getPortrait(), imageLoader);
                    }
                    zs_doc_name.setText(zsinfo.get(0).getRealname());
                    zs_hospital.setText(zsinfo.get(0).getHospital_name());
                    zs_sc.setText(zsinfo.get(0).getAdept());
                    // Called last, so listeners are bound only when all three cards were filled.
                    setDutyListenner(tjinfo.get(0), dutyinfo.get(0), zsinfo.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Version reply: code "2" stores isUpdate false; code "1" with a non-empty URL stores
            // true and shows the update dialog; any other code stores nothing.
            case 10:
                CommonList<VersionInfo> v = new Gson().fromJson(json, new
                        TypeToken<CommonList<VersionInfo>>() {
                        }.getType());

                // Parsed outside any try, unlike the other cases.
                if (TextUtils.equals("2", v.getCode())) {
                    MSharePrefsUtils.storePrefs("isUpdate", isUpdate, getActivity(), Constant.INFO);
                } else if (TextUtils.equals("1", v.getCode())) {
                    try {
                        // Only the first entry of the list is used.
                        VersionInfo versionInfo = v.getList().get(0);
                        final String id = versionInfo.getId();
                        final String number = versionInfo.getNumber();
                        final String addtime = versionInfo.getAddtime();
                        final String type = versionInfo.getType();
                        final String url;
                        final String content = versionInfo.getContent();
                        final String status = versionInfo.getStatus();
                        url = versionInfo.getUrl();
                        Log.e("mark", "id = " + id + "\n" + "number = " + number + "\n" + "addtime = " + addtime + "\n" +
                                "type = " + type + "\n" + "content" + content + "\n" + "status = " + status);

                        if (!TextUtils.isEmpty(url)) {
                            MSharePrefsUtils.storePrefs("isUpdate", true, getActivity(), Constant.INFO);
                            // Cannot be cancelled; the positive button goes to the download link
                            // and the negative one opens a second dialog.
                            new UpdateDialog(main).builder().setCancelable(false)
                                    .setPositiveButton("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goUpdate(main, url);
                                        }
                                    })
                                    .setNegativeButton("", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // In this second dialog the negative slot carries the
                                            // update action and the positive slot ends the
                                            // process, so the user must update or leave.
                                            new AlertDialog(main).builder()
                                                    .setMsg("您需要更新应用才能继续使用")
                                                    .setCancelable(false)
                                                    .setNegativeButton("我要更新", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            goUpdate(main, url);
                                                        }
                                                    })
                                                    .setPositiveButton("不要更新", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Ends the whole process, not only this activity.
                                                            System.exit(0);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    })
                                    .setMsg(!content.isEmpty() ? content : "")
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure while reading the version entry or building the dialog,
                        // isUpdate is stored as false.
                        MSharePrefsUtils.storePrefs("isUpdate", isUpdate, getActivity(), Constant.INFO);
                    }
                }
                break;

            // Caches the raw reply unparsed under "newstitle".
            case 14:
                MSharePrefsUtils.storePrefs("newstitle", json, getActivity(), Constant.INFO);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Stops the queue before the view goes away and drops the reference, so initView builds a
     * fresh one for the next view.
     */
    @Override
    public void onDestroyView() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Pager adapter over views built in advance in viewList; it creates no views itself.
     */
    class GoodDemoAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        /**
         * Removes the page view added in instantiateItem; the view stays in viewList for later
         * reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(viewList.get(position));
        }

        /**
         * Keeps the default result, so pages are not rebuilt when viewList changes; handleMsg sets
         * a new adapter instead.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Adds the prebuilt page to the pager and returns it as the key object matched in
         * isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);

        }
    }

    /**
     * Grid adapter showing each doctor's avatar, name, title and hospital.
     */
    class FamousDocAdapter extends BaseAdapter {
        private List<DocDetail> data = new ArrayList<>();

        public FamousDocAdapter(List<DocDetail> list) {
            // Keeps a reference to the caller's list, not a copy, so changes to that list show
            // after notifyDataSetChanged.
            data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder when one is passed in, and inflates a new row
         * only when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // Lookups and the loading and error drawables are done only once per new row, then
            // kept in the tag.
            if (null == convertView) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(main).inflate(R.layout.list_home_doc_intro_item, null);

                mHolder.iv = (CircleNetworkImage) convertView.findViewById(R.id.item_img);
                mHolder.tv = (TextView) convertView.findViewById(R.id.item_text);
                mHolder.item_text2 = (TextView) convertView.findViewById(R.id.item_text2);
                mHolder.tv_hospital = (TextView) convertView.findViewById(R.id.item_hospital);
                mHolder.iv.setDefaultImageResId(cn.smssdk.R.drawable.loading);
                mHolder.iv.setErrorImageResId(R.drawable.default_doctor_head);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.tv.setText(data.get(position).getRealname());
            mHolder.item_text2.setText(data.get(position).getZhicheng());
            mHolder.tv_hospital.setText(data.get(position).getHospital_name());
            mHolder.iv.setType(1);
            // A recycled row is reset each time: an empty portrait sets the default drawable,
            // otherwise the URL is loaded with imageLoader.
            if (TextUtils.isEmpty(data.get(position).getPortrait())) {
                mHolder.iv.setImageResource(R.drawable.default_doctor_head);
            } else {
                mHolder.iv.setImageUrl("https://203.0.113.10:443" + data.get(position).getPortrait(), imageLoader);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView does not search them again.
         */
        class ViewHolder {
            CircleNetworkImage iv;
            TextView tv;
            TextView item_text2;
            TextView tv_hospital;
        }
    }

    /**
     * Builds a 300x300 black-and-white QR bitmap from the cached mobile and nickname, saves it to
     * a file, and stores that file path under "mycode".
     */
    public Bitmap Create2DCode() {

        // Concatenation with "" turns a null preference into the text "null" rather than leaving
        // it null.
        String phoneNumber = "" + MSharePrefsUtils.getStringPrefs("mobile", getActivity(), Constant.INFO);
        String name = "" + MSharePrefsUtils.getStringPrefs("nickname", getActivity(), Constant.INFO);
        // Base64.DEFAULT wraps lines and adds a trailing newline, so phone64 ends with a line
        // break that becomes part of the next encoded input.
        String phone64 = Base64.encodeToString(phoneNumber.getBytes(), Base64.DEFAULT);
        // The QR content is a second Base64 pass over phone64 followed by the nickname.
        String nickname64 = Base64.encodeToString((phone64 + name).getBytes(), Base64.DEFAULT);


        Bitmap bitmap = null;
        try {
            // Asks for a 300x300 matrix; the returned width and height are read back and used for
            // the pixel array.
            BitMatrix matrix = new MultiFormatWriter().encode(
                    nickname64, BarcodeFormat.QR_CODE, 300, 300);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];

            // Pixels are row-major, index y * width + x; for example x = 5, y = 2 at width 300
            // gives index 605.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black, the rest opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // ARGB_8888 keeps the 32-bit pixel values written above exactly.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The file name comes from ImageUtil and the stored path is the FileUtil directory plus
        // that name.
        String temp = ImageUtil.getPictureName(".jpg");
        String path = FileUtil.getDirectory() + File.separator + temp;
        FileUtil.saveBitmap(bitmap, temp);
        MSharePrefsUtils.storePrefs("mycode", path, getActivity(), Constant.INFO);
        return bitmap;
    }


    private String barcode;

    /**
     * Makes and uploads the QR image on a background thread, so the encoding, file write and
     * upload stay off the main thread.
     */
    private void showPicture() {
        // Runs once per initData call while no barcode is cached.
        new AsyncTask<String, Void, Message>() {
            @Override
            protected Message doInBackground(String... params) {
                Message msg = new Message();
                // Scales the 300x300 QR to a 500x500 thumbnail before it is saved again under the
                // nickname.
                Bitmap newBmp = ThumbnailUtils.extractThumbnail(Create2DCode(), 500, 500);
                if (newBmp != null) {
                    String mPictureName = MSharePrefsUtils.getStringPrefs("nickname", getActivity(), Constant.INFO) + ".jpg";
                    String path = FileUtil.getDirectory() + File.separator + mPictureName;
                    FileUtil.saveBitmap(newBmp, mPictureName);
                    // Uploads the saved file with uid; a result of 1 gives what 1 and any other
                    // result gives 2.
                    int res = MultipartRequest.DialogFile("https://203.0.113.10:443/index.php?s=/mobile/NewUser/two_code_upload", path, uid);
                    if (res == 1) {
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                }
                return msg;
            }

            // Runs on the main thread with the message from doInBackground; when the thumbnail was
            // null its what is 0.
            @Override
            protected void onPostExecute(Message result) {
                int what = result.what;
            }
        }.execute();
    }

    /**
     * Both set in initView; requestQueue is set to null in onDestroyView.
     */
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    ScrollView sc;
    boolean show;

    /**
     * List adapter for question-and-answer pairs, each row showing a question line and an answer
     * line.
     */
    class AskAnswerDemo extends BaseAdapter {

        List<Question> mList = new ArrayList<>();

        public AskAnswerDemo(List<Question> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same recycle pattern as FamousDocAdapter: inflate and tag a new row only when
         * convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.good_demo_layout, null);
                holder = new ViewHolder();
                holder.mAsk = (TextView) convertView.findViewById(R.id.tv_user_content);
                holder.mAnswer = (TextView) convertView.findViewById(R.id.tv_doc_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mAsk.setText("问题：" + mList.get(position).getQuestion());
            // LinkMovementMethod makes link spans in the text respond to taps.
            holder.mAsk.setMovementMethod(LinkMovementMethod.getInstance());
            holder.mAnswer.setText("回答：" + mList.get(position).getAnswer());
            holder.mAnswer.setMovementMethod(LinkMovementMethod.getInstance());

            return convertView;
        }

        class ViewHolder {
            TextView mAsk;
            TextView mAnswer;
        }
    }

    /**
     * Colours the first two characters red; the string must be at least two characters long or
     * setSpan throws.
     */
    private SpannableString getClickableSpan(String str) {
        SpannableString spanableInfo = new SpannableString(str);
        int start = 0;
        int end = 2;
        spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Sets the list's height to the sum of its rows so it can sit inside a ScrollView; the adapter
     * must be an AskAnswerDemo or the cast throws.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        AskAnswerDemo listAdapter = (AskAnswerDemo) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds len - 1 divider gaps and 100 px extra; example: three 120 px rows with 2 px
        // dividers give 360 + 4 + 100 = 464.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 100;
        listView.setLayoutParams(params);
    }

    /**
     * Maps each Demo to a Question with the same question and answer, keeping order; an empty list
     * gives an empty result.
     */
    public List<Question> getQuestion(List<Demo> list) {
        List<Question> q = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            q.add(new Question(list.get(i).getQuestion(), list.get(i).getAnswer()));
        }
        return q;
    }

    /**
     * Converts dp to pixels with the screen density, rounding to nearest.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: 15 dp at density 1.5 is 22.5 + 0.5 = 23 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Opens the update link in a viewer activity, then finishes the given activity.
     */
    private void goUpdate(Activity context, String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL is replaced by a fixed web address so the intent still has
            // data.
            url = "http://www.baidu.com";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // finish runs right after startActivity, so the calling activity closes once the link is
        // opened.
        context.startActivity(intent);
        context.finish();
    }

}
