/*
 * Shows the details of one order. The XFID and LX extras from the launching Intent go in a JSON
 * request to UrlConfig.BASE_URL. The first row of the response's Result array is parsed into
 * detailsInfo, and initData copies its fields into the text views and loads its picture. onCreate
 * calls initData before getData, so the first pass finds detailsInfo null and draws nothing. The
 * response callback fills detailsInfo and calls initData again. The right title-bar button repeats
 * the request, and the loading dialog is shown for each request and dismissed when it ends.
 */
package com.hm.op.mf_app.ActivityUI.Bills;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.BillsDetailsInfo;
import com.hm.op.mf_app.Bean.To.ToGetYHDDMX;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app.View.RoundedCornerImageView;
import com.hm.op.mf_app_employee.R;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单明细
 */
public class BillDetailsActivity extends BaseActivity {

    @ViewInject(R.id.txt_hyk)
    private TextView txtHYK;
    @ViewInject(R.id.txt_dsc)
    private TextView txtSPMS;
    @ViewInject(R.id.txt_title)
    private TextView txtSPMC;
    @ViewInject(R.id.txt_xianjia)
    private TextView txtSPXJ;
    @ViewInject(R.id.txt_spje)
    private TextView txtSPJE;
    @ViewInject(R.id.txt_yhq_je)
    private TextView txtYHQJE;
    @ViewInject(R.id.txt_jf_je)
    private TextView txtJFJE;
    @ViewInject(R.id.txt_yf_je)
    private TextView txtHJJE;

    @ViewInject(R.id.img_head)
    private RoundedCornerImageView cornerImageView;//展示商品图片的控件

    private Context context;
    private Intent intent;
    private String XFID, LX;//参数：XFID编号   LX 类型
    /**
     * Null until a successful response carries at least one row; initData renders nothing while it
     * is null.
     */
    private BillsDetailsInfo detailsInfo;
    /**
     * Built once in init and reused for every picture load: an 80dp square, center-cropped, with
     * ic_att_picture both while loading and on failure.
     */
    private ImageOptions imageOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.bill_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must come first because it reads XFID and LX and builds imageOptions, which getData
        // and initData then use.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        context = this;
        intent = this.getIntent();
        // A missing extra leaves the field null, and that null is what goes into the request
        // object.
        XFID = intent.getStringExtra("XFID");
        LX = intent.getStringExtra("LX");
        //设置图片参数
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_att_picture)
                .setFailureDrawableId(R.drawable.ic_att_picture)
                .build();
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("订单详情");
    }

    @Override
    protected void initData() {
        super.initData();
        // The call from onCreate always lands here with detailsInfo null, so this branch runs only
        // after getData's callback has set it.
        if(detailsInfo!=null) {
            // Every value passes through StringUtils.removeAnyTypeStr before display; the four
            // amount fields also get a ￥ prefix.
            txtHJJE.setText("￥" + StringUtils.removeAnyTypeStr(detailsInfo.SFJE));
            txtJFJE.setText("￥" + StringUtils.removeAnyTypeStr(detailsInfo.SYJF));
            txtYHQJE.setText("￥" + StringUtils.removeAnyTypeStr(detailsInfo.YHQJE));
            txtSPJE.setText("￥" + StringUtils.removeAnyTypeStr(detailsInfo.YFJE));
            txtSPXJ.setText("￥" + StringUtils.removeAnyTypeStr(detailsInfo.YFJE));
            txtSPMS.setText(StringUtils.removeAnyTypeStr(detailsInfo.JS));
            txtSPMC.setText(StringUtils.removeAnyTypeStr(detailsInfo.MC));
            txtHYK.setText(StringUtils.removeAnyTypeStr(detailsInfo.HYK));

            String tp = StringUtils.removeAnyTypeStr(detailsInfo.TP);
            // An empty picture path keeps the placeholder drawable rather than requesting IMG_URL
            // with nothing appended.
            if ("".equals(tp)) {
                cornerImageView.setBackgroundResource(R.drawable.ic_att_picture);
            }else {
                // TP is appended to UrlConfig.IMG_URL, so it is used as a path relative to that
                // base.
                String imgPath = UrlConfig.IMG_URL + tp;
                ToolsUtils.showLog("商情速递图片", imgPath);
                x.image().loadDrawable(imgPath, imageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // The loaded drawable becomes the view's background, not its image source;
                        // a null drawable leaves the current background in place.
                        if (drawable != null) {
                            cornerImageView.setBackground(drawable);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * xUtils binds these clicks by id: the left title-bar button closes the screen and the right
     * one reloads the order.
     */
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
    protected void getData() {
        super.getData();
        // When offline, no dialog is shown and only the network error message appears.
        if (ToolsUtils.isConnectInternet(context)) {
            //显示加载对话框
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();

            ToGetYHDDMX toGetYHDDMX = new ToGetYHDDMX();
            toGetYHDDMX.XFID = XFID;
            toGetYHDDMX.LX = LX;
            String toJson = JSONObject.toJSONString(toGetYHDDMX);
            ToolsUtils.showLog("请求获取我的订单明细参数", toJson);

            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            // The whole request travels as one form field named Content, holding the fastjson text
            // of ToGetYHDDMX.
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取我的订单明细返回数据", json);
                    // An empty body after removeAnyTypeStr is reported the same way as malformed
                    // data.
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {

                            JSONArray rows = jsonObject.getJSONArray("Result");
                            // Only the first row of Result is used. A missing or empty array sets
                            // detailsInfo to null, so the views keep whatever text an earlier load
                            // put there.
                            detailsInfo = rows == null || rows.isEmpty() ? null : JSONObject.parseObject(rows.getJSONObject(0).toJSONString(), BillsDetailsInfo.class);
                            if(detailsInfo==null){
                                ToolsUtils.showMsg(context,"订单详情信息不存在，请联系后台管理员！");
                            }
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
                    // Transport errors only log and show err_data; detailsInfo keeps its previous
                    // value.
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // onFinished follows success, error and cancel alike, so the dialog is
                    // dismissed on every outcome.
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
