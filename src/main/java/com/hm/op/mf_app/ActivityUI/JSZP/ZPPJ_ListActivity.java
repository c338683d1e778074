/*
 * Shows the comments for one work passed in through the launching Intent, fetching them page by
 * page from the server as JSON and binding them to an XListView through HF_Adapter. getData and
 * onRefresh both request page 1 and replace hfInfos with a new list and adapter, while onLoadMore
 * requests pageIndex + 1 and appends to the list already shown. All three post a serialized
 * ToGetZPPJ as the "Content" body parameter to UrlConfig.BASE_URL and branch on the reply's
 * "Status" field. pageIndex and hfInfos are the state these calls share to keep paging consistent.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.HF_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.FT_HF_Info;
import com.hm.op.mf_app.Bean.JSZP_DetailsInfor;
import com.hm.op.mf_app.Bean.To.ToGetZPPJ;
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
 * 作品评论详情
 */
public class ZPPJ_ListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Cached as this so the anonymous HTTP callbacks can pass it to the adapter and the message
     * helpers.
     */
    private Context context;
    /**
     * Holds the launching intent at first, but a click on img_btn_right overwrites it with the
     * intent that opens FBZP_Activity.
     */
    private Intent intent;

    @ViewInject(R.id.list)
    private XListView listView;

    /**
     * 1-based number of the last page loaded. Full reloads reset it to 1, and only a successful
     * load-more increments it, so a failed load-more asks for the same page again.
     */
    private int pageIndex = 1;

    /**
     * Backing list for the adapter. Full reloads replace the reference, while load-more appends to
     * it in place.
     */
    private List<FT_HF_Info> hfInfos = new ArrayList<>();
    private HF_Adapter adapter;

    /**
     * The work being shown. ZPMC gives the title and ZPBH identifies the work in every request.
     * initView and every request dereference it without a check, so it must be present.
     */
    private JSZP_DetailsInfor infor;

    @Override
    protected int getLayoutId() {
        return R.layout.list_top;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        initData();
        // The first load runs at once with the loading dialog, not through the pull-to-refresh
        // header.
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = this;
        intent = getIntent();
        // The launcher must put a JSZP_DetailsInfor under the key "obj". An extra of another type
        // fails this cast.
        infor = (JSZP_DetailsInfor) intent.getSerializableExtra("obj");
    }

    @Override
    protected void initView() {
        super.initView();
        // The title passes through the same StringUtils.removeAnyTypeStr call that is applied to
        // every server reply.
        txtTtile.setText(StringUtils.removeAnyTypeStr(infor.ZPMC));
        ivRight.setImageResource(R.drawable.btn_fatie);
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        ivRight.setVisibility(View.INVISIBLE);

        // Load-more starts off and is enabled only after a successful reply reports a PageCount
        // above pageIndex.
        listView.setPullLoadEnable(false);//禁止加载更多
        listView.setDividerHeight(0);//设置其分割线高度
        // Routes the list's pull gestures to onRefresh and onLoadMore.
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Binds the still-empty hfInfos so the list has an adapter before any data arrives.
        adapter = new HF_Adapter(context, hfInfos);
        listView.setAdapter(adapter);
    }

    /**
     * xUtils binds clicks on both ids to this private method.
     */
    @Event(value = {R.id.img_btn_left, R.id.img_btn_right})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_left:
                finish();
                break;
            case R.id.img_btn_right:
                intent = new Intent(context, FBZP_Activity.class);
                // Request code 1 is the one onActivityResult checks for a reload.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled result or any other request code leaves the list as
        // it is.
        if (resultCode == RESULT_OK && requestCode == 1) {
            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();
        // Without a network, only a message is shown. No dialog opens and no request is sent.
        if (ToolsUtils.isConnectInternet(context)) {
            // The dialog is created once and reused on later calls, such as the reload after
            // onActivityResult.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();

            ToGetZPPJ toGetZPPJ = new ToGetZPPJ();
            toGetZPPJ.ZPBH = infor.ZPBH;
            // Always asks for page 1, whatever pageIndex is, so this reload drops any pages
            // appended by load-more.
            toGetZPPJ.PageNo = 1;
            toGetZPPJ.PageSize = pageSize;
            String toGetZPPJstr = JSONObject.toJSONString(toGetZPPJ);
            ToolsUtils.showLog("请求获取技师作品评论详情参数", toGetZPPJstr);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toGetZPPJstr);
            x.http().post(params, new Callback.CommonCallback<String>() {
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
                    // onFinished follows success, error or cancel, so the dialog closes in every
                    // outcome.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    // The reply is cleaned before the empty check. An empty reply only shows an
                    // error and leaves the list unchanged.
                    s = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取技师作品评论详情返回数据", s);
                    if ("".equals(s)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject object = JSONObject.parseObject(s);
                        // "Success" replaces the list, "Fail" shows the server's BZ text, and any
                        // other status shows the generic data error.
                        if ("Success".equals(object.getString("Status"))) {
                            pageIndex = 1;
                            hfInfos = JSONArray.parseArray(object.getString("Result"), FT_HF_Info.class);//返回数据的信息
                            // fastjson's parseArray returns null when Result is null, so the list
                            // falls back to empty to keep size() and the adapter working.
                            if (hfInfos == null) {
                                hfInfos = new ArrayList<FT_HF_Info>();
                            }

                            if (hfInfos.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无信息!");
                            }

                            // Example: with PageCount 3 and pageIndex 1, load-more is enabled.
                            // With PageCount 1, or a missing key (getIntValue then gives 0), it is
                            // disabled.
                            if (pageIndex >= object.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);//禁止加载更多
                            } else {
                                listView.setPullLoadEnable(true);//启用加载更多
                            }

                            // A fresh adapter is required because hfInfos now points to a
                            // different list; notifyDataSetChanged on the old adapter would not
                            // show these rows.
                            adapter = new HF_Adapter(context, hfInfos);
                            listView.setAdapter(adapter);
                        } else if ("Fail".equals(object.getString("Status"))) {
                            ToolsUtils.showMsg(context, object.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }


    /**
     * 获取更多数据
     */
    @Override
    public void onLoadMore() {
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetZPPJ toGetZPPJ = new ToGetZPPJ();
            toGetZPPJ.ZPBH = infor.ZPBH;
            // Asks for the page after the last one loaded. pageIndex itself advances only in
            // onSuccess.
            toGetZPPJ.PageNo = pageIndex + 1;
            toGetZPPJ.PageSize = pageSize;
            String toGetZPPJstr = JSONObject.toJSONString(toGetZPPJ);
            ToolsUtils.showLog("请求获取技师作品评论详情参数", toGetZPPJstr);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toGetZPPJstr);

            x.http().post(params, new Callback.CommonCallback<String>() {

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
                    // Runs in every outcome, so the footer always stops and another load-more
                    // gesture can start.
                    listView.stopLoadMore();
                }

                @Override
                public void onSuccess(String s) {
                    s = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取技师作品评论详情返回数据", s);
                    if ("".equals(s)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject object = JSONObject.parseObject(s);
                        if ("Success".equals(object.getString("Status"))) {
                            // Incremented before the PageCount check, so the check uses the page
                            // just received. Example: pageIndex 2 with PageCount 2 disables
                            // load-more.
                            pageIndex++;
                            List<FT_HF_Info> list = JSONArray.parseArray(object.getString("Result"),
                                    FT_HF_Info.class);//返回数据的信息
                            if (list == null) {
                                list = new ArrayList<FT_HF_Info>();
                            }

                            if (list.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无信息!");
                            }
                            if (pageIndex >= object.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);//禁止加载更多
                            } else {
                                listView.setPullLoadEnable(true);//启用加载更多
                            }

                            // Appends in place to the list the current adapter already holds, so
                            // notifyDataSetChanged is enough here, unlike in the full reloads.
                            for (FT_HF_Info info : list) {
                                hfInfos.add(info);
                            }
                            adapter.notifyDataSetChanged();
                        } else if ("Fail".equals(object.getString("Status"))) {
                            ToolsUtils.showMsg(context, object.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }
            });
        } else {
            // Without a network no callback runs, so the footer is stopped here directly.
            listView.stopLoadMore();
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Same page-1 reload as getData, but it drives the pull header instead of the loading
        // dialog.
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetZPPJ toGetZPPJ = new ToGetZPPJ();
            toGetZPPJ.ZPBH = infor.ZPBH;
            toGetZPPJ.PageNo = 1;
            toGetZPPJ.PageSize = pageSize;
            String toGetZPPJstr = JSONObject.toJSONString(toGetZPPJ);
            ToolsUtils.showLog("请求获取技师作品评论详情参数", toGetZPPJstr);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toGetZPPJstr);

            x.http().post(params, new Callback.CommonCallback<String>() {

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
                    // Stops the header in every outcome of the request.
                    listView.stopRefresh();
                }

                @Override
                public void onSuccess(String s) {
                    s = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取技师作品评论详情返回数据", s);
                    if ("".equals(s)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject object = JSONObject.parseObject(s);
                        if ("Success".equals(object.getString("Status"))) {
                            pageIndex = 1;
                            hfInfos = JSONArray.parseArray(object.getString("Result"), FT_HF_Info.class);//返回数据的信息
                            if (hfInfos == null) {
                                hfInfos = new ArrayList<FT_HF_Info>();
                            }

                            if (hfInfos.size() == 0) {
                                // This message differs from the one getData shows for an empty
                                // first page.
                                ToolsUtils.showMsg(context, "暂无作品评论!");
                            }

                            if (pageIndex >= object.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);//禁止加载更多
                            } else {
                                listView.setPullLoadEnable(true);//启用加载更多
                            }

                            // A new adapter again, because hfInfos was reassigned above.
                            adapter = new HF_Adapter(context, hfInfos);
                            listView.setAdapter(adapter);
                        } else if ("Fail".equals(object.getString("Status"))) {
                            ToolsUtils.showMsg(context, object.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }
            });
        } else {
            // No callback runs without a network, so the header is stopped here.
            listView.stopRefresh();
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }
}
