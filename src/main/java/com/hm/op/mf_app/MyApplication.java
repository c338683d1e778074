/*
 * Sets up the xUtils library once per process, then creates the image directory with any missing
 * parent folders; mkdirs just returns false when the directory already exists.
 */
package com.hm.op.mf_app;

import android.app.Application;

import com.hm.op.mf_app.Config.FileConfig;

import java.io.File;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils，并建好图片目录（头像裁剪后存放于此）。
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        new File(FileConfig.file_path).mkdirs();
    }
}
