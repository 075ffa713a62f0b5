/*
 * Runs the shop home screen: at creation it sends four POST requests through getData, for banner
 * pictures, recommended goods, the goods grid and the goods classes, each tagged with a request
 * code. handleMsg gets each JSON reply from the message bundle, parses it with Gson into a
 * CommonList of the matching entity, and fills the banner, the five fixed recommendation slots or
 * the grid. The fields gg and glist keep the goods currently shown, so the click handlers can open
 * details for the tapped position. Three of the four top buttons open other screens directly; the
 * privilege button first fetches vouchers and opens their list only when some come back.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivia.user.adapter.ShopGoodGrideAdapter;
import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Classify;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.PicBean;
import com.drarivia.user.entity.Vouchers;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.third_activity.WebActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.BannerView;
import com.drarivia.user.widget.MeasureGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request code passed to getData here (1, 291, 292, 294, 295) has its own case in handleMsg;
 * cases 2 and 3 there only show toasts.
 */
public class StoreActivity extends SecondActivity implements View.OnClickListener {
	LinearLayout btnType, btnShop, btnOrder, btnPrivilege;
	BannerView banner;
	// 第二个view的控件
	ImageView iv_medicine_pic_1, iv_medicine_pic_2, iv_medicine_pic_3, iv_medicine_pic_4, iv_medicine_pic_5;
	TextView tv_medicine_name_1, tv_medicine_name_2, tv_medicine_name_3, tv_medicine_name_4, tv_medicine_name_5,
			tv_medicine_marke_price_1, tv_medicine_marke_price_2, tv_medicine_marke_price_3, tv_medicine_marke_price_4,
			tv_medicine_marke_price_5, tv_medicine_shop_price_1, tv_medicine_shop_price_2, tv_medicine_shop_price_3,
			tv_medicine_shop_price_4, tv_medicine_shop_price_5;
	/**
	 * Slots three to five are RelativeLayouts and slots one and two LinearLayouts, so the two
	 * groups need different casts.
	 */
	RelativeLayout el_Three_medicine, el_Four_medicine, el_Five_medicine;
	LinearLayout ll_one_medicine, ll_two_medicine;
	LinearLayout second_view;

	MeasureGridView gv_good;
	List<Good> glist;
	ShopGoodGrideAdapter adapter;

