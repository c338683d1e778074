/*
 * Shows a staff member's figures for the current day, fetched from the server, as text amounts
 * plus two pie charts. onCreate runs init, initView, initData and getData in that order; init must
 * come before initView because initView sizes both chart containers from the screen size that init
 * reads. The first initData call does nothing, because jsyj_Info is still null. getData posts the
 * employee id and today's date, stores the first returned record in jsyj_Info, then calls initData
 * again to fill the labels and replace both charts. The right header button repeats this request
 * to refresh.
 */
package com.hm.op.mf_app.ActivityUI.JS_Info;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.JSYJ_Info;
import com.hm.op.mf_app.Bean.To.ToGetJSYJ;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.HistoryDateSimpleChartUtils;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import org.achartengine.ChartFactory;
import org.achartengine.renderer.DefaultRenderer;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 成交业绩统计
 */
public class JRCJE_DetailsActivity extends BaseActivity {
    private Context context;//上下文
    private Intent intent;//意图
    private JSYJ_Info jsyj_Info;//技师业绩信息
    private HistoryDateSimpleChartUtils chartUtil;//统计图表工具
    private View pieChartView;
    private int[] sc;//屏幕尺寸
    private DefaultRenderer mRenderer = new DefaultRenderer();
    /**
     * Two slice colours, used in the same order as the values in ysLable: the first for the
     * completed share, the second for the remainder.
     */
    private static int[] COLORS = new int[]{Color.parseColor("#5b9bd5"),
            Color.parseColor("#ed7d31")};
    /**
     * Slice values shared by both charts. initData overwrites them before building each chart;
     * index 0 is the completed amount and index 1 is what remains of the target.
     */
    private double[] ysLable = new double[]{0, 0};
    /**
     * Slice labels, matched to ysLable by index and rewritten for each chart.
     */
    private String[] xsLable = new String[]{"现金目标已完成数", "现金目标未完成数"};

    @Override
    protected int getLayoutId() {
        return R.layout.jrcje_details;
    }

