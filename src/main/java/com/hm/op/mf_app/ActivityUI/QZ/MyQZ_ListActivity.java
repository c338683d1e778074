/*
 * Shows the current user's own posts in a paged pull-to-refresh list fetched from one server
 * endpoint. onCreate runs init, initView, initData and then getData. getData and onRefresh both
 * load page 1 and replace the list and its adapter, while onLoadMore requests page pageIndex + 1
 * and appends to the same list. All three post the request object as JSON in a "Content" body
 * field to UrlConfig.BASE_URL and read Status, Result, PageCount and BZ from the reply. pageIndex
 * holds the last page received, and comparing it with PageCount decides whether pull-to-load stays
 * enabled.
 */
package com.hm.op.mf_app.ActivityUI.QZ;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.QZ_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.QZ_Infor;
import com.hm.op.mf_app.Bean.To.ToGetWDTZ;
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

public class MyQZ_ListActivity extends BaseActivity implements XListView.IXListViewListener {
    private Context context;
    private Intent intent;
    @ViewInject(R.id.e_list)
    private XListView listView;

    /**
     * Backing list for the adapter; first-page loads swap in a new list object, and onLoadMore
     * appends to whichever list is current.
     */
    private List<QZ_Infor> qz_Infors = new ArrayList<>();
    private QZ_Adapter adapter;
    /**
     * Starts at 0, is set to 1 by a successful first-page load and is incremented by each
     * successful load-more; failed replies leave it unchanged.
     */
    private int pageIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.qz_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init sets context before initView and initData use it, and initData binds
        // an adapter to the empty list before getData fills it.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        this.context = this;
        this.intent = getIntent();
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("我的美业");
        ivRight.setImageResource(R.drawable.btn_fatie);
        // The right button gets an image but stays invisible, so taps on it do not reach
        // onClickView.
        ivRight.setVisibility(View.INVISIBLE);
        listView.setDividerHeight(0);
        // Pull-to-load stays off until a reply reports more pages than pageIndex.
        listView.setPullLoadEnable(false);
        // Routes pull-down to onRefresh and pull-up to onLoadMore.
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        this.adapter = new QZ_Adapter(context, qz_Infors);
        listView.setAdapter(adapter);
    }

    @Event({ R.id.img_btn_left, R.id.img_btn_right })
    private void onClickView(View v) {
        // Only the left button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.img_btn_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1 reloads page 1; requestCode 2 opens FT_Activity with request code 1, so
        // returning from it with RESULT_OK also reloads the list.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                case 1:
                    getData();
                    break;

                case 2:
                    intent = new Intent(context, FT_Activity.class);
                    startActivityForResult(intent, 1);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Without a connection the pull indicator is stopped at once, so it does not keep
        // spinning.
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetWDTZ to = new ToGetWDTZ();
            to.PageNo = 1;
            to.PageSize = pageSize;
            // SJH is the "JS_" prefix plus the saved USER_ID, falling back to "0" when no id is
            // stored.
            to.SJH = "JS_" + mSharedPreferences.getString("USER_ID", "0");
            final String toJson = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取我的发帖列表参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String s = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取我的发帖列表返回数据", s);
                    // An empty cleaned response is treated as a data error and the list is left
                    // untouched.
                    if ("".equals(s)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject json = JSONObject.parseObject(s);
                        // "Success" updates the list, "Fail" shows the server's BZ text, and any
                        // other status shows the generic data error.
                        if ("Success".equals(json.getString("Status"))) {
                            pageIndex = 1;
                            qz_Infors = JSONArray.parseArray(json.getString("Result"), QZ_Infor.class);
                            // A null parse result is replaced by an empty list so the size check
                            // and the adapter always get a list.
                            if (qz_Infors == null) {
                                qz_Infors = new ArrayList<>();
                            }
                            if (qz_Infors.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无数据！");
                            }
                            // Example: PageCount 3 after page 1 gives 1 < 3, so pull-to-load is
                            // enabled; a missing PageCount reads as 0 and disables it.
                            if (pageIndex < json.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                            // A new adapter is needed because qz_Infors now refers to a new list
                            // object that the old adapter does not hold.
                            adapter = new QZ_Adapter(context, qz_Infors);
                            listView.setAdapter(adapter);
                        } else {
                            if ("Fail".equals(json.getString("Status"))) {
                                ToolsUtils.showMsg(context, json.getString("BZ"));
                            } else {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // onFinished runs after success, error or cancellation, so the refresh
                    // indicator always stops.
                    listView.stopRefresh();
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
            ToGetWDTZ to = new ToGetWDTZ();
            // Example: after page 1 has loaded, pageIndex is 1 and this requests page 2.
            to.PageNo = pageIndex + 1;
            to.PageSize = pageSize;
            to.SJH = "JS_" + mSharedPreferences.getString("USER_ID", "0");
            final String toJson = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取我的发帖列表参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String s = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取我的发帖列表返回数据", s);
                    if ("".equals(s)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject json = JSONObject.parseObject(s);
                        if ("Success".equals(json.getString("Status"))) {
                            // Incremented only on "Success", so a failed load-more retries the
                            // same page next time.
                            pageIndex++;
                            List<QZ_Infor> qz_infors_load = JSONArray.parseArray(json.getString("Result"), QZ_Infor.class);
                            if (qz_infors_load == null) {
                                qz_infors_load = new ArrayList<>();
                            }
                            if (qz_infors_load.size() == 0) {
                                ToolsUtils.showMsg(context, "当前已是最后一页！");
                            }
                            if (pageIndex < json.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                            // Appends into qz_Infors, which the current adapter already holds, so
                            // notifyDataSetChanged is enough to show the new rows.
                            for (QZ_Infor r : qz_infors_load) {
                                qz_Infors.add(r);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if ("Fail".equals(json.getString("Status"))) {
                                ToolsUtils.showMsg(context, json.getString("BZ"));
                            } else {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    listView.stopLoadMore();
                }
            });
        } else {
            // Without a connection the load-more footer is stopped immediately.
            listView.stopLoadMore();
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            // The loading dialog is created once and then reused on later reloads.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            ToGetWDTZ to = new ToGetWDTZ();
            // Same first-page request as onRefresh, but progress is shown with the loading dialog
            // instead of the pull indicator.
            to.PageNo = 1;
            to.PageSize = pageSize;
            to.SJH = "JS_" + mSharedPreferences.getString("USER_ID", "0");
            final String toJson = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取我的发帖列表参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String s = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取我的发帖列表返回数据", s);
                    if ("".equals(s)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject json = JSONObject.parseObject(s);
                        if ("Success".equals(json.getString("Status"))) {
                            pageIndex = 1;
                            qz_Infors = JSONArray.parseArray(json.getString("Result"), QZ_Infor.class);
                            if (qz_Infors == null) {
                                qz_Infors = new ArrayList<>();
                            }
                            if (qz_Infors.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无数据！");
                            }
                            if (pageIndex < json.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                            adapter = new QZ_Adapter(context, qz_Infors);
                            listView.setAdapter(adapter);
                        } else {
                            if ("Fail".equals(json.getString("Status"))) {
                                ToolsUtils.showMsg(context, json.getString("BZ"));
                            } else {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Dismissed in onFinished so the dialog closes whether the request succeeded
                    // or failed.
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
