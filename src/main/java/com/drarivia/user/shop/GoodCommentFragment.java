/*
 * Displays the comments of a single Good in a list. newInstance stores the Good in the fragment's
 * arguments under "data". onViewCreated reads it back and builds GoodCommentListAdapter from the
 * Good's getList1(). The fragment must be created through newInstance: without arguments,
 * getArguments() returns null and onViewCreated throws.
 */
package com.drarivia.user.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drarivia.user.adapter.GoodCommentListAdapter;
import com.drarivia.user.entity.Good;
import com.drarivia.user.patient.R;
import com.drarivia.user.view.SCListView;

public class GoodCommentFragment extends Fragment {

    SCListView lv_good_comment;
    Good good;
    GoodCommentListAdapter adapter;

    public static GoodCommentFragment newInstance(Good good) {
        GoodCommentFragment tabFragment = new GoodCommentFragment();
        Bundle bundle = new Bundle();
        // The framework restores fragment arguments when it recreates the fragment, so the Good is
        // still available after recreation.
        bundle.putSerializable("data", good);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

    {

        // With a null root, the layout is inflated without layout params taken from the container.
        return inflater.inflate(R.layout.fragment_my_community, null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        good = (Good) getArguments().getSerializable("data");
        initView(view);
    }
    private void initView(View view)
    {
        lv_good_comment = (SCListView) view.findViewById(R.id.lv_good_comment);
        // getList1() supplies the rows; it is read once, so later changes to the Good do not reach
        // this adapter.
        adapter = new GoodCommentListAdapter(good.getList1(),getActivity() );
        lv_good_comment.setAdapter(adapter);
    }
}
