/*
 * Vertical LinearLayout that adds a refresh header above its content and pulls it down when the
 * user drags from the top. The header sits at index 0 with a negative top margin equal to its
 * height, so it starts hidden; the content is expected as child 1. onInterceptTouchEvent takes
 * over a downward drag once it passes the touch slop and the content is at its top. onTouchEvent
 * then moves the header margin, and on release starts a refresh or hides the header. The caller
 * ends a refresh with finishRefresh.
 */
package com.hm.op.mf_app.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.op.mf_app_employee.R;

/**
 * 下拉刷新容器：内容（如 ScrollView）已在顶部时下拉，松手后回调 onRefresh，
 * 结束时调用 finishRefresh。顶部显示上次刷新时间（配置 refreshTime）。
 */
public class NLPullRefreshView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(NLPullRefreshView view);
    }

    private RefreshListener refreshListener;
    private View header;
    private View indicator;
    private View progress;
    private TextView hint;
    private TextView time;
    /**
     * 60dp; also the header's height and the hidden top margin, so a margin of 0 means fully
     * shown.
     */
    private int headerHeight;
    /**
     * Minimum drag in pixels before a move counts as a pull, so taps and small moves still reach
     * the content.
     */
    private int touchSlop;
    /**
     * Raw screen Y where the gesture began, used to measure the pull distance.
     */
    private float downY;
    private boolean refreshing;

    public NLPullRefreshView(Context context) {
        super(context);
        init(context);
    }

    public NLPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NLPullRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
        indicator = header.findViewById(R.id.indicator);
        progress = header.findViewById(R.id.progress);
        hint = (TextView) header.findViewById(R.id.refresh_hint);
        time = (TextView) header.findViewById(R.id.refresh_time);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        // Index 0 places the header before any children inflated from XML, which is why the
        // content is looked up at index 1.
        addView(header, 0, lp);
        showTime();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /** 刷新结束：收起顶部 */
    public void finishRefresh() {
        refreshing = false;
        showTime();
        // Hides the header again; refreshing is cleared first so the hint and indicator go back to
        // pull mode.
        setPull(-headerHeight);
    }

    private void showTime() {
        // Only reads the refreshTime value from these preferences; other code writes it, and an
        // empty value shows just the label.
        String last = getContext().getSharedPreferences("MKMF_DM.xml", Context.MODE_PRIVATE)
                .getString("refreshTime", "");
        time.setText(getResources().getString(R.string.xlistview_header_last_time) + last);
    }

    private void setPull(int topMargin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = topMargin;
        header.setLayoutParams(lp);
        hint.setText(refreshing ? R.string.refreshing
                : topMargin >= 0 ? R.string.release_to_refresh : R.string.pull_to_refresh);
        indicator.setVisibility(refreshing ? INVISIBLE : VISIBLE);
        progress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
    }

    /** 内容是否已滚到顶部 */
    private boolean contentAtTop() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        // canScrollVertically(-1) is false at the top; with no content child the pull is always
        // allowed.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Down is only recorded, not taken, so children still get the touch.
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Takes the gesture only for a downward pull beyond the slop while the content is at
            // its top and no refresh is running.
            return !refreshing && ev.getRawY() - downY > touchSlop && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, returning false lets touches go elsewhere and the header stays put.
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half damping from the hidden position: at headerHeight 180 the header is fully
                // shown after a 360px drag, and dragging up never pushes it beyond hidden.
                setPull((int) Math.max(-headerHeight, -headerHeight + (ev.getRawY() - downY) / 2));
                return true;
            default:
                // Reached on ACTION_UP, ACTION_CANCEL and any other action; only a fully shown
                // header starts a refresh.
                if (((LayoutParams) header.getLayoutParams()).topMargin >= 0) {
                    refreshing = true;
                    setPull(0);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    setPull(-headerHeight);
                }
                return true;
        }
    }
}
