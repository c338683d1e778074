/*
 * Lists orders in a paged pull-to-refresh XListView. Each request is a ToGetWDDD with Action
 * GetWDDDNew, posted as the Content body to UrlConfig.BASE_URL. It carries the HYBH, DayStr and LX
 * extras and the USER_ID stored in mSharedPreferences. getData (first load and right button, with
 * loading dialog) and onRefresh (pull down) both ask for page 1, replace infos and rebuild the
 * adapter through initData. onLoadMore asks for pageIndex+1, appends to infos and only notifies
 * the current adapter. pageIndex holds the last page merged in, and each success compares it with
 * the response's PageCount to turn pull-up loading on or off.
 */
package com.hm.op.mf_app.ActivityUI.Bills;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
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

/**
 * 我的订单管理
 */
public class BillsActivity extends BaseActivity implements XListView.IXListViewListener{

    private Intent intent;
    private Context context;
    private WDDD_Adapter adapter;
    /**
     * Number of the last page merged into infos. It is reset to 1 by every page-1 success and
     * raised by one only after a successful load-more.
     */
    private int  pageIndex=1;//初始页
    /**
     * Launch extras. HYBH, DayStr and LX are copied unchanged into every request, while title only
     * sets the title bar.
     */
    private String title,HYBH, DayStr, LX;
    /**
     * Replaced wholesale by page-1 loads and appended to by onLoadMore. After each replacement
     * initData builds a new adapter around the current list.
     */
    private List<WDDD_Info> infos = new ArrayList<>();//存储数据的集合

