package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun call SDK (not served): an IM message, a type of
 * OnChatReceiveListener. There is no IM server here, so none arrives. Only the members the app
 * calls.
 */
public class ECMessage {

    private String body;

    public String getBody() {
        return body;
    }
}
