/*
 * Converts dp to pixels.
 */
package com.drarivia.user.util;

import android.content.Context;

public class CommonUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
