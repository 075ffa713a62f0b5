package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun call SDK (not served): the meeting manager of ECDevice. The app
 * holds no meetings and the stand-in has none, so the listener is never called.
 */
public class ECMeetingManager {

    public void setOnMeetingListener(OnMeetingListener listener) {
    }
}