    @ViewInject(R.id.view_tb_lp)
    private LinearLayout linearLayout;//现金目标线性布局
    @ViewInject(R.id.view_tb_lp2)
    private LinearLayout linearLayout2;//非金目标线性布局
    @ViewInject(R.id.txt_z_1)
    private TextView txtZ1;
    @ViewInject(R.id.txt_x_1)
    private TextView txtX1;
    @ViewInject(R.id.txt_fx_1)
    private TextView txtFX1;
    @ViewInject(R.id.txt_z_2)
    private TextView txtZ2;
    @ViewInject(R.id.txt_x_2)
    private TextView txtX2;
    @ViewInject(R.id.txt_fx_2)
    private TextView txtFX2;
    @ViewInject(R.id.txt_z_3)
    private TextView txtZ3;
    @ViewInject(R.id.txt_x_3)
    private TextView txtX3;
    @ViewInject(R.id.txt_fx_3)
    private TextView txtFX3;
    @ViewInject(R.id.txt_z_4)
    private TextView txtZ4;
    @ViewInject(R.id.txt_x_4)
    private TextView txtX4;
    @ViewInject(R.id.txt_fx_4)
    private TextView txtFX4;
    @ViewInject(R.id.txt_x_5)
    private TextView txtX5;
    @ViewInject(R.id.txt_fx_5)
    private TextView txtFX5;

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
        chartUtil = new HistoryDateSimpleChartUtils();
        // initView uses the first element of this array as the height of both chart containers.
        sc = ToolsUtils.getScreenSize(this);
        mRenderer.setStartAngle(180);
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("今日业绩");
        linearLayout.getLayoutParams().height = sc[0];//设置控件大小
        linearLayout2.getLayoutParams().height = sc[0];//设置控件大小
    }

    @Override
    protected void initData() {
        super.initData();
        // jsyj_Info stays null until a response with Status "Success" arrives, so before that the
        // views keep their layout defaults.
        if (jsyj_Info != null) {
            // Every amount goes through StringUtils.removeAnyTypeStr before the "￥" prefix is
            // added, and the same call cleans the numbers parsed for the charts below.
            txtZ1.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.CJE));
            txtX1.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.XJCJE));
            txtFX1.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.FXCJE));
            txtZ2.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.YJ));
            txtX2.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.XJYJ));
            txtFX2.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.FXYJ));
            txtZ3.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.SPCJE));
            txtX3.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.XJSPCJE));
            txtFX3.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.FXSPCJE));
            txtZ4.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.KKJE));
            txtX4.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.MBZS));
            txtFX4.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.MBWCS));
            txtX5.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.FXMBZS));
            txtFX5.setText("￥" + StringUtils.removeAnyTypeStr(jsyj_Info.FXMBWCS));
            //生成统计图表
            ysLable[0] = Float.parseFloat(StringUtils.removeAnyTypeStr(jsyj_Info.MBWCS));
            ysLable[1] = Float.parseFloat(StringUtils.removeAnyTypeStr(jsyj_Info.MBZS)) - ysLable[0];
            xsLable[0] = "现金目标已完成数";
            xsLable[1] = "现金目标未完成数";
            pieChartView = bulidRoundChart(ysLable, xsLable, "统计图表");
            // removeAllViews runs first so that a refresh replaces the old chart instead of adding
            // a second one.
            if (null != pieChartView) {
                linearLayout.removeAllViews();
                linearLayout.addView(pieChartView);
            }

            // Same steps for the non-cash target, using FXMBWCS as the completed amount and FXMBZS
            // as the total.
            ysLable[0] = Float.parseFloat(StringUtils.removeAnyTypeStr(jsyj_Info.FXMBWCS));
            ysLable[1] = Float.parseFloat(StringUtils.removeAnyTypeStr(jsyj_Info.FXMBZS)) - ysLable[0];
            xsLable[0] = "非金目标已完成数";
            xsLable[1] = "非金目标未完成数";
            pieChartView = bulidRoundChart(ysLable, xsLable, "统计图表");
            if (null != pieChartView) {
                linearLayout2.removeAllViews();
                linearLayout2.addView(pieChartView);
            }
        }
    }

    @Event(value = {R.id.img_btn_left, R.id.img_btn_right})
    private void onClickView(View v) {
        // The left button closes the screen; the right button sends a fresh request, which
        // rebuilds the labels and charts if it succeeds.
        switch (v.getId()) {
            case R.id.img_btn_left://返回
                finish();
                break;
            case R.id.img_btn_right:
                getData();
                break;
        }
    }

    /**
     * Clamps negative values in ys to 0 in place, which changes the caller's array (ysLable), then
     * builds an achartengine pie view from chartUtil's dataset and a renderer made from COLORS. It
     * returns null only when ys is null; if chartUtil is null, no chart is built and the current
     * pieChartView is returned.
     */
    private View bulidRoundChart(final double[] ys, final String[] xs, final String title) {
        if (ys != null) {
            for (int i = 0; i < ys.length; i++) {
                if (ys[i] < 0)
                    ys[i] = 0;
            }
            if (chartUtil != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pieChartView = ChartFactory.getPieChartView(
                                context,
                                chartUtil.buildRoundChart(title, ys, xs),
                                chartUtil.buildCategoryRenderer(COLORS));
                    }
                });
            }
            // The view is assigned inside the Runnable. When this runs on the UI thread,
            // runOnUiThread executes it at once and the new chart comes back. From any other
            // thread the Runnable is only queued, so this returns the previous pieChartView,
            // which is null on the first call.
            return pieChartView;
        }
        return null;
    }

    @Override
    protected void getData() {
        super.getData();
        // With no connection, the only result is an error message: no dialog is shown and no
        // request is sent.
        if (ToolsUtils.isConnectInternet(context)) {
            // The loading dialog is created on the first request and reused on every later
            // refresh.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);//加载中提示
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            ToGetJSYJ to = new ToGetJSYJ();
            // If USER_ID is not stored, the employee id is an empty string. The request object is
            // turned into JSON by fastjson and sent as the form field "Content" to
            // UrlConfig.BASE_URL.
            to.YGBH = mSharedPreferences.getString("USER_ID", "");//员工编号
            to.TimeStr = DateTimeUtil.getCurrentDate();
            String toJson = JSONObject.toJSONString(to);//传递json对象
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The response is handled in four cases: empty after cleaning gives a generic
                    // error; Status "Success" parses the record; Status "Fail" shows the server's
                    // BZ text; any other Status gives the generic error.
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("技师业绩返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {//成功
                            // Only the first object in the Result array is read and mapped onto
                            // JSYJ_Info.
                            jsyj_Info = JSONObject.parseObject(jsonObject.
                                    getJSONArray("Result").getJSONObject(0).toJSONString(), JSYJ_Info.class);
                            initData();
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {//失败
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
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // The dialog is dismissed here rather than in onSuccess or onError, so it
                    // closes whichever way the request ends.
                    if (null != mLoadingDialog) {
                        mLoadingDialog.dismiss();
                    }
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }
}
