/*
 * Shows a four-page swipeable intro and opens the login screen from a button on the last page.
 * Each page is inflated once in onCreate and held in a local array for the activity's lifetime.
 * The anonymous PagerAdapter hands these same View objects to the ViewPager as it adds and removes
 * pages, so a page keeps its state when it scrolls back into view.
 */
package com.hm.op.mf_app.ActivityUI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app_employee.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 首次启动的引导页，最后一页的按钮进入登录页。
 */
public class GuideActivity extends BaseActivity {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    private final int[] pages = {R.layout.what_new_one, R.layout.what_new_two,
            R.layout.what_new_three, R.layout.what_new_four};

    @Override
    protected int getLayoutId() {
        return R.layout.guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating into viewPager with attachToRoot false applies the pager's layout params
        // without attaching the view; the adapter attaches it later in instantiateItem.
        final View[] views = new View[pages.length];
        for (int i = 0; i < pages.length; i++) {
            views[i] = getLayoutInflater().inflate(pages[i], viewPager, false);
        }
        // 开始使用
        views[pages.length - 1].findViewById(R.id.iv_start_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Finishing keeps the back key from the login screen returning to the intro.
                finish();
            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page View itself as the key object, so identity
                // comparison is enough to match a page to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same View instance is added again each time its position comes back, which
                // is only valid because destroyItem detached it first.
                container.addView(views[position]);
                return views[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
