/*
 * Shows the splash layout fading in, then after a fixed delay opens the guide screen on first
 * launch or the login screen otherwise, and closes itself. A Handler schedules the jump, and
 * onDestroy clears it so that leaving early does not open the next screen.
 */
package com.hm.op.mf_app.ActivityUI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app_employee.R;

import org.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseActivity {

	// 上下文
	private Context context;

	// 根布局
	@ViewInject(R.id.main)
	private RelativeLayout rootLayout;

	// 跳转的Intent
	private Intent intent;

	// 延迟时间
	private final int sleepTime = 2500;

	// 延迟处理
	private Handler handler;

	@Override
	protected int getLayoutId() {
		return R.layout.splash_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 判断是否首次启动
				if (mSharedPreferences.getBoolean("is_first_app_1", true)) {
					intent = new Intent(context, GuideActivity.class);
				} else {
					intent = new Intent(context, LoginActivity.class);
				}
				startActivity(intent);
				// Finishing removes the splash from the back stack, so pressing back on the next
				// screen does not return here.
				finish();
			}
		}, sleepTime);
		// 设置动画
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		// Uses the same 2500 ms as the delay, so the fade from 30% to full opacity ends just as
		// navigation fires.
		animation.setDuration(sleepTime);
		rootLayout.startAnimation(animation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁止返回
		return false;
	}

	@Override
	protected void onDestroy() {
		// 离开时取消延迟跳转，避免重复打开下一个页面
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	

}
