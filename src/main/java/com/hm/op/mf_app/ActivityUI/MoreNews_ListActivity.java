/*
 * Shows a paged list of news items for one category passed in by the launching screen, posting
 * each page request as JSON in a "Content" form field. getData does the first load behind a
 * loading dialog, onRefresh reloads page one on pull-down, and onLoadMore appends the next page.
 * All three share pageIndex and the newsInfos list the adapter displays. Each success handler
 * turns load-more on or off by comparing pageIndex with the server's PageCount. Tapping a row
 * opens a detail screen for that item.
 */
package com.hm.op.mf_app.ActivityUI;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.NewsAdapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.NewsInfo;
import com.hm.op.mf_app.Bean.SSZX_LB;
import com.hm.op.mf_app.Bean.To.ToGetSQSD;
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

public class MoreNews_ListActivity extends BaseActivity implements XListView.IXListViewListener {

	// 上下文
	private Context context;

	/**
	 * Backing list for the adapter. The first load and refresh replace it with a new list and
	 * build a new adapter around it, while load-more appends to it in place. It must therefore
	 * stay the very list the current adapter holds, or notifyDataSetChanged would show nothing
	 * new.
	 */
	private List<NewsInfo> newsInfos = new ArrayList<NewsInfo>();

	@ViewInject(R.id.list)
	private XListView listView;
	
	private NewsAdapter adapter;

	// 跳转过来的分类
	private SSZX_LB lb;
	// 分页的情况
	private int pageIndex;

	// 获取Intent
	private Intent intent;

	@Override
	protected int getLayoutId() {
		return R.layout.top_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: init reads the category that initView uses for the title, initData
		// attaches the adapter, and only then does getData start the network load.
		init();
		initView();
		initData();
		getData();
	}

	@Override
	protected void init() {
		super.init();
		//初始化上下文
		context = this;
		
		intent = getIntent();
		// Precondition: the launching intent must carry a SSZX_LB under "obj"; if it is absent, lb
		// is null and both initView and every request dereference it.
		lb = (SSZX_LB) intent.getSerializableExtra("obj");
	}

	@Override
	protected void initView() {
		super.initView();
		
		//标题设置
		txtTtile.setText(StringUtils.removeAnyTypeStr(lb.LX));

		//右侧按钮隐藏
		ivRight.setVisibility(View.INVISIBLE);
		
		//分隔线高度设置
		listView.setDividerHeight(0);
		//是否要加载更多
		listView.setPullLoadEnable(false);
		//设置监听
		listView.setXListViewListener(this);
		// Looks the tapped item up through the adapter the list reports rather than by indexing
		// newsInfos, and passes it as the "obj" extra to the detail screen.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsInfo newsInfo = (NewsInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(context,SQSD_DetailsActivity.class);
				intent.putExtra("obj", newsInfo);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// 适配器
		adapter = new NewsAdapter(context, newsInfos);
		// Starts empty; getData swaps in a filled adapter once the first page arrives.
		listView.setAdapter(adapter);
	}

