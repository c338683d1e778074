/*
 * Shows the circle category screen: a grid of categories with a short list of posts below it.
 * onCreate runs init, initView and initData, then starts two independent requests: getData for the
 * categories and getRMTZ for the posts. Both post JSON in a "Content" field to UrlConfig.BASE_URL
 * and, on "Success", replace their list and adapter. Tapping a category opens QZ_ListActivity and
 * tapping a post opens FT_DetailsActivity, each receiving the tapped item as the "obj" extra. The
 * right title button reruns both requests.
 */
package com.hm.op.mf_app.ActivityUI.QZ;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.JSZP.FBZP_Activity;
import com.hm.op.mf_app.Adapter.QZ_ZT_Adapter;
import com.hm.op.mf_app.Adapter.RM_T_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.QZ_Infor;
import com.hm.op.mf_app.Bean.QZ_ZT;
import com.hm.op.mf_app.Bean.To.ToGetFT;
import com.hm.op.mf_app.Bean.To.ToGetZT;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.MyGridView;
import com.hm.op.mf_app.View.MyListView;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QZ_FL_ListActivity extends BaseActivity {
    private Context context;

    @ViewInject(R.id.grid_fl)
    private MyGridView myGridView;
    @ViewInject(R.id.list_grid)
    private MyListView myListView;

    private QZ_ZT_Adapter adapter;
    /**
     * Categories shown in the grid; getData replaces this with a new list on success.
     */
    private List<QZ_ZT> qz_ZTs = new ArrayList<>();
    private RM_T_Adapter t_Adapter;
    /**
     * Posts shown in the list below the grid; getRMTZ replaces this with a new list on success.
     */
    private List<QZ_Infor> infors = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.qz_fl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        initData();
        getData();
        getRMTZ();
    }

    @Override
    protected void init() {
        super.init();
        this.context = this;
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("圈子分类");
        myListView.setDividerHeight(0);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to QZ_ZT, so the grid's adapter must return QZ_ZT objects from
                // getItem.
                QZ_ZT qz_zt = (QZ_ZT) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, QZ_ListActivity.class);
                intent.putExtra("obj", qz_zt);
                startActivity(intent);
            }
        });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to QZ_Infor, which matches the objects RM_T_Adapter is built
                // with.
                QZ_Infor qz_Infor = (QZ_Infor) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, FT_DetailsActivity.class);
                intent.putExtra("obj", qz_Infor);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Both adapters start on empty lists so the views are bound before any reply arrives.
        adapter = new QZ_ZT_Adapter(context, qz_ZTs);
        myGridView.setAdapter(adapter);
        t_Adapter = new RM_T_Adapter(context, infors);
        myListView.setAdapter(t_Adapter);
    }

    @Event({R.id.img_btn_left, R.id.img_btn_right})
    private void onClickView(View v) {
        switch (v.getId()) {
            case R.id.img_btn_left:
                finish();
                break;

            case R.id.img_btn_right:
                // Reloads both the categories and the posts.
                getData();
                getRMTZ();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent;
            // requestCode 1 reloads only the categories; requestCode 2 opens FBZP_Activity with
            // request code 1, so returning from it with RESULT_OK reloads the categories.
            switch (requestCode) {
                case 1:
                    getData();
                    break;

                case 2:
                    intent = new Intent(context, FBZP_Activity.class);
                    startActivityForResult(intent, 1);
                    break;

                default:
                    break;
            }
        }
    }

    private void getRMTZ() {
        if (ToolsUtils.isConnectInternet(context)) {
            // Fixed request for page 1 with five items and ZTID 0; it does not use the inherited
            // pageSize.
            ToGetFT to = new ToGetFT();
            to.PageNo = 1;
            to.PageSize = 5;
            to.ZTID = 0;
            final String toJson = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取发帖列表参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String s = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取发帖列表返回数据", s);
                    if ("".equals(s)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject json = JSONObject.parseObject(s);
                        if ("Success".equals(json.getString("Status"))) {
                            // The new list replaces the old one, and a null parse result becomes
                            // an empty list.
                            infors = JSONArray.parseArray(json.getString("Result"), QZ_Infor.class);
                            if (infors == null) {
                                infors = new ArrayList<>();
                            }
                            if (infors.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无数据！");
                            }
                            // A new adapter is needed because infors now refers to a new list
                            // object.
                            t_Adapter = new RM_T_Adapter(context, infors);
                            myListView.setAdapter(t_Adapter);
                        } else {
                            // "Fail" shows the server's BZ message; any other non-success status
                            // shows the generic data error.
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

                // No dialog is tied to this request, so nothing needs to be closed here.
                @Override
                public void onFinished() {

                }
            });

        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            // The dialog is created lazily and reused. It is dismissed when the category request
            // finishes, even if the post request is still running.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            // The request object is sent with whatever defaults ToGetZT sets, since no fields are
            // assigned here.
            ToGetZT to = new ToGetZT();
            final String toJson = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取圈子分类列表参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String s = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取圈子分类列表返回数据", s);
                    if ("".equals(s)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject json = JSONObject.parseObject(s);
                        if ("Success".equals(json.getString("Status"))) {
                            // Replaces the category list, and a null parse result becomes an empty
                            // list before the size check.
                            qz_ZTs = JSONArray.parseArray(json.getString("Result"), QZ_ZT.class);
                            if (qz_ZTs == null) {
                                qz_ZTs = new ArrayList<>();
                            }
                            if (qz_ZTs.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无数据！");
                            }
                            // Rebinds the grid because qz_ZTs is now a different list object from
                            // the one the previous adapter holds.
                            adapter = new QZ_ZT_Adapter(context, qz_ZTs);
                            myGridView.setAdapter(adapter);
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
                    // Runs after success, error or cancellation, so the dialog always closes.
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
