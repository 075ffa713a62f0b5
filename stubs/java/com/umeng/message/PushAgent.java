/*
 * Stand-in for the Umeng push SDK (the served push 4.2.0 AAR fails bytecode verification under
 * Robolectric and needs umeng common and utdid, which are not served). There is no push server:
 * register() gives this device a token of its own, and deliver() stands for a push arriving,
 * handing it to the message handler the app set.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(UUID.randomUUID().toString().replace("-", ""));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** A push arrives: the message handler gets it; clicked, the notification handler opens it. */
    public void deliver(UMessage msg, boolean clicked) {
        if (messageHandler != null) {
            messageHandler.handleMessage(context, msg);
        }
        if (clicked && clickHandler != null) {
            clickHandler.launchApp(context, msg);
        }
    }
}
