/*
 * Shows the posts of one topic as a paged list, and reloads or extends that list from the server.
 * The topic arrives as the "obj" extra, and onCreate then runs init, initView, initData and
 * getData in that order, because the title and every request read that topic. getData (behind a
 * loading dialog) and onRefresh both fetch page 1 and replace the list, while onLoadMore fetches
 * the next page and appends it. All three post a JSON page request and read the same Status,
 * Result, PageCount and BZ fields from the reply. The three share qz_Infors, adapter and
 * pageIndex.
 */
package com.hm.op.mf_app.ActivityUI.QZ;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.JSZP.FBZP_Activity;
import com.hm.op.mf_app.Adapter.QZ_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.QZ_Infor;
import com.hm.op.mf_app.Bean.QZ_ZT;
import com.hm.op.mf_app.Bean.To.ToGetFT;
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
 * Implements the XListView listener, so pull-to-refresh calls onRefresh and pulling past the end
 * calls onLoadMore. initView registers it.
 */
public class QZ_ListActivity extends BaseActivity implements XListView.IXListViewListener {

    private Context context;
    private Intent intent;
    /**
     * Topic read in init. Its ID selects the posts in every request and its NAME becomes the
     * title, so it must be present in the intent.
     */
    private QZ_ZT qz_ZT;

