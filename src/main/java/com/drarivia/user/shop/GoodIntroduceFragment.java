/*
 * Shows a product's specification text and a vertical column of its pictures, taken from a Good
 * passed in the fragment arguments. newInstance stores the Good under data, and onViewCreated
 * reads it back. It fills the text only when the specification is not empty and adds one
 * full-width ImageView per picture, loading each through DisplayImage.
 */
package com.drarivia.user.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drarivia.user.entity.Good;
import com.drarivia.user.entity.PicBean;
import com.drarivia.user.network.DisplayImage;
import com.drarivia.user.patient.R;

/**
 * 商品介绍：商品规格和商品图片
 */
public class GoodIntroduceFragment extends Fragment {

    TextView tv_good_intro_spec;
    LinearLayout ll_good_intro_pics;
    Good good;

    /**
     * Use this factory instead of the constructor so the Good travels in the arguments bundle,
     * which is kept when the fragment is re-created.
     */
    public static GoodIntroduceFragment newInstance(Good good) {
        GoodIntroduceFragment tabFragment = new GoodIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", good);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the root of the layout file are not
        // applied.
        return inflater.inflate(R.layout.fragment_good_introduce, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold data, which newInstance sets.
        good = (Good) getArguments().getSerializable("data");
        tv_good_intro_spec = (TextView) view.findViewById(R.id.tv_good_intro_spec);
        ll_good_intro_pics = (LinearLayout) view.findViewById(R.id.ll_good_intro_pics);
        if (!TextUtils.isEmpty(good.getSpecifications())) {
            tv_good_intro_spec.setText("商品规格：" + good.getSpecifications());
        }
        if (good.getList() != null) {
            for (PicBean pic : good.getList()) {
                ImageView iv = new ImageView(getActivity());
                // adjustViewBounds, together with match-parent width and wrap-content height, lets
                // each picture keep its aspect ratio at full width.
                iv.setAdjustViewBounds(true);
                iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ll_good_intro_pics.addView(iv);
                // Each address is the picture's img_url appended to a fixed server base. The view
                // is added first, shows the loading placeholder and is filled when the download
                // finishes.
                DisplayImage.DisplayPic("https://203.0.113.10:443/" + pic.getImg_url(), iv, false);
            }
        }
    }
}
