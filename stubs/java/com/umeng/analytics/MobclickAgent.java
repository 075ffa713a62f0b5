/*
 * Stand-in for the Umeng analytics SDK (the served 6.1.4 jar lacks updateOnlineConfig and
 * getConfigParams, which the code calls): no analytics server here, so page visits are not
 * reported and no online parameter is set.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** No online parameters are set on this device: always "". */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
