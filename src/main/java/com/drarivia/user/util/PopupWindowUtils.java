/*
 * Builds and shows PopupWindow instances around a caller's content view; the methods differ only
 * in size, focusability, touch handling and placement. Each method creates a new window, stores it
 * in the shared static field and returns it, so the caller must dismiss it. The drop-down variants
 * place it below an anchor view, and the centre and loading variants center it in the anchor's
 * window.
 */
package com.drarivia.user.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow 弹出框
 */
public class PopupWindowUtils {

    /**
     * Holds only the most recently created window, because every show method overwrites it; an
     * earlier window stays reachable only through the reference its caller kept.
     */
    static PopupWindow popupWindow;

    /**
     * view 为弹出ListView的view
     * showAsDropDown 的View
     */
    public static PopupWindow showWindowAsDropDown(View anchorView, View view) {
        popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty BitmapDrawable background, together with outside touchability, lets a tap
        // outside the window dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);
        return popupWindow;
    }
    /**
     * view 为弹出ListView的view
     * showAsDropDown 的View
     */
    public static PopupWindow showWindowAsDropDownNoFocusable(View anchorView, View view,Activity activity) {
        // Height comes from DensityUtils.dp2px(activity, 150) instead of filling the screen.
        popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity,150));
        // Not focusable, so the window takes no key focus and the view behind it keeps receiving
        // input, while outside taps still dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);
        return popupWindow;
    }
    /**
     * view 为弹出ListView的view
     * showAsDropDown 的View
     */
    public static PopupWindow showWindowAsDropDownHeight(View anchorView, View view,int height) {
        popupWindow = new PopupWindow(view,
               WindowManager.LayoutParams.MATCH_PARENT, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);
        return popupWindow;
    }
    /**
     * view 为弹出ListView的view
     * showAsDropDown 的View
     */
    public static PopupWindow showWindowAsBottom(View anchorView, View view) {
        // Despite the name, this is also placed below the anchor with showAsDropDown; only its
        // wrap-content height differs.
        popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);
        return popupWindow;
    }

    /**
     * view 为弹出ListView的view
     * showAtLocation：设置popupwindow显示的位置
     */
    public static PopupWindow showWindowAsCentre(View anchorView, View view) {
        // Width is a fixed 400 pixels with no density scaling, so its physical size varies between
        // screens.
        popupWindow = new PopupWindow(view,400, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        return popupWindow;
    }




    /**
     * 返回带动画的等待框
     */
    public static PopupWindow showLoading(View anchorView, View view, Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Each side of the square is a third of the display width: a 1080-pixel-wide display gives
        // a 360 by 360 window.
        int width = wm.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, width/3,
                width/3);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // Consuming every touch while outside touch is off means the user cannot tap the loading
        // window away; the caller must dismiss the returned window.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        return popupWindow;
    }

}