	/**
	 * xUtils binds this to clicks on the left title button, which closes the screen.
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

	/**
	 * Pull-down handler: requests page 1 with the same parameters as getData and, on success,
	 * resets pageIndex to 1 and replaces the whole list, so items added by earlier load-more calls
	 * are dropped.
	 */
	@Override
	public void onRefresh() {

		if (ToolsUtils.isConnectInternet(context)) {
			// 设置请求参数
			ToGetSQSD params_L = new ToGetSQSD();
			params_L.Action = "GetSQSD";
			params_L.PageNo = 1;
			params_L.LX = lb.ID + "";
			params_L.PageSize = pageSize;

			// 发送的json
			String json_L = JSONObject.toJSONString(params_L);

			// 显示请求参数
			ToolsUtils.showLog("请求获取时尚资讯参数", json_L);

			RequestParams params = new RequestParams(UrlConfig.BASE_URL);
			params.addBodyParameter("Content", json_L);
			// The xUtils callback runs onFinished after success or error, so the refresh indicator
			// stops on every path that reached the server, including the early return in
			// onSuccess.
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.printStackTrace();
					ToolsUtils.showMsg(context, R.string.err_data);
				}

				@Override
				public void onFinished() {
					listView.stopRefresh();
				}

				@Override
				public void onSuccess(String result) {

					String json_Result = StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("获取时尚资讯返回数据", json_Result);

					// An empty body after cleanup counts as a data error; returning here skips
					// parsing, and onFinished still stops the spinner.
					if ("".equals(json_Result)) {
						ToolsUtils.showMsg(context, R.string.err_data);
						return;
					}

					JSONObject jobj = JSONObject.parseObject(json_Result);
					
					if (jobj.containsKey("Status")) {
						if ("Success".equals(jobj.getString("Status"))) {
							pageIndex = 1;
							// parseArray can yield null when Result is missing, hence the fallback
							// to an empty list so the size check and the adapter never see null.
							newsInfos = JSONArray.parseArray(jobj.getString("Result"), NewsInfo.class);
							if (newsInfos == null) {
								newsInfos = new ArrayList<NewsInfo>();
							}

							// 没有数据的返回
							if (newsInfos.size() == 0) {
								ToolsUtils.showMsg(context, "暂无信息！");
							}

							// 判断当前页是否小于总页数
							if (pageIndex >= jobj.getIntValue("PageCount")) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}

							adapter = new NewsAdapter(context, newsInfos);
							listView.setAdapter(adapter);
						} else if ("Fail".equals(jobj.getString("Status"))) {
							ToolsUtils.showMsg(context, jobj.getString("BZ"));
						} else {
							ToolsUtils.showMsg(context, R.string.err_data);
						}
					} else {
						ToolsUtils.showMsg(context, R.string.err_data);
					}
				}
			});

		} else {
			// Offline, no request is sent, so no callback will stop the refresh; it is stopped
			// here directly.
			listView.stopRefresh();
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}

	@Override
	public void onLoadMore() {
		if (ToolsUtils.isConnectInternet(context)) {
			// 设置请求参数
			ToGetSQSD params_L = new ToGetSQSD();
			params_L.Action = "GetSQSD";
			// PageNo is one past the last page loaded successfully; pageIndex only advances in
			// onSuccess, so a failed request asks for the same page again next time.
			params_L.PageNo = pageIndex + 1;
			params_L.PageSize = pageSize;
			params_L.LX = lb.ID + "";

			// 发送的json
			String json_L = JSONObject.toJSONString(params_L);

			// 显示请求参数
			ToolsUtils.showLog("请求获取时尚资讯参数", json_L);

			RequestParams params = new RequestParams(UrlConfig.BASE_URL);
			params.addBodyParameter("Content", json_L);
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.printStackTrace();
					ToolsUtils.showMsg(context, R.string.err_data);
				}

				@Override
				public void onFinished() {
					listView.stopLoadMore();
				}

				@Override
				public void onSuccess(String result) {

					// 去除空格转义，非法字符
					String json_Result = StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("获取时尚资讯返回数据", json_Result);

					if ("".equals(json_Result)) {
						ToolsUtils.showMsg(context, R.string.err_data);
						return;
					}

					JSONObject jobj = JSONObject.parseObject(json_Result);

					if (jobj.containsKey("Status")) {
						if ("Success".equals(jobj.getString("Status"))) {
							// Trace: after the first load pageIndex is 1, this request asked for
							// page 2, pageIndex becomes 2, and with PageCount 2 load-more is then
							// turned off.
							pageIndex++;
							List<NewsInfo> newInfos = JSONArray.parseArray(jobj.getString("Result"),
									NewsInfo.class);

							if (newInfos == null) {
								newInfos = new ArrayList<NewsInfo>();
							}

							// 没有数据的返回
							if (newInfos.size() == 0) {
								// An empty page still counts as loaded, because pageIndex was
								// already incremented above.
								ToolsUtils.showMsg(context, "当前已是最后一页！");
							}

							// 判断当前页是否小于总页数
							if (pageIndex >= jobj.getIntValue("PageCount")) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}

							// 保存数据
							for (NewsInfo info : newInfos) {
								newsInfos.add(info);
							}

							adapter.notifyDataSetChanged();
						} else if ("Fail".equals(jobj.getString("Status"))) {
							ToolsUtils.showMsg(context, jobj.getString("BZ"));
						} else {
							ToolsUtils.showMsg(context, R.string.err_data);
						}
					} else {
						ToolsUtils.showMsg(context, R.string.err_data);
					}
				}
			});

		} else {
			// Offline, no callback will run, so the load-more footer is stopped here directly.
			listView.stopLoadMore();
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}
	
	/**
	 * Initial load: the same request as onRefresh, but shown behind a loading dialog that is
	 * created once and reused on later calls.
	 */
	@Override
	protected void getData() {
		super.getData();
		// 判断网络情况
		if (ToolsUtils.isConnectInternet(context)) {
			// 加载动画
			if (mLoadingDialog == null) {
				mLoadingDialog = new MyLoadingDialog(context);
			}
			mLoadingDialog.setMessage("加载中...");
			mLoadingDialog.show();

			// 设置请求参数
			ToGetSQSD params_L = new ToGetSQSD();
			params_L.Action = "GetSQSD";
			params_L.PageNo = 1;
			params_L.LX = lb.ID + "";
			params_L.PageSize = pageSize;

			// 发送的json
			String json_L = JSONObject.toJSONString(params_L);

			// 显示请求参数
			ToolsUtils.showLog("请求获取时尚资讯参数", json_L);

			RequestParams params = new RequestParams(UrlConfig.BASE_URL);
			params.addBodyParameter("Content", json_L);
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.printStackTrace();
					ToolsUtils.showMsg(context, R.string.err_data);
				}

				@Override
				public void onFinished() {
					// Dismissed after success and error alike; the offline branch never shows the
					// dialog, so there is nothing to dismiss there.
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(String result) {

					// 去除空格转义，非法字符
					String json_Result = StringUtils.removeAnyTypeStr(result);
					ToolsUtils.showLog("获取时尚资讯返回数据", json_Result);

					if ("".equals(json_Result)) {
						ToolsUtils.showMsg(context, R.string.err_data);
						return;
					}

					JSONObject jobj = JSONObject.parseObject(json_Result);

					if (jobj.containsKey("Status")) {
						if ("Success".equals(jobj.getString("Status"))) {
							pageIndex = 1;
							newsInfos = JSONArray.parseArray(jobj.getString("Result"), NewsInfo.class);
							if (newsInfos == null) {
								newsInfos = new ArrayList<NewsInfo>();
							}

							// 没有数据的返回
							if (newsInfos.size() == 0) {
								ToolsUtils.showMsg(context, "暂无信息！");
							}

							// 判断当前页是否小于总页数
							if (pageIndex >= jobj.getIntValue("PageCount")) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							// A new adapter over the fresh list keeps newsInfos and the displayed
							// adapter on the same list, which onLoadMore relies on.
							adapter = new NewsAdapter(context, newsInfos);
							listView.setAdapter(adapter);
						} else if ("Fail".equals(jobj.getString("Status"))) {
							ToolsUtils.showMsg(context, jobj.getString("BZ"));
						} else {
							ToolsUtils.showMsg(context, R.string.err_data);
						}
					} else {
						ToolsUtils.showMsg(context, R.string.err_data);
					}

				}
			});
		} else {
			ToolsUtils.showMsg(context, R.string.err_network);
		}
	}
}
