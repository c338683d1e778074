package com.hm.op.mf_app.View.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.op.mf_app_employee.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表。
 */
public class XListView extends ListView {

    /** 刷新与加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 上拉超过此距离（像素）松手即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private IXListViewListener listener;
    private LinearLayout headerView;
    private TextView headerHint;
    private TextView headerTime;
    private View headerArrow;
    private View headerProgress;
    private int headerHeight;
    private View footerView;
    private View footerContent;
    private TextView footerHint;
    private View footerProgress;
    private boolean footerAdded;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;
    private float pullUp;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new LinearLayout(context);
        View header = inflater.inflate(R.layout.xlistview_header, headerView, false);
        headerView.addView(header);
        // 高为 0 的列表头会被 ListView 按内容量高，所以外面再套一层，只改里层的高
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerWrap = new LinearLayout(context);
        headerWrap.addView(headerView);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerArrow = header.findViewById(R.id.xlistview_header_arrow);
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        addHeaderView(headerWrap, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，且在设置适配器之前
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** 是否可以加载更多：不可以时隐藏底部 */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
        footerProgress.setVisibility(GONE);
        footerView.setClickable(enable);
    }

    /** 刷新结束 */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        }
        setHeaderHeight(0);
    }

    /** 加载更多结束 */
    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(GONE);
        footerHint.setVisibility(VISIBLE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        lp.height = Math.max(height, 0);
        headerView.setLayoutParams(lp);
        if (refreshing) {
            headerHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            headerHint.setText(lp.height > headerHeight ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
        headerArrow.setVisibility(refreshing ? INVISIBLE : VISIBLE);
        headerProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerProgress.setVisibility(VISIBLE);
        footerHint.setVisibility(GONE);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int visible = headerView.getLayoutParams().height;
                if (getFirstVisiblePosition() == 0 && !refreshing && (visible > 0 || deltaY > 0)) {
                    // 下拉：阻尼一半
                    setHeaderHeight((int) (visible + deltaY / 2));
                    setSelection(0);
                    return true;
                }
                if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    pullUp -= deltaY;
                    if (pullLoadEnable && !loading) {
                        footerHint.setText(pullUp > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
                                : R.string.xlistview_footer_hint_normal);
                    }
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && headerView.getLayoutParams().height > headerHeight) {
                    refreshing = true;
                    setHeaderHeight(headerHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                if (pullUp > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                pullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
