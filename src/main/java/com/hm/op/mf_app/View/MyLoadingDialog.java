/*
 * Wraps an AlertDialog that displays an inflated loading layout; the class itself extends Dialog,
 * but show, dismiss, isShowing, setCancelable and the cancel listener all act on the inner
 * AlertDialog.
 */
package com.hm.op.mf_app.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hm.op.mf_app_employee.R;

public class MyLoadingDialog extends Dialog {
    /**
     * 基础布局
     */
    private View dialogView;

    /**
     * 加载动画布局
     */
    private AlertDialog dialog;

    /**
     * layout填充器
     */
    private LayoutInflater inflater;

    /**
     * 提示内容
     */
    private TextView contentMsg;


    public MyLoadingDialog(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.loading, null);

        dialog = new AlertDialog.Builder(context).create();
        // Touching outside does not close it; whether back can cancel it is left to setCancelable.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        dialog.show();
        // The content view is set after show(), since the AlertDialog builds its own content on
        // first show and this call replaces it.
        dialog.getWindow().setContentView(dialogView);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void setMessage(String msg) {
        // The text view is looked up again on each call and made visible, so the message can be
        // set before or after show.
        contentMsg = (TextView) dialogView.findViewById(R.id.loading_text);
        contentMsg.setText(msg);
        contentMsg.setVisibility(View.VISIBLE);
    }
    public void setCancelable(boolean bool){
        dialog.setCancelable(bool);
    }
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
        dialog.setOnCancelListener(onCancelListener);
    }
}
