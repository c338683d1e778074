/*
 * ViewPager that stops taking touches from its children while the shared isSlipping flag is set,
 * so an inner image carousel can receive the whole swipe.
 */
package com.hm.op.mf_app.View.Gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 内嵌图片轮播时使用的 ViewPager：轮播正在滑动（isSlipping）时不截获触摸。
 */
public class SlidingViewPager extends ViewPager {

    /** 内部图片正在滑动 */
    public static boolean isSlipping = false;

    public SlidingViewPager(Context context) {
        super(context);
    }

    public SlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, super is not called at all and the event passes to the child.
        return !isSlipping && super.onInterceptTouchEvent(ev);
    }
}
