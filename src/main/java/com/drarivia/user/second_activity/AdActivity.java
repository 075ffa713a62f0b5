/*
 * Static screen showing the activity_ad layout under a titled header. The back button finishes it,
 * and handleMsg ignores every message because this screen sends no request.
 */
package com.drarivia.user.second_activity;

import android.os.Bundle;
import android.os.Message;

import com.drarivia.user.patient.R;

public class AdActivity extends SecondActivity {

    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener() {

        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onLeftButtonClick() {

            AdActivity.this.finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        setOnLeftAndRightClickListener(listener);

        init(true,"红包来拿",false,null,0);
    }



    @Override
    public void handleMsg(Message message) {

    }



}
