/*
 * Gallery that moves by exactly one item per fling, however fast, by turning the fling into a left
 * or right D-pad key press.
 */
package com.hm.op.mf_app.View.Gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只翻一张的 Gallery。
 */
public class DetialGallery extends Gallery {

    public DetialGallery(Context context) {
        super(context);
    }

    public DetialGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetialGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向右滑看上一张，向左滑看下一张
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        // Returning true consumes the fling, so Gallery's own momentum scrolling never runs.
        return true;
    }
}
