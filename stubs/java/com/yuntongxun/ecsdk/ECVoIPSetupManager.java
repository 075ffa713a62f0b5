package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * Stand-in for the Yuntongxun call SDK (not served): the call settings of ECDevice. The stand-in
 * calls carry no audio or video, so there is nothing to route, mute or render. Only the members
 * the app calls.
 */
public class ECVoIPSetupManager {

    public void setVoIPCallUserInfo(VoIPCallUserInfo info) {
    }

    public void setVideoView(SurfaceView remoteView, ECCaptureView localView) {
    }

    public void enableLoudSpeaker(boolean enable) {
    }

    public void setMute(boolean mute) {
    }
}
