/*
 * Lets the user edit a phone number, introduction and specialty, then posts them to the server.
 * onCreate runs init, initView, initData and getData in that order. init reads the UserDetailsInfo
 * passed in the "obj" extra, and initData uses it to prefill the three fields. Pressing OK calls
 * updateInfo, which sends the edited values as JSON through the shared loading dialog and finishes
 * with RESULT_OK on success.
 */
package com.hm.op.mf_app.ActivityUI.JS_Info;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.To.ToJSZLXG;
import com.hm.op.mf_app.Bean.UserDetailsInfo;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * 类描述：更新用户信息
 */
public class UpdateUserInfoActivity extends BaseActivity
{

	private Context context;
	private UserDetailsInfo detailsInfo;
	private Intent intent;
	// 手机号
	@ViewInject(R.id.txt_sjhm)
	private EditText edSJHM;
	// 简介
	@ViewInject(R.id.txt_jianjie)
	private EditText edJJ;
	// 擅长
	@ViewInject(R.id.txt_sabchang)
	private EditText edSC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before initData because it loads detailsInfo, which initData reads to fill
		// the fields.
		init();
		initView();
		initData();
		getData();
	}

	// 返回,确定
	@Event({ R.id.img_btn_left, R.id.img_btn_right, R.id.btn_ok })
	private void onClickView(View view)
	{
		switch (view.getId()) {
		case R.id.img_btn_left:
			finish();
			break;
		case R.id.btn_ok:
			updateInfo();
			break;
		default:
			break;
		}
	}

	/*
	 * 更新个人资料
	 */
	private void updateInfo()
	{
		if (ToolsUtils.isConnectInternet(context)) {
			// 手机号 为空 不允许提交
			String sjh = StringUtils.removeAnyTypeStr(edSJHM.getText().toString().trim());
			// A phone value that is empty after trimming and cleaning stops the update here, so no
			// request is sent.
			if ("".equals(sjh)) {
				ToolsUtils.showMsg(context, "手机号码不可为空！");
			} else {
				String url = UrlConfig.BASE_URL;
				// The dialog is created on first use and then reused by later submissions.
				if (mLoadingDialog == null) {
					mLoadingDialog = new MyLoadingDialog(context);
				}
				mLoadingDialog.setMessage("更新中...");
				mLoadingDialog.show();
				RequestParams params = new RequestParams(url); // 表单提交
				ToJSZLXG tojszlxg = new ToJSZLXG();
				// The account comes from the stored "USER_ID" preference and becomes an empty
				// string if that key is missing.
				tojszlxg.ZH = mSharedPreferences.getString("USER_ID", "");
				tojszlxg.SJH = sjh;
				tojszlxg.JS = StringUtils.removeAnyTypeStr(edJJ.getText().toString().trim());
				tojszlxg.SC = StringUtils.removeAnyTypeStr(edSC.getText().toString().trim());
				// The whole object is serialized to JSON and sent as the single form parameter
				// "Content".
				params.addParameter("Content", JSONObject.toJSON(tojszlxg));
				x.http().post(params, new CommonCallback<String>()
				{
					@Override
					public void onSuccess(String result) {
						String str = StringUtils.removeAnyTypeStr(result);
						ToolsUtils.showLog("信息更新返回：", str);
						// An empty or cleaned-away response body falls through to the generic data
						// error.
						if (!"".equals(str)) {
							// 将接收的JSON字符串数据转成JSONObject
							JSONObject jsonObject = JSONObject.parseObject(str);
							// 返回接口调取返回状态
							String status = jsonObject.getString("Status");
							// 服务器逻辑返回成功
							if ("Success".equals(status)) {
								// The caller receives RESULT_OK with extra "zx" set to 0 before
								// this screen closes.
								intent = new Intent();
								intent.putExtra("zx", 0);
								setResult(RESULT_OK, intent);
								UpdateUserInfoActivity.this.finish();
							} else if ("Fail".equals(status)) { // 服务器逻辑处理失败,返回提示信息
								// On "Fail" the server's explanation is read from the "BZ" field.
								ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
							} else { // 服务器返回状态, 其他未知情况
								ToolsUtils.showMsg(context, R.string.err_data);
							}
						} else { // 服务器没有返回有用数据
							ToolsUtils.showMsg(context, R.string.err_data);
						}
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ToolsUtils.showMsg(context, "信息更新失败，请稍后重试！");
					}

					@Override
					public void onFinished() {
						// The dialog is dismissed here because onFinished follows both success and
						// error.
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
					}
				});
			}
		} else {
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

	@Override
	protected void getData() {
		super.getData();
	}

	/*
	 * 从上一级页面获取数据
	 */
	@Override
	protected void init() {
		super.init();
		// The activity is kept as the Context for messages and the loading dialog.
		context = this;
		// 获取上一个页面传过来的intent对象
		intent = getIntent();
		// 获取user信息对象
		detailsInfo = (UserDetailsInfo) intent.getSerializableExtra("obj");
	}

	/*
	 * 初始化UI
	 */
	@Override
	protected void initView() {
		super.initView();
		txtTtile.setText("个人信息");
		// 消息数量不隐藏，不显示
		ivRight.setVisibility(View.INVISIBLE);
	}

	/*
	 * 设置数据
	 */
	@Override
	protected void initData() {
		// If no "obj" extra was passed, the three fields keep their layout defaults.
		super.initData();
		// 获取上一页传过来的返回对象不为空
		if (detailsInfo != null) {
			// 手机号码
			edSJHM.setText(StringUtils.removeAnyTypeStr(detailsInfo.SJH));
			// 简介
			edJJ.setText(StringUtils.removeAnyTypeStr(detailsInfo.JS));
			// 擅长
			edSC.setText(StringUtils.removeAnyTypeStr(detailsInfo.SC));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.update_user_info;
	}

}
