/*
 * Colours keywords by adding foreground spans to a copy of the text and setting that copy back on
 * the TextView; spans already on copied text are kept, so repeated calls can build up several
 * colours.
 */
package com.drarivia.user.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文字中关键字变色
 */
public class StringUtils {

    /**
     * 把 text 中所有 keyword 标成红色，末尾接上 suffix 后显示在 textView。
     * textView 已显示同一段文字时保留其已有的颜色，便于对多个关键字依次调用。
     */
    public static void StringInterceptionChangeRed(TextView textView, String text, String keyword, String suffix) {
        // A null suffix is dropped, while a null text becomes "null" through concatenation.
        String full = text + (suffix == null ? "" : suffix);
        SpannableStringBuilder builder;
        if (textView.getText() instanceof Spanned && TextUtils.equals(textView.getText().toString(), full)) {
            builder = new SpannableStringBuilder(textView.getText());
        } else {
            builder = new SpannableStringBuilder(full);
        }
        // Matches are searched in text only, so a keyword that appears in the suffix stays
        // uncoloured.
        colorAll(builder, text, keyword, Color.RED);
        textView.setText(builder);
    }

    /**
     * 把 textView 当前文字中的所有 keyword 标成 color
     */
    public static void highlight(TextView textView, String keyword, int color) {
        CharSequence content = textView.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        colorAll(builder, content.toString(), keyword, color);
        textView.setText(builder);
    }

    private static void colorAll(SpannableStringBuilder builder, String text, String keyword, int color) {
        // An empty keyword would make indexOf return the same position forever, so it is refused
        // here.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return;
        }
        int start = text.indexOf(keyword);
        while (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches never overlap: "aa" in "aaa" colours
            // only the first two letters.
            start = text.indexOf(keyword, start + keyword.length());
        }
    }
}
