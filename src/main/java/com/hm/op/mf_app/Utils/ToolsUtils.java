/*
 * Static helpers for toasts, logging, network state, screen size, finding views in list rows, and
 * resolving gallery Uris to file paths. None of them keeps state; each works from the Context it
 * is given.
 */
package com.hm.op.mf_app.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * 常用工具：提示、日志、网络判断、屏幕尺寸、图片路径。
 */
public class ToolsUtils {

    /** 提示信息 */
    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** 调试日志，msg 可为空 */
    public static void showLog(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so Log.i is never handed null.
        Log.i(tag, String.valueOf(msg));
    }

    /** 是否连接网络 */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 列表项中查找控件 */
    public static View getAdapterView(View convertView, int id) {
        return convertView.findViewById(id);
    }

    /** 屏幕宽高（像素）：{宽, 高} */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Values come from the resources' display metrics, so width and height follow the current
        // orientation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** 相册返回的 content:// 地址转为文件路径，查不到时返回 null */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is read; an empty result or a null cursor leaves path null.
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
