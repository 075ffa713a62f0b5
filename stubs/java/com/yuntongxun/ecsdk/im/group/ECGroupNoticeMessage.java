package com.yuntongxun.ecsdk.im.group;

/**
 * Stand-in for the Yuntongxun call SDK (not served): a group notice, a type of
 * OnChatReceiveListener. There is no IM server here, so none arrives.
 */
public class ECGroupNoticeMessage {
}
