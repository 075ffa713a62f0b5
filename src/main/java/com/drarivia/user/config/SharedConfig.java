package com.drarivia.user.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file, e.g. "First", which stays true until the first-run guide has been
 * shown.
 */
public class SharedConfig {

    private SharedPreferences shared;

    public SharedConfig(Context context) {
        shared = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public SharedPreferences GetConfig() {
        return shared;
    }
}
