/*
 * Adds a clear icon to a text field in the right compound-drawable slot, shown only while the
 * field has focus and holds text, and empties the field when the icon is tapped. The constructor
 * picks the icon: the layout's right drawable, or else a system icon. Both the text watcher and
 * onFocusChanged recompute visibility through setClearIconVisible. onTouchEvent treats a release
 * whose x falls in the icon's column as a tap on it.
 */
package com.drarivia.user.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字且获得焦点时右侧显示清除图标，点它清空文字
 */
public class ClearEditText extends EditText {
    /**
     * Kept while hidden because hiding removes it from the compound drawables, so the slot then
     * reads null.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right slot of the left/top/right/bottom array, so a right drawable given
        // in the layout becomes the clear icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses bounds as given, so they must be set; a 42px text size gives a
        // 42x42 icon.
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        // Starts hidden even when the layout supplied the drawable.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus check keeps a setText on an unfocused field from showing the icon.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the other three slots and swaps only the right one, so a left icon from the layout
        // survives.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right slot doubles as "icon visible". With width 600, right padding 20, a
        // 42px icon and no drawable padding, x must lie strictly between 538 and 580. Y is not
        // checked.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to the base class for cursor handling; the emptied text fires
        // onTextChanged, which hides the icon.
        return super.onTouchEvent(event);
    }
}
