/*
 * Shows one appointment's details to the staff member and moves it through its states by posting
 * actions to the server. getData posts the appointment number from the "bh" extra, stores the
 * first element of the reply's Result array in detailsInfo, and calls initData to fill the text
 * views. initData then sets the button's label and click action from InfoStatus. Each action
 * method posts a JSCZ_Info request with the user id, the appointment number and an Action name; on
 * Success it sets RESULT_OK and calls getData again, so the screen redraws with the new status.
 * All requests share the inherited mLoadingDialog, which each request shows and dismisses in
 * onFinished.
 */
package com.hm.op.mf_app.ActivityUI.YY;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.LoginActivity;
import com.hm.op.mf_app.ActivityUI.MainActivity;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.To.JSCZ_Info;
import com.hm.op.mf_app.Bean.To.ToGetYYInfo;
import com.hm.op.mf_app.Bean.YY_DetailsInfo;
import com.hm.op.mf_app.Utils.DateTimeUtil;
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
 * 预约详情页面
 * 
 * 
 */
public class YY_DetailsActivity extends BaseActivity {
	@ViewInject(R.id.txt_kfmc)
	private TextView txtName;
	@ViewInject(R.id.txt_xmmc)
	private TextView txtXM_Name;
	@ViewInject(R.id.txt_yyzt)
	private TextView txtStatus;
	@ViewInject(R.id.txt_yysj)
	private TextView txtYYSJ;
	@ViewInject(R.id.txt_fwsj)
	private TextView txtFWSJ;
	@ViewInject(R.id.btn)
	private Button btnClick;
	private Context context;
	private Intent intent;
	/**
	 * Taken from the "bh" intent extra in init and onNewIntent; getData sends it as the YYDH of
	 * the details request.
	 */
	private String appointmentNo;
	/**
	 * Null until the first successful load; initData draws nothing while it is null. The action
	 * methods read its YYDH.
	 */
	private YY_DetailsInfo detailsInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.yy_details;
	}

	/**
	 * Order matters: init must set context and appointmentNo before getData uses them. initData
	 * runs here while detailsInfo is still null, so it draws nothing; the views are filled once
	 * getData's reply arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initView();
		initData();
		getData();
	}

	protected void init() {
		super.init();
		context = this;
		intent = getIntent();
		appointmentNo = intent.getStringExtra("bh");
	}

	/**
	 * 页面复用时按新传入的数据刷新
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ToolsUtils.showLog("调用onNewIntent", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<-------------onNewIntent-------------->>>>>>>>>>>>>>>>>>>>>>>>>");
		// Reads the extra from the new intent passed in, not from getIntent(). detailsInfo is not
		// cleared, so initData redraws the previous appointment until the reload for the new
		// number completes.
		appointmentNo = intent.getStringExtra("bh");
		initView();
		initData();
		getData();
	}

	@Override
	protected void initView() {
		super.initView();
		txtTtile.setText("我的预约");
	}

	/**
	 * 控件监听
	 * 
	 * @param view
	 */
	@Event({ R.id.img_btn_left, R.id.img_btn_right })
	private void onClickView(View view) {
		switch (view.getId()) {
		case R.id.img_btn_left:
			// MainActivity.activity being null is used as the test for whether a main screen
			// exists; if it does not, the login screen is opened before this one closes.
			if (MainActivity.activity == null) {
				startActivity(new Intent(context, LoginActivity.class));
			}
			finish();
			break;
		case R.id.img_btn_right:
			getData();
			break;
		}
	}

	/**
	 * 按下任意按键时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only Back, takes this path: it opens login if no main screen exists,
		// finishes this screen, and still passes the event on to the base class.
		if (MainActivity.activity == null) {
			startActivity(new Intent(context, LoginActivity.class));
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 数据的初始化
	 **/
	@Override
	protected void initData() {
		super.initData();
		// Called both from onCreate, when detailsInfo is still null, and from getData after each
		// successful load; only the second case updates views.
		if (detailsInfo != null) {
			txtName.setText(StringUtils.removeAnyTypeStr(detailsInfo.HYXM));
			txtXM_Name.setText(StringUtils.removeAnyTypeStr(detailsInfo.XMMC));
			String time = StringUtils.removeAnyTypeStr(detailsInfo.CreateTime);
			time = DateTimeUtil.GetTime(time);
			txtYYSJ.setText(time);
			String kssj = StringUtils.removeAnyTypeStr(detailsInfo.KSSJ);
			String jssj = StringUtils.removeAnyTypeStr(detailsInfo.JSSJ);
			// The start time supplies both the date and the time of day, while the end time
			// supplies only HH:mm. The text reads "date start至end", so the end's own date never
			// appears.
			txtFWSJ.setText(
					DateTimeUtil.GetTime(kssj, "yyyy-MM-dd") + " " + DateTimeUtil.GetTime(kssj, "HH:mm") + "至" + DateTimeUtil.GetTime(jssj, "HH:mm"));
			// InfoStatus is captured into a final local so the click listener below acts on the
			// status that was drawn. Each load replaces the listener, so a click always matches
			// the current label.
			final int InfoStatus = detailsInfo.InfoStatus;
			// Statuses -2, 2, 3 and 4 show the button with the label of their next step; every
			// other status, including unknown values, hides it.
			switch (InfoStatus) {
			case -4:// 技师申请取消
				txtStatus.setText("技师申请取消");
				btnClick.setVisibility(View.GONE);
				break;
			case -3:// 预约已取消
				txtStatus.setText("预约已取消");
				btnClick.setVisibility(View.GONE);
				break;
			case -2:// 会员申请取消
				txtStatus.setText("会员取消");
				btnClick.setVisibility(View.VISIBLE);
				btnClick.setText("同意取消");
				break;
			case 2:// 会员预约
				txtStatus.setText("会员预约");
				btnClick.setVisibility(View.VISIBLE);
				btnClick.setText("取消预约");
				break;
			case 3:// 会员到店
				txtStatus.setText("会员到店");
				btnClick.setVisibility(View.VISIBLE);
				btnClick.setText("开始服务");
				break;
			case 4:// 正在服务
				txtStatus.setText("正在服务");
				btnClick.setVisibility(View.VISIBLE);
				btnClick.setText("服务完成");
				break;
			case 5:// 服务完成
				txtStatus.setText("服务完成");
				btnClick.setVisibility(View.GONE);
				break;
			case 6:// 订单完成
				txtStatus.setText("订单已完成");
				btnClick.setVisibility(View.GONE);
				break;
			default:
				txtStatus.setText("未知状态");
				btnClick.setVisibility(View.GONE);
				break;
			}
			// Example: status 3 shows "开始服务", and a click calls startService. That posts
			// SetHYYYKS, and on Success getData reloads; if the server then returns status 4, this
			// method shows "服务完成" and the next click calls finishService.
			btnClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (InfoStatus) {
					case -2:// 会员申请取消->同意取消
						agreeCancel(detailsInfo);
						break;
					case 2:// 会员预约->取消预约
						cancelAppointment(detailsInfo);
						break;
					case 3:// 会员到店->开始服务
						startService(detailsInfo);
						break;
					case 4:// 正在服务->服务完成
						finishService(detailsInfo);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * 取消预约
	 * 
	 */
	private void cancelAppointment(final YY_DetailsInfo detailsInfo) {
		// Asks the user to confirm. The positive button, labelled "取消", does nothing except close
		// the dialog. The request is sent only from the negative button labelled "确定".
		new AlertDialog.Builder(context).setTitle("提示").setMessage("您确定取消预约？").setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (ToolsUtils.isConnectInternet(context)) {
					if (ToolsUtils.isConnectInternet(context)) {
						if (mLoadingDialog == null) {
							mLoadingDialog = new MyLoadingDialog(context);
						}
						mLoadingDialog.setMessage("取消中...");
						mLoadingDialog.show();
						JSCZ_Info jscz_Info = new JSCZ_Info();
						// The staff id is read from shared preferences under "USER_ID"; if that
						// entry is missing, an empty string is sent.
						jscz_Info.YGBH = mSharedPreferences.getString("USER_ID", "");
						jscz_Info.YYDH = detailsInfo.YYDH;
						// Action selects the server operation: SetJSYYQX here, SetHYYYKS in
						// startService, SetHYYYWC in finishService and SetJSYYQXQR in agreeCancel.
						// The rest of the request and reply handling is the same in all four
						// methods.
						jscz_Info.Action = "SetJSYYQX";
						String jscz_InfoPara = JSONObject.toJSONString(jscz_Info);
						ToolsUtils.showLog("请求服务取消参数", jscz_InfoPara);
						// Every request is a POST to UrlConfig.BASE_URL with the JSON in a single
						// body field named "Content".
						RequestParams params = new RequestParams(UrlConfig.BASE_URL);
						params.addBodyParameter("Content", jscz_InfoPara);
						x.http().post(params, new CommonCallback<String>() {
							@Override
							public void onSuccess(String result) {
								String jscz_InfoResult = StringUtils.removeAnyTypeStr(result);
								ToolsUtils.showLog("服务取消返回数据", jscz_InfoResult);
								// The reply is first passed through StringUtils.removeAnyTypeStr.
								// An empty result is treated as bad data, and so is JSON with no
								// "Status" key or any Status other than "Success" or "Fail".
								if ("".equals(jscz_InfoResult)) {
									ToolsUtils.showMsg(context, R.string.err_data);
								} else {
									JSONObject object = JSONObject.parseObject(jscz_InfoResult);
									if (object.containsKey("Status")) {
										if ("Success".equals(object.getString("Status"))) {
											ToolsUtils.showMsg(context, "操作完成！");
											// RESULT_OK tells a caller that started this screen
											// for a result that the appointment changed. getData
											// then reloads, so the status and button follow the
											// server's new state.
											setResult(RESULT_OK);
											getData();
										} else if ("Fail".equals(object.getString("Status"))) {
											// On "Fail", the server's BZ field is shown to the
											// user as the message.
											ToolsUtils.showMsg(context, object.getString("BZ"));
										} else {
											ToolsUtils.showMsg(context, R.string.err_data);
										}
									} else {
										ToolsUtils.showMsg(context, R.string.err_data);
									}
								}
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								ex.printStackTrace();
								ToolsUtils.showMsg(context, R.string.err_data);
							}

							@Override
							public void onCancelled(CancelledException cex) {
							}

							@Override
							public void onFinished() {
								// onFinished runs after success, error or cancel, so the shared
								// loading dialog is dismissed on every outcome.
								if (mLoadingDialog != null) {
									mLoadingDialog.dismiss();
								}
							}
						});
					} else {
						ToolsUtils.showMsg(context, R.string.err_network);
					}
				} else {
					ToolsUtils.showMsg(context, R.string.err_network);
				}
			}
		}).show();

	}

	/**
	 * 开始服务
	 * 
	 * @param detailsInfo
	 */
	private void startService(final YY_DetailsInfo detailsInfo) {
		// Unlike cancelAppointment and agreeCancel, this method asks for no confirmation, so one
		// tap on "开始服务" sends the request at once.
		if (ToolsUtils.isConnectInternet(context)) {
			if (ToolsUtils.isConnectInternet(context)) {
				if (mLoadingDialog == null) {
					mLoadingDialog = new MyLoadingDialog(context);
				}
				mLoadingDialog.setMessage("开始中...");
				mLoadingDialog.show();
				JSCZ_Info jscz_Info = new JSCZ_Info();
				jscz_Info.YGBH = mSharedPreferences.getString("USER_ID", "");
				jscz_Info.YYDH = detailsInfo.YYDH;
				jscz_Info.Action = "SetHYYYKS";// 会员到店->开始
				String jscz_InfoPara = JSONObject.toJSONString(jscz_Info);
				ToolsUtils.showLog("请求服务开始参数", jscz_InfoPara);
				RequestParams params = new RequestParams(UrlConfig.BASE_URL);
				params.addBodyParameter("Content", jscz_InfoPara);
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						String jscz_InfoResult = StringUtils.removeAnyTypeStr(result);
						ToolsUtils.showLog("服务开始返回数据", jscz_InfoResult);
						if ("".equals(jscz_InfoResult)) {
							ToolsUtils.showMsg(context, R.string.err_data);
						} else {
							JSONObject object = JSONObject.parseObject(jscz_InfoResult);
							if (object.containsKey("Status")) {
								if ("Success".equals(object.getString("Status"))) {
									ToolsUtils.showMsg(context, "操作完成！");
									setResult(RESULT_OK);
									getData();
								} else if ("Fail".equals(object.getString("Status"))) {
									ToolsUtils.showMsg(context, object.getString("BZ"));
								} else {
									ToolsUtils.showMsg(context, R.string.err_data);
								}
							} else {
								ToolsUtils.showMsg(context, R.string.err_data);
							}
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ex.printStackTrace();
						ToolsUtils.showMsg(context, R.string.err_data);
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
					}
				});
			} else {
				ToolsUtils.showMsg(context, R.string.err_network);
			}
		} else {
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

	/**
	 * 服务完成
	 * 
	 * @param detailsInfo
	 */
	private void finishService(final YY_DetailsInfo detailsInfo) {
		// Sent when the button reads "服务完成" (status 4). Like startService, it sends the request at
		// once with no confirmation dialog.
		if (ToolsUtils.isConnectInternet(context)) {
			if (ToolsUtils.isConnectInternet(context)) {
				if (mLoadingDialog == null) {
					mLoadingDialog = new MyLoadingDialog(context);
				}
				mLoadingDialog.setMessage("完成中...");
				mLoadingDialog.show();
				JSCZ_Info jscz_Info = new JSCZ_Info();
				jscz_Info.YGBH = mSharedPreferences.getString("USER_ID", "");
				jscz_Info.YYDH = detailsInfo.YYDH;
				jscz_Info.Action = "SetHYYYWC";// 会员服务结束
				String jscz_InfoPara = JSONObject.toJSONString(jscz_Info);
				ToolsUtils.showLog("请求服务完成参数", jscz_InfoPara);
				RequestParams params = new RequestParams(UrlConfig.BASE_URL);
				params.addBodyParameter("Content", jscz_InfoPara);
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						String jscz_InfoResult = StringUtils.removeAnyTypeStr(result);
						ToolsUtils.showLog("服务完成返回数据", jscz_InfoResult);
						if ("".equals(jscz_InfoResult)) {
							ToolsUtils.showMsg(context, R.string.err_data);
						} else {
							JSONObject object = JSONObject.parseObject(jscz_InfoResult);
							if (object.containsKey("Status")) {
								if ("Success".equals(object.getString("Status"))) {
									ToolsUtils.showMsg(context, "操作完成！");
									setResult(RESULT_OK);
									getData();
								} else if ("Fail".equals(object.getString("Status"))) {
									ToolsUtils.showMsg(context, object.getString("BZ"));
								} else {
									ToolsUtils.showMsg(context, R.string.err_data);
								}
							} else {
								ToolsUtils.showMsg(context, R.string.err_data);
							}
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ex.printStackTrace();
						ToolsUtils.showMsg(context, R.string.err_data);
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
					}
				});
			} else {
				ToolsUtils.showMsg(context, R.string.err_network);
			}
		} else {
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

	/**
	 * 同意服务取消
	 * 
	 * @param detailsInfo
	 */
	private void agreeCancel(final YY_DetailsInfo detailsInfo) {
		// Used when the member has asked to cancel (status -2). It shows the same confirmation as
		// cancelAppointment, with the same button roles: only "确定" sends the request.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("您确定取消预约？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (ToolsUtils.isConnectInternet(context)) {
					if (ToolsUtils.isConnectInternet(context)) {
						if (mLoadingDialog == null) {
							mLoadingDialog = new MyLoadingDialog(context);
						}
						mLoadingDialog.setMessage("取消中...");
						mLoadingDialog.show();
						JSCZ_Info jscz_Info = new JSCZ_Info();
						jscz_Info.YGBH = mSharedPreferences.getString("USER_ID", "");
						jscz_Info.YYDH = detailsInfo.YYDH;
						// SetJSYYQXQR confirms the member's cancel request, whereas
						// cancelAppointment's SetJSYYQX starts a cancellation from the staff side.
						jscz_Info.Action = "SetJSYYQXQR";
						String jscz_InfoPara = JSONObject.toJSONString(jscz_Info);
						ToolsUtils.showLog("请求确认取消预约参数", jscz_InfoPara);
						RequestParams params = new RequestParams(UrlConfig.BASE_URL);
						params.addBodyParameter("Content", jscz_InfoPara);
						x.http().post(params, new CommonCallback<String>() {
							@Override
							public void onSuccess(String result) {
								String jscz_InfoResult = StringUtils.removeAnyTypeStr(result);
								ToolsUtils.showLog("确认取消预约返回数据", jscz_InfoResult);
								if ("".equals(jscz_InfoResult)) {
									ToolsUtils.showMsg(context, R.string.err_data);
								} else {
									JSONObject object = JSONObject.parseObject(jscz_InfoResult);
									if (object.containsKey("Status")) {
										if ("Success".equals(object.getString("Status"))) {
											ToolsUtils.showMsg(context, "操作完成！");
											setResult(RESULT_OK);
											getData();
										} else if ("Fail".equals(object.getString("Status"))) {
											ToolsUtils.showMsg(context, object.getString("BZ"));
										} else {
											ToolsUtils.showMsg(context, R.string.err_data);
										}
									} else {
										ToolsUtils.showMsg(context, R.string.err_data);
									}
								}
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								ex.printStackTrace();
								ToolsUtils.showMsg(context, R.string.err_data);
							}

							@Override
							public void onCancelled(CancelledException cex) {
							}

							@Override
							public void onFinished() {
								if (mLoadingDialog != null) {
									mLoadingDialog.dismiss();
								}
							}
						});
					} else {
						ToolsUtils.showMsg(context, R.string.err_network);
					}
				} else {
					ToolsUtils.showMsg(context, R.string.err_network);
				}
			}
		}).show();
	}

	/**
	 * 请求数据
	 **/
	@Override
	protected void getData() {
		super.getData();
		// With no connection, only the network error message is shown, and the views keep whatever
		// was drawn last.
		if (ToolsUtils.isConnectInternet(context)) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new MyLoadingDialog(context);
			}
			mLoadingDialog.setMessage("加载中...");
			mLoadingDialog.show();
			ToGetYYInfo toGetYYInfo = new ToGetYYInfo();
			// Only the appointment number is set here. Unlike the action requests, no staff id or
			// Action is set on this object in the code shown.
			toGetYYInfo.YYDH = appointmentNo;
			String toGetYYInfoParam = JSONObject.toJSONString(toGetYYInfo);
			ToolsUtils.showLog("请求获取预约单详情参数", toGetYYInfoParam);
			RequestParams params = new RequestParams(UrlConfig.BASE_URL);
			params.addBodyParameter("Content", toGetYYInfoParam);
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					String toGetYYInfoResult = StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("获取预约单详情返回数据", toGetYYInfoResult);
					if ("".equals(toGetYYInfoResult)) {
						ToolsUtils.showMsg(context, R.string.err_data);
					} else {
						JSONObject object = JSONObject.parseObject(toGetYYInfoResult);
						// A reply with no Status key gives null from getString, which matches
						// neither branch and shows the data error message.
						if ("Success".equals(object.getString("Status"))) {
							// Only the first element of the Result array is used; it is turned
							// back into JSON text and bound to YY_DetailsInfo. initData is then
							// called to redraw the views from it.
							detailsInfo = JSONObject.parseObject(object.getJSONArray("Result").getJSONObject(0).toJSONString(), YY_DetailsInfo.class);
							initData();
						} else if ("Fail".equals(object.getString("Status"))) {
							ToolsUtils.showMsg(context, object.getString("BZ"));
						} else {
							ToolsUtils.showMsg(context, R.string.err_data);
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.printStackTrace();
					ToolsUtils.showMsg(context, R.string.err_data);
				}

				@Override
				public void onCancelled(CancelledException cex) {
				}

				// This dismisses the same dialog object the action methods use, so a reload
				// started after an action closes the dialog shared by both requests.
				@Override
				public void onFinished() {
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
				}
			});
		} else {
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}
}
