/*
 * Forwards text and focus changes to one listener field and reports a tap on the left icon as a
 * search; every forwarded call is skipped while no listener is set.
 */
package com.drarivia.user.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 搜索框：左侧放大镜图标，点图标回调 onSearchClick；文字变化和焦点变化也转给监听
 */
public class SearchEditText extends EditText {
    private OnSearchClickListener listener;

    public interface OnSearchClickListener {
        void onSearchClick(View view);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);

        void onFocusChange(View view, boolean hasFocus);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable[] drawables = getCompoundDrawables();
        // A left icon set in the layout is kept; otherwise the system search icon is added as a
        // square as tall as the text size in pixels, and the other three drawables are left
        // unchanged.
        if (drawables[0] == null) {
            Drawable search = getResources().getDrawable(android.R.drawable.ic_menu_search);
            int size = (int) getTextSize();
            search.setBounds(0, 0, size, size);
            setCompoundDrawables(search, drawables[1], drawables[2], drawables[3]);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
        // A later outside call to setOnFocusChangeListener would replace this forwarder, since a
        // view holds only one such listener.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release left of getTotalPaddingLeft, which covers the padding plus the icon width,
        // counts as an icon tap.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null
                && getCompoundDrawables()[0] != null && event.getX() < getTotalPaddingLeft()) {
            listener.onSearchClick(this);
        }
        // The event still goes to EditText, so the same tap also moves the cursor and takes focus
        // as usual.
        return super.onTouchEvent(event);
    }
}
