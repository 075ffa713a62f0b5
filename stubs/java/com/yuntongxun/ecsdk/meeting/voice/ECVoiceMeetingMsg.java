package com.yuntongxun.ecsdk.meeting.voice;

/**
 * Stand-in for the Yuntongxun call SDK (not served): a voice meeting event, a type of
 * OnMeetingListener. The stand-in has no meetings, so none arrives.
 */
public class ECVoiceMeetingMsg {
}
