package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

/**
 * Stand-in for the Yuntongxun call SDK (not served): the meeting listener of ECMeetingManager.
 * The stand-in has no meetings, so it never calls it.
 */
public interface OnMeetingListener {

    void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg);

    void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg);

    void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg);

    void onVideoRatioChanged(VideoRatio ratio);
}
