package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun call SDK (not served): the remote video's size, a type of the call
 * listeners. The stand-in carries no video, so none is reported.
 */
public class VideoRatio {
}
