/*
 * Builds 300 ms slide animations, measured in the view's own height, that hide a panel downward
 * and bring it back.
 */
package com.drarivia.user.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 底部面板的进出动画
 */
public class AnimationUtil {
    private static final long DURATION = 300;

    /**
     * 从原位置移到自身下方（隐藏）
     */
    public static Animation moveToViewBottom() {
        // Y moves from 0 to 1.0 of the view's height, so a 200 px panel ends 200 px lower, fully
        // below where it started.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * 从自身下方移回原位置（显示）
     */
    public static Animation moveToViewLocation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
