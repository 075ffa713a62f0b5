/*
 * Shows the title bar set up by TitleActivity's five-argument init, with a left button that
 * finishes the screen and an empty right-button handler; onCreate loads no layout of its own and
 * handleMsg ignores every message.
 */
package com.drarivia.user.third_activity;

import android.os.Bundle;
import android.os.Message;

import com.drarivia.user.view.TitleActivity;

public class MyBbs extends TitleActivity
{
 
    private static final String title = "我的社区";
    private static final boolean left = true;
    private static final String left_text = "返回";
    private static final boolean right = false;
    private static final String right_text = null;
 
    /***************顶部导航条左右两边按钮响应事件*************/
    private OnLeftAndRightClickListener listener = new OnLeftAndRightClickListener()
    {
 
        public void onRightButtonClick()
        {
        }
 
        public void onLeftButtonClick()
        {
            // MyBbs.this is needed because a bare this here would be the anonymous listener.
            MyBbs.this.finish();
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(true, "我的社区", false, "返回", right_text);
		setOnLeftAndRightClickListener(listener);
	}

	@Override
	public void handleMsg(Message msg) {

	}
}