    @ViewInject(R.id.x_list)
    private XListView listView;
    /**
     * Backing list of the adapter. Page-1 loads replace this field and build a new adapter on the
     * new list, and that is what keeps onLoadMore's appends visible. Reassigning the list without
     * rebuilding the adapter would leave load-more appending to a list that is not shown.
     */
    private List<QZ_Infor> qz_Infors = new ArrayList<>();
    private QZ_Adapter adapter;
    /**
     * Last page loaded successfully. It is set to 1 on each page-1 success and raised by one on
     * each load-more success, never on failure, so a failed load-more asks for the same page
     * again.
     */
    private int pageIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.yy_list;
    }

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
        // A missing extra leaves qz_ZT null, and initView then fails when it reads NAME.
        qz_ZT = (QZ_ZT)intent.getSerializableExtra("obj");
    }

    @Override
    protected void initView() {
        super.initView();

        txtTtile.setText(StringUtils.removeAnyTypeStr(qz_ZT.NAME));
        ivRight.setImageResource(R.drawable.btn_fatie);

        listView.setDividerHeight(0);
        // Load-more stays off until a reply reports more pages than the one loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Gives the view an adapter over the empty list before the first reply arrives.
        adapter = new QZ_Adapter(context, qz_Infors);
        listView.setAdapter(adapter);
    }

    @Event(value = {R.id.img_btn_left, R.id.img_btn_right})
    private void onClickView(View v){
        switch (v.getId()){
            case R.id.img_btn_left:
                finish();
                break;
            case R.id.img_btn_right:
                Intent intent = new Intent(context, FT_Activity.class);
                intent.putExtra("obj", qz_ZT);
                // Request code 1 makes a successful return reload page 1 through onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 发帖
                    getData();
                    break;

                case 2:// 招聘
                    // Opens FBZP_Activity under request code 1, so its successful return also
                    // reloads the list.
                    Intent intent = new Intent(context, FBZP_Activity.class);
                    startActivityForResult(intent, 1);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        // With no connection no request is sent and no callback will arrive, so the else branch
        // must stop the refresh indicator itself.
        if(ToolsUtils.isConnectInternet(context)){
            ToGetFT to = new ToGetFT();
            // Refresh always asks for page 1, which discards any pages appended by load-more.
            to.PageNo = 1;
            // pageSize is not declared in this class and comes from the base class.
            to.PageSize = pageSize;
            to.ZTID = qz_ZT.ID;

            String content = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取发帖列表参数", content);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            // The server reads the JSON payload under this key.
            params.addBodyParameter("Content", content);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取发帖列表返回数据", result);
                    if("".equals(result)){
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if("Success".equals(jsonObject.getString("Status"))) {
                            pageIndex = 1;
                            // parseArray gives null when Result is absent, and the check below
                            // turns that into an empty list.
                            qz_Infors = JSONArray.parseArray(jsonObject.getString("Result"), QZ_Infor.class);
                            if (qz_Infors == null) {
                                qz_Infors = new ArrayList<>();
                            }

                            if (qz_Infors.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无数据！");
                            }

                            // getIntValue yields 0 when PageCount is absent, and 1 >= 0 then
                            // disables load-more. With PageCount 3, 1 < 3 enables it.
                            if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }

                            // Rebuilt on the new list so that later appends in onLoadMore reach
                            // the view.
                            adapter = new QZ_Adapter(context, qz_Infors);
                            listView.setAdapter(adapter);
                        } else if("Fail".equals(jsonObject.getString("Status"))) {
                            // On Fail the server's BZ text is shown as the message.
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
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
                    // onFinished follows both success and error, so the indicator stops either
                    // way.
                    listView.stopRefresh();
                }
            });
        } else {
            listView.stopRefresh();
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * 加载监听
     */
    @Override
    public void onLoadMore() {
        if(ToolsUtils.isConnectInternet(context)){
            ToGetFT to = new ToGetFT();
            // Asks for the page after pageIndex. pageIndex advances only inside the success
            // branch.
            to.PageNo = pageIndex + 1;
            to.PageSize = pageSize;
            to.ZTID = qz_ZT.ID;

            String content = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取发帖列表参数", content);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", content);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取发帖列表返回数据", result);
                    if("".equals(result)){
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if("Success".equals(jsonObject.getString("Status"))) {
                            // Example with PageCount 3: the first load-more requests page 2 and
                            // leaves pageIndex 2 < 3, so load-more stays on. The next requests
                            // page 3, and 3 >= 3 turns it off.
                            pageIndex ++;
                            List<QZ_Infor> items = JSONArray.parseArray(jsonObject.getString("Result"), QZ_Infor.class);
                            if (items == null) {
                                items = new ArrayList<>();
                            }

                            if (items.size() == 0) {
                                // An empty page still advanced pageIndex just above.
                                ToolsUtils.showMsg(context, "当前已是最后一页！");
                            }

                            if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }

                            // Appends to the list the current adapter already holds, so
                            // notifyDataSetChanged is enough and no new adapter is needed.
                            for (QZ_Infor item : items) {
                                qz_Infors.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        } else if("Fail".equals(jsonObject.getString("Status"))) {
                            // Same Fail handling as the page-1 loads. pageIndex is left unchanged.
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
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
                    // Runs after success or error and ends the load-more indicator.
                    listView.stopLoadMore();
                }
            });
        } else {
            // No request was sent, so the indicator is stopped here instead of in onFinished.
            listView.stopLoadMore();
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    @Override
    protected void getData() {
        super.getData();
        if(ToolsUtils.isConnectInternet(context)){
            // The dialog is created once and reused on later reloads, such as after returning from
            // FT_Activity.
            if(mLoadingDialog == null){
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            // Shown before the request and dismissed only in onFinished.
            mLoadingDialog.show();

            ToGetFT to = new ToGetFT();
            // Same page-1 request as onRefresh, so both paths leave the same state behind.
            to.PageNo = 1;
            to.PageSize = pageSize;
            to.ZTID = qz_ZT.ID;

            String content = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取发帖列表参数", content);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", content);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取发帖列表返回数据", result);
                    if("".equals(result)){
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if("Success".equals(jsonObject.getString("Status"))) {
                            // Resets paging the same way onRefresh does, so a reload after posting
                            // starts again at page 1.
                            pageIndex = 1;
                            qz_Infors = JSONArray.parseArray(jsonObject.getString("Result"), QZ_Infor.class);
                            if (qz_Infors == null) {
                                qz_Infors = new ArrayList<>();
                            }

                            if (qz_Infors.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无数据！");
                            }

                            if (pageIndex >= jsonObject.getIntValue("PageCount")) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }

                            // Replaces the adapter as in onRefresh, keeping adapter and qz_Infors
                            // pointing at the same list.
                            adapter = new QZ_Adapter(context, qz_Infors);
                            listView.setAdapter(adapter);
                        } else if("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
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
                    // Dismissed after success or error alike.
                    if(mLoadingDialog != null){
                        mLoadingDialog.dismiss();
                    }
                }
            });
        } else {
            // No dialog was shown on this path, so only the message is needed.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

}
