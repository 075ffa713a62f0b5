package com.drarivia.user.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带顶部导航条的页面父类：导航条（左按钮、标题、右按钮）在代码中生成，
 * 子类用 init 设置文字，用 setOnLeftAndRightClickListener 接收按钮点击，消息交给 handleMsg。
 */
public abstract class TitleActivity extends Activity {
    private TextView mLeft, mTitle, mRight;
    private LinearLayout mRoot;
    private OnLeftAndRightClickListener listener;

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    // 左右按钮点击事件
    public interface OnLeftAndRightClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    public abstract void handleMsg(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = mRoot = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout bar = new FrameLayout(this);
        bar.setBackgroundColor(Color.rgb(0x2f, 0xa8, 0xe1));
        mLeft = new TextView(this);
        mTitle = new TextView(this);
        mRight = new TextView(this);
        for (TextView tv : new TextView[]{mLeft, mTitle, mRight}) {
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padding, 0, padding, 0);
        }
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(mLeft, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        bar.addView(mTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        bar.addView(mRight, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        setContentView(root);

        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftButtonClick();
                }
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
    }

    // 子类的布局放在导航条下面
    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, mRoot);
    }

    // 初始化导航条
    protected void init(boolean left, String title, boolean right, String left_text, String right_text) {
        mTitle.setText(title);
        mLeft.setText(left_text);
        mLeft.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        mRight.setText(right_text);
        mRight.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnLeftAndRightClickListener(OnLeftAndRightClickListener listener) {
        this.listener = listener;
    }
}
