/*
 * Popup anchored to the bottom with take-photo, pick-from-album and cancel buttons. The caller's
 * single listener receives both photo buttons and must tell them apart by view id; it also has to
 * dismiss the popup itself, since only cancel calls dismiss. The popup fills the screen width,
 * fits its height to the content and takes focus, so the back key closes it.
 */
package com.hm.op.mf_app.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hm.op.mf_app_employee.R;

/**
 * 底部弹出的选择框：拍照、从相册选择、取消。前两项交给调用者的监听处理。
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // With no parent, the root layout params in alert_dialog are ignored; size comes from
        // setWidth and setHeight.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 半透明背景，点击外部关闭
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setOutsideTouchable(true);
    }
}
