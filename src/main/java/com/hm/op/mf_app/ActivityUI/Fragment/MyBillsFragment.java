/*
 * Shows the signed-in user's orders as a paged XListView and opens a detail screen for a tapped
 * order. getData loads page 1 behind a loading dialog, pull-to-refresh reloads page 1, and
 * load-more requests the page after pageIndex and appends it. All three post the request as JSON
 * to UrlConfig.BASE_URL and run the reply through the same steps: strip it, reject an empty
 * result, then branch on Status. They share infos, pageIndex and adapter, and each reply's
 * PageCount decides whether load-more stays on. onActivityCreated calls initView, initData and
 * getData in that order, so an adapter is bound before any reply arrives.
 */
package com.hm.op.mf_app.ActivityUI.Fragment;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.Bills.BillDetailsActivity;
import com.hm.op.mf_app.Adapter.WDDD_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseFragment;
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

/**
 * Description:我的订单
 */
public class MyBillsFragment extends BaseFragment {

    /**
     * Host activity captured in onAttach; used for the adapter, Intents, the dialog, connectivity
     * checks and messages.
     */
    private Context context;

    @ViewInject(R.id.list)
    private XListView listView;

    /**
     * Rebuilt on every initData call. Load-more calls notifyDataSetChanged on it, so it must be
     * bound to the same list that load-more appends to.
     */
    private WDDD_Adapter adapter;

