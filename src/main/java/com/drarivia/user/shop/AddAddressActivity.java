/*
 * Lets the user create, edit or delete a shipping address on one form. go packs an Address and an
 * add-mode flag into the intent; onCreate reads them, and initData either hides the delete area
 * for a new address or fills the fields from the stored one. Saving runs getAllEdit, which
 * validates the fields and writes them into the shared address field, then posts an add or an edit
 * request. The region is chosen in SelectCityAddressActivity and comes back through
 * onActivityResult. handleMsg turns each server reply into a toast and closes the screen on
 * success.
 */
package com.drarivia.user.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.user.app.AppConfig;
import com.drarivia.user.constant.Constant;
import com.drarivia.user.entity.Address;
import com.drarivia.user.patient.R;
import com.drarivia.user.second_activity.SecondActivity;
import com.drarivia.user.util.MSharePrefsUtils;
import com.drarivia.user.util.ReUtils;
import com.drarivia.user.util.toast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends SecondActivity {
    EditText address_consignee;
    EditText consignee_phone;
    EditText address_in_detail;
    EditText consignee_zipcode;
    TextView tv_city;
    RelativeLayout rl_select_where;
    CheckBox cb_is_default_address;
    LinearLayout ll_delet;
    /**
     * The address being created or edited. initData, getAllEdit, the save and delete handlers and
     * onActivityResult each read or fill part of it.
     */
    Address address;
    AddAddressActivity activity = this;
    /**
     * True for a new address, taken from the bundle's "come" flag. It decides whether the delete
     * area is shown, whether address_id is sent, and which endpoint and message code the save
     * uses.
     */
    boolean isAdd;
    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");
        // This local shadows the address field, so parsing a reply never replaces the address on
        // the form.
        Address address;
        switch (msg.what) {
            case 1://添加
                try {
                    address = new Gson().fromJson(json, Address.class);
                    if (TextUtils.equals("1", address.getCode()))
                    {
                        toast.getInstance(this).say("添加成功");
                        finish();
                    }
                    else
                    {
                        toast.getInstance(this).say("添加失败");
                    }
                }
                catch (JsonSyntaxException e) {
                    // A reply that is not valid JSON is only logged, so no toast appears and the
                    // screen stays open.
                    e.printStackTrace();
                }
                break;
            case 2:
                toast.getInstance(this).say(getString(R.string.nodata_string)+"请再次尝试");
                break;
            case 3:
                toast.getInstance(this).say(R.string.nonet_string);
                break;
            case 291://删除
        try {
            address = new Gson().fromJson(json, Address.class);
            if (TextUtils.equals("1", address.getCode()))
            {
                toast.getInstance(this).say("删除成功");
                finish();
            }
            else
            {
                toast.getInstance(this).say("删除失败");
            }
        }
                catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case 292://修改
        try {
            Address add = new Gson().fromJson(json, Address.class);
            if (TextUtils.equals("1", add.getCode()))
            {
                toast.getInstance(this).say("修改成功");
                finish();
            }
            else
            {
                toast.getInstance(this).say("修改失败");
            }
        }
                catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_address);
        init(true,"添加收货地址",true,"保存",0);
        setOnLeftAndRightClickListener(listener);
        // The intent must carry a bundle under "data", as go supplies. When that bundle holds no
        // Address, an empty one is used, which is what a new address starts from.
        Bundle b = getIntent().getBundleExtra("data");
        address = (Address) b.getSerializable("data") == null ? new Address() : (Address) b.getSerializable("data");
        isAdd = b.getBoolean("come");
        // initView must run before initData, which writes into the views that initView looks up.
        initView();
        initData();
    }

    /**
     * In edit mode this shows the delete area and copies the stored values into the form. The
     * default box is ticked only when isDefault is "1", so "2" or null leaves it clear.
     */
    private void initData() {
        if (isAdd)
        {
            ll_delet.setVisibility(View.GONE);
        }
        else
        {
            ll_delet.setVisibility(View.VISIBLE);
            address_consignee.setText(address.getConsignee());
            consignee_phone.setText(address.getMobile());
            consignee_zipcode.setText(address.getZipcode());
            tv_city.setText(address.getNaddress());
            address_in_detail.setText(address.getAddress());
            cb_is_default_address.setChecked("1".equals(address.getIsDefault()));
        }
    }

    /**
     * Checks the fields in a fixed order (name, phone, zip code, region, detail) and stops at the
     * first failure with a toast and false, leaving address untouched. Only when all checks pass
     * are the name, phone, zip code, detail and default flag copied into address. The region is
     * not written here, because its ids come from onActivityResult or from the stored address.
     */
    protected boolean getAllEdit() {
        //判断收货人姓名是否已填写
        String name = address_consignee.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast.getInstance(this).say("请输入收货人姓名");
            return false;
        }
        //判断收货人联系电话是否已填写
        String phone = consignee_phone.getText().toString().trim();
        // The phone and zip code must match ReUtils.isPhone and ReUtils.isZipCode2, not merely be
        // non-empty.
        if (!ReUtils.isPhone(phone)) {
            toast.getInstance(this).say("请检查您输入的手机号码是否正确");
            return false;
        }
        //判断邮编是否已填写
        String zipcode = consignee_zipcode.getText().toString().trim();
        if (!ReUtils.isZipCode2(zipcode)) {
            toast.getInstance(this).say("请检查您输入的邮编是否正确");
            return false;
        }
           //判断收货人地区是否已选择
            String addresss = tv_city.getText().toString().trim();
            // In this code tv_city is set only by initData or onActivityResult, so this rejects a
            // new address whose region was never picked.
            if (TextUtils.isEmpty(addresss)) {
                toast.getInstance(this).say("请输入收货人地址");
                return false;
            }
        //判断详细地址是否已填写
        String defaultAddress = address_in_detail.getText().toString().trim();
        if (TextUtils.isEmpty(defaultAddress)) {
            toast.getInstance(this).say("请输入收货人详细地址");
            return false;
        }
        boolean isDefault = cb_is_default_address.isChecked();
        address.setConsignee(name);
        address.setMobile(phone);
        address.setZipcode(zipcode);
        address.setAddress(defaultAddress);
        // The default flag is encoded as "1" for ticked and "2" for unticked, which is how
        // initData reads it back.
        address.setIsDefault(isDefault ? "1" : "2");
        return true;
    }

    private void initView() {
        address_consignee = (EditText) findViewById(R.id.address_consignee);
        address_consignee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint swap only happens while the field is empty. On focus gain the hint is
                // stored in the tag and blanked. On focus loss it is restored from the tag, only
                // when a gain has stored it.
                if (TextUtils.isEmpty(address_consignee.getText().toString().trim())) {
                    if (!hasFocus) {
                        if (address_consignee.getTag() != null) address_consignee.setHint(address_consignee.getTag().toString());
                    } else {
                        String hint = address_consignee.getHint().toString();
                        address_consignee.setTag(hint);
                        address_consignee.setHint("  ");
                    }
                    // The soft keyboard is requested on both focus gain and focus loss, but only
                    // while the field is empty.
                    InputMethodManager inputManager = (InputMethodManager) address_consignee.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(address_consignee, 0);
                }
            }
        });
        consignee_phone = (EditText) findViewById(R.id.consignee_phone);
        // Same tag-backed hint swap and keyboard request as the consignee field.
        consignee_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(consignee_phone.getText().toString().trim())) {
                    if (!hasFocus) {
                        if (consignee_phone.getTag() != null) consignee_phone.setHint(consignee_phone.getTag().toString());
                    } else {
                        String hint = consignee_phone.getHint().toString();
                        consignee_phone.setTag(hint);
                        consignee_phone.setHint("  ");
                    }
                    InputMethodManager inputManager = (InputMethodManager) consignee_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(consignee_phone, 0);
                }
            }
        });

        consignee_zipcode = (EditText) findViewById(R.id.consignee_zipcode);
        consignee_zipcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(consignee_zipcode.getText().toString().trim())) {
                    if (!hasFocus) {
                        if (consignee_zipcode.getTag() != null) consignee_zipcode.setHint(consignee_zipcode.getTag().toString());
                    } else {
                        String hint = consignee_zipcode.getHint().toString();
                        consignee_zipcode.setTag(hint);
                        consignee_zipcode.setHint("  ");
                    }
                    InputMethodManager inputManager = (InputMethodManager) consignee_zipcode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(consignee_zipcode, 0);
                }
            }
        });
        address_in_detail = (EditText) findViewById(R.id.address_in_detail);
        address_in_detail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(address_in_detail.getText().toString().trim())) {
                    if (!hasFocus) {
                        if (address_in_detail.getTag() != null) address_in_detail.setHint(address_in_detail.getTag().toString());
                    } else {
                        String hint = address_in_detail.getHint().toString();
                        address_in_detail.setTag(hint);
                        address_in_detail.setHint("  ");
                    }
                    InputMethodManager inputManager = (InputMethodManager) address_in_detail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(address_in_detail,0);
                }
            }
        });
        rl_select_where = (RelativeLayout) findViewById(R.id.rl_select_where);
        cb_is_default_address = (CheckBox) findViewById(R.id.cb_is_default_address);
        tv_city = (TextView) findViewById(R.id.tv_city);
        ll_delet = (LinearLayout) findViewById(R.id.ll_delet);
        // Deleting sends the user id and this address's address_id with message code 291, which
        // handleMsg answers with the delete toasts.
        ll_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("user_id", AppConfig.getUserId());
                map.put("address_id",address.getAddress_id());
                getData("POST",291, "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_del_user_address",map);
            }
        });
        rl_select_where.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region picker reports back through onActivityResult.
                SelectCityAddressActivity.go(AddAddressActivity.this);
            }
        });
    }


    /**
     * The right button saves, and the left button closes the screen without saving.
     */
    SecondActivity.OnLeftAndRightClickListener  listener = new OnLeftAndRightClickListener(){

        @Override
        public void onRightButtonClick() {
            // Nothing is sent unless getAllEdit passes. It must run first because the map below
            // reads the values it has just copied into address.
            if (getAllEdit()) {
                Map<String,Object> map = new HashMap<>();
                map.put("user_id", MSharePrefsUtils.getStringPrefs("uid",activity, Constant.INFO) );
                map.put("consignee",address.getConsignee());
                map.put("mobile",address.getMobile());
                map.put("zipcode",address.getZipcode());
                map.put("address",address.getAddress());
                map.put("country","1");
                // Each region level uses the id picked in this session (C1, C2, C3) when present,
                // and otherwise the stored province, city or district. For example, editing an
                // address without reopening the picker leaves C1 null, so the old province value
                // is sent again.
                map.put("province",address.getC1() == null ? address.getProvince() : address.getC1().getRegion_id());
                map.put("city",address.getC2() == null ? address.getCity() : address.getC2().getRegion_id());
                map.put("district",address.getC3() == null ? address.getDistrict() : address.getC3().getRegion_id());
                map.put("isDefault",address.getIsDefault());
                if (!isAdd)
                {
                    // Only an edit sends address_id, turned into a string by concatenation.
                    map.put("address_id",""+address.getAddress_id());
                }
                // isAdd picks both the endpoint and the message code, 1 for add and 292 for edit,
                // so the reply lands in the matching handleMsg case.
                getData("POST",isAdd ? 1 : 292,isAdd ? "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_add_address" : "https://203.0.113.10:443/index.php?s=/mobile/NewUser/hfw_edit_user_address",map);
            }
        }

        @Override
        public void onLeftButtonClick() {
            finish();
        }

    };

    /**
     * Starts the screen for a result with request code 0. b should hold the Address under "data"
     * (absent for a new address) and the "come" add flag.
     */
    public static void go(Activity activity, Bundle b) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("data",b);
        activity.startActivityForResult(intent,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 1 is accepted; any other result leaves the region
        // unchanged.
        if (requestCode == 0 && resultCode == 1)
        {
            Address result = (Address) data.getExtras().get("data");
            address.setC1(result.getC1());
            address.setC2(result.getC2());
            address.setC3(result.getC3());
            // The region names are joined with no separator, so names "A", "B" and "C" show as
            // "ABC". This text is what getAllEdit checks for a chosen region.
            tv_city.setText(address.getC1().getRegion_name() + address.getC2().getRegion_name() + address.getC3().getRegion_name());

        }
    }
}
