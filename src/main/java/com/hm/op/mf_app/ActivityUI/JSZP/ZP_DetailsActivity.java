/*
 * Shows one posted item, identified by the "ZPBH" intent extra, with its title, description,
 * formatted time, image grid and a list of replies, and offers refresh, edit and delete from a
 * drop-down menu. onCreate clears the views and then starts two independent POSTs to
 * UrlConfig.BASE_URL, each sending a JSON body in the "Content" form field. getData fills the
 * infor field and re-runs initData to draw the details, and GetZPPJ builds a fresh reply adapter.
 * All requests share the base class's loading dialog, showing it on start and dismissing it in
 * onFinished. Returning from a successful edit, or a successful delete, sets RESULT_OK on this
 * screen so its caller learns the data changed.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.HF_Adapter;
import com.hm.op.mf_app.Adapter.QZ_ImgAdapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.FT_HF_Info;
import com.hm.op.mf_app.Bean.JSZP_DetailsInfor;
import com.hm.op.mf_app.Bean.To.ToGetZPInfo;
import com.hm.op.mf_app.Bean.To.ToGetZPPJ;
import com.hm.op.mf_app.Bean.To.ToSCSPZP;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.MyGridView;
import com.hm.op.mf_app.View.MyListView;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Detail screen whose layout comes from getLayoutId and whose views and click handler are bound
 * through the xUtils annotations.
 */
public class ZP_DetailsActivity extends BaseActivity {
    @ViewInject(R.id.txt_title)
    private TextView txtDSC;
    @ViewInject(R.id.txt_time)
    private TextView txtTime;
    @ViewInject(R.id.grid_file)
    private MyGridView gridViewFile;

    /**
     * 评论
     */
    @ViewInject(R.id.grid_pl)
    private MyListView gridViewPL;
    /**
     * Stays null until the first successful detail request, so initData draws nothing before then.
     */
    private JSZP_DetailsInfor infor;

    /**
     * Key of the displayed item, read once in init and sent with every request and to the edit
     * screen.
     */
    private String ZPBH;
    private PopupWindow popupWindowMenu;
    private Context context;
    private ImageOptions imageOptions;
    /**
     * Holds the launching intent during init, then is overwritten with each navigation intent
     * built here.
     */
    private Intent intent;
    @Override
    protected int getLayoutId() {
        return R.layout.ft_details;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because context and ZPBH, which every later step uses, are set
        // there.
        init();
        initView();
        // infor is still null at this point, so this call leaves the placeholder texts from
        // initView unchanged.
        initData();
        // Both requests are started without waiting for each other, and each updates its own part
        // of the screen when it returns.
        GetZPPJ();
        getData();
    }

