/*
 * Shows the customers linked to the USER_ID kept in shared preferences, in a pull-to-refresh
 * XListView that loads one page at a time, and opens a customer's orders when a row is tapped.
 * onActivityCreated calls initView, initData and getData in that order. initView wires the tap,
 * refresh and load-more listeners, initData binds an adapter over infos, and getData fetches page
 * 1 behind a loading dialog. getData and onRefresh send the same page-1 request, replace infos and
 * rebuild the adapter through initData. onLoadMore asks for page pageIndex+1 and appends to infos.
 * In every reply, Status picks between reading Result, showing the BZ text or showing a generic
 * data error.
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
import com.hm.op.mf_app.ActivityUI.Bills.BillsActivity;
import com.hm.op.mf_app.Adapter.WDKF_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseFragment;
import com.hm.op.mf_app.Bean.To.ToGetWDKH;
import com.hm.op.mf_app.Bean.WDKH;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.List.XListView;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//我的客户
public class MyCustomersFragment extends BaseFragment {

    /**
     * Set in onAttach and used for intents, messages, the adapter and the loading dialog, so it is
     * null until the fragment is attached.
     */
    private Context context;

    @ViewInject(R.id.list)
    private XListView listView;
    /**
     * Rebuilt by each initData call; onLoadMore only calls notifyDataSetChanged on it after
     * appending rows.
     */
    private WDKF_Adapter adapter;
    /**
     * Rows on screen: a page-1 success swaps in a new list and a load-more success appends to the
     * current one; it starts empty, so the first initData binds an empty list.
     */
    private List<WDKH> infos = new ArrayList<>();
    /**
     * One-based number of the last page loaded; it is reset to 1 on each page-1 success and raised
     * only after a load-more success, so a failed load-more asks for the same page next time.
     */
    private int pageIndex = 1;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attaching activity serves as the context for the rest of this fragment.
        this.context = activity;
    }




    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("我的客户");
        listView.setDividerHeight(0);
        // Pull-to-load stays off until a page-1 reply reports more pages than the one loaded.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Takes the tapped WDKH from the adapter the list reports and passes its HYBH to
                // BillsActivity, with DayStr and LX sent as empty strings.
                WDKH obj=(WDKH)((Adapter)adapterView.getAdapter()).getItem(position);
                Intent intent=new Intent(context, BillsActivity.class);
                intent.putExtra("title","客户订单");
                intent.putExtra("HYBH",obj.HYBH);
                intent.putExtra("DayStr","");
                intent.putExtra("LX","");
                startActivity(intent);
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // With no connection the refresh header is stopped at once, so it does not keep
                // spinning with no request running.
                if(ToolsUtils.isConnectInternet(context)) {
                    ToGetWDKH to = new ToGetWDKH();
                    to.YGBH = mSharedPreferences.getString("USER_ID","");
                    // Same page-1 request as getData, but with no loading dialog; the pull header
                    // shows progress instead.
                    to.PageNo=1;
                    to.PageSize=pageSize;
                    String jsonParam = JSONObject.toJSONString(to);
                    ToolsUtils.showLog("请求获取我的客户参数", jsonParam);
                    RequestParams params = new RequestParams(UrlConfig.BASE_URL);
                    params.addBodyParameter("Content", jsonParam);
                    org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            result = StringUtils.removeAnyTypeStr(result);
                            ToolsUtils.showLog("获取我的客户返回数据", result);
                            // An empty body after removeAnyTypeStr counts as bad data, and the
                            // list is left as it was.
                            if ("".equals(result)) {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            } else {
                                JSONObject object = JSONObject.parseObject(result);
                                if ("Success".equals(object.getString("Status"))) {
                                    // pageIndex is reset before the PageCount check. Example:
                                    // PageCount 1 gives 1>=1, so load-more is turned off;
                                    // PageCount 4 turns it on.
                                    pageIndex=1;
                                    infos=JSONArray.parseArray(object.getString("Result"),WDKH.class);
                                    // fastjson's parseArray returns null for null text, such as a
                                    // missing Result, so an empty list takes its place before
                                    // size() and initData use it.
                                    if(infos==null){
                                        infos=new ArrayList<>();
                                    }
                                    if (infos.size() == 0) {
                                        ToolsUtils.showMsg(context, "暂无数据！");
                                    }
                                    if(pageIndex>=object.getIntValue("PageCount")){
                                        listView.setPullLoadEnable(false);
                                    }else{
                                        listView.setPullLoadEnable(true);
                                    }
                                    // infos is now a different list, so initData builds a new
                                    // adapter over it.
                                    initData();
                                } else if ("Fail".equals(object.getString("Status"))) {
                                    ToolsUtils.showMsg(context, object.getString("BZ"));
                                } else {
                                    ToolsUtils.showMsg(context, R.string.err_data);
                                }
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

                        @Override
                        public void onFinished() {
                            // Runs when the request ends after success or error, so the refresh
                            // header always stops.
                            listView.stopRefresh();
                        }
                    });

                }else{
                    listView.stopRefresh();
                    ToolsUtils.showMsg(context,R.string.err_network);
                }

            }

            @Override
            public void onLoadMore() {
                if(ToolsUtils.isConnectInternet(context)){
                    ToGetWDKH to=new ToGetWDKH();
                    to.YGBH= mSharedPreferences.getString("USER_ID","");
                    to.PageSize=pageSize;
                    // Requests the page after the last one loaded. Example: with pageIndex 2,
                    // PageNo is 3.
                    to.PageNo=pageIndex+1;
                    String jsonParam= JSONObject.toJSONString(to);
                    ToolsUtils.showLog("请求获取我的客户参数",jsonParam);
                    RequestParams params=new RequestParams(UrlConfig.BASE_URL);
                    params.addBodyParameter("Content",jsonParam);
                    x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            result= StringUtils.removeAnyTypeStr(result);
                            ToolsUtils.showLog("获取我的客户返回数据",result);
                            if("".equals(result)) {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            }else{
                                JSONObject object=JSONObject.parseObject(result);
                                if("Success".equals(object.getString("Status"))){
                                    // Raised before the PageCount check. Example: with PageCount
                                    // 3, a load from page 1 gives 2 and leaves load-more on; the
                                    // next gives 3, 3>=3 turns it off.
                                    pageIndex++;
                                    List<WDKH> plist=JSONArray.parseArray(object.getString("Result"),WDKH.class);
                                    if(pageIndex>=object.getIntValue("PageCount")){
                                        listView.setPullLoadEnable(false);
                                    }else{
                                        listView.setPullLoadEnable(true);
                                    }
                                    // A null or empty page appends nothing, and the user is told
                                    // this is the last page.
                                    if(plist==null){
                                        plist=new ArrayList<>();
                                    }
                                    if(plist.size()==0){
                                        ToolsUtils.showMsg(context,"当前已是最后一页！");
                                    }
                                    // Appends to the same infos list that initData handed to the
                                    // adapter, then notifies the adapter, so rows are added
                                    // without rebuilding.
                                    for(WDKH p:plist){
                                        infos.add(p);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if ("Fail".equals(object.getString("Status"))) {
                                    ToolsUtils.showMsg(context, object.getString("BZ"));
                                } else {
                                    ToolsUtils.showMsg(context, R.string.err_data);
                                }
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

                        @Override
                        public void onFinished() {
                            // Stops the load-more footer whether the request succeeded or failed.
                            listView.stopLoadMore();
                        }
                    });
                }else{
                    // With no connection the footer is stopped at once and no page number changes.
                    listView.stopLoadMore();
                    ToolsUtils.showMsg(context,R.string.err_network);
                }
            }
        });
        // Both title-bar icons are hidden on this screen.
        ivLeft.setVisibility(View.INVISIBLE);
        ivRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Guards against a null list so the adapter never gets null.
        if(infos==null){
            infos=new ArrayList<>();
        }
        adapter=new WDKF_Adapter(context,infos);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because it sets up listView; initData binds an adapter before
        // getData's reply arrives.
        initView();
        initData();
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cx_fragment, container, false);
        return view;
    }

    @Event({R.id.img_btn_left, R.id.img_btn_right})
    private void onClick(View v) {
        switch (v.getId()) {

        }
    }
    @Override
    protected void getData() {
        super.getData();
        if(ToolsUtils.isConnectInternet(context)){
            ToGetWDKH to=new ToGetWDKH();
            to.YGBH= mSharedPreferences.getString("USER_ID","");
            to.PageNo=1;
            to.PageSize=pageSize;
            // The dialog is created once and reused by later calls.
            if(mLoadingDialog ==null){
                mLoadingDialog =new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            String jsonParam= JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取我的客户参数",jsonParam);
            RequestParams params=new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content",jsonParam);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result= StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取我的客户返回数据",result);
                    if("".equals(result)){
                        ToolsUtils.showMsg(context, R.string.err_data);
                    }else{
                        JSONObject object= JSONObject.parseObject(result);
                        if("Success".equals(object.getString("Status"))){
                            // Same handling as onRefresh, except the empty-list message wording.
                            pageIndex=1;
                            infos=JSONArray.parseArray(object.getString("Result"),WDKH.class);
                            if(infos==null){
                                infos=new ArrayList<>();
                            }
                            if (infos.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无信息！");
                            }
                            if(pageIndex>=object.getIntValue("PageCount")){
                                listView.setPullLoadEnable(false);
                            }else{
                                listView.setPullLoadEnable(true);
                            }
                            initData();
                        }else if("Fail".equals(object.getString("Status"))){
                            ToolsUtils.showMsg(context,object.getString("BZ"));
                        }else{
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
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

                // The dialog is dismissed on success and on error alike; with no connection it is
                // never shown.
                @Override
                public void onFinished() {
                    if(mLoadingDialog !=null){
                        mLoadingDialog.dismiss();
                    }
                }
            });
        }else{
            // With no connection nothing is requested and the list keeps its current rows.
            ToolsUtils.showMsg(context,R.string.err_network);
        }
    }


}
