/*
 * Shows a paged list of evaluations for the TZBH id passed in the launching intent, with a loading
 * dialog, pull-to-refresh and pull-up paging. Each of the three requests turns a ToGetHT object
 * into JSON, posts it as the Content body field to UrlConfig.BASE_URL, and reads Status, Result,
 * PageCount and BZ from the reply. The first load and refreshes replace hfInfos and rebuild the
 * adapter through initData. Load-more appends to the same list and notifies the existing adapter.
 * pageIndex holds the last page loaded and decides whether the load-more footer stays enabled.
 */
package com.hm.op.mf_app.ActivityUI.QZ;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.QZ_HF_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.JS_FT_HF_Info;
import com.hm.op.mf_app.Bean.To.ToGetHT;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.List.XListView;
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
 * 评价列表，支持下拉刷新和分页加载
 */
public class QZ_PL_ListActivity extends BaseActivity {
    @ViewInject(R.id.x_list)
    private XListView listView;// 列表

    private Context context;
    private Intent intent;
    /**
     * Read from the "TZBH" intent extra in init and copied into every request; it is null if the
     * extra is missing and is sent that way.
     */
    private String TZBH;
    /**当前页数*/
    private int pageIndex = 1;
    /**
     * Rebuilt by initData each time hfInfos is replaced, because the adapter is built around one
     * list instance; load-more only calls notifyDataSetChanged on it.
     */
    private QZ_HF_Adapter adpater;
    private String mdbh;
    /**
     * Rows currently shown; never null once initData has run, which load-more relies on when
     * appending.
     */
    private List<JS_FT_HF_Info> hfInfos;

    @Override
    protected int getLayoutId() {
        return R.layout.yy_list;
    }

