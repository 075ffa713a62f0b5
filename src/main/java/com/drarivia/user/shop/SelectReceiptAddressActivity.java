/*
 * Shows the user's saved receipt addresses in a swipe-menu list and returns the tapped one to the
 * activity that opened this screen. Each resume posts the stored uid to fetch the list. Replies
 * arrive in handleMsg keyed by the request code given to getData: code 1 refills alist and the
 * adapter, and codes 291 and 292 report set-default and delete results before reloading. Swiping a
 * row shows two actions, and the menu index picks which request is sent. The row handlers index
 * into alist, so it has to match the list on screen.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drarivia.user.adapter.AddressListAdapter;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Address;
import com.drarivia.user.entity.CommonList;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.DensityUtils;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
选择收货地址界面*/
public class SelectReceiptAddressActivity extends SecondActivity {

    /**
     * Held so the anonymous listeners can pass this activity as the context for the preference
     * lookup.
     */
    SelectReceiptAddressActivity activity=this;
    
    TextView tv_add_address;
    AddressListAdapter adapter;
    /**
     * Last address list from the server; positions from the menu and item callbacks index into it,
     * so it must stay in step with what the adapter shows.
     */
    List<Address> alist;
    MeasureSwipeMenuListView lv_address;
    /**
     * Title-bar callbacks registered in onCreate: the left button closes the screen and the right
     * button has no action here.
     */
    OnLeftAndRightClickListener listener=new OnLeftAndRightClickListener() {
        @Override
        public void onLeftButtonClick() {
            finish();
        }

        @Override
        public void onRightButtonClick() {

        }
    };

    @Override
    public void handleMsg(Message msg) {
        Bundle mBundle = msg.getData();
        String json = mBundle.getString("json");
        switch (msg.what) {
            case 1:
                // 地址列表
                CommonList<Address> al=new Gson().fromJson(json, new TypeToken<CommonList<Address>>() {
                }.getType());
                // Replacing the field as well as updating the adapter keeps later position lookups
                // in the click handlers pointing at the rows now shown.
                alist=al.getList();
                adapter.updateAdapter(alist);
                break;
            case 291:
                Address address=new Gson().fromJson(json,Address.class);
                // A code of "1" means success; any other value, including null, takes the failure
                // branch.
                if (TextUtils.equals("1",address.getCode())){
                    toast.getInstance(this).say("设置成功");
                    initData();
                }else {
                    toast.getInstance(this).say("设置失败");
                }
                // The list is reloaded on either outcome, so the rows show whatever default the
                // server now holds.
                initData();
                break;
            case 292:
                Address a=new Gson().fromJson(json,Address.class);
                if (TextUtils.equals("1",a.getCode())){
                    toast.getInstance(this).say("删除成功");
                }else {
                    toast.getInstance(this).say("删除失败");
                }
                // Reloading after a delete removes the row and shifts later positions, and
                // replacing alist in code 1 keeps the next swipe lookup aligned.
                initData();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        init(true,"收货地址",false,"",0);
        setOnLeftAndRightClickListener(listener);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the list when this screen comes back
        // after the add-address screen.
        initData();
    }

    private void initData() {
        Map<String,Object> map=new HashMap<String,Object>();
        // The user id is read under key "uid" from the store named by Constant.INFO; request code
        // 1 sends the reply to the list branch of handleMsg.
        map.put("user_id", MSharePrefsUtils.getStringPrefs("uid", activity, Constant.INFO));
        getData("POST",1,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_get_user_address",map);
    }

    private void initView() {
        lv_address= (MeasureSwipeMenuListView) findViewById(R.id.lv_address);
        alist=new ArrayList<Address>();
        adapter=new AddressListAdapter(this,alist);
        lv_address.setAdapter(adapter);
        // Each row gets two swipe items added in order, so set-default is menu index 0 and delete
        // is index 1, matching the switch in the menu click listener. Widths are converted from dp
        // to pixels, 90 dp and 70 dp.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem isdefault = new SwipeMenuItem(SelectReceiptAddressActivity.this);
                isdefault.setBackground(new ColorDrawable(Color.parseColor("#c7c7c7")));
                isdefault.setTitle("设为默认");
                isdefault.setTitleSize(18);
                isdefault.setTitleColor(getResources().getColor(R.color.white));
                isdefault.setWidth(DensityUtils.dp2px(SelectReceiptAddressActivity.this,90));
                menu.addMenuItem(isdefault);

                SwipeMenuItem delete = new SwipeMenuItem(SelectReceiptAddressActivity.this);
                // set item background
                delete.setBackground(new ColorDrawable(Color.parseColor("#FF0000")));
                delete.setTitleColor(getResources().getColor(R.color.white));
                // set item title
                delete.setTitle("删除");
                delete.setTitleSize(18);
                delete.setWidth(DensityUtils.dp2px(SelectReceiptAddressActivity.this,70));
                menu.addMenuItem(delete);
            }
        };
        lv_address.setMenuCreator(creator);
        lv_address.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index){
                    case 0:
                        //设置默认
                        Map<String,Object> map=new HashMap<String,Object>();
                        map.put("user_id",MSharePrefsUtils.getStringPrefs("uid",activity,Constant.INFO));
                        // position is the swiped row's index into alist; code 291 routes the reply
                        // to the set-default branch.
                        map.put("address_id",alist.get(position).getAddress_id());
                        getData("POST",291,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_set_default_address",map);
                        break;
                    case 1:
                        //删除
                        Map<String,Object> map2=new HashMap<String,Object>();
                        map2.put("user_id",MSharePrefsUtils.getStringPrefs("uid",activity,Constant.INFO));
                        map2.put("address_id",alist.get(position).getAddress_id());
                        getData("POST",292,"https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_user_address",map2);
                        break;
                }
                return false;
            }
        });
        tv_add_address= (TextView) findViewById(R.id.tv_add_address);
        tv_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Sends a "come" flag set to true; a newly added address shows up through the
                // reload in onResume.
                bundle.putBoolean("come",true);
                AddAddressActivity.go(SelectReceiptAddressActivity.this,bundle);
            }
        });
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The chosen Address goes back under extra "data" with result code 1; putExtra
                // only accepts it if Address is Serializable or Parcelable.
                intent.putExtra("data",alist.get(position));
                setResult(1,intent);
                finish();
            }
        });
    }

    /**
     * Starts with request code 0 so the caller's onActivityResult receives the picked address.
     */
    public static void go(Activity context) {
        Intent intent = new Intent(context, SelectReceiptAddressActivity.class);
        context.startActivityForResult(intent,0);
    }
}
