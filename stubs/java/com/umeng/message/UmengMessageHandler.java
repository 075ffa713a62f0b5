/* Stand-in for the Umeng push SDK's message handler (see PushAgent): the app overrides it. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
    }
}
