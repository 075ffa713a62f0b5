/*
 * Keeps display metrics in one static field, which holds the system's values until initScreen
 * replaces them with the given activity's display; all three getters read that field.
 */
package com.drarivia.user.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸。initScreen 之前按系统显示参数计算。
 */
public class ScreenUtils {
    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static void initScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        metrics = dm;
    }

    public static int getScreenW() {
        return metrics.widthPixels;
    }

    public static int getScreenH() {
        return metrics.heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5+0.5, so 28.
        return (int) (dp * metrics.density + 0.5f);
    }
}
