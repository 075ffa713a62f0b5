/*
 * Shows the shopping cart as a swipe-to-delete list with a footer grid of recommended goods, keeps
 * the total and savings labels in step with the checked rows, and passes the checked goods to
 * order submission. onResume shows a blocking progress dialog and sends two requests, the cart
 * list (code 1) and the recommendations (code 293). handleMsg dismisses the dialog on each reply
 * and branches on the code. The row adapter calls back through the request interface to change
 * quantities (code 291), recompute money and update the select-all label, while swipe delete sends
 * code 292; both reload the cart. Check marks survive a reload only for rows whose goods_id stays
 * at the same index.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drarivia.user.adapter.MeasureGridViewAdapter;
import com.drarivia.user.adapter.SwipeMenuListViewAdapter;
import com.drarivia.user.app.ActivityStackManage;
import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.Order;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DensityUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.drarivia.user.widget.MeasureGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zf.iosdialog.widget.AlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
购物车界面*/
public class ShoppingActivity extends SecondActivity implements SwipeMenuListViewAdapter.request {

    /**
     * Called by the row adapter for a quantity button: num is the row index into list and isAdd
     * picks key "1" to add or "2" to reduce. Both are kept in fields, and code 291 routes the
     * reply to the branch that reloads the cart.
     */
    @Override
    public void requestNum(int num, boolean isAdd) {
        // 1添加 2.减少
        position=num;
        this.isAdd=isAdd;
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("user_id",MSharePrefsUtils.getStringPrefs("uid", activity, Constant.INFO));
        map.put("goods_id",list.get(num).getGoods_id());
        if (isAdd)
            map.put("key","1");
        else
            map.put("key","2");
        getData("POST", 291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_update_goods_cart", map);
    }

    @Override
    public void makeMoneys() {
        makeMoney();
    }

    @Override
    public void selectItem(int p) {
        second_right_text.setText("全选");
        isSelect=false;
    }

    @Override
    public void selectAll() {
        second_right_text.setText("取消全选");
        isSelect=true;
    }

    ShoppingActivity activity=this;
    SwipeMenuListView swipeMenuListView;
    SwipeMenuListViewAdapter listAdapter;
    TextView second_right_text;
    List<Good> list;
    MeasureGridView measureGridView;
    MeasureGridViewAdapter gridAdapter;
    TextView tvToOrder,tv_price,tv_save;
    List<Good> glist;
     /**
      * Mirrors the title button: false shows "全选" and the next press checks all rows; true shows
      * "取消全选" and the next press clears them.
      */
     boolean isSelect=false;// false未全选   true 全选
    List<Good> goodList;
    View view;
    int position;
    /**
     * Built by initData and dismissed by handleMsg on every reply, so it must exist before any
     * reply arrives.
     */
    AlertDialog dialog;
    boolean isAdd=false;

    OnLeftAndRightClickListener listener=new OnLeftAndRightClickListener() {
        @Override
        public void onLeftButtonClick() {
            finish();
        }

        @Override
        public void onRightButtonClick() {
            // isSelect is flipped first, then the new state is applied to every row through the
            // adapter, and the totals are recomputed.
            isSelect=!isSelect;
            if (!isSelect){
                second_right_text.setText("全选");
                listAdapter.selectAll(false);
            }else {
                second_right_text.setText("取消全选");
                listAdapter.selectAll(true);
            }
            makeMoney();
        }
    };

    @Override
    public void handleMsg(Message msg) {
        Bundle mBundle = msg.getData();
        String json = mBundle.getString("json");
        // Dismissed before the switch, so any reply closes the dialog, including the error codes.
        dialog.dissmiss();
        switch (msg.what) {
            case 1:
                try {
                    CommonList<Good> glist=new Gson().fromJson(json, new TypeToken<CommonList<Good>>() {
                    }.getType());
                    //储存上一次请求接口返回的实体类集合
                    gl=list;
                    list=glist.getList();

                    // Marks carry over only by index: a row keeps its mark when the new row at the
                    // same index has the same goods_id. Example: old [A checked, B, C checked] and
                    // new [A, C] give A checked, while C keeps what the reply set, because index 1
                    // held B before; index 2 is skipped as the new list has only two rows.
                    for(int i=0;i<gl.size();i++){
                        if (list.size()>i &&TextUtils.equals(list.get(i).getGoods_id(),gl.get(i).getGoods_id())){
                            list.get(i).setCheck(gl.get(i).isCheck());
                        }
                    }
                    listAdapter.update(list);
                    makeMoney();
                    //false未全选   true 全选 此为判断
                    int count=0;
                    // Adds one per checked row and subtracts one per unchecked row, so count
                    // equals list.size() only when no row is unchecked. Example: three rows with
                    // two checked give 2-1=1, not 3, so the label stays "全选"; all three checked
                    // give 3 and it becomes "取消全选".
                    for (int i=0;i<list.size();i++){
                        if (list.get(i).isCheck())
                            count++;
                        else
                            count--;
                    }
                    // An empty cart gives count 0 and size 0; this branch keeps it in the
                    // not-selected state, which the size comparison below would otherwise turn
                    // into all-selected.
                    if (list.size()==0 && count==0){
                        second_right_text.setText("全选");
                        isSelect=false;
                    }else {
                        if (count==list.size()){
                            second_right_text.setText("取消全选");
                            isSelect=true;
                        }else {
                            second_right_text.setText("全选");
                            isSelect=false;
                        }
                    }
                } catch (Exception e) {
                    // Failures are only printed, so a bad reply brings no refresh from this
                    // branch.
                    e.printStackTrace();
                }
                break;
            case 291:
                try {
                    Good gg = new Gson().fromJson(json, Good.class);
                    // Code "1" is success and "3" means too little stock; anything else is a
                    // generic failure. The cart reloads after every parsed reply so quantities
                    // match the server.
                    if (TextUtils.equals("1", gg.getCode())) {
                        toast.getInstance(this).say("操作成功");
                    } else {
                        if (TextUtils.equals("3",gg.getCode())){
                            toast.getInstance(this).say("库存不足");
                        }else
                            toast.getInstance(this).say("操作失败");
                    }
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 292:
                try {
                    Good good=new Gson().fromJson(json,Good.class);
                    if (TextUtils.equals("1",good.getCode())){
                        toast.getInstance(this).say("删除成功");
                    }else {
                        if (TextUtils.equals("3",good.getCode())){
                            toast.getInstance(this).say("库存不足");
                        }else
                            toast.getInstance(this).say("删除失败");
                    }
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 293:
                try {
                    CommonList<Good> glist = new Gson().fromJson(json, new TypeToken<CommonList<Good>>() {
                    }.getType());
                    // The local variable shadows the field, hence this.glist; the grid's click
                    // listener indexes the field, so it is updated together with the grid adapter.
                    this.glist=glist.getList();
                    gridAdapter.update(this.glist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string) + "请再次尝试");
                break;
            case 3:
                // 网络异常
                toast.getInstance(this).say(R.string.nonet_string);
                break;
        }
    }

    /**
     * Previous cart list, starting empty so the first load copies no flags.
     */
    List<Good> gl= new ArrayList<Good>();
    /**
     * allGoodPrice holds the checked-row total from the last makeMoney call and becomes the order
     * amount.
     */
    Double allGoodPrice=0.0,deliveryCosts=0.0;

    /**
     * Sums quantity times unit price over checked rows, taking vip_price when the user is a VIP
     * and that price is not the string "0.00", otherwise shop_price. Strings are parsed with
     * Double.valueOf, so a null or non-numeric value throws. Example: VIP, 2 units, shop 30.00,
     * vip 25.00 add 50.0 to the total.
     */
    public void makeMoney(){
        BigDecimal money=BigDecimal.ZERO;
        for (int i=0;i<list.size();i++){
            if (list.get(i).isCheck()){
                if (AppConfig.getIsVip() && !TextUtils.equals("0.00", list.get(i).getVip_price())){
                    money=money.add(BigDecimal.valueOf(Double.valueOf(list.get(i).getGoods_number())).multiply(BigDecimal.valueOf(Double.valueOf(list.get(i).getVip_price()))));
                }else{
                    money=money.add(BigDecimal.valueOf(Double.valueOf(list.get(i).getGoods_number())).multiply(BigDecimal.valueOf(Double.valueOf(list.get(i).getShop_price()))));
                }
            }
        }
        // Savings use the same rule: a VIP-priced row adds quantity times shop minus vip price, 2
        // × (30 − 25) = 10.0 in the example above, while a shop-priced row adds shop_price minus
        // itself, which is zero.
        BigDecimal price=BigDecimal.ZERO;
        for (int i=0;i<list.size();i++){
            if (list.get(i).isCheck()){
                if (AppConfig.getIsVip() && !TextUtils.equals("0.00", list.get(i).getVip_price())){
                    price=price.add(BigDecimal.valueOf(Double.valueOf(list.get(i).getGoods_number())).multiply(BigDecimal.valueOf(Double.valueOf(list.get(i).getShop_price())).subtract(BigDecimal.valueOf(Double.valueOf(list.get(i).getVip_price())))));
                }else{
                    price=price.add(BigDecimal.valueOf(Double.valueOf(list.get(i).getGoods_number())).multiply(BigDecimal.valueOf(Double.valueOf(list.get(i).getShop_price())).subtract(BigDecimal.valueOf(Double.valueOf(list.get(i).getShop_price())))));
                }
            }
        }
        // Amounts are shown via doubleValue with a ￥ prefix, so 50.00 displays as ￥50.0.
        tv_price.setText("￥"+money.doubleValue());
        tv_save.setText("￥"+price.doubleValue());
        allGoodPrice=money.doubleValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        init(true,"购物车",true,"全选",0);
        setOnLeftAndRightClickListener(listener);
        initView();
        ActivityStackManage.getInstance().AddActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, after onCreate has built the views and lists that handleMsg
        // needs.
        initData();
    }

    private void initData() {
        // Non-cancelable progress dialog, rebuilt on each call and kept in the field for handleMsg
        // to close.
        dialog = new AlertDialog(this).builder()
                .setTitle("")
                .setProgress("")
                .setCancelable(false)
                .show();
        Map<String,Object> map=new HashMap<String,Object>();
        // Uses AppConfig.getUserId(), while the quantity and delete requests read the "uid"
        // preference.
        map.put("user_id", AppConfig.getUserId());
        getData("POST", 1, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_goods_cart_list", map);
        Map<String,Object> map1=new HashMap<String,Object>();
        map1.put("user_id",AppConfig.getUserId());
        getData("POST", 293, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_cart_recommend_goods", map1);
    }

    private void initView() {
        second_right_text= (TextView) findViewById(R.id.second_right_text);

        swipeMenuListView= (SwipeMenuListView) findViewById(R.id.lv_shop);
        tv_price= (TextView) findViewById(R.id.tv_price);
        tv_save= (TextView) findViewById(R.id.tv_save);
        tvToOrder = (TextView) findViewById(R.id.to_order);

        list = new ArrayList<Good>();
        glist = new ArrayList<Good>();
        // The adapter gets this activity as its request callback, which is how the quantity, total
        // and select hooks above are reached.
        listAdapter = new SwipeMenuListViewAdapter(this, list,this);
        swipeMenuListView.setAdapter(listAdapter);
        view= LayoutInflater.from(this).inflate(R.layout.list_shop_recommend,null);
        // The recommendation grid lives in a footer view, so it scrolls below the cart rows.
        swipeMenuListView.addFooterView(view);

        measureGridView= (MeasureGridView) view.findViewById(R.id.gv);
        gridAdapter = new MeasureGridViewAdapter(this, glist);
        measureGridView.setAdapter(gridAdapter);
        measureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodDetailsActivity.go(ShoppingActivity.this,glist.get(position));
            }
        });
        // Only one swipe item is added, so delete is menu index 0 in the listener below; it is 90
        // dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(ShoppingActivity.this);
                // set item background
                delete.setBackground(new ColorDrawable(Color.parseColor("#FF0000")));
                // set item title
                delete.setTitle("删除");
                delete.setTitleSize(18);
                delete.setTitleColor(getResources().getColor(R.color.white));
                // set item width
                delete.setWidth(DensityUtils.dp2px(ShoppingActivity.this,90));
                menu.addMenuItem(delete);
            }
        };
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index){
                    case 0:
                        //删除
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("user_id",MSharePrefsUtils.getStringPrefs("uid", activity, Constant.INFO));
                        // Deletion is keyed by the row's rec_id rather than goods_id, and code 292
                        // reloads the cart after the reply.
                        map.put("rec_id",list.get(position).getRec_id());
                        getData("POST", 292, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_goods_cart", map);
                        break;
                }
                return false;
            }
        });

        tvToOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the checked rows; isNull becomes true as soon as one row is checked.
                goodList=new ArrayList<Good>();
                boolean isNull=false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isCheck()) {
                        goodList.add(list.get(i));
                        isNull = true;
                    }
                }
                if (isNull){
                    Order o = new Order();
                    o.setList(goodList);
                    // The amount is allGoodPrice from the last makeMoney run as a string such as
                    // "50.0"; the true flag is passed through to SubmitOrderActivity.
                    o.setMoney(allGoodPrice + "");
                    SubmitOrderActivity.go(ShoppingActivity.this, o,true);
                }else {
                    toast.getInstance(ShoppingActivity.this).say("请选择您要购买的商品");
                }
            }
        });
    }

    /**
     * Plain start with no result expected back.
     */
    public static void go(Activity c) {
        Intent intent = new Intent(c, ShoppingActivity.class);
        c.startActivity(intent);
    }
}
