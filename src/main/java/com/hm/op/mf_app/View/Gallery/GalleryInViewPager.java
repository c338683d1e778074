/*
 * A gallery that, whenever a parent ViewPager has been set, asks that pager not to intercept touch
 * events at each of its three touch entry points before normal handling, so horizontal drags
 * scroll the gallery instead of turning the pager's page. With no parent set it behaves as its
 * superclass.
 */
package com.hm.op.mf_app.View.Gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryInViewPager extends DetialGallery {
    ViewPager mViewPagerParent;

    public void setViewPagerParent(ViewPager mPager) {
        this.mViewPagerParent = mPager;
    }

    public GalleryInViewPager(Context context) {
        super(context);
    }

    public GalleryInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mViewPagerParent != null) {
            mViewPagerParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mViewPagerParent != null) {
            mViewPagerParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (mViewPagerParent != null) {
            mViewPagerParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
