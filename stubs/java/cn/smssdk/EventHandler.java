package cn.smssdk;

/**
 * Stand-in for the SMS verification SDK (not served): the listener that the stand-in SMSSDK tells
 * of each result. Only the members the app calls.
 */
public class EventHandler {

    /**
     * event: SMSSDK.EVENT_GET_VERIFICATION_CODE or EVENT_SUBMIT_VERIFICATION_CODE; result:
     * SMSSDK.RESULT_COMPLETE, or RESULT_ERROR with a Throwable whose message is JSON with "detail".
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