    /**
     * The order matters: init reads the intent before initView wires the listeners, and initData
     * gives the list an empty adapter before getData starts the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = this;
        intent = getIntent();
        TZBH = intent.getStringExtra("TZBH");
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("评价列表");
        ivRight.setVisibility(View.INVISIBLE);
        listView.setDividerHeight(0);
        // The load-more footer stays off until a successful reply reports more pages than the one
        // loaded.
        listView.setPullLoadEnable(false);
        // Both callbacks build the same request as getData; they differ only in which page they
        // ask for and how the rows are merged.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // When offline no request is sent, so the refresh header is stopped in the else
                // branch instead of in onFinished.
                if (ToolsUtils.isConnectInternet(context)) {
                    ToGetHT to = new ToGetHT();
                    to.TZBH = TZBH;
                    // A refresh always restarts from page 1 and discards any pages loaded so far.
                    to.PageNo = 1;
                    to.PageSize = pageSize;
                    final String strParams = JSONObject.toJSONString(to);
                    ToolsUtils.showLog("请求获取评价列表参数", strParams);
                    // The whole query travels as one JSON string in the Content form field of a
                    // POST to the base URL.
                    RequestParams params = new RequestParams(UrlConfig.BASE_URL);
                    params.addBodyParameter("Content", strParams);
                    x.http().post(params, new CommonCallback<String>() {
                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            throwable.printStackTrace();
                            ToolsUtils.showMsg(context, R.string.err_data);

                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        // xUtils calls onFinished after success, error or cancel, so stopping the
                        // refresh here resets the header whatever the outcome.
                        @Override
                        public void onFinished() {
                            listView.stopRefresh();
                        }

                        @Override
                        public void onSuccess(String s) {
                            // The raw reply is cleaned before parsing; an empty result is shown as
                            // a data error rather than parsed.
                            String result = StringUtils.removeAnyTypeStr(s);
                            ToolsUtils.showLog("获取评价列表返回数据", result);
                            if ("".equals(result)) {
                                ToolsUtils.showMsg(context,R.string.err_data);
                            } else {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                if ("Success".equals(jsonObject.getString("Status"))) {
                                    // pageIndex is reset only on success, so a failed refresh
                                    // keeps the paging position of the rows still shown.
                                    pageIndex = 1;
                                    // 解析下拉刷新的数据
                                    hfInfos = JSONArray.parseArray((jsonObject.getString("Result")), JS_FT_HF_Info.class);
                                    if (hfInfos == null) {
                                        hfInfos = new ArrayList<JS_FT_HF_Info>();
                                    }
                                    if (hfInfos.size() == 0) {
                                        ToolsUtils.showMsg(context, "暂无数据！");
                                    }
                                    // getIntValue gives 0 when PageCount is absent, which disables
                                    // load-more; with PageCount 3 after page 1, 1 < 3 enables it.
                                    if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                        listView.setPullLoadEnable(false);
                                    } else {
                                        listView.setPullLoadEnable(true);
                                    }
                                    // A new list instance was parsed, so initData must build a new
                                    // adapter around it; the old adapter would keep showing the
                                    // old rows.
                                    initData();
                                } else if ("Fail".equals(jsonObject.getString("Status"))) {
                                    // A Fail status carries its message in BZ, shown as is; any
                                    // other status counts as a data error.
                                    ToolsUtils.showMsg(context,jsonObject.getString("BZ"));
                                } else {
                                    ToolsUtils.showMsg(context,R.string.err_data);
                                }
                            }
                        }
                    });

                } else {
                    listView.stopRefresh();
                    ToolsUtils.showMsg(context, R.string.err_network);
                }

            }

            @Override
            public void onLoadMore() {
                if (ToolsUtils.isConnectInternet(context)) {
                    ToGetHT to = new ToGetHT();
                    to.TZBH = TZBH;
                    // Asks for the page after the last one loaded, for example page 3 when
                    // pageIndex is 2.
                    to.PageNo = pageIndex + 1;
                    to.PageSize = pageSize;
                    final String strParams = JSONObject.toJSONString(to);
                    ToolsUtils.showLog("请求获取评价列表参数", strParams);
                    RequestParams params =  new RequestParams(UrlConfig.BASE_URL);
                    params.addBodyParameter("Content", strParams);
                    x.http().post(params, new CommonCallback<String>() {
                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            throwable.printStackTrace();
                            ToolsUtils.showMsg(context, R.string.err_data);

                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {
                            listView.stopLoadMore();
                        }

                        @Override
                        public void onSuccess(String s) {
                            String result = StringUtils.removeAnyTypeStr(s);
                            ToolsUtils.showLog("获取评价列表返回数据", result);
                            if ("".equals(result)) {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            } else {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                if ("Success".equals(jsonObject.getString("Status"))) {
                                    // pageIndex advances only on success, so a failed load-more
                                    // asks for the same page next time; with PageCount 3 and
                                    // pageIndex 2, success sets 3 and the check below turns
                                    // loading off.
                                    pageIndex++;
                                    List<JS_FT_HF_Info> newInfos;
                                    // 解析加载更多的数据
                                    newInfos = JSONArray.parseArray((jsonObject.getString("Result")), JS_FT_HF_Info.class);
                                    if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                        listView.setPullLoadEnable(false);
                                    } else {
                                        listView.setPullLoadEnable(true);
                                    }
                                    if (newInfos == null) {
                                        newInfos = new ArrayList<JS_FT_HF_Info>();
                                    }
                                    // An empty page leaves the existing rows in place and only
                                    // shows a last-page notice.
                                    if (newInfos.size() == 0) {
                                        ToolsUtils.showMsg(context, "当前已是最后一页！");
                                    }
                                    // Rows are appended into the same list the adapter already
                                    // holds, so notifyDataSetChanged is enough to show them.
                                    for (JS_FT_HF_Info info : newInfos) {
                                        hfInfos.add(info);
                                    }
                                    adpater.notifyDataSetChanged();
                                } else if ("Fail".equals(jsonObject.getString("Status"))) {
                                    ToolsUtils.showMsg(context,jsonObject.getString("BZ"));
                                } else {
                                    ToolsUtils.showMsg(context, R.string.err_data);
                                }
                            }
                        }
                    });

                } else {
                    // Offline: the footer is stopped here because no request callback will run.
                    listView.stopLoadMore();
                    ToolsUtils.showMsg(context, R.string.err_network);
                }
            }
        });
    }

    /**
     * Creates an empty list the first time so the adapter never gets null, then binds a fresh
     * adapter to the current hfInfos; runs at startup and after each full reload.
     */
    @Override
    protected void initData() {
        super.initData();
        if (hfInfos == null) {
            hfInfos = new ArrayList<JS_FT_HF_Info>();
        }
        adpater = new QZ_HF_Adapter(context, hfInfos);
        listView.setAdapter(adpater);

    }

    @Event({R.id.img_btn_left, R.id.img_btn_right
    })
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_btn_left:
                finish();
                break;

            case R.id.img_btn_right:
                getData();
                break;
        }
    }

    /**
     * Initial load: the same page 1 request as a refresh, but it shows the shared loading dialog
     * instead of the list's refresh header; the dialog is created once and reused.
     */
    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetHT to = new ToGetHT();
            to.TZBH = TZBH;
            to.PageNo = 1;
            to.PageSize = pageSize;
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            final String strParams = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取评价列表参数", strParams);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", strParams);
            x.http().post(params, new CommonCallback<String>() {
                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Dismissed in onFinished so the dialog closes after success, error or cancel
                    // alike.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    String str = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取评价列表返回数据", str);
                    if ("".equals(str)) {
                        ToolsUtils.showMsg(context,R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(str);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            // Resets paging so a reload from the right button makes load-more
                            // start again from page 2.
                            pageIndex = 1;
                            // 解析第一页的数据
                            hfInfos = JSONArray.parseArray((jsonObject.getString("Result")), JS_FT_HF_Info.class);
                            if (hfInfos == null) {
                                hfInfos = new ArrayList<JS_FT_HF_Info>();
                            }
                            if (hfInfos.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无评论信息！");
                            }
                            if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Rebinds the adapter to the newly parsed list, as a refresh does.
                            initData();
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context,jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context,R.string.err_data);
                        }
                    }
                }
            });
        } else {
            // Offline: only a network message is shown; the dialog was not opened yet, so nothing
            // needs dismissing.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

}
