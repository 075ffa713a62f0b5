package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for the Yuntongxun call SDK (not served): the local camera preview of a video call, a
 * FrameLayout holding the preview surface. The stand-in calls carry no video, so no camera is
 * opened. Only the members the app calls.
 */
public class ECCaptureView extends FrameLayout {

    private SurfaceView surface;

    public ECCaptureView(Context context) {
        this(context, null);
    }

    public ECCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        surface.setZOrderMediaOverlay(isMediaOverlay);
    }

    public void onResume() {
    }

    public void switchCamera() {
    }
}
