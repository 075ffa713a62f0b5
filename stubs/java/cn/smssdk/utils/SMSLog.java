package cn.smssdk.utils;

import android.util.Log;

/**
 * Stand-in for the SMS verification SDK (not served): its log, written to android Log. Only the
 * members the app calls.
 */
public class SMSLog {

    private static SMSLog instance;

    public static synchronized SMSLog getInstance() {
        if (instance == null) {
            instance = new SMSLog();
        }
        return instance;
    }

    public void w(Throwable t) {
        Log.w("SMSSDK", t);
    }
}