    /**
     *初始化
     */
    protected void init() {
        super.init();
        intent = getIntent();
        context = this;
        ZPBH=intent.getStringExtra("ZPBH");
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.ic_att_picture).setFailureDrawableId(R.drawable.ic_att_picture).build();
    }

    /**
     * 加载布局
     */
    protected void initView() {
        super.initView();
        // Zero divider height, so reply rows are drawn with no separator line between them.
        gridViewPL.setDividerHeight(0);
        // Placeholder title, replaced by the item's name once the detail request succeeds.
        txtTtile.setText("作品详情");
        txtDSC.setText("");
        txtTime.setText("");
        ivRight.setImageResource(R.drawable.white_menu_more);
    }

    /**
     * 加载数据
     */
    protected void initData() {
        super.initData();
        if (infor != null) {
            // The screen title is reused to show the item's own name.
            txtTtile.setText(StringUtils.removeAnyTypeStr(infor.ZPMC));
            txtDSC.setText(StringUtils.removeAnyTypeStr(infor.ZPJS));
            txtTime.setText(DateTimeUtil.GetTime(StringUtils.removeAnyTypeStr(infor.FBSJ)));
            txtDSC.setText(StringUtils.removeAnyTypeStr(infor.ZPJS));
            txtTime.setText(DateTimeUtil.GetTime(StringUtils.removeAnyTypeStr(infor.FBSJ)));
            // PICURL holds image addresses separated by commas, and an empty value hides the grid.
            String   strImgs = StringUtils.removeAnyTypeStr(infor.PICURL);
            if ("".equals(strImgs)) {
                gridViewFile.setVisibility(View.GONE);
            } else {
                // "a.jpg,b.jpg" gives two entries, while ",," splits to an empty array, so the
                // else branch hides the grid.
                String[]   imgs = strImgs.split(",");
                if (imgs != null && imgs.length != 0) {
                    QZ_ImgAdapter adapter = new QZ_ImgAdapter(context, imgs);
                    gridViewFile.setVisibility(View.VISIBLE);
                    gridViewFile.setAdapter(adapter);
                } else {
                    gridViewFile.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 按钮点击
     *
     * @param view
     */
    @Event(value = {R.id.img_btn_left, R.id.txt_more, R.id.img_btn_right, R.id.skdks})
    private void onViewClick(View view) {
        // Back closes the screen, the two "more" targets open the full list, and the right button
        // toggles the menu.
        switch (view.getId()) {
            case R.id.img_btn_left:
                finish();
                break;

            case R.id.skdks:
            // Either id opens the full list screen and passes the current infor as "obj", which is
            // still null if no detail has loaded yet.
            case R.id.txt_more:
                intent = new Intent(context, ZPPJ_ListActivity.class);
                intent.putExtra("obj", infor);
                startActivity(intent);
                break;
            case R.id.img_btn_right:
                showMenuPop(view);
                break;
        }
    }
    private void showMenuPop( View view) {
        // The popup is built only on the first call and then reused, so its three listeners are
        // attached only once.
        if (popupWindowMenu == null) {

            //初始化PopupWindow

            View mView = View.inflate(context, R.layout.zp_menu,
                    null);
            popupWindowMenu = new PopupWindow(mView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置PopupWindow的背景

            popupWindowMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Refresh reloads both the replies and the details, the same pair of requests made in
            // onCreate.
            mView.findViewById(R.id.ll_btn_refresh).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    popupWindowMenu.dismiss();
                    GetZPPJ();
                    getData();
                }
            });
            mView.findViewById(R.id.ll_btn_edit).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    popupWindowMenu.dismiss();
                    intent=new Intent(context,EditeZP_Activity.class);
                    intent.putExtra("ZPBH",ZPBH);
                    // Request code 1 is the value onActivityResult checks to detect a return from
                    // editing.
                    startActivityForResult(intent,1);
                }
            });
            mView.findViewById(R.id.ll_btn_del).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    popupWindowMenu.dismiss();

                    delZP();

                }
            });
            //设置PopupWindow可获取焦点
            popupWindowMenu.setFocusable(true);
            //设置PopupWindow外部点击可关闭
            popupWindowMenu.setOutsideTouchable(true);
        }
        // A second tap on the menu button closes the popup instead of opening it again.
        if (popupWindowMenu.isShowing()) {
            popupWindowMenu.dismiss();
        } else {
            popupWindowMenu.showAsDropDown(view);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the edit screen with RESULT_OK triggers this. The screen forwards
        // RESULT_OK to its own caller and reloads both parts.
        if(requestCode==1&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            GetZPPJ();
            getData();
        }
    }

    private void delZP() {
        // The positive slot carries the "取消" label and an empty handler. The negative slot carries
        // "确定" and runs the deletion.
        new AlertDialog.Builder(context).setTitle("提示").setMessage("确定删除？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Without a connection, no dialog or request is created and only the network
                // message is shown.
                if (ToolsUtils.isConnectInternet(context)) {
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new MyLoadingDialog(context);
                    }
                    mLoadingDialog.setMessage("加载中...");
                    mLoadingDialog.show();
                    ToSCSPZP info = new ToSCSPZP();
                    // The user key comes from shared preferences under "USER_ID" and defaults to
                    // an empty string when missing.
                    info.YGBH = mSharedPreferences.getString("USER_ID", "");
                    info.ZPBH = ZPBH;
                    String toJson = JSONObject.toJSONString(info);
                    ToolsUtils.showLog("请求删除技师作品参数", toJson);
                    RequestParams params = new RequestParams(UrlConfig.BASE_URL);
                    // The form field name must match exactly what the service reads; all three
                    // requests here use the same name.
                    params.addBodyParameter("Content", toJson);
                    // onFinished dismisses the loading dialog after either onSuccess or onError,
                    // so the dialog is not left showing.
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
                        public void onSuccess(String s) {
                            String json = StringUtils.removeAnyTypeStr(s);
                            ToolsUtils.showLog("删除技师作品返回数据", json);
                            // An empty response, after the string is cleaned, is reported as a
                            // data error rather than being parsed.
                            if ("".equals(json)) {
                                ToolsUtils.showMsg(context, R.string.err_data);
                            } else {
                                JSONObject jsonObject = JSONObject.parseObject(json);
                                // "Success" means the item was deleted. "Fail" shows the server's
                                // message from BZ, and any other status shows the generic data
                                // error.
                                if ("Success".equals(jsonObject.getString("Status"))) {
                                    // setResult is called before finish so that the calling screen
                                    // receives RESULT_OK.
                                    setResult(RESULT_OK);
                                    finish();
                                    ToolsUtils.showMsg(context, "删除成功！");
                                } else if ("Fail".equals(jsonObject.getString("Status"))) {
                                    ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                                } else {
                                    ToolsUtils.showMsg(context, R.string.err_data);
                                }
                            }
                        }

                        @Override
                        public void onFinished() {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    });
                } else {
                    ToolsUtils.showMsg(context, R.string.err_network);
                }
            }
        }).show();
    }

    /**
     * 获取数据
     */
    protected void getData() {
        // Fetches the item's details and, on success, draws them through initData.
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            ToGetZPInfo info = new ToGetZPInfo();
            // Unlike GetZPPJ, this request and the delete request also send the user key as YGBH.
            info.YGBH = mSharedPreferences.getString("USER_ID", "");
            info.ZPBH = ZPBH;
            String toJson = JSONObject.toJSONString(info);
            ToolsUtils.showLog("请求获取技师作品详情参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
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
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("获取技师作品详情返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            // Only the first element of the Result array is mapped into
                            // JSZP_DetailsInfor, and any further elements are ignored.
                            infor = JSONObject.parseObject(jsonObject.getJSONArray("Result").getJSONObject(0).toJSONString(), JSZP_DetailsInfor.class);
                            if (infor != null) {
                                // Re-running initData here is what replaces the placeholder texts
                                // and fills the image grid.
                                initData();
                            }
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }

                @Override
                public void onFinished() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * 获取作品评价
     */
    private void GetZPPJ() {
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            ToGetZPPJ info = new ToGetZPPJ();
            info.ZPBH = ZPBH;
            // Always requests page 1, using the base class's pageSize, so only the first page of
            // replies is shown here.
            info.PageNo = 1;
            info.PageSize = pageSize;
            String toJson = JSONObject.toJSONString(info);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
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
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            // Result is parsed as a JSON array of FT_HF_Info, and a null result
                            // becomes an empty list so the adapter can still be set.
                            List<FT_HF_Info> hf_Infos = JSONArray.parseArray(jsonObject.getString("Result"), FT_HF_Info.class);
                            if (hf_Infos == null) {
                                hf_Infos = new ArrayList<>();
                            }
                            HF_Adapter adapter = new HF_Adapter(context, hf_Infos);
                            // A new adapter replaces the old one on every success, so a refresh
                            // shows the current list rather than adding to it.
                            gridViewPL.setAdapter(adapter);
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }

                @Override
                public void onFinished() {
                    // The null check matches the other callbacks, which also dismiss the shared
                    // dialog only when it exists.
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
