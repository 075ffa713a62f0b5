/*
 * Keeps the image transform in matrix. On each move it rebuilds matrix from savedMatrix, the copy
 * taken when the gesture began, so it applies the total offset or scale since the start rather
 * than a step. mode records whether one finger drags, two fingers zoom or neither, and moved tells
 * a tap from a drag. fitCenter resets the view whenever the drawable, the view size or the area
 * limits change.
 */
package com.drarivia.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 查看大图：单指拖动、双指缩放，轻点一下回调 ICoallBack.onClickButton。
 * 图片先按 setScreen_W/setScreen_H 给出的可用区域（未设置时为控件大小）居中缩放显示。
 */
public class DragImageView extends ImageView {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Activity mActivity;
    private int screen_W, screen_H;
    private ICoallBack callBack;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist;
    private int mode = NONE;
    private boolean moved;

    public interface ICoallBack {
        void onClickButton();
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
        fitCenter();
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
        fitCenter();
    }

    public void setonClick(ICoallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /**
     * 把图片等比缩放到可用区域内并居中
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        int w = screen_W > 0 ? screen_W : getWidth();
        int h = screen_H > 0 ? screen_H : getHeight();
        // matrix can be null here because ImageView's constructor may call setImageDrawable before
        // this class's field initializers have run.
        if (matrix == null || d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes both sides fit: a 2000x1000 image in 1080x1920 gets scale 0.54,
        // becomes 1080x540, and is moved down by (1920-540)/2 = 690.
        float scale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - d.getIntrinsicWidth() * scale) / 2, (h - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 pixels are ignored, which keeps the later division by
                // oldDist away from tiny values; moved is set so the gesture can no longer count
                // as a tap.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    // A move under 10 pixels in total keeps the gesture a tap.
                    if (Math.abs(dx) + Math.abs(dy) > 10f) {
                        moved = true;
                    }
                    matrix.set(savedMatrix);
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // The scale is the current finger spacing divided by the spacing when the zoom
                    // began, applied around the midpoint from that moment.
                    float scale = spacing(event) / oldDist;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture, so the remaining finger does not
                // drag until it is lifted and pressed again.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that never moved counts as a tap, so lifting after a zoom or a move
                // does not call back.
                if (mode == DRAG && !moved && callBack != null) {
                    callBack.onClickButton();
                }
                mode = NONE;
                break;
        }
        // Returning true claims every event, which is needed to receive the moves and the final up
        // after ACTION_DOWN.
        return true;
    }
}
