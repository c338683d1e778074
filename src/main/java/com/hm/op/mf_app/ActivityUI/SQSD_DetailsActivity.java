/*
 * Shows one news item in a WebView: the NewsInfo arrives as the serializable obj extra, its bt
 * field becomes the title and its id is appended to UrlConfig.SQSD_URL to form the page address.
 * The right-hand title button from the base activity is hidden, and the left button closes the
 * screen.
 */
package com.hm.op.mf_app.ActivityUI;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.NewsInfo;
import com.hm.op.mf_app.Config.UrlConfig;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app_employee.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 时尚资讯详情：网页显示。
 */
public class SQSD_DetailsActivity extends BaseActivity {

    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.sqsd_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsInfo info = (NewsInfo) getIntent().getSerializableExtra("obj");
        // removeAnyTypeStr turns a null title into "" and strips the server's empty-value marker,
        // so the title never shows raw anyType{}.
        txtTtile.setText(StringUtils.removeAnyTypeStr(info.bt));
        // INVISIBLE rather than GONE keeps the button's space, so the centred title does not
        // shift.
        ivRight.setVisibility(View.INVISIBLE);
        // 在本页打开链接
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(UrlConfig.SQSD_URL + info.id);
    }

    @Event(R.id.img_btn_left)
    private void onViewClick(View v) {
        finish();
    }
}
