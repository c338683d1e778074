/*
 * A dialog, as wide as the screen, that shows a QR code encoding the share URL followed by the
 * stored user id.
 */
package com.hm.op.mf_app.View;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;
import com.hm.op.zxing.CreateQRImage;

public class ShareApp extends Dialog implements View.OnClickListener {
    private Context context;
    private RelativeLayout layout;
    private SharedPreferences preferences;
    private ImageView imageView;
    /**
     * 获取屏幕大小 [0] 分辨率X   [1] 分辨率Y
     */
    private int[] sc;

    public ShareApp(Context context) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        sc = ToolsUtils.getScreenSize(context);
        // The user id is read from this preferences file in onCreate; when no USER_ID is stored,
        // the code encodes the bare share URL.
        preferences = context.getSharedPreferences("MKMF_DM.xml", Context.MODE_PRIVATE);
    }

    private ShareApp(Context context, int loadingDialogStyle) {
        super(context, loadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx);
        layout = (RelativeLayout) findViewById(R.id.sdfsf);
        // sc[0] is the screen's X resolution, so the layout spans the full screen width in pixels.
        layout.getLayoutParams().width = sc[0];
        imageView = (ImageView) findViewById(R.id.img);
        // The square code is 10 pixels narrower than the screen, so on a screen 1080 wide it is
        // 1070 by 1070.
        imageView.setImageBitmap(CreateQRImage.createQRImage(sc[0] - 10, sc[0] - 10, UrlConfig.ShareUrl + preferences.getString("USER_ID","")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
