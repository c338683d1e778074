/*
 * Abstract base for the app's screens. onCreate sets the layout the subclass returns from
 * getLayoutId, injects the annotated title-bar views through xUtils, and then prepares helpers for
 * subclasses: an input method manager, a loading dialog, the private preferences file MKMF_DM.xml
 * with one editor, the local SQLite DbManager and the device id. The init, initView, initData and
 * getData hooks are empty and never called here, so a subclass runs them itself after
 * super.onCreate.
 */
package com.hm.op.mf_app.BaseActivty;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.op.mf_app.Config.FileConfig;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {

    protected final String ERROR_MESSAGE_KEY = "errorMessage";
    protected final String SUCCESS_MESSAGE_KEY = "success";
    protected final String Status = "Status";
    protected final String BZ = "BZ";
    protected final String Result = "Result";
    protected final String Success = "Success";
    protected final String Fail = "Fail";
    protected final int pageSize = 10;
    protected InputMethodManager im;
    protected SharedPreferences mSharedPreferences;
    protected SharedPreferences.Editor mEditor;
    @ViewInject(R.id.img_btn_left)
    protected ImageView ivLeft;
    @ViewInject(R.id.img_btn_right)
    protected ImageView ivRight;
    @ViewInject(R.id.txt_title_top)
    protected TextView txtTtile;
    /**
     * Not set in this class; subclasses can keep a cancellable xUtils task here.
     */
    protected Callback.Cancelable cancelable;
    protected MyLoadingDialog mLoadingDialog;
    protected String imei;
    protected DbManager db; // 本地sqlite数据库

    /**
     * Each instance builds its own config for database MKMF_DM_DB, stored under FileConfig.db_path
     * at version FileConfig.DB_CODE; BaseFragment opens a database with the same name and version.
     */
    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("MKMF_DM_DB").setDbDir(new File(FileConfig.db_path))
            .setDbVersion(FileConfig.DB_CODE).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                // 数据库版本号变更时回调，此处不做处理
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the injection below, because xUtils looks up the @ViewInject views by
        // id inside the content view set here.
        setContentView(getLayoutId());
        x.view().inject(this);
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mLoadingDialog = new MyLoadingDialog(this);
        mSharedPreferences = getSharedPreferences("MKMF_DM.xml",
                Context.MODE_PRIVATE);
        // Subclasses share this one editor, and edits reach the file only after commit or apply.
        mEditor = mSharedPreferences.edit();
        db = x.getDb(daoConfig); // 初始化本地SQLite
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the READ_PHONE_STATE permission.
        imei = tm.getDeviceId(); // 获取Imei码
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void getData() {
    }

    /**
     * Called by onCreate before any helper field here is set, so it should return only a constant
     * layout id.
     */
    protected abstract int getLayoutId();

}