	/**
	 * Divider views between slots; setSecondGoods shows view1 from two goods, view2 from four and
	 * view3 only at five.
	 */
	View view1, view2, view3;// 橫線

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initListener and before the requests, since both bind listeners
		// to and write into the views it looks up.
		setContentView(R.layout.activity_store);
		initView();
		initListener();
		initBannerData();
		initSeaondData();
		initThreeData();
		// Classify request with no parameters; case 291 of handleMsg stores its raw reply in
		// preferences.
		getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_goods_classify", new HashMap<String, Object>());
		ActivityStackManage.getInstance().exit();
	}

	private void initView() {
		init(true, "商城", false, null, 0);
		banner = (BannerView) findViewById(R.id.bannerView);
		btnType = (LinearLayout) findViewById(R.id.btn_classify);
		btnShop = (LinearLayout) findViewById(R.id.btn_shop);
		btnOrder = (LinearLayout) findViewById(R.id.btn_order);
		btnPrivilege = (LinearLayout) findViewById(R.id.btn_privilege);
		second_view = (LinearLayout) findViewById(R.id.second_view);
		// 第二个view的控件
		tv_medicine_name_1 = (TextView) findViewById(R.id.tv_medicine_name_1);
		tv_medicine_marke_price_1 = (TextView) findViewById(R.id.tv_medicine_marke_price_1);
		// Market prices are drawn struck through, next to the shop price shown as the selling
		// price.
		tv_medicine_marke_price_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_medicine_shop_price_1 = (TextView) findViewById(R.id.tv_medicine_shop_price_1);
		iv_medicine_pic_1 = (ImageView) findViewById(R.id.iv_medicine_pic_1);
		ll_one_medicine = (LinearLayout) findViewById(R.id.ll_one_medicine);

		tv_medicine_name_2 = (TextView) findViewById(R.id.tv_medicine_name_2);
		tv_medicine_marke_price_2 = (TextView) findViewById(R.id.tv_medicine_marke_price_2);
		tv_medicine_marke_price_2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_medicine_shop_price_2 = (TextView) findViewById(R.id.tv_medicine_shop_price_2);
		iv_medicine_pic_2 = (ImageView) findViewById(R.id.iv_medicine_pic_2);
		ll_two_medicine = (LinearLayout) findViewById(R.id.ll_two_medicine);

		iv_medicine_pic_3 = (ImageView) findViewById(R.id.iv_medicine_pic_3);
		tv_medicine_name_3 = (TextView) findViewById(R.id.tv_medicine_name_3);
		tv_medicine_marke_price_3 = (TextView) findViewById(R.id.tv_medicine_marke_price_3);
		tv_medicine_marke_price_3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_medicine_shop_price_3 = (TextView) findViewById(R.id.tv_medicine_shop_price_3);
		el_Three_medicine = (RelativeLayout) findViewById(R.id.el_Three_medicine);

		iv_medicine_pic_4 = (ImageView) findViewById(R.id.iv_medicine_pic_4);
		tv_medicine_name_4 = (TextView) findViewById(R.id.tv_medicine_name_4);
		tv_medicine_marke_price_4 = (TextView) findViewById(R.id.tv_medicine_marke_price_4);
		tv_medicine_marke_price_4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_medicine_shop_price_4 = (TextView) findViewById(R.id.tv_medicine_shop_price_4);
		el_Four_medicine = (RelativeLayout) findViewById(R.id.el_Four_medicine);

		iv_medicine_pic_5 = (ImageView) findViewById(R.id.iv_medicine_pic_5);
		tv_medicine_name_5 = (TextView) findViewById(R.id.tv_medicine_name_5);
		tv_medicine_marke_price_5 = (TextView) findViewById(R.id.tv_medicine_marke_price_5);
		tv_medicine_marke_price_5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_medicine_shop_price_5 = (TextView) findViewById(R.id.tv_medicine_shop_price_5);
		el_Five_medicine = (RelativeLayout) findViewById(R.id.el_Five_medicine);

		gv_good = (MeasureGridView) findViewById(R.id.gv_good);
		// Starts empty so a grid click before the case 295 reply has no list to index; that reply
		// replaces this list.
		glist = new ArrayList<Good>();

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
	}

	/**
	 * 设置第二个view商品信息
	 */
	private void setSecondGoods(List<Good> list) {

		// 判断每个view是否显示
		if (list.size() == 0) {
			// With no goods every slot and every divider is hidden; text set by an earlier call
			// stays in the hidden views.
			ll_one_medicine.setVisibility(View.GONE);
			ll_two_medicine.setVisibility(View.GONE);
			el_Three_medicine.setVisibility(View.GONE);
			el_Four_medicine.setVisibility(View.GONE);
			el_Five_medicine.setVisibility(View.GONE);

			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
		} else if (list.size() == 1) {
			// Each filled slot takes the name, both prices with a ￥ prefix, and the image, whose
			// relative path is appended to the server base URL.
			tv_medicine_name_1.setText(list.get(0).getGoods_name());
			tv_medicine_marke_price_1.setText("￥" + list.get(0).getMarket_price());
			tv_medicine_shop_price_1.setText("￥" + list.get(0).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(0).getGoods_img(), iv_medicine_pic_1, false);
			ll_one_medicine.setVisibility(View.VISIBLE);
			ll_two_medicine.setVisibility(View.GONE);
			el_Three_medicine.setVisibility(View.GONE);
			el_Four_medicine.setVisibility(View.GONE);
			el_Five_medicine.setVisibility(View.GONE);

			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
		} else if (list.size() == 2) {
			// From two goods on, view1 separates the first row; for example three goods show slots
			// one to three with only view1 visible.
			tv_medicine_name_1.setText(list.get(0).getGoods_name());
			tv_medicine_marke_price_1.setText("￥" + list.get(0).getMarket_price());
			tv_medicine_shop_price_1.setText("￥" + list.get(0).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(0).getGoods_img(), iv_medicine_pic_1, false);

			tv_medicine_name_2.setText(list.get(1).getGoods_name());
			tv_medicine_marke_price_2.setText("￥" + list.get(1).getMarket_price());
			tv_medicine_shop_price_2.setText("￥" + list.get(1).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(1).getGoods_img(), iv_medicine_pic_2, false);
			ll_one_medicine.setVisibility(View.VISIBLE);
			ll_two_medicine.setVisibility(View.VISIBLE);
			el_Three_medicine.setVisibility(View.GONE);
			el_Four_medicine.setVisibility(View.GONE);
			el_Five_medicine.setVisibility(View.GONE);

			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
		} else if (list.size() == 3) {
			tv_medicine_name_1.setText(list.get(0).getGoods_name());
			tv_medicine_marke_price_1.setText("￥" + list.get(0).getMarket_price());
			tv_medicine_shop_price_1.setText("￥" + list.get(0).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(0).getGoods_img(), iv_medicine_pic_1, false);

			tv_medicine_name_2.setText(list.get(1).getGoods_name());
			tv_medicine_marke_price_2.setText("￥" + list.get(1).getMarket_price());
			tv_medicine_shop_price_2.setText("￥" + list.get(1).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(1).getGoods_img(), iv_medicine_pic_2, false);

			tv_medicine_name_3.setText(list.get(2).getGoods_name());
			tv_medicine_marke_price_3.setText("￥" + list.get(2).getMarket_price());
			tv_medicine_shop_price_3.setText("￥" + list.get(2).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(2).getGoods_img(), iv_medicine_pic_3, false);
			ll_one_medicine.setVisibility(View.VISIBLE);
			ll_two_medicine.setVisibility(View.VISIBLE);
			el_Three_medicine.setVisibility(View.VISIBLE);
			el_Four_medicine.setVisibility(View.GONE);
			el_Five_medicine.setVisibility(View.GONE);

			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
		} else if (list.size() == 4) {
			// Four goods also show view2; view3 stays hidden until a fifth good fills the last
			// slot.
			tv_medicine_name_1.setText(list.get(0).getGoods_name());
			tv_medicine_marke_price_1.setText("￥" + list.get(0).getMarket_price());
			tv_medicine_shop_price_1.setText("￥" + list.get(0).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(0).getGoods_img(), iv_medicine_pic_1, false);

			tv_medicine_name_2.setText(list.get(1).getGoods_name());
			tv_medicine_marke_price_2.setText("￥" + list.get(1).getMarket_price());
			tv_medicine_shop_price_2.setText("￥" + list.get(1).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(1).getGoods_img(), iv_medicine_pic_2, false);

			tv_medicine_name_3.setText(list.get(2).getGoods_name());
			tv_medicine_marke_price_3.setText("￥" + list.get(2).getMarket_price());
			tv_medicine_shop_price_3.setText("￥" + list.get(2).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(2).getGoods_img(), iv_medicine_pic_3, false);

			tv_medicine_name_4.setText(list.get(3).getGoods_name());
			tv_medicine_marke_price_4.setText("￥" + list.get(3).getMarket_price());
			tv_medicine_shop_price_4.setText("￥" + list.get(3).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(3).getGoods_img(), iv_medicine_pic_4, false);
			ll_one_medicine.setVisibility(View.VISIBLE);
			ll_two_medicine.setVisibility(View.VISIBLE);
			el_Three_medicine.setVisibility(View.VISIBLE);
			el_Four_medicine.setVisibility(View.VISIBLE);
			el_Five_medicine.setVisibility(View.GONE);

			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
		} else if (list.size() == 5) {
			// Five is the largest list handled; a list of six or more matches no branch, so the
			// slots keep whatever they showed before.
			tv_medicine_name_1.setText(list.get(0).getGoods_name());
			tv_medicine_marke_price_1.setText("￥" + list.get(0).getMarket_price());
			tv_medicine_shop_price_1.setText("￥" + list.get(0).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(0).getGoods_img(), iv_medicine_pic_1, false);

			tv_medicine_name_2.setText(list.get(1).getGoods_name());
			tv_medicine_marke_price_2.setText("￥" + list.get(1).getMarket_price());
			tv_medicine_shop_price_2.setText("￥" + list.get(1).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(1).getGoods_img(), iv_medicine_pic_2, false);

			tv_medicine_name_3.setText(list.get(2).getGoods_name());
			tv_medicine_marke_price_3.setText("￥" + list.get(2).getMarket_price());
			tv_medicine_shop_price_3.setText("￥" + list.get(2).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(2).getGoods_img(), iv_medicine_pic_3, false);

			tv_medicine_name_4.setText(list.get(3).getGoods_name());
			tv_medicine_marke_price_4.setText("￥" + list.get(3).getMarket_price());
			tv_medicine_shop_price_4.setText("￥" + list.get(3).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(3).getGoods_img(), iv_medicine_pic_4, false);

			tv_medicine_name_5.setText(list.get(4).getGoods_name());
			tv_medicine_marke_price_5.setText("￥" + list.get(4).getMarket_price());
			tv_medicine_shop_price_5.setText("￥" + list.get(4).getShop_price());
			DisplayImage.DisplayPic("https://203.0.113.10:443/" + list.get(4).getGoods_img(), iv_medicine_pic_5, false);
			ll_one_medicine.setVisibility(View.VISIBLE);
			ll_two_medicine.setVisibility(View.VISIBLE);
			el_Three_medicine.setVisibility(View.VISIBLE);
			el_Four_medicine.setVisibility(View.VISIBLE);
			el_Five_medicine.setVisibility(View.VISIBLE);

			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lets the anonymous listeners below pass the activity where this would refer to the listener
	 * object.
	 */
	StoreActivity myself = this;
	/**
	 * Title-bar handler: the left button closes the screen and the right button does nothing.
	 */
	OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {
		@Override
		public void onRightButtonClick() {
		}

		@Override
		public void onLeftButtonClick() {
			finish();
		}
	};

	private void initListener() {
		// Registers the title-bar handler with SecondActivity, which was set up by init in
		// initView.
		setOnLeftAndRightClickListener(listener);
		btnType.setOnClickListener(this);
		btnShop.setOnClickListener(this);
		btnOrder.setOnClickListener(this);
		btnPrivilege.setOnClickListener(this);
		// 第二个view
		ll_one_medicine.setOnClickListener(this);
		ll_two_medicine.setOnClickListener(this);
		el_Three_medicine.setOnClickListener(this);
		el_Four_medicine.setOnClickListener(this);
		el_Five_medicine.setOnClickListener(this);
		gv_good.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// glist is the list last handed to the adapter in case 295, so position indexes
				// the same good the grid shows.
				Good g = glist.get(position);
				// A good whose wanbao value is anything but "0", null included, is marked with
				// IsDuiHuan "2"; the change is made on the object in glist, so it stays there
				// after the details screen opens.
				if(!TextUtils.equals("0", g.getWanbao())){
					
					g.setIsDuiHuan("2");
				}
				GoodDetailsActivity.go(myself, glist.get(position));
			}
		});

	}

	/**
	 * Recommended goods behind the five slots; empty until a case 294 reply with code "1" replaces
	 * it.
	 */
	List<Good> gg = new ArrayList<Good>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_classify:
			ClassifyActivity.go(myself);
			break;
		case R.id.btn_shop:
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(myself, "购物车", 0).show();
			ShoppingActivity.go(myself);
			break;
		case R.id.btn_order:
			Toast.makeText(myself, "订单", 0).show();
			OrderActivity.go(myself);
			break;
		case R.id.btn_privilege:
			// Vouchers are requested for the user id stored under "uid" in the Constant.INFO
			// preferences; the reply is handled in case 292.
			Map<String, Object> discontMap = new HashMap<String, Object>();
			discontMap.put("user_id", MSharePrefsUtils.getStringPrefs("uid", myself, Constant.INFO));
			getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_vouchers_classify",
					discontMap);
			break;
		case R.id.ll_one_medicine:
			// Each slot opens details only if gg has that index, so taps before the reply, or on
			// slots beyond the list, do nothing.
			if (gg.size() > 0) {
				GoodDetailsActivity.go(myself, gg.get(0));
			}
			break;
		case R.id.ll_two_medicine:
			if (gg.size() > 1) {
				GoodDetailsActivity.go(myself, gg.get(1));
			}
			break;
		case R.id.el_Three_medicine:
			if (gg.size() > 2) {
				GoodDetailsActivity.go(myself, gg.get(2));
			}
			break;
		case R.id.el_Four_medicine:
			if (gg.size() > 3) {
				GoodDetailsActivity.go(myself, gg.get(3));
			}
			break;
		case R.id.el_Five_medicine:
			if (gg.size() > 4) {
				GoodDetailsActivity.go(myself, gg.get(4));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		Bundle b = msg.getData();
		// Every case reads the reply text from the "json" key of the message bundle; the error
		// cases 2 and 3 ignore it.
		String json = b.getString("json");
		switch (msg.what) {
		case 1:
			// The reply is parsed before the emptiness check, so the pic and list null checks are
			// what stop an empty or failed parse from reaching the banner.
			CommonList<PicBean> pic = new Gson().fromJson(json, new TypeToken<CommonList<PicBean>>() {
			}.getType());
			if (!TextUtils.isEmpty(json) && pic != null && pic.getList() != null) {
				List<PicBean> plist = pic.getList();

				// Image sources and click targets are filled in step, so a banner position indexes
				// both lists; they are final so the click listener can read them.
				final List<String> imagesSrc = new ArrayList<String>();
				final List<String> imagesUrl = new ArrayList<String>();
				for (int i = 0; i < plist.size(); i++) {
					imagesSrc.add("https://203.0.113.10:443/" + plist.get(i).getUrl());
					imagesUrl.add(plist.get(i).getPath());
				}
				// update gets absolute image URLs built from the server base and each relative
				// url, while getPath values are used unchanged as web page targets.
				banner.update(imagesSrc);
				banner.setOnBannerClickListener(new BannerView.OnBannerClickListener() {

					@Override
					public void OnBannerClicked(int position) {
						WebActivity.go(myself, imagesUrl.get(position), "示例商城", false);

					}
				});
			}

			break;

		case 2:
			// Shows the no-data text plus a retry hint for message code 2.
			toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
			break;
		case 3:
			toast.getInstance(this).say(R.string.nonet_string);
			break;

		case 291:
			// The raw JSON is saved before parsing, so it is stored even when the reply holds no
			// list.
			MSharePrefsUtils.storePrefs("classify", json, this, Constant.INFO);
			CommonList<Classify> c = new Gson().fromJson(json, new TypeToken<CommonList<Classify>>() {
			}.getType());
			if (c != null && c.getList() != null) {
				int size = c.getList().size();
			}

			break;

		case 292:
			CommonList<Vouchers> d = new Gson().fromJson(json, new TypeToken<CommonList<Vouchers>>() {
			}.getType());
			// The voucher screen opens only for a non-empty list; an empty or unparsed reply
			// leaves the user on this screen with no message.
			if (d != null && d.getList() != null && d.getList().size() > 0) {
				// Hands the parsed voucher list itself to the voucher screen along with the flag
				// "0".
				VouchersActivity.go(myself, d,"0");
			}
			break;
		case 294:
			CommonList<Good> ggg = new Gson().fromJson(json, new TypeToken<CommonList<Good>>() {
			}.getType());
			// Success is reported by code "1"; any other code, or a null parse, hides the whole
			// recommendation section instead of leaving empty slots.
			if (ggg != null && TextUtils.equals("1", ggg.getCode())) {
				// The slots are filled first and gg is then switched to the same list, so slot
				// clicks index exactly the goods shown.
				setSecondGoods(ggg.getList());
				gg = ggg.getList();
			}else{
				second_view.setVisibility(View.GONE);
			}
			break;
		case 295:
			// This local gg hides the gg field within this case, so a grid reply leaves the
			// recommended goods unchanged.
			CommonList<Good> gg = new Gson().fromJson(json, new TypeToken<CommonList<Good>>() {
			}.getType());
			if (gg != null && TextUtils.equals("1", gg.getCode())) {
				// A successful reply replaces glist and builds a new adapter over it, so grid
				// clicks and the grid always read the same list.
				glist = gg.getList();
				adapter = new ShopGoodGrideAdapter(glist, myself);
				gv_good.setAdapter(adapter);
			}
			break;

		default:
			break;
		}
	}

	private void initThreeData() {
		// Empty parameter map: the grid list is fetched with no filters or paging, and the reply
		// is handled in case 295.
		Map<String, Object> map = new HashMap<String, Object>();
		getData("POST", 295, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_good_list", map);
	}

	private void initSeaondData() {
		// The reply is handled in case 294, which fills the five slots or hides the section.
		Map<String, Object> map = new HashMap<String, Object>();
		getData("POST", 294, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_recommend_goods", map);
	}

	/**
	 * Opens this screen from any activity; it needs no extras, since all data is fetched in
	 * onCreate.
	 */
	public static void go(Activity a) {
		Intent intent = new Intent(a, StoreActivity.class);
		a.startActivity(intent);
	}

	private void initBannerData() {
		// The banner request has no parameters; case 1 turns each returned picture into a banner
		// image and a click target.
		Map<String, Object> map = new HashMap<String, Object>();
		getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_shopbanner", map);

	}

}
