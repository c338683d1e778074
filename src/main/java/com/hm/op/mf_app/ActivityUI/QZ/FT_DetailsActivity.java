/*
 * Shows one post's details (author avatar, name, formatted time, body text and image grid)
 * together with its replies, and lets the user send a new reply. onCreate runs init, initView,
 * initData and getData in that order. init reads the post from the intent and builds the avatar
 * options. initView fills the header and binds the replies embedded in the post. initData binds an
 * adapter over hfInfos, and getData fetches the first page of replies and calls initData again on
 * success. Sending a reply posts to the same base URL and, on success, clears the input and
 * reloads through getData.
 */
package com.hm.op.mf_app.ActivityUI.QZ;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.QZ_HF_Adapter;
import com.hm.op.mf_app.Adapter.QZ_ImgAdapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.JS_FT_HF_Info;
import com.hm.op.mf_app.Bean.QZ_Infor;
import com.hm.op.mf_app.Bean.To.ToAddHT;
import com.hm.op.mf_app.Bean.To.ToGetHT;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.CircleImageView;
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

public class FT_DetailsActivity extends BaseActivity {
    /**
     * These views are filled by xUtils injection from ids in the layout; go by the ids, since
     * gridViewPL is a list holding replies and txtContent, bound to txt_title, shows the post
     * body.
     */
    @ViewInject(R.id.grid_pl)
    private MyListView gridViewPL;

    @ViewInject(R.id.grid_file)
    private MyGridView gridViewFile;

    @ViewInject(R.id.txt_title)
    private TextView txtContent;

    @ViewInject(R.id.img_user)
    private CircleImageView imgHead;

    @ViewInject(R.id.txt_user_name)
    private TextView txtName;

    @ViewInject(R.id.txt_fbsj)
    private TextView txtTime;

    @ViewInject(R.id.ed_content)
    private EditText editText;

    /**
     * The post being shown; initView, saveInfo, getData and the click handler all read it, the
     * last three for its TZBH id.
     */
    private QZ_Infor qz_Infor;
    private Intent intent;
    private ImageOptions imageOptions;
    private Context context;
    private QZ_HF_Adapter adpater;
    /**
     * Reply rows from the last successful getData; it is replaced by a new list rather than
     * changed in place.
     */
    private List<JS_FT_HF_Info> hfInfos;
    private int pageIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.ft_details_js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first because initView dereferences qz_Infor and imageOptions, and
        // initData binds an adapter before getData's request returns.
        init();
        initView();
        initData();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        intent = getIntent();
        context = this;
        // The post is passed in under the key "obj"; every later step reads qz_Infor without a
        // null check, so callers must always supply it.
        qz_Infor = (QZ_Infor) intent.getSerializableExtra("obj");
        // Avatar requests are decoded at 50dp square, center-cropped, with the same picture
        // drawable used while loading and on failure.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.ic_att_picture)
                .setFailureDrawableId(R.drawable.ic_att_picture).build();
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("详情");
        gridViewPL.setDividerHeight(0);
        ivRight.setVisibility(View.INVISIBLE);
        // 设置头像
        String headPath = StringUtils.removeAnyTypeStr(qz_Infor.FBRTX);
        if ("".equals(headPath)) {
            imgHead.setImageResource(R.drawable.head);
        } else {
            String imgPath = UrlConfig.IMG_URL + headPath;
            ToolsUtils.showLog("用户头像图片", imgPath);
            // Only onSuccess touches the view; on error or cancel the avatar keeps whatever image
            // the layout gave it.
            x.image().loadDrawable(imgPath, imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    imgHead.setImageDrawable(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        txtName.setText(StringUtils.removeAnyTypeStr(qz_Infor.FBR));
        txtTime.setText(DateTimeUtil.GetTime(StringUtils.removeAnyTypeStr(qz_Infor.FBSJ)));
        txtContent.setText(StringUtils.removeAnyTypeStr(qz_Infor.NR));
        //图片
        String strImgs = StringUtils.removeAnyTypeStr(qz_Infor.PICURL);
        if ("".equals(strImgs)) {
            gridViewFile.setVisibility(View.GONE);
        } else {
            String[] imgs = strImgs.split(",");
            if (imgs == null || imgs.length == 0) {
                gridViewFile.setVisibility(View.GONE);
            } else {
                QZ_ImgAdapter adapter = new QZ_ImgAdapter(context, imgs);
                gridViewFile.setAdapter(adapter);
            }
        }
        //评论
        String HT = StringUtils.removeAnyTypeStr(qz_Infor.HT);
        List<JS_FT_HF_Info> hf_Infos;

        QZ_HF_Adapter adapter;
        if ("".equals(HT)) {
            hf_Infos = new ArrayList<>();
            adapter = new QZ_HF_Adapter(context, hf_Infos);
        } else {
            JSONArray array = JSONArray.parseArray(HT);
            if (array == null || array.size() == 0) {
                hf_Infos = new ArrayList<>();
                adapter = new QZ_HF_Adapter(context, hf_Infos);
            } else {
                // The array is serialized again and parsed into typed JS_FT_HF_Info beans, so the
                // adapter gets objects rather than raw JSON.
                hf_Infos = JSONArray.parseArray(array.toJSONString(), JS_FT_HF_Info.class);
                if (hf_Infos == null) {
                    hf_Infos = new ArrayList<>();
                }
                adapter = new QZ_HF_Adapter(context, hf_Infos);
            }
        }
        // This adapter is replaced almost at once, because onCreate calls initData right after
        // initView and binds an adapter over the empty hfInfos list, so the replies embedded in HT
        // only show until the first getData response arrives.
        gridViewPL.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        super.initData();
        // On the first call from onCreate no response has arrived yet, so an empty list is created
        // to give the adapter something to bind.
        if (hfInfos == null) {
            hfInfos = new ArrayList<>();
        }
        // Rebuilding the adapter on every call rebinds the list to whatever hfInfos now references;
        // getData replaces hfInfos with a new list, so updating the old adapter would keep showing
        // stale rows.
        adpater = new QZ_HF_Adapter(context, hfInfos);
        gridViewPL.setAdapter(adpater);
    }

    /**
     * A single handler serves five ids; skdks and txt_more share one branch, and img_btn_right
     * acts as a manual refresh.
     */
    @Event(value = {R.id.img_btn_left, R.id.txt_more, R.id.img_btn_send, R.id.skdks, R.id.img_btn_right})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_left:
                finish();
                break;
            case R.id.skdks:
            case R.id.txt_more:
                // Reusing the intent field overwrites the launching intent, which is harmless here
                // because qz_Infor was already read from it in init.
                intent = new Intent(context, QZ_PL_ListActivity.class);
                intent.putExtra("TZBH", qz_Infor.TZBH);
                startActivity(intent);
                break;
            case R.id.img_btn_send:
                saveInfo();
                break;
            case R.id.img_btn_right:
                getData();
                break;
        }
    }

