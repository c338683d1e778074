/*
 * Shows a paged list of customer records for the user whose id is stored under USER_ID in shared
 * preferences. Three paths post the same request to UrlConfig.BASE_URL, a ToGetWDDD serialized to
 * JSON: getData (run on create and by the right title button, with a loading dialog), onRefresh
 * for pull-down, and onLoadMore for pull-up, which asks for the next page. On a "Success" status,
 * first-page loads replace infos and call initData to bind a new adapter, while load-more appends
 * to infos and only notifies the current adapter. pageIndex holds the last page loaded and is
 * compared with the server's PageCount to turn pull-up loading on or off.
 */
package com.hm.op.mf_app.ActivityUI;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.WDDD_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.To.ToGetWDDD;
import com.hm.op.mf_app.Bean.WDDD_Info;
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

public class WDDD_ListActivity extends BaseActivity {

    private Context context;
    @ViewInject(R.id.list)
    private XListView listView;
    /**
     * Replaced outright on every successful first-page load and then handed to a new adapter by
     * initData; load-more instead appends to this same list and only calls notifyDataSetChanged.
     */
    private List<WDDD_Info> infos = new ArrayList<WDDD_Info>();
    private WDDD_Adapter adapter;
    /**
     * Last page successfully loaded, starting at 1. Example: page 1 arrives with PageCount 3, so
     * pull-up is enabled; load-more asks for PageNo 2 and pageIndex becomes 2; the next asks for
     * 3, pageIndex becomes 3, and 3 >= 3 disables pull-up.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.top_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run first because the listeners, toasts and adapter below all use context;
        // initData binds an adapter over the empty list before getData fetches page 1.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();

        // Kept as a field so the anonymous listener and HTTP callbacks can show messages and build
        // the adapter.
        context = this;
    }

    @Override
    protected void initView() {
        super.initView();

        txtTtile.setText("我的客户");

        listView.setDividerHeight(0);
        // Pull-up stays off until a successful reply reports more pages than the one loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // When offline no request is made, so no onFinished will run; the refresh header
                // is stopped by hand in the else branch.
                if (ToolsUtils.isConnectInternet(context)) {

                    ToGetWDDD toGetWDDD = new ToGetWDDD();
                    toGetWDDD.YGBH = mSharedPreferences.getString(
                            "USER_ID", "");
                    // Pull-down always asks for page 1, whatever page pageIndex has reached.
                    toGetWDDD.PageNo = 1;
                    toGetWDDD.PageSize = pageSize;
                    String toJson = JSONObject.toJSONString(toGetWDDD);

                    ToolsUtils.showLog("请求获取我的客户参数", toJson);

                    RequestParams params = new RequestParams(UrlConfig.BASE_URL);
                    // The whole request travels as JSON inside the single form field "Content".
                    params.addBodyParameter("Content", toJson);
                    x.http().post(params, new Callback.CommonCallback<String>() {

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            ex.printStackTrace();


                            ToolsUtils.showMsg(context, R.string.err_data);
                        }

                        @Override
                        public void onFinished() {
                            // xUtils calls onFinished after success, error or cancel, so the
                            // refresh header is always stopped here.
                            listView.stopRefresh();
                        }

                        @Override
                        public void onSuccess(String result) {
                            String json = StringUtils
                                    .removeAnyTypeStr(result);

                            ToolsUtils.showLog("获取我的客户返回数据", json);

                            // A reply that is empty after removeAnyTypeStr is treated as bad data
                            // and leaves the list unchanged.
                            if ("".equals(json)) {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            } else {
                                JSONObject temp = JSONObject
                                        .parseObject(json);
                                // Only "Success" changes the list; "Fail" shows the server's own
                                // message from BZ, and any other or missing status shows the
                                // generic data error.
                                if ("Success".equals(temp.getString("Status"))) {
                                    // 下拉刷新，成功直接刷新列表数据
                                    pageIndex = 1;
                                    // parseArray can give null, for example when Result is absent,
                                    // hence the guard that follows.
                                    infos = JSONArray.parseArray(temp.getString("Result"),
                                            WDDD_Info.class);
                                    if (infos == null) {
                                        infos = new ArrayList<WDDD_Info>();
                                    }
                                    if (infos.size() == 0) {
                                        ToolsUtils.showMsg(context, "暂无数据！");
                                    }
                                    // getIntValue gives 0 when PageCount is missing, so 1 >= 0 and
                                    // pull-up is disabled.
                                    if (pageIndex >= temp
                                            .getIntValue("PageCount")) {
                                        listView.setPullLoadEnable(false);
                                    } else {
                                        listView.setPullLoadEnable(true);
                                    }
                                    // A new adapter is needed because infos now points at a
                                    // different list.
                                    initData();
                                } else if ("Fail".equals(temp
                                        .getString("Status"))) {
                                    ToolsUtils.showMsg(context,
                                            temp.getString("BZ"));
                                } else {
                                    ToolsUtils.showMsg(context,
                                            R.string.err_data);
                                }
                            }
                        }
                    });
                } else {
                    // Offline: stop the header here since no callback will do it.
                    listView.stopRefresh();
                    ToolsUtils.showMsg(context, R.string.err_network);
                }
            }

            @Override
            public void onLoadMore() {
                if (ToolsUtils.isConnectInternet(context)) {

                    ToGetWDDD toGetWDDD = new ToGetWDDD();
                    toGetWDDD.YGBH = mSharedPreferences.getString(
                            "USER_ID", "");
                    toGetWDDD.PageSize = pageSize;
                    // Asks for the page after the last one loaded; pageIndex itself is not moved
                    // until the reply succeeds, so a failed request retries the same page next
                    // time.
                    toGetWDDD.PageNo = pageIndex + 1;
                    String toJson = JSONObject.toJSONString(toGetWDDD);

                    ToolsUtils.showLog("请求获取我的客户参数", toJson);

                    RequestParams params = new RequestParams(UrlConfig.BASE_URL);
                    params.addBodyParameter("Content", toJson);
                    x.http().post(params, new Callback.CommonCallback<String>() {

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            ex.printStackTrace();


                            ToolsUtils.showMsg(context, R.string.err_data);
                        }

                        @Override
                        public void onFinished() {
                            // Stops the footer indicator on every outcome of the request.
                            listView.stopLoadMore();
                        }

                        @Override
                        public void onSuccess(String result) {
                            String json = StringUtils
                                    .removeAnyTypeStr(result);

                            ToolsUtils.showLog("获取我的客户返回数据", json);

                            if ("".equals(json)) {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            } else {
                                JSONObject temp = JSONObject
                                        .parseObject(json);
                                // Same status handling as pull-down; on anything but "Success" the
                                // list and pageIndex stay as they were.
                                if ("Success".equals(temp.getString("Status"))) {
                                    // 上拉加载，成功刷新列表数据
                                    pageIndex++;
                                    List<WDDD_Info> newInfos = JSONArray
                                            .parseArray(
                                                    temp.getString("Result"),
                                                    WDDD_Info.class);
                                    if (pageIndex >= temp
                                            .getIntValue("PageCount")) {
                                        listView.setPullLoadEnable(false);
                                    } else {
                                        listView.setPullLoadEnable(true);
                                    }

                                    if (newInfos == null) {
                                        newInfos = new ArrayList<WDDD_Info>();
                                    }

                                    // An empty page still counts as loaded, since pageIndex was
                                    // already incremented above.
                                    if (newInfos.size() == 0) {
                                        ToolsUtils.showMsg(context,
                                                "当前已是最后一页！");
                                    }

                                    // Appended in place so rows already shown are kept; the
                                    // existing adapter is only notified, not rebuilt.
                                    for (WDDD_Info info : newInfos) {
                                        infos.add(info);
                                    }

                                    adapter.notifyDataSetChanged();
                                } else if ("Fail".equals(temp
                                        .getString("Status"))) {
                                    ToolsUtils.showMsg(context,
                                            temp.getString("BZ"));
                                } else {
                                    ToolsUtils.showMsg(context,
                                            R.string.err_data);
                                }
                            }
                        }
                    });
                } else {
                    // Offline: stop the footer here since no request was sent.
                    listView.stopLoadMore();
                    ToolsUtils.showMsg(context, R.string.err_network);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Guard so the adapter is never built over null.
        if (infos == null) {
            infos = new ArrayList<WDDD_Info>();
        }
        // A fresh adapter on each call, bound to whatever list infos currently refers to.
        adapter = new WDDD_Adapter(context, infos);
        listView.setAdapter(adapter);
    }

    /**
     * xUtils binds this handler to both title buttons through the annotation.
     */
    @Event(value = {R.id.img_btn_left, R.id.img_btn_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_left:
                // Left button closes the screen.
                finish();
                break;
            case R.id.img_btn_right:
                // Right button reloads from page 1, showing the loading dialog.
                getData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetWDDD toGetWDDD = new ToGetWDDD();
            toGetWDDD.YGBH = mSharedPreferences.getString(
                    "USER_ID", "");
            // Like pull-down, this always restarts at page 1.
            toGetWDDD.PageNo = 1;
            toGetWDDD.PageSize = pageSize;

            // The dialog is created once and reused on later reloads; onFinished dismisses it.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();

            String toJson = JSONObject.toJSONString(toGetWDDD);

            ToolsUtils.showLog("请求获取我的客户参数", toJson);

            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();


                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onFinished() {
                    // Dismissed on every outcome so the dialog never stays on screen after the
                    // request ends.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);

                    ToolsUtils.showLog("获取我的客户返回数据", json);

                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject temp = JSONObject.parseObject(json);
                        if ("Success".equals(temp.getString("Status"))) {
                            // 首次加载，成功直接刷新列表数据
                            pageIndex = 1;
                            infos = JSONArray.parseArray(
                                    temp.getString("Result"),
                                    WDDD_Info.class);
                            if (infos == null) {
                                infos = new ArrayList<WDDD_Info>();
                            }
                            if (infos.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无信息！");
                            }
                            // Same rule as pull-down: with PageCount missing (read as 0) or 1,
                            // pull-up is turned off.
                            if (pageIndex >= temp.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Rebinds the list to the newly parsed records.
                            initData();
                        } else if ("Fail".equals(temp.getString("Status"))) {
                            ToolsUtils.showMsg(context, temp.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }
            });
        } else {
            // Offline: nothing is sent and no dialog is shown, so there is nothing to dismiss.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

}
