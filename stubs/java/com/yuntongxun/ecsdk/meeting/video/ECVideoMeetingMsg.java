package com.yuntongxun.ecsdk.meeting.video;

/**
 * Stand-in for the Yuntongxun call SDK (not served): a video meeting event, a type of
 * OnMeetingListener. The stand-in has no meetings, so none arrives.
 */
public class ECVideoMeetingMsg {
}
