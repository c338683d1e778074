/*
 * Shows the signed-in user's works as a paged, pull-to-refresh list. Each page comes from posting
 * a JSON body (user id, page number, inherited pageSize) to UrlConfig.BASE_URL. The first load and
 * a refresh both fetch page 1, replace detailsInfors and build a new adapter, while load-more asks
 * for the page after pageIndex and appends to the same list. Opening a work's details or the
 * publish screen uses request code 1, and a RESULT_OK from either reloads page 1 through getData.
 * Pull-to-load stays enabled only while pageIndex is below the server's PageCount.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.ZP_ListAdapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.JSZP_DetailsInfor;
import com.hm.op.mf_app.Bean.To.ToGetDMJSZPInfo;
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
 * 技师作品库——列表界面
 *
 */

public class JSZP_ListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Set to the activity itself in init so the anonymous listeners and callbacks can pass it as a
     * Context.
     */
    private Context context;
    /**
     * Holds the launching intent after init, then is overwritten with each intent this screen
     * starts.
     */
    private Intent intent;
    @ViewInject(R.id.list)
    private XListView listView;
    /**
     * Must always wrap the same list object that detailsInfors points to, because load-more
     * appends to detailsInfors and then only notifies this adapter; whenever the list is replaced,
     * a new adapter is built around it.
     */
    private ZP_ListAdapter adapter;
    /**
     * Number of the last page merged into the list; it is reset to 1 by a full load and only grows
     * on a successful load-more.
     */
    private int pageIndex = 1;

    /**
     * Starts empty so initData can attach an adapter before any response arrives; a full load
     * replaces the reference rather than clearing it.
     */
    private List<JSZP_DetailsInfor> detailsInfors = new ArrayList<JSZP_DetailsInfor>();

    @Override
    protected int getLayoutId() {
        return R.layout.list_top;
    }

    /**
     * Runs setup, view setup, an empty adapter, then the first request, so the list exists before
     * getData's callback can fill it.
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
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("我的作品库");
        ivRight.setImageResource(R.drawable.btn_fatie);
        // Load-more starts disabled and is switched on only once a response reports more than one
        // page.
        listView.setPullLoadEnable(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(this);
        // The clicked item is read back from the list's own adapter, so the position passed in is
        // used as given.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSZP_DetailsInfor infor = (JSZP_DetailsInfor) ((Adapter) adapterView.getAdapter()).getItem(i);
                // Request code 1 makes a RESULT_OK from the details screen reload the list in
                // onActivityResult.
                intent = new Intent(context, ZP_DetailsActivity.class);
                intent.putExtra("ZPBH", infor.ZPBH);
                startActivityForResult(intent, 1);
            }
        });
    }

    @SuppressWarnings("unused")
    @Event(value = {R.id.img_btn_left, R.id.img_btn_right})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_left:
                finish();
                break;
            case R.id.img_btn_right:
                intent = new Intent(context, FBZP_Activity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result triggers a reload; cancelled or other results leave the list as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Attaches an adapter over the still-empty list; getData later swaps in a new one.
     */
    @Override
    protected void initData() {
        super.initData();
        adapter = new ZP_ListAdapter(context, detailsInfors);
        listView.setAdapter(adapter);
    }

    /**
     * Loads page 1 with a blocking loading dialog; without a connection it only shows the network
     * error and sends no request.
     */
    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            // The dialog is created once and reused across later reloads.
            if (null == mLoadingDialog) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            ToGetDMJSZPInfo toGetDMJSZPInfo = new ToGetDMJSZPInfo();
            // An empty string is sent when no user id has been saved.
            toGetDMJSZPInfo.YGBH = mSharedPreferences.getString("USER_ID", "");
            toGetDMJSZPInfo.PageNo = 1;
            toGetDMJSZPInfo.PageSize = pageSize;
            String JsonToPost = JSONObject.toJSONString(toGetDMJSZPInfo);
            ToolsUtils.showLog("请求获取技师作品详情参数", JsonToPost);
            RequestParams requestParams = new RequestParams(UrlConfig.BASE_URL);
            requestParams.addBodyParameter("Content", JsonToPost);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                // Network or parse failures show the generic data error and leave the current list
                // unchanged.
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                // Runs after either success or error, so the dialog is closed on both paths.
                @Override
                public void onFinished() {
                    if (null != mLoadingDialog) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    String JsonStr = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取技师作品详情返回数据", JsonStr);
                    // An empty response after cleaning is treated like a data error.
                    if ("".equals(JsonStr)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject response = JSONObject.parseObject(JsonStr);
                        // A "Fail" status shows the server's BZ message, and any other status
                        // shows the generic error.
                        if ("Success".equals(response.getString("Status"))) {
                            // After a full load the list holds exactly page 1. For example,
                            // PageCount 3 gives 1 < 3 and enables load-more, while PageCount 1
                            // gives 1 >= 1 and disables it. fastjson's getIntValue yields 0 for a
                            // missing PageCount, which also disables it.
                            pageIndex = 1;
                            detailsInfors = JSONArray.parseArray(response.getString("Result"), JSZP_DetailsInfor.class);
                            // A missing or null Result becomes an empty list, so the size check
                            // and the adapter never see null.
                            if (null == detailsInfors) {
                                detailsInfors = new ArrayList<JSZP_DetailsInfor>();
                            }
                            if (detailsInfors.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无作品!");
                            }
                            //获得数据后添加适配器
                            if (pageIndex >= response.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // A fresh adapter is needed because detailsInfors now refers to a new
                            // list object.
                            adapter = new ZP_ListAdapter(context, detailsInfors);
                            listView.setAdapter(adapter);
                        } else {
                            if ("Fail".equals(response.getString("Status"))) {
                                ToolsUtils.showMsg(context, response.getString("BZ"));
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

    /**
     * Appends the next page to the current list; the load-more indicator is stopped in onFinished,
     * or directly when offline, because no callback would run then.
     */
    @Override
    public void onLoadMore() {
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetDMJSZPInfo toGetDMJSZPInfo = new ToGetDMJSZPInfo();
            toGetDMJSZPInfo.YGBH = mSharedPreferences.getString("USER_ID", "");
            // Asks for the page after the last loaded one. With pageIndex 2 it requests page 3,
            // and pageIndex becomes 3 only if the response succeeds.
            toGetDMJSZPInfo.PageNo = pageIndex + 1;
            toGetDMJSZPInfo.PageSize = pageSize;
            String JsonToPost = JSONObject.toJSONString(toGetDMJSZPInfo);
            ToolsUtils.showLog("请求获取技师作品详情参数", JsonToPost);
            RequestParams requestParams = new RequestParams(UrlConfig.BASE_URL);
            requestParams.addBodyParameter("Content", JsonToPost);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onFinished() {
                    listView.stopLoadMore();

                }

                @Override
                public void onSuccess(String result) {
                    String JsonStr = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取技师作品详情返回数据", JsonStr);
                    if ("".equals(JsonStr)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject response = JSONObject.parseObject(JsonStr);
                        if ("Success".equals(response.getString("Status"))) {
                            // Advancing only on success means a failed load-more is retried for
                            // the same page next time.
                            pageIndex++;
                            List<JSZP_DetailsInfor> more = JSONArray.parseArray(response.getString("Result"), JSZP_DetailsInfor.class);
                            if (null == more) {
                                more = new ArrayList<JSZP_DetailsInfor>();
                            }
                            // An empty page still advances pageIndex and shows the no-works
                            // message.
                            if (more.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无作品!");
                            }
                            if (pageIndex >= response.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Appending in place keeps the existing adapter's list reference
                            // valid, so notifyDataSetChanged is enough to show the new rows.
                            for (JSZP_DetailsInfor info : more){
                                detailsInfors.add(info);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if ("Fail".equals(response.getString("Status"))) {
                                ToolsUtils.showMsg(context, response.getString("BZ"));
                            } else {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            }
                        }
                    }
                }
            });
        } else {
            // No request was sent, so the footer's loading state must be stopped here.
            listView.stopLoadMore();
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Does the same page-1 reload as getData, but uses the pull-to-refresh header instead of the
     * loading dialog.
     */
    @Override
    public void onRefresh() {
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetDMJSZPInfo toGetDMJSZPInfo = new ToGetDMJSZPInfo();
            toGetDMJSZPInfo.YGBH = mSharedPreferences.getString("USER_ID", "");
            toGetDMJSZPInfo.PageNo = 1;
            toGetDMJSZPInfo.PageSize = pageSize;
            String JsonToPost = JSONObject.toJSONString(toGetDMJSZPInfo);
            ToolsUtils.showLog("请求获取技师作品详情参数", JsonToPost);
            RequestParams requestParams = new RequestParams(UrlConfig.BASE_URL);
            requestParams.addBodyParameter("Content", JsonToPost);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onFinished() {
                    // Stops the header's refreshing state after success or error.
                    listView.stopRefresh();

                }

                @Override
                public void onSuccess(String result) {
                    String JsonStr = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取技师作品详情返回数据", JsonStr);
                    if ("".equals(JsonStr)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject response = JSONObject.parseObject(JsonStr);
                        if ("Success".equals(response.getString("Status"))) {
                            // As in getData, the list is replaced, so pageIndex returns to 1 and
                            // load-more depends on PageCount again.
                            pageIndex = 1;
                            detailsInfors = JSONArray.parseArray(response.getString("Result"), JSZP_DetailsInfor.class);
                            if (null == detailsInfors) {
                                detailsInfors = new ArrayList<JSZP_DetailsInfor>();
                            }
                            if (detailsInfors.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无作品!");
                            }
                            //获得数据后添加适配器
                            if (pageIndex >= response.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            adapter = new ZP_ListAdapter(context, detailsInfors);
                            listView.setAdapter(adapter);
                        } else {
                            if ("Fail".equals(response.getString("Status"))) {
                                ToolsUtils.showMsg(context, response.getString("BZ"));
                            } else {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            }
                        }
                    }
                }
            });
        } else {
            // Offline, the header is stopped directly because no callback will follow.
            listView.stopRefresh();
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }
}
