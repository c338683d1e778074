/*
 * Shows a paged, pull-to-refresh list of records for the user whose ID is stored under USER_ID in
 * shared preferences. Each request posts JSON in a form field named Content to UrlConfig.BASE_URL.
 * getData and onRefresh both fetch page 1 and replace the list and adapter, while onLoadMore
 * fetches the next page and appends to the list the adapter already holds. The four row actions
 * the adapter reports through MenuClick post an Action string with the row's PBBH, and on a
 * Success status they call getData so the list reloads from page 1. pageIndex, detailsInfos and
 * adapter are shared by all these callbacks, so the order in which they run decides what the list
 * shows.
 */
package com.hm.op.mf_app.ActivityUI.YY;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.YY_ListAdapter;
import com.hm.op.mf_app.Adapter.YY_ListAdapter.MenuClick;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.To.JSCZ_Info;
import com.hm.op.mf_app.Bean.To.ToGetJSYY;
import com.hm.op.mf_app.Bean.YY_ListInfo;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.List.XListView;
import com.hm.op.mf_app.View.List.XListView.IXListViewListener;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own MenuClick listener, so the adapter calls qxyy, ksfw, fwwc, tyqx and details on
 * this activity with the tapped row.
 */
public class MyYY_ListActivity extends BaseActivity implements
		IXListViewListener, MenuClick {
	
	private Context context;
	/**
	 * Last page loaded successfully. Every page-1 fetch resets it to 1, and onLoadMore raises it
	 * by one only on a Success status, so a failed load-more asks for the same page again next
	 * time.
	 */
	private int pageIndex = 1;
	private YY_ListAdapter adapter;
	/**
	 * The list the current adapter was built on. onLoadMore appends to this exact object, so it
	 * must stay the instance the adapter holds until the next page-1 fetch replaces both together.
	 */
	private List<YY_ListInfo> detailsInfos = new ArrayList<YY_ListInfo>();
	/**
	 * Same object as this activity, stored in init so the adapter can be handed the MenuClick
	 * callback.
	 */
	private MenuClick click;
	@Override
	protected int getLayoutId() {
		return R.layout.yy_list;
	}
	
	@ViewInject(R.id.x_list)
	private XListView xListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initData because it sets context and click, which the adapter
		// constructor receives. getData runs last, once an adapter is attached, and its reply
		// swaps in a new one.
		super.onCreate(savedInstanceState);
		init();
		initView();
		initData();
		getData();
	}
	
	@Override
	protected void init() {
		super.init();
		context=this;
		click=this;
	}
	
	@Override
	protected void initView() {
		super.initView();
		xListView.setDividerHeight(0);
		// Load-more stays off until a page-1 reply reports more pages than the one loaded.
		xListView.setPullLoadEnable(false);
		ivRight.setVisibility(View.INVISIBLE);
		txtTtile.setText("我的预约");
		xListView.setXListViewListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Starts on the empty list so the view has an adapter before the first response arrives.
		adapter=new YY_ListAdapter(context, detailsInfos, click);
		xListView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		// Sends the same request as getData but without the loading dialog. The refresh header is
		// stopped in onFinished, or at once when there is no connection.
		if(ToolsUtils.isConnectInternet(context)){
			ToGetJSYY to=new ToGetJSYY();
			to.PageNo=1;
			to.PageSize=pageSize;
			to.YGBH=mSharedPreferences.getString("USER_ID", "");
			to.YYZT="";
			String toJson = JSONObject.toJSONString(to);
			RequestParams params = new RequestParams(UrlConfig.BASE_URL);
			params.addBodyParameter("Content", toJson);
			x.http().post(params, new CommonCallback<String>() {
				
				@Override
				public void onSuccess(final String result) {
					String json =StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("我的预约返回数据", json);
					if ("".equals(json)) {
						ToolsUtils.showMsg(context, R.string.err_data);
					} else {
						JSONObject jsonObject = JSONObject.parseObject(json);
						if ("Success".equals(jsonObject.getString("Status"))){
							pageIndex = 1;
							// Replaces the list reference rather than clearing it, which is why a
							// new adapter is built below instead of notifying the old one.
							detailsInfos = JSONArray.parseArray(jsonObject.getString("Result"), YY_ListInfo.class);
							// fastjson returns null when Result is absent or null, so the empty
							// list keeps a later append in onLoadMore from hitting null.
							if (detailsInfos == null) {
								detailsInfos = new ArrayList<YY_ListInfo>();
							}
							if (detailsInfos.size() == 0) {
								ToolsUtils.showMsg(context, "暂无数据！");
							}
							// getIntValue yields 0 when PageCount is missing, so such a reply also
							// turns load-more off. With PageCount 3 it stays on, because 1 < 3.
							if (pageIndex>=jsonObject.getIntValue("PageCount")) {
								xListView.setPullLoadEnable(false);
							}else{
								xListView.setPullLoadEnable(true);
							}
							adapter=new YY_ListAdapter(context, detailsInfos, click);
							xListView.setAdapter(adapter);
						}else if ("Fail".equals(jsonObject.getString("Status"))) {
							ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
						} else {
							ToolsUtils.showMsg(context, R.string.err_data);
						}
					}
				}
				
				@Override
				public void onFinished() {
					// Runs after either onSuccess or onError, so the refresh header stops in both
					// cases.
					xListView.stopRefresh();
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.printStackTrace();
					ToolsUtils.showMsg(context,
							R.string.err_data);
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					
				}
			});
		}else{
			xListView.stopRefresh();
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}
	
	/**
	 * Bound by xUtils to the left header button and closes the screen.
	 */
	@Event(R.id.img_btn_left)
	private void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void qxyy(YY_ListInfo detailsInfo) {
		// Asks for confirmation first. The positive button's listener is empty, so choosing it
		// only dismisses the dialog, and the request is sent only from the negative button.
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage("您确定要取消服务？")
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(ToolsUtils.isConnectInternet(context)){
					if(ToolsUtils.isConnectInternet(context)){
						if (mLoadingDialog==null) {
							mLoadingDialog=new MyLoadingDialog(context);
						}
						mLoadingDialog.setMessage("取消中...");
						mLoadingDialog.show();

						JSCZ_Info info =new JSCZ_Info();
						info.YGBH=mSharedPreferences.getString("USER_ID", "");
						// The row's PBBH is sent as YYDH to tell the server which record to act
						// on.
						info.YYDH=detailsInfo.PBBH;
						info.Action="SetJSYYQX";
						String toJson = JSONObject.toJSONString(info);
						ToolsUtils.showLog("请求服务取消参数", toJson);
						RequestParams params = new RequestParams(UrlConfig.BASE_URL);
						params.addBodyParameter("Content", toJson);
						x.http().post(params, new CommonCallback<String>() {
							
							@Override
							public void onSuccess(final String result) {
								String json=StringUtils.removeAnyTypeStr(result);
								ToolsUtils.showLog("服务取消返回数据", json);
								if ("".equals(json)) {
									ToolsUtils.showMsg(context, R.string.err_data);
								} else {
									JSONObject jsonObject=JSONObject.parseObject(json);
									// Unlike the list fetches, these callbacks check for Status
									// explicitly. A missing key and an unknown value both end in
									// the same data-error message.
									if (jsonObject.containsKey("Status")) {
										if("Success".equals(jsonObject.getString("Status"))){
											ToolsUtils.showMsg(context, "操作完成！");
											// A successful action reloads page 1, which resets
											// pageIndex and drops any pages loaded by scrolling.
											getData();
										}else if ("Fail".equals(jsonObject.getString("Status"))) {
											ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
										}else{
											ToolsUtils.showMsg(context, R.string.err_data);
										}
									}else{
										ToolsUtils.showMsg(context, R.string.err_data);
									}
								}
							}
							
							@Override
							public void onFinished() {
								// Dismisses the shared loading dialog after either success or
								// error.
								if (mLoadingDialog!=null) {
									mLoadingDialog.dismiss();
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
						});
					}else{
						ToolsUtils.showMsg(context, R.string.err_network);
					}
				}else{
					ToolsUtils.showMsg(context, R.string.err_network);
				}
			}
		}).show();
	}

	@Override
	public void ksfw(YY_ListInfo detailsInfo) {
		// Follows the same flow as qxyy with Action SetHYYYKS, but posts straight away without a
		// confirmation dialog.
		if(ToolsUtils.isConnectInternet(context)){
			if(ToolsUtils.isConnectInternet(context)){
				// The loading dialog is created on first use by whichever method needs it, then
				// reused with a fresh message each time.
				if (mLoadingDialog==null) {
					mLoadingDialog=new MyLoadingDialog(context);
				}
				mLoadingDialog.setMessage("开始中...");
				mLoadingDialog.show();

				JSCZ_Info info =new JSCZ_Info();
				info.YGBH=mSharedPreferences.getString("USER_ID", "");
				info.YYDH=detailsInfo.PBBH;
				info.Action="SetHYYYKS";
				String toJson = JSONObject.toJSONString(info);
				ToolsUtils.showLog("请求服务开始参数", toJson);
				RequestParams params = new RequestParams(UrlConfig.BASE_URL);
				params.addBodyParameter("Content", toJson);
				x.http().post(params, new CommonCallback<String>() {
					
					@Override
					public void onSuccess(final String result) {
						String json=StringUtils.removeAnyTypeStr(result);
						ToolsUtils.showLog("服务开始返回数据", json);
						if ("".equals(json)) {
							ToolsUtils.showMsg(context, R.string.err_data);
						} else {
							JSONObject jsonObject=JSONObject.parseObject(json);
							if (jsonObject.containsKey("Status")) {
								if("Success".equals(jsonObject.getString("Status"))){
									ToolsUtils.showMsg(context, "操作完成！");
									getData();
								}else if ("Fail".equals(jsonObject.getString("Status"))) {
									ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
								}else{
									ToolsUtils.showMsg(context, R.string.err_data);
								}
							}else{
								ToolsUtils.showMsg(context, R.string.err_data);
							}
						}
					}
					
					@Override
					public void onFinished() {
						if (mLoadingDialog!=null) {
							mLoadingDialog.dismiss();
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
				});
			}else{
				ToolsUtils.showMsg(context, R.string.err_network);
			}
		}else{
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}
	
	@Override
	public void fwwc(YY_ListInfo detailsInfo) {
		// Follows the same flow as ksfw with Action SetHYYYWC, also without confirmation.
		if(ToolsUtils.isConnectInternet(context)){
			if(ToolsUtils.isConnectInternet(context)){
				if (mLoadingDialog==null) {
					mLoadingDialog=new MyLoadingDialog(context);
				}
				mLoadingDialog.setMessage("完成中...");
				mLoadingDialog.show();
				
				JSCZ_Info info =new JSCZ_Info();
				info.YGBH=mSharedPreferences.getString("USER_ID", "");
				info.YYDH=detailsInfo.PBBH;
				info.Action="SetHYYYWC";
				String toJson = JSONObject.toJSONString(info);
				ToolsUtils.showLog("请求服务完成参数", toJson);
				RequestParams params = new RequestParams(UrlConfig.BASE_URL);
				params.addBodyParameter("Content", toJson);
				x.http().post(params, new CommonCallback<String>() {
					
					@Override
					public void onSuccess(final String result) {
						String json=StringUtils.removeAnyTypeStr(result);
						ToolsUtils.showLog("服务完成返回数据", json);
						if ("".equals(json)) {
							ToolsUtils.showMsg(context, R.string.err_data);
						} else {
							JSONObject jsonObject=JSONObject.parseObject(json);
							if (jsonObject.containsKey("Status")) {
								if("Success".equals(jsonObject.getString("Status"))){
									ToolsUtils.showMsg(context, "操作完成！");
									getData();
								}else if ("Fail".equals(jsonObject.getString("Status"))) {
									ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
								}else{
									ToolsUtils.showMsg(context, R.string.err_data);
								}
							}else{
								ToolsUtils.showMsg(context, R.string.err_data);
							}
						}
					}
					
					@Override
					public void onFinished() {
						if (mLoadingDialog!=null) {
							mLoadingDialog.dismiss();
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
				});
			}else{
				ToolsUtils.showMsg(context, R.string.err_network);
			}
		}else{
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

	@Override
	public void tyqx(YY_ListInfo detailsInfo) {
		// Confirmation flow like qxyy, but posting Action SetJSYYQXQR once the negative button is
		// chosen.
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage("您确定取消预约？")
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(ToolsUtils.isConnectInternet(context)){
					if(ToolsUtils.isConnectInternet(context)){
						if (mLoadingDialog==null) {
							mLoadingDialog=new MyLoadingDialog(context);
						}
						mLoadingDialog.setMessage("取消中...");
						mLoadingDialog.show();
						
						JSCZ_Info info =new JSCZ_Info();
						info.YGBH=mSharedPreferences.getString("USER_ID", "");
						info.YYDH=detailsInfo.PBBH;
						info.Action="SetJSYYQXQR";
						String toJson = JSONObject.toJSONString(info);
						ToolsUtils.showLog("请求确认取消预约参数", toJson);
						RequestParams params = new RequestParams(UrlConfig.BASE_URL);
						params.addBodyParameter("Content", toJson);
						x.http().post(params, new CommonCallback<String>() {
							
							@Override
							public void onSuccess(final String result) {
								String json=StringUtils.removeAnyTypeStr(result);
								ToolsUtils.showLog("确认取消预约返回数据", json);
								if ("".equals(json)) {
									ToolsUtils.showMsg(context, R.string.err_data);
								} else {
									JSONObject jsonObject=JSONObject.parseObject(json);
									if (jsonObject.containsKey("Status")) {
										if("Success".equals(jsonObject.getString("Status"))){
											ToolsUtils.showMsg(context, "操作完成！");
											getData();
										}else if ("Fail".equals(jsonObject.getString("Status"))) {
											ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
										}else{
											ToolsUtils.showMsg(context, R.string.err_data);
										}
									}else{
										ToolsUtils.showMsg(context, R.string.err_data);
									}
								}
							}
							
							@Override
							public void onFinished() {
								if (mLoadingDialog!=null) {
									mLoadingDialog.dismiss();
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
						});
					}else{
						ToolsUtils.showMsg(context, R.string.err_network);
					}
				}else{
					ToolsUtils.showMsg(context, R.string.err_network);
				}
			}
		}).show();
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after pageIndex. For example, once page 1 is loaded it requests PageNo
		// 2, and pageIndex moves to 2 only when that reply reports Success.
		if(ToolsUtils.isConnectInternet(context)){
			ToGetJSYY to=new ToGetJSYY();
			to.PageNo=pageIndex+1;
			to.PageSize=pageSize;
			to.YGBH=mSharedPreferences.getString("USER_ID", "");
			to.YYZT="";
			String toJson = JSONObject.toJSONString(to);
			RequestParams params = new RequestParams(UrlConfig.BASE_URL);
			params.addBodyParameter("Content", toJson);
			x.http().post(params, new CommonCallback<String>() {
				
				@Override
				public void onSuccess(final String result) {
					String json =StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("我的预约返回数据", json);
					if ("".equals(json)) {
						ToolsUtils.showMsg(context, R.string.err_data);
					} else {
						JSONObject jsonObject = JSONObject.parseObject(json);
						if ("Success".equals(jsonObject.getString("Status"))){
							pageIndex += 1;
							List<YY_ListInfo> list = JSONArray.parseArray(jsonObject.getString("Result"), YY_ListInfo.class);
							if (list == null) {
								list = new ArrayList<YY_ListInfo>();
							}
							// An empty page shows a last-page message and disables load-more. The
							// PageCount comparison right after still runs and sets the final
							// state.
							if (list.size() == 0) {
								ToolsUtils.showMsg(context, "当前已是最后一页！");
								xListView.setPullLoadEnable(false);
							}
							// With PageCount 3, loading page 2 leaves load-more on (2 < 3) and
							// loading page 3 turns it off (3 >= 3).
							if (pageIndex>=jsonObject.getIntValue("PageCount")) {
								xListView.setPullLoadEnable(false);
							}else{
								xListView.setPullLoadEnable(true);
							}
							// Appending to detailsInfos in place and then notifying the adapter
							// works because the adapter was built on this same list object.
							for (YY_ListInfo yy_DetailsInfo : list) {
								detailsInfos.add(yy_DetailsInfo);
							}
							adapter.notifyDataSetChanged();
						}else if ("Fail".equals(jsonObject.getString("Status"))) {
							ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
						} else {
							ToolsUtils.showMsg(context, R.string.err_data);
						}
					}
				}
				
				@Override
				public void onFinished() {
					// Ends the footer's loading state after success or error. Without a connection
					// it is stopped at once in the else branch.
					xListView.stopLoadMore();
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.printStackTrace();
					ToolsUtils.showMsg(context,
							R.string.err_data);
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					
				}
			});
		}else{
			xListView.stopLoadMore();
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}
	
	@Override
	public void details(YY_ListInfo detailsInfo) {
		// Opens YY_DetailsActivity with the row's PBBH under the extra key bh. Request code 1 ties
		// the call to the reload in onActivityResult.
		Intent intent=new Intent(context, YY_DetailsActivity.class);
		intent.putExtra("bh", detailsInfo.PBBH);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 only when the details screen for request code 1 returns RESULT_OK.
		// Leaving it with Back and no result set gives RESULT_CANCELED and leaves the list
		// unchanged.
		if (requestCode==1) {
			if (resultCode==RESULT_OK) {
				getData();
			}
		}
	}
	
	@Override
	protected void getData() {
		super.getData();
		// Fetches page 1 behind the loading dialog. It runs at start-up, after the details screen
		// returns OK and after every successful row action, and handles the reply the same way as
		// onRefresh.
		if(ToolsUtils.isConnectInternet(context)){
			if (mLoadingDialog==null) {
				mLoadingDialog=new MyLoadingDialog(context);
			}
			mLoadingDialog.setMessage("加载中...");
			mLoadingDialog.show();
			ToGetJSYY to=new ToGetJSYY();
			to.PageNo=1;
			to.PageSize=pageSize;
			to.YGBH=mSharedPreferences.getString("USER_ID", "");
			to.YYZT="";
			String toJson = JSONObject.toJSONString(to);
			RequestParams params = new RequestParams(UrlConfig.BASE_URL);
			params.addBodyParameter("Content", toJson);
			x.http().post(params, new CommonCallback<String>() {
				
				@Override
				public void onSuccess(final String result) {
					String json =StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("我的预约返回数据", json);
					if ("".equals(json)) {
						ToolsUtils.showMsg(context, R.string.err_data);
					} else {
						JSONObject jsonObject = JSONObject.parseObject(json);
						if ("Success".equals(jsonObject.getString("Status"))){
							// Resetting pageIndex here means onLoadMore asks for page 2 next after
							// any reload.
							pageIndex=1;
							detailsInfos = JSONArray.parseArray(jsonObject.getString("Result"), YY_ListInfo.class);
							if (detailsInfos == null) {
								detailsInfos = new ArrayList<YY_ListInfo>();
							}
							if (detailsInfos.size() == 0) {
								ToolsUtils.showMsg(context, "暂无数据！");
							}
							if (pageIndex>=jsonObject.getIntValue("PageCount")) {
								xListView.setPullLoadEnable(false);
							}else{
								xListView.setPullLoadEnable(true);
							}
							// A new adapter is needed because detailsInfos now points to a newly
							// parsed list, and the old adapter would still hold the previous one.
							adapter=new YY_ListAdapter(context, detailsInfos, click);
							xListView.setAdapter(adapter);
						}else if ("Fail".equals(jsonObject.getString("Status"))) {
							ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
						} else {
							ToolsUtils.showMsg(context, R.string.err_data);
						}
					}
				}
				
				@Override
				public void onFinished() {
					if (mLoadingDialog!=null) {
						mLoadingDialog.dismiss();
					}
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.printStackTrace();
					ToolsUtils.showMsg(context,
							R.string.err_data);
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					
				}
			});
		}else{
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}
}
