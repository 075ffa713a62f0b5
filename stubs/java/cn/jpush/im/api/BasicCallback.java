package cn.jpush.im.api;

/**
 * Stand-in for the JMessage IM SDK (not served): the callback of the account calls. The stand-in
 * JMessageClient calls gotResult on the main thread, 0 on success, another code otherwise.
 */
public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
