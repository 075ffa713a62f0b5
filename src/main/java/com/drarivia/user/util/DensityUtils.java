/*
 * Converts dp to pixels through TypedValue.
 */
package com.drarivia.user.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpVal) {
        // The cast truncates: 3 dp at density 1.5 gives 4.5, so 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }
}
