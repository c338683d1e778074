/*
 * Shows the signed-in user's evaluations as a paged, pull-to-refresh list. Each request posts a
 * JSON "Content" body with Action "GetKHPJ" and the stored user id to UrlConfig.BASE_URL. The
 * first page comes from getData (with a loading dialog) or onRefresh, and both replace the list.
 * onLoadMore asks for the page after pageIndex and appends it. In every success path, pageIndex is
 * compared with the server's PageCount to decide whether pull-to-load stays enabled. Tapping a row
 * opens PJ_DetailsActivity with that row's PJ_ListInfo.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.WDPJ_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.PJ_ListInfo;
import com.hm.op.mf_app.Bean.To.ToGetWDZPPJ;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.List.XListView;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WDPJ_ListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Last page merged into the list: reset to 1 by first-page loads and incremented only after a
	 * successful load-more.
	 */
	private int pageIndex = 1;// 当前查询页
	@ViewInject(R.id.list)
	private XListView listView;// 列表
	/**
	 * Replaced by a new parsed list on each first-page load, so any adapter must be rebuilt from
	 * it, not just notified.
	 */
	private List<PJ_ListInfo> pj_ListInfos = new ArrayList<PJ_ListInfo>();// 评价信息
	private WDPJ_Adapter adapter;
	private Context context;
	/**
	 * Holds the launching intent after init, then is overwritten with each details intent a row
	 * tap creates.
	 */
	private Intent intent;

	@Override
	protected int getLayoutId() {
		return R.layout.list_top;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: init sets context, which initData needs to build the adapter, and getData
		// needs the bound list view.
		init();
		initView();
		initData();
		getData();
	}

	@Override
	protected void init() {
		super.init();
		context = WDPJ_ListActivity.this;

		intent = this.getIntent();
	}

	@Override
	protected void initView() {
		super.initView();
		txtTtile.setText("我的评价");
		ivRight.setVisibility(View.INVISIBLE);
		listView.setDividerHeight(0);
		// Load-more stays off until a first-page response reports more than one page.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(WDPJ_ListActivity.this);// 设置监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the list view's own adapter, so the position is
				// resolved by whatever adapter the list holds.
				PJ_ListInfo info = (PJ_ListInfo) parent.getAdapter().getItem(
						position);
				intent = new Intent(context, PJ_DetailsActivity.class);
				intent.putExtra("obj", info);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// 初始化适配器
		adapter = new WDPJ_Adapter(context, pj_ListInfos);
		// 绑定适配器
		listView.setAdapter(adapter);
	}

	// 事件绑定
	@Event(value = { R.id.img_btn_left, R.id.img_btn_right })
	private void onClickView(View v) {
		switch (v.getId()) {
		case R.id.img_btn_left:// 返回
			finish();
			break;
		case R.id.img_btn_right:// 重新加载
			getData();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with request code 1 and RESULT_OK triggers a reload of the first page.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			getData();
		}
	}

	/**
	 * 获取数据
	 */
	@Override
	protected void getData() {
		super.getData();
		// 判断是否已联网
		if (ToolsUtils.isConnectInternet(context)) {
			ToGetWDZPPJ toGetWDZPPJ = new ToGetWDZPPJ();
			// An empty id is sent when no USER_ID has been saved.
			toGetWDZPPJ.YGBH = mSharedPreferences.getString("USER_ID", "");
			toGetWDZPPJ.Action = "GetKHPJ";
			// Always page 1; pageSize, mSharedPreferences and mLoadingDialog are inherited fields.
			toGetWDZPPJ.PageNo = 1;
			toGetWDZPPJ.PageSize = pageSize;

			// The dialog is created once and reused on later reloads.
			if (mLoadingDialog == null) {
				mLoadingDialog = new MyLoadingDialog(context);
			}
			mLoadingDialog.setMessage("加载中...");
			mLoadingDialog.show();

			String json = JSONObject.toJSONString(toGetWDZPPJ);
			ToolsUtils.showLog("请求获取我的评价参数", json);
			RequestParams params = new RequestParams(
					UrlConfig.BASE_URL);
			params.addBodyParameter("Content", json);
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					throwable.printStackTrace();
					ToolsUtils.showMsg(context, R.string.err_data);
				}

				@Override
				public void onFinished() {
					// onFinished runs after success or error, so the dialog closes either way.
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(String result) {
					// An empty string after cleanup is treated as a failed response, not an empty
					// list.
					String json = StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("获取我的评价返回数据", json);
					if ("".equals(json)) {
						ToolsUtils.showMsg(context, R.string.err_data);
					} else {
						// 解析JSON数据
						JSONObject jsonObject = JSONObject.parseObject(json);

						// 判断解析状态
						if ("Success".equals(jsonObject.getString("Status"))) {
							// Resets paging so a later load-more asks for page 2.
							pageIndex = 1;

							// 获取返回值
							pj_ListInfos = JSONArray.parseArray(
									jsonObject.getString("Result"),
									PJ_ListInfo.class);

							// parseArray yields null when Result is absent; an empty list keeps
							// the size check and adapter safe.
							if (pj_ListInfos == null) {
								pj_ListInfos = new ArrayList<PJ_ListInfo>();
							}

							// For example, with pageIndex 1 and PageCount 3, load-more is enabled.
							// If PageCount is missing, getIntValue gives 0 and load-more is
							// disabled.
							if (pj_ListInfos.size() == 0) {
								ToolsUtils.showMsg(context, "暂无信息！");
							}

							// 判断加载是否完毕
							if (pageIndex >= jsonObject
									.getIntValue("PageCount")) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}

							// pj_ListInfos now points to a new list, so initData builds a fresh
							// adapter from it and rebinds it.
							initData();
						} else {
							// A "Fail" status carries its own message in BZ; any other status
							// shows the generic data error.
							if ("Fail".equals(jsonObject.getString("Status"))) {
								ToolsUtils.showMsg(context,
										jsonObject.getString("BZ"));
							} else {
								ToolsUtils.showMsg(context, R.string.err_data);
							}
						}
					}
				}
			});
		} else {
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

	@Override
	public void onLoadMore() {
		// 判断是否已联网
		if (ToolsUtils.isConnectInternet(context)) {
			ToGetWDZPPJ toGetWDZPPJ = new ToGetWDZPPJ();
			toGetWDZPPJ.YGBH = mSharedPreferences.getString("USER_ID", "");
			toGetWDZPPJ.Action = "GetKHPJ";
			// Requests the page after the last one merged; pageIndex itself moves only when the
			// response succeeds.
			toGetWDZPPJ.PageNo = pageIndex + 1;
			toGetWDZPPJ.PageSize = pageSize;
			String json = JSONObject.toJSONString(toGetWDZPPJ);
			ToolsUtils.showLog("请求获取技师评价参数", json);
			RequestParams params = new RequestParams(
					UrlConfig.BASE_URL);
			params.addBodyParameter("Content", json);
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					throwable.printStackTrace();
					ToolsUtils.showMsg(context, R.string.err_data);
				}

				@Override
				public void onFinished() {
					// Ends the footer's loading state whether the request succeeded or failed.
					listView.stopLoadMore();
				}

				@Override
				public void onSuccess(String result) {
					String json = StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("获取技师评价返回数据", json);
					if ("".equals(json)) {
						ToolsUtils.showMsg(context, R.string.err_data);
					} else {
						// 解析JSON数据
						JSONObject jsonObject = JSONObject.parseObject(json);

						// 判断解析状态
						if ("Success".equals(jsonObject.getString("Status"))) {
							// For example, pageIndex 1 requests page 2, and success makes it 2.
							// With PageCount 2, the check below disables further load-more.
							pageIndex++;
							// 获取返回值
							List<PJ_ListInfo> more = JSONArray.parseArray(
									jsonObject.getString("Result"),
									PJ_ListInfo.class);

							if (more == null) {
								more = new ArrayList<PJ_ListInfo>();
							}

							if (more.size() == 0) {
								ToolsUtils.showMsg(context, "暂无信息!");
							}

							// 判断加载是否完毕
							if (pageIndex >= jsonObject
									.getIntValue("PageCount")) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							// Appending to the same list the current adapter was built from is why
							// notifyDataSetChanged is enough here, unlike the first-page paths.
							for (PJ_ListInfo info : more) {
								pj_ListInfos.add(info);
							}
							adapter.notifyDataSetChanged();
						} else {
							if ("Fail".equals(jsonObject.getString("Status"))) {
								ToolsUtils.showMsg(context,
										jsonObject.getString("BZ"));
							} else {
								ToolsUtils.showMsg(context, R.string.err_data);
							}
						}
					}
				}
			});
		} else {
			// No request is made offline, so no callback will stop the footer; it is stopped here.
			listView.stopLoadMore();
			ToolsUtils.showMsg(context, R.string.err_network);
		}

	}

	@Override
	public void onRefresh() {
		// 判断是否已联网
		if (ToolsUtils.isConnectInternet(context)) {
			ToGetWDZPPJ toGetWDZPPJ = new ToGetWDZPPJ();
			toGetWDZPPJ.YGBH = mSharedPreferences.getString("USER_ID", "");
			toGetWDZPPJ.Action = "GetKHPJ";
			// Behaves like getData's first-page load, but without the loading dialog, since the
			// pull header shows progress.
			toGetWDZPPJ.PageNo = 1;
			toGetWDZPPJ.PageSize = pageSize;

			String json = JSONObject.toJSONString(toGetWDZPPJ);
			ToolsUtils.showLog("请求获取技师评价参数", json);
			RequestParams params = new RequestParams(
					UrlConfig.BASE_URL);
			params.addBodyParameter("Content", json);
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					throwable.printStackTrace();
					ToolsUtils.showMsg(context, R.string.err_data);
				}

				@Override
				public void onFinished() {
					// Collapses the pull header after success or error.
					listView.stopRefresh();
				}

				@Override
				public void onSuccess(String result) {
					String json = StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("获取技师评价返回数据", json);
					if ("".equals(json)) {
						ToolsUtils.showMsg(context, R.string.err_data);
					} else {
						// 解析JSON数据
						JSONObject jsonObject = JSONObject.parseObject(json);

						// 判断解析状态
						if ("Success".equals(jsonObject.getString("Status"))) {
							pageIndex = 1;

							// 获取返回值
							pj_ListInfos = JSONArray.parseArray(
									jsonObject.getString("Result"),
									PJ_ListInfo.class);

							// As in getData, a missing Result becomes an empty list before the
							// adapter is rebuilt below.
							if (pj_ListInfos == null) {
								pj_ListInfos = new ArrayList<PJ_ListInfo>();
							}
							if (pj_ListInfos.size() == 0) {
								ToolsUtils.showMsg(context, "暂无评论!");
							}
							// 判断加载是否完毕
							if (pageIndex >= jsonObject
									.getIntValue("PageCount")) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							// 初始化适配器
							adapter = new WDPJ_Adapter(context, pj_ListInfos);
							// 绑定适配器
							listView.setAdapter(adapter);
						} else {
							if ("Fail".equals(jsonObject.getString("Status"))) {
								ToolsUtils.showMsg(context,
										jsonObject.getString("BZ"));
							} else {
								ToolsUtils.showMsg(context, R.string.err_data);
							}
						}
					}
				}
			});
		} else {
			// Offline, the header must be collapsed here because no request callback will do it.
			listView.stopRefresh();
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}
}
