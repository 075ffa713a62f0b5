package com.drarivia.user.app;

import android.app.Application;

/**
 * The Application named in the manifest. Its set-up and the helpers the screens use are in
 * AppConfig.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
    }
}
