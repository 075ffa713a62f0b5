package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * Stand-in for the Yuntongxun call SDK (not served): the IM listener of ECDevice. There is no IM
 * server here, so the stand-in never calls it.
 */
public interface OnChatReceiveListener {

    void OnReceivedMessage(ECMessage message);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage message);

    void onReceiveDeskMessage(ECMessage message);

    void onReceiveMessageNotify(ECMessageNotify notify);

    void onServicePersonVersion(int version);

    void onReceiveOfflineMessage(List<ECMessage> messages);

    void onReceiveOfflineMessageCompletion();

    void onSoftVersion(String version, int mode);

    int onGetOfflineMessage();

    void onOfflineMessageCount(int count);
}
