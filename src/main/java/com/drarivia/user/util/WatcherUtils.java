/*
 * The constructor does not attach the watcher, so the caller must add it to the field; any type
 * other than "password" leaves the text untouched.
 */
package com.drarivia.user.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框过滤。type 为 "password" 时只保留可见的半角字符（字母、数字、符号），去掉空格和汉字等。
 */
public class WatcherUtils implements TextWatcher {
    private String type;

    public WatcherUtils(EditText editText, String type) {
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!"password".equals(type)) {
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // 0x21 to 0x7E is printable ASCII without the space, so typing "a b" leaves "ab".
            if (c < 0x21 || c > 0x7E) {
                // 删除会再次触发 afterTextChanged，由它删去其余的非法字符
                s.delete(i, i + 1);
                return;
            }
        }
    }
}