    /**
     * Backing list for the adapter. A first load or refresh replaces it with a new list, and a
     * load-more appends to it in place.
     */
    private List<WDDD_Info> infos = new ArrayList<>();
    /**
     * Number of the last page loaded, starting at 1. Load-more asks for pageIndex + 1 and advances
     * this only when the reply has Status Success.
     */
    private int pageIndex = 1;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("我的订单");
        listView.setDividerHeight(0);
        // Load-more stays off until a reply's PageCount shows there is a page beyond the first.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter at the clicked position; a null item
                // produces a message instead of navigation.
                WDDD_Info info = (WDDD_Info) ((Adapter) parent.getAdapter()).getItem(position);
                if (info != null) {
                    Intent intent = new Intent(context, BillDetailsActivity.class);
                    // The XFID and LX values of the tapped order are passed to BillDetailsActivity
                    // as extras.
                    intent.putExtra("XFID", info.XFID);
                    intent.putExtra("LX", info.LX);
                    startActivity(intent);
                } else {
                    ToolsUtils.showMsg(context, "订单信息不存在！");
                }
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (ToolsUtils.isConnectInternet(context)) {
                    ToGetWDDD toGetWDDD = new ToGetWDDD();
                    toGetWDDD.YGBH = mSharedPreferences.getString("USER_ID", "");
                    // A refresh always asks for page 1, however many pages were loaded before;
                    // pageSize comes from the base class.
                    toGetWDDD.PageNo = 1;
                    toGetWDDD.PageSize = pageSize;
                    String toJson = JSONObject.toJSONString(toGetWDDD);
                    ToolsUtils.showLog("请求获取我的订单参数", toJson);
                    RequestParams params = new RequestParams(UrlConfig.BASE_URL);
                    // The request is sent as one form field, Content, that holds the serialized
                    // JSON.
                    params.addBodyParameter("Content", toJson);
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The reply is cleaned by StringUtils.removeAnyTypeStr before parsing.
                            // An empty result counts as a data error and is never parsed.
                            String json = StringUtils.removeAnyTypeStr(result);
                            ToolsUtils.showLog("获取我的订单返回数据", json);
                            if ("".equals(json)) {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            } else {
                                JSONObject jsonObject = JSONObject.parseObject(json);
                                // Success replaces the list, Fail shows the server's BZ text, and
                                // any other Status shows the generic data error.
                                if ("Success".equals(jsonObject.getString("Status"))) {
                                    pageIndex = 1;
                                    infos = JSONArray.parseArray(jsonObject.getString("Result"), WDDD_Info.class);
                                    // parseArray can yield null, for example when Result is
                                    // absent, so the list falls back to empty.
                                    infos = infos != null ? infos : new ArrayList<>();
                                    if (infos.size() == 0) {
                                        ToolsUtils.showMsg(context, "暂无数据！");
                                    }
                                    // Example: with PageCount 3, page 1 is below it, so load-more
                                    // is enabled. With PageCount 1, or 0 when the key is missing,
                                    // load-more is disabled.
                                    if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                        listView.setPullLoadEnable(false);
                                    } else {
                                        listView.setPullLoadEnable(true);
                                    }
                                    // infos now points at a new list, so a new adapter must be
                                    // built; the old adapter would still show the previous list.
                                    initData();
                                } else if ("Fail".equals(jsonObject.getString("Status"))) {
                                    ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                                } else {
                                    ToolsUtils.showMsg(context, R.string.err_data);
                                }
                            }
                        }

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
                            // onFinished runs after success, error or cancel, so the refresh
                            // indicator always stops.
                            listView.stopRefresh();
                        }
                    });
                } else {
                    // When offline, no request is made, so the indicator has to be stopped here.
                    listView.stopRefresh();
                    ToolsUtils.showMsg(context, R.string.err_network);
                }
            }

            @Override
            public void onLoadMore() {
                if (ToolsUtils.isConnectInternet(context)) {
                    ToGetWDDD toGetWDDD = new ToGetWDDD();
                    toGetWDDD.YGBH = mSharedPreferences.getString("USER_ID", "");
                    toGetWDDD.PageSize = pageSize;
                    // Requests the page after the last one loaded, for example page 3 when
                    // pageIndex is 2.
                    toGetWDDD.PageNo = pageIndex + 1;
                    String toJson = JSONObject.toJSONString(toGetWDDD);
                    ToolsUtils.showLog("请求获取我的订单参数", toJson);
                    RequestParams params = new RequestParams(UrlConfig.BASE_URL);
                    params.addBodyParameter("Content", toJson);
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            String json = StringUtils.removeAnyTypeStr(result);
                            ToolsUtils.showLog("获取我的订单返回数据", json);
                            if ("".equals(json)) {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            } else {
                                JSONObject jsonObject = JSONObject.parseObject(json);
                                if ("Success".equals(jsonObject.getString("Status"))) {
                                    // The counter is advanced before it is compared with
                                    // PageCount. Example with PageCount 3: starting at 1 it
                                    // becomes 2, which is below 3, so load-more stays on; the next
                                    // success makes it 3 and turns load-more off.
                                    pageIndex++;
                                    List<WDDD_Info> newInfos = JSONArray.parseArray(jsonObject.getString("Result"), WDDD_Info.class);
                                    if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                        listView.setPullLoadEnable(false);

                                    } else {
                                        listView.setPullLoadEnable(true);
                                    }
                                    // An empty page still advances pageIndex; the user is only
                                    // told that this is the last page.
                                    newInfos = newInfos != null ? newInfos : new ArrayList<>();
                                    if (newInfos.size() == 0) {
                                        ToolsUtils.showMsg(context, "当前已是最后一页！");
                                    }
                                    // New orders are appended to the list the current adapter
                                    // already holds, so notifyDataSetChanged shows them without
                                    // rebuilding the adapter.
                                    for (WDDD_Info info : newInfos) {
                                        infos.add(info);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if ("Fail".equals(jsonObject.getString("Status"))) {
                                    ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                                } else {
                                    ToolsUtils.showMsg(context, R.string.err_data);
                                }
                            }

                        }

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
                            // Stops the load-more indicator whether the request succeeded, failed
                            // or was cancelled.
                            listView.stopLoadMore();
                        }
                    });
                } else {
                    // When offline, the load-more indicator is stopped immediately and nothing is
                    // appended.
                    listView.stopLoadMore();
                    ToolsUtils.showMsg(context, R.string.err_network);
                }
            }
        });
        // Hides the header's left and right icons, which come from the base class.
        ivLeft.setVisibility(View.INVISIBLE);
        ivRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Binds a new adapter over whatever list infos points to now; it is called both at startup
        // and after each full reload.
        infos = infos != null ? infos : new ArrayList<>();
        adapter = new WDDD_Adapter(context, infos);
        listView.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first so the list's listeners are attached. getData goes last because
        // its success path calls initData again with the downloaded list.
        initView();
        initData();
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout inflated here is cx_fragment, not a layout specific to this fragment.
        View view = inflater.inflate(R.layout.cx_fragment, container, false);
        return view;
    }

    @Event(value = {R.id.rl_tcdq, R.id.rl_back})
    private void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetWDDD toGetWDDD = new ToGetWDDD();
            toGetWDDD.Action = "GetWDDDNew";
            // The user is identified by the USER_ID preference; an empty string is sent when it is
            // absent.
            toGetWDDD.YGBH = mSharedPreferences.getString("USER_ID", "");
            toGetWDDD.PageNo = 1;
            toGetWDDD.PageSize = pageSize;
            // A single dialog is created the first time and reused on later calls.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            String toJson = JSONObject.toJSONString(toGetWDDD);
            ToolsUtils.showLog("请求获取我的订单参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取我的订单返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            // A successful first load resets paging to page 1, matching the
                            // refresh path.
                            pageIndex = 1;
                            infos = JSONArray.parseArray(jsonObject.getString("Result"), WDDD_Info.class);
                            infos = infos != null ? infos : new ArrayList<>();
                            if (infos.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无信息！");
                            }
                            if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Rebinds the adapter to the freshly parsed list.
                            initData();
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {

                            // On Fail, the server's BZ text is shown and the list is left as it
                            // was.
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }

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
            });
        } else {
            // When offline, no dialog is shown and the list keeps its current contents.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }
}
