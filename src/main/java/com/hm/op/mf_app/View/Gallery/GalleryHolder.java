/*
 * Shows a horizontal gallery of caller-supplied views with a row of dot indicators beneath it,
 * optionally looping and advancing on a timer. setItems copies the views, refreshes the adapter,
 * builds one dot per view and picks a start position, while setShowParams sets the loop and auto
 * flags and the delay. Auto play is one Runnable posted on a Handler. It is cancelled on touch
 * down and on detach, and restarted on touch up or cancel and on attach. The adapter maps any raw
 * position to a view by taking it modulo the list size, which is what lets loop mode report a huge
 * count.
 */
package com.hm.op.mf_app.View.Gallery;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hm.op.mf_app_employee.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryHolder extends RelativeLayout {
    public GalleryInViewPager gallery;
    private LinearLayout tipsholder;
    private List<View> lineViews;
    /**
     * Index of the highlighted dot; it is changed only in setTipsOnSelected.
     */
    private int mLastSelectedPos = 0;
    private int resIdSelected, resIdUnselected;
    private boolean bLoopShow = false;
    private boolean bAutoShow = false;
    private long millisDelay = 0;
    private GallertAdapter galleryAdapter;
    private List<ImageView> tipsViewList;

    /**
     * Per-item flag saying whether auto play may move onto that item, keyed by real index, not
     * adapter position.
     */
    private SparseBooleanArray downloadSuccess;
    private Handler myHanlder;
    private Runnable autoShowTask;
    int id = 0;

    public GalleryHolder(Context context) {
        super(context);
        initialViews();
    }

    public GalleryHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialViews();
    }

    public GalleryHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialViews();
    }

    private void initialViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_galleryholder, this);
        gallery = (GalleryInViewPager) findViewById(R.id.galleryholder_gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setUnselectedAlpha(1.0f);

        tipsholder = (LinearLayout) findViewById(R.id.galleryholder_tips);
        resIdSelected = R.drawable.dark_dot;
        resIdUnselected = R.drawable.white_dot;

        lineViews = new ArrayList<View>();
        galleryAdapter = new GallertAdapter();
        gallery.setAdapter(galleryAdapter);
    }


    /**
     * 设置要展示的View列表
     *
     * @param views
     */
    public void setItems(List<View> views) {
        // The views are copied into the field list, so later changes to the caller's list do not
        // reach the adapter until setItems is called again.
        lineViews.clear();
        lineViews.addAll(views);
        // A fresh tip list is created here before initialTips clears and refills it, so
        // initialTips needs setItems to have run first.
        tipsViewList = new ArrayList<ImageView>(views.size());
        downloadSuccess = new SparseBooleanArray(views.size());
        // 传入的 View 都可以直接展示
        for (int i = 0; i < lineViews.size(); i++) {
            downloadSuccess.put(i, true);
        }
        // Refreshing before selecting makes getCount already reflect the new size and loop mode.
        galleryAdapter.notifyDataSetChanged();
        handleAutoShow();
        initialTips();
        if (lineViews.size() == 0) {
            return;
        }
        // 循环展示时从中间位置开始，且对齐到第一个Item，便于左右循环滑动；否则从第一个开始
        int n = Integer.MAX_VALUE / 2 % lineViews.size();
        int itemPosition = galleryAdapter.getCount() == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 - n : 0;
        gallery.setSelection(itemPosition);
    }

    /**
     * 设置展示需求
     *
     * @param bLoopShow   是否循环展示
     * @param bAutoShow   是否自动展示
     * @param millisDelay 展示时间间隔
     */
    public void setShowParams(boolean bLoopShow, boolean bAutoShow, int millisDelay) {
        this.bLoopShow = bLoopShow;
        this.bAutoShow = bAutoShow;
        this.millisDelay = millisDelay;
        // The int delay widens to the long field; with no items handleAutoShow does nothing, and
        // setItems starts the timer later.
        handleAutoShow();
    }

    /**
     * 设置自动播放
     */
    private void handleAutoShow() {
        // Returns before touching the timer, so with no items a task already posted is neither
        // started nor cancelled.
        if (lineViews.size() == 0) {
            return;
        }
        if (bAutoShow) {
            startAutoShowTask();
        } else {
            cancelAutoShowTask();
        }
    }

    private void startAutoShowTask() {
        // The Runnable is built once and reused, so removeCallbacks is given the same instance
        // that was posted.
        if (autoShowTask == null) {
            autoShowTask = new Runnable() {
                @Override
                public void run() {
                    if (bAutoShow && lineViews.size() > 0) {
                        // This advances one position and wraps at getCount(). It moves only if
                        // downloadSuccess marks the item at the target position, as setItems does
                        // for every item. The task reposts itself while bAutoShow is true and
                        // there are items.
                        int pos = (gallery.getSelectedItemPosition() + 1) % galleryAdapter.getCount();
                        // pos is an adapter position, so it is reduced by the real size before the
                        // flag lookup; with 3 items in loop mode, position 7 checks flag 1.
                        if (downloadSuccess.get(pos % lineViews.size())) {
                            gallery.setSelection(pos, true);
                        }
                        myHanlder.postDelayed(this, millisDelay);
                    }
                }
            };
        }

        // Created on the first start and bound to the Looper of the thread that creates it.
        if (myHanlder == null) {
            myHanlder = new Handler();
        }
        // Clearing any pending post first keeps at most one copy of the task queued, so repeated
        // starts do not speed up the advance.
        cancelAutoShowTask();
        myHanlder.postDelayed(autoShowTask, millisDelay);
    }

    private void cancelAutoShowTask() {
        if (myHanlder != null && autoShowTask != null) {
            myHanlder.removeCallbacks(autoShowTask);
            // Also sets the shared SlidingViewPager.isSlipping flag to true; the touch listener
            // below sets it to false on every event.
            SlidingViewPager.isSlipping = true;
        }
    }

    private void initialTips() {
        tipsholder.removeAllViews();
        tipsViewList.clear();
        for (View view : lineViews) {
            addNewTip();
        }
        // A finger down pauses auto play. Lifting or cancelling resumes it if it is set on.
        // Returning false lets the gallery still handle the swipe.
        gallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SlidingViewPager.isSlipping = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelAutoShowTask();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handleAutoShow();
                }

                return false;
            }
        });
        // Highlights the first dot, matching the start position setItems selects, which is 0
        // modulo the size.
        setTipsOnSelected(0);
    }


    public int getCurrentItemIndex() {
        return mLastSelectedPos;
    }

    public void setSelectedItemIndex(int pos) {
        gallery.setSelection(pos);
        // The raw gallery position is reduced by the real size for the dot, so in loop mode
        // 1073741825 with 4 views lights dot 1.
        pos = pos % lineViews.size();
        setTipsOnSelected(pos);
    }

    private void addNewTip() {
        ImageView img;
        img = new ImageView(getContext());
        img.setImageResource(resIdUnselected);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp, so dot spacing changes with screen density.
        layoutParams.setMargins(10, 0, 10, 0);
        img.setLayoutParams(layoutParams);
        tipsViewList.add(img);
        tipsholder.addView(img);
    }

    /**
     * A pos outside 0 to size minus one leaves every dot unselected.
     */
    private void setTipsOnSelected(int pos) {
        mLastSelectedPos = pos;
        for (int i = 0; i < tipsViewList.size(); i++) {
            ImageView v = tipsViewList.get(i);
            if (i == pos) {
                v.setImageResource(resIdSelected);
            } else {
                v.setImageResource(resIdUnselected);
            }
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 离开窗口时停下的自动播放，回到窗口时重新开始
        if (bAutoShow) {
            handleAutoShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer without touching isSlipping, unlike cancelAutoShowTask;
        // onAttachedToWindow restarts it when bAutoShow is set.
        if (myHanlder != null && autoShowTask != null) {
            myHanlder.removeCallbacks(autoShowTask);
        }
    }

    /**
     * Only dots created or refreshed afterwards, through addNewTip and setTipsOnSelected, pick up
     * the new images.
     */
    public void setDefaultTipBk(int resIdSelected, int resIdUnselected) {
        this.resIdSelected = resIdSelected;
        this.resIdUnselected = resIdUnselected;
    }

    /**
     * Passes the pager to the gallery so the gallery can keep the surrounding ViewPager from
     * taking its horizontal swipes.
     */
    public void setParentIfInViewPager(ViewPager viewParent) {
        if (gallery != null) {
            gallery.setViewPagerParent(viewParent);
        }
    }

    public void setOnItemClickerLis(AdapterView.OnItemClickListener lis) {
        if (gallery != null) {
            gallery.setOnItemClickListener(lis);
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener lis) {
        if (gallery != null) {
            gallery.setOnItemSelectedListener(lis);
        }
    }

    private class GallertAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Loop mode makes the count effectively unbounded once there are two items or more
            // (one view cannot show at two positions at once). getItem uses the raw position and
            // is only valid below the real size.
            return bLoopShow && lineViews.size() > 1 ? Integer.MAX_VALUE : lineViews.size();
        }

        @Override
        public Object getItem(int position) {
            return lineViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = new LinearLayout(getContext());
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Returns the caller's view for position modulo size, so with 3 views position 5 gives
            // view 2.
            convertView = lineViews.get(position % lineViews.size());
            return convertView;
        }

        private class ViewHolder {

        }

    }
}