    @ViewInject(R.id.list)
    private XListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.list_top;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before initView because initView shows the title read in init. initData
        // attaches an adapter over the empty list before the first response arrives.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = this;
        intent=this.getIntent();
        title=intent.getStringExtra("title");//获取传递的标题
        HYBH = intent.getStringExtra("HYBH");
        DayStr = intent.getStringExtra("DayStr");
        LX = intent.getStringExtra("LX");
    }

    @Override
    protected void initView() {
        super.initView();
        // The right button is hidden, although onViewClick still maps it to getData.
        ivRight.setVisibility(View.INVISIBLE);
        txtTtile.setText(title);
        listView.setDividerHeight(0);//去除分割线
        // Pull-up stays off until a response reports a PageCount above pageIndex.
        listView.setPullLoadEnable(false);//初始禁止上拉加载
        listView.setXListViewListener(this);//监听拉动事件
    }

    @Override
    protected void initData() {
        super.initData();

        // Keeps the adapter from ever being given a null list.
        if(infos==null){
            infos = new ArrayList<>();
        }
        // A fresh adapter is set on every call; this is how the replaced list from getData and
        // onRefresh reaches the screen.
        adapter = new WDDD_Adapter(context,infos);
        listView.setAdapter(adapter);
    }

    @Event(value = {R.id.img_btn_left, R.id.img_btn_right})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_left:
                this.finish();
                break;
            case R.id.img_btn_right:
                getData();
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Pull-down handler. It sends the same page-1 request as getData but without the loading
        // dialog, and ends the pull state with stopRefresh in onFinished, or at once when offline.
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetWDDD toGetWDDD = new ToGetWDDD();
            toGetWDDD.Action = "GetWDDDNew";
            toGetWDDD.DayStr = DayStr;
            toGetWDDD.LX = LX;
            toGetWDDD.HYBH = HYBH;
            // USER_ID falls back to an empty string when nothing is stored.
            toGetWDDD.YGBH = mSharedPreferences.getString("USER_ID","");
            // Always page 1, no matter how many pages were loaded before, so the refresh starts
            // the list over.
            toGetWDDD.PageNo = 1;
            toGetWDDD.PageSize = pageSize;
            String toJson = JSONObject.toJSONString(toGetWDDD);
            ToolsUtils.showLog("请求获取我的订单参数", toJson);

            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);

                    ToolsUtils.showLog("获取我的订单返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            pageIndex = 1;
                            // The whole list is replaced, dropping any pages added by earlier
                            // load-more calls.
                            infos = JSONArray.parseArray(jsonObject.getString("Result"), WDDD_Info.class);

                            if(infos==null){//结果为空时使用空集合
                                infos = new ArrayList<>();
                            }

                            if (infos.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无信息！");
                            }

                            // Example: PageCount 3 with pageIndex 1 gives 1 < 3, so pull-up is
                            // enabled. A missing PageCount reads as 0 through getIntValue, which
                            // disables it.
                            if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            }else{
                                listView.setPullLoadEnable(true);
                            }

                            // Rebuilds the adapter around the new infos list.
                            initData();
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            // Fail shows the server's BZ message and leaves the list and pageIndex
                            // untouched.
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }

                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Transport errors only log and show err_data; the current list stays as it
                    // was.
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Runs after success, error and cancel alike, so the pull state always ends.
                    listView.stopRefresh();
                }
            });
        } else {
            // Offline, the refresh ends immediately and the list is left unchanged.
            listView.stopRefresh();
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-up handler; XListView only calls it while pull-up loading is enabled by a PageCount
        // check.
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetWDDD toGetWDDD = new ToGetWDDD();
            toGetWDDD.Action = "GetWDDDNew";
            toGetWDDD.DayStr = DayStr;
            toGetWDDD.LX = LX;
            toGetWDDD.HYBH = HYBH;
            toGetWDDD.YGBH = mSharedPreferences.getString("USER_ID","");
            // Asks for the page after the last one loaded; for example, pageIndex 2 requests page
            // 3. pageIndex itself only changes once the response succeeds.
            toGetWDDD.PageNo = pageIndex+1;
            toGetWDDD.PageSize = pageSize;
            String toJson = JSONObject.toJSONString(toGetWDDD);
            ToolsUtils.showLog("请求获取我的订单参数", toJson);

            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);

                    ToolsUtils.showLog("获取我的订单返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            // Raised before the PageCount check, so the check compares against the
                            // page just received. An empty page still advances it.
                            pageIndex++;
                            List<WDDD_Info> infoList = JSONArray.parseArray(jsonObject.getString("Result"), WDDD_Info.class);

                            if(infoList==null){//结果为空时使用空集合
                                infoList =  new ArrayList<>();
                            }

                            // An empty page is reported as the last page but still counts toward
                            // pageIndex.
                            if(infoList.size()==0){
                                ToolsUtils.showMsg(context,"当前已是最后一页！");
                            }

                            // Example: after pages 1 and 2 are loaded and this response says
                            // PageCount 3, pageIndex becomes 3 and 3 >= 3 disables pull-up.
                            if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            }else{
                                listView.setPullLoadEnable(true);
                            }

                            // Rows are appended to the existing infos in response order, and the
                            // current adapter is only notified rather than rebuilt.
                            for (WDDD_Info info : infoList) {
                                infos.add(info);
                            }
                            adapter.notifyDataSetChanged();
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            // Fail shows BZ; pageIndex was not advanced, so a later pull-up
                            // retries the same page.
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }

                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // On a transport error pageIndex is unchanged, so the next pull-up asks for
                    // the same page again.
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Ends the load-more state after success, error or cancel.
                    listView.stopLoadMore();
                }
            });
        } else {
            // Offline, the load-more state ends at once and nothing is requested.
            listView.stopLoadMore();
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    @Override
    protected void getData() {
        super.getData();
        // The same page-1 request as onRefresh, but wrapped in the loading dialog; it is used for
        // the first load and the right button.
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetWDDD toGetWDDD = new ToGetWDDD();
            toGetWDDD.Action = "GetWDDDNew";
            toGetWDDD.DayStr = DayStr;
            toGetWDDD.LX = LX;
            toGetWDDD.HYBH = HYBH;
            toGetWDDD.YGBH = mSharedPreferences.getString("USER_ID","");
            toGetWDDD.PageNo = 1;
            toGetWDDD.PageSize = pageSize;

            //显示加载对话框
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
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);

                    ToolsUtils.showLog("获取我的订单返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            // Resets paging exactly as onRefresh does, so a reload after several
                            // load-more calls starts again from page 1.
                            pageIndex = 1;
                            infos = JSONArray.parseArray(jsonObject.getString("Result"), WDDD_Info.class);

                            if(infos==null){//结果为空时使用空集合
                                infos = new ArrayList<>();
                            }

                            if (infos.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无信息！");
                            }

                            // The same PageCount rule as the other paths: pull-up is enabled only
                            // while pageIndex is below the reported page count.
                            if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            }else{
                                listView.setPullLoadEnable(true);
                            }

                            // Rebuilds the adapter so the replaced list is what the view shows.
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
                    // Dismissed after success, error and cancel alike; the null check covers a
                    // dialog that was never created.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }
            });


        } else {
            // Offline, only the message is shown and the list keeps its previous contents.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

}
