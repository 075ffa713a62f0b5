package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SMS verification SDK (not served): no SMS is sent from here.
 * getVerificationCode makes a random 4-digit code for the phone and writes it to the log instead
 * (tag SMSSDK); lastCode(phone) reads it back, as the phone's inbox would. submitVerificationCode
 * checks it. Each result reaches the registered EventHandlers' afterEvent. Only the members the
 * app calls.
 */
public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    /** The stand-in reads no contacts, so there is no permission to ask for. */
    public static void setAskPermisionOnReadContact(boolean ask) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static synchronized void getVerificationCode(String country, String phone) {
        if (phone == null || !phone.matches(isChina(country) ? "1\\d{10}" : "\\d{5,15}")) {
            afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "请填写正确的手机号码"));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        Log.i("SMSSDK", "验证码 " + code + " 已发送至 " + country + " " + phone);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static synchronized void submitVerificationCode(String country, String phone, String code) {
        if (code != null && code.equals(codes.get(phone))) {
            codes.remove(phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
        }
    }

    /** The last code sent to the phone and not yet used, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private static boolean isChina(String country) {
        return "+86".equals(country) || "86".equals(country);
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
            handler.afterEvent(event, result, data);
        }
    }
}
