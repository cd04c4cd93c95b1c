package com.norvarel.qukan.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 */
public class AnimationHelper {

    /**
     * Slides a view up by distance pixels and keeps it there, in 300 ms.
     */
    public static Animation createSlideOutAnimation(Context context, int distance) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -distance);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }
}
