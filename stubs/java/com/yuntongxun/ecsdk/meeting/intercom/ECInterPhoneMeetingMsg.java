package com.yuntongxun.ecsdk.meeting.intercom;

/**
 * Stand-in for the Yuntongxun call SDK (not served): an intercom meeting event, a type of
 * OnMeetingListener. The stand-in has no meetings, so none arrives.
 */
public class ECInterPhoneMeetingMsg {
}
