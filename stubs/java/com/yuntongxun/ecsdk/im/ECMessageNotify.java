package com.yuntongxun.ecsdk.im;

/**
 * Stand-in for the Yuntongxun call SDK (not served): an IM delivery report, a type of
 * OnChatReceiveListener. There is no IM server here, so none arrives.
 */
public class ECMessageNotify {
}
