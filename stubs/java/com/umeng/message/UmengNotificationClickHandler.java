/* Stand-in for the Umeng push SDK's notification-click handler (see PushAgent): the app overrides it. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void launchApp(Context context, UMessage msg) {
    }
}
