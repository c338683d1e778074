/*
 * Shows one evaluation passed in the "obj" intent extra as a PJ_ListInfo. It fills the avatar,
 * name, content, time and a rating taken from FW, and does no loading of its own. If the extra is
 * missing, only the title is set and the other views keep their layout defaults.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.PJ_ListInfo;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.View.RoundedCornerImageView;
import com.hm.op.mf_app_employee.R;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PJ_DetailsActivity extends BaseActivity {

    private Context context;
    private Intent intent;
    /**
     * Null when the launching intent carries no "obj" extra; initView checks for this before
     * reading any field.
     */
    private PJ_ListInfo info;
    @ViewInject(R.id.ratingBar2)
    private RatingBar ratingBar;
    @ViewInject(R.id.img_head)
    private RoundedCornerImageView imageView;
    @ViewInject(R.id.txt_user_name)
    private TextView txtName;
    @ViewInject(R.id.txt_time)
    private TextView txtTime;
    @ViewInject(R.id.txt_content)
    private TextView txtContent;
    /**
     * A 50dp square with 2dp corner radius and center crop, using the head drawable while loading
     * and on failure.
     */
    private ImageOptions imageOptions;
    @Override
    protected int getLayoutId() {
        return R.layout.pj_details;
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
        info = (PJ_ListInfo) intent.getSerializableExtra("obj");
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px(2))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.head)
                .setFailureDrawableId(R.drawable.head)
                .build();
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("评价详情");
        if (null != info) {
            // An empty cleaned avatar value keeps the default head image and skips the network
            // load.
            String tp = StringUtils.removeAnyTypeStr(info.HYTX);
            if ("".equals(tp)) {
                imageView.setImageResource(R.drawable.head);
            } else {
                // The placeholder is set before loading, so it stays visible if the load fails,
                // since onError does nothing.
                imageView.setImageResource(R.drawable.head);
                // The stored avatar value is treated as a path appended to UrlConfig.IMG_URL.
                String imgPath = UrlConfig.IMG_URL + tp;
                x.image().loadDrawable(imgPath, imageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(Drawable result) {
                        imageView.setImageDrawable(result);
                    }
                });
            }
            txtName.setText(StringUtils.removeAnyTypeStr(info.HYMC));
            // The content goes through getExpressionString, so the text view receives a
            // SpannableString rather than plain text.
            SpannableString spannableString = StringUtils.getExpressionString(context, StringUtils.removeAnyTypeStr(info.PJNR));
            txtContent.setText(spannableString);
            String PJSJ = StringUtils.removeAnyTypeStr(info.PJSJ);
            // Only a time value containing "(" is converted through DateTimeUtil.GetTime; any
            // other value is shown unchanged.
            if (PJSJ.contains("(")) {
                txtTime.setText(DateTimeUtil.GetTime(PJSJ));
            } else {
                txtTime.setText(PJSJ);
            }
            // FW is converted with StringUtils.toFloat and used directly as the star rating.
            float fwxj = StringUtils.toFloat(info.FW);
            ratingBar.setRating(fwxj);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @SuppressWarnings("unused")
    @Event(value = {R.id.img_btn_left,R.id.img_btn_right})
    private void onViewClick(View v){
        switch (v.getId()){
            case R.id.img_btn_left:
                finish();
                break;
            case R.id.img_btn_right:
                // The right button calls getData, which here only runs the base implementation.
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {
        super.getData();
    }
}