    // 发送
    private void saveInfo() {
        // Connectivity is checked before the input, so an offline user sees the network message
        // even when the box is empty.
        if (ToolsUtils.isConnectInternet(context)) {
            ToAddHT to = new ToAddHT();
            to.TZBH = qz_Infor.TZBH;
            // The sender id is "JS_" followed by the stored USER_ID; with no stored id it is just
            // "JS_".
            to.SJH = "JS_" + mSharedPreferences.getString("USER_ID", "");
            final String content = StringUtils.removeAnyTypeStr(editText.getText().toString());
            if ("".equals(content)) {
                ToolsUtils.showMsg(context, "请输入评价内容！");
                return;
            }
            // Wrapping in a SpannableString and calling toString yields the same characters, so NR
            // equals the cleaned content.
            SpannableString ss = new SpannableString(content);
            to.NR = ss.toString();
            ToolsUtils.showLog("评价内容", content);
            // The dialog is created once and shared with getData; each request sets its own
            // message before showing it.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("提交中...");
            mLoadingDialog.show();
            String toJson = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求提交评论参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            // Both requests here use the same key, so a change must match what the service expects.
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("提交评论返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        // A "Success" status clears the input and reloads the replies, "Fail"
                        // shows the server's message from BZ, and any other or missing status
                        // shows the generic data error.
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            editText.setText("");
                            getData();
                            ToolsUtils.showMsg(context, "评论完成！");
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // After the trace and generic message, onFinished still runs, so the dialog is
                    // closed on failures too.
                    ex.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Dismissing here rather than in onSuccess closes the dialog after every
                    // outcome, including errors and cancels.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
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
            ToGetHT to = new ToGetHT();
            to.TZBH = qz_Infor.TZBH;
            to.PageNo = 1;
            to.PageSize = pageSize;
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            String toJson = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取评价列表参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取评价列表返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            pageIndex = 1;
                            // Result holds the replies as a JSON array string; a missing Result
                            // gives null, which is turned into an empty list so that initData
                            // never sees null.
                            hfInfos = JSONArray.parseArray(jsonObject.getString("Result"), JS_FT_HF_Info.class);
                            if (hfInfos == null) {
                                hfInfos = new ArrayList<>();
                            }
                            // An empty result still goes on to initData, so rows from an earlier
                            // load disappear while the "no comments" message is shown.
                            if (hfInfos.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无评论信息！");
                            }
                            // initData wraps the new list in a fresh adapter, which is how the
                            // fetched replies reach the screen.
                            initData();
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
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
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }

                }
            });
        } else {
            // Without a connection only a message is shown; the request is never sent and the
            // current list stays as it is.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }
}
