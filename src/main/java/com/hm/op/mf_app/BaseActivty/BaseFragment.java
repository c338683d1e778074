/*
 * Base fragment that gives subclasses the same helpers as BaseActivity but builds them in onAttach
 * from the host activity: a loading dialog, the MKMF_DM.xml preferences and editor, a
 * LayoutInflater, the MKMF_DM_DB DbManager and the device id. View injection runs once. In the
 * default path, onCreateView lets xUtils build and inject the view and sets injected. If a
 * subclass supplies its own onCreateView, onViewCreated injects into the existing view instead.
 * The init-style hooks are empty and never called here.
 */
package com.hm.op.mf_app.BaseActivty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class BaseFragment extends Fragment {

    protected final String ERROR_MESSAGE_KEY = "errorMessage";
    protected final String SUCCESS_MESSAGE_KEY = "success";
    protected final int pageSize = 10;
    protected final String flag = "flag";
    protected final String code = "code";
    protected final String msg = "msg";
    protected final String Status = "Status";
    protected final String BZ = "BZ";
    protected final String Result = "Result";
    protected final String Success = "Success";
    protected final String Fail = "Fail";
    protected SharedPreferences mSharedPreferences;
    protected SharedPreferences.Editor mEditor;
    protected MyLoadingDialog mLoadingDialog;
    protected LayoutInflater mInflater;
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
    protected String imei;
    protected DbManager db; // 本地sqlite数据库
    /**
     * Same database name and version as BaseActivity, but the directory is the fixed path /sdcard.
     */
    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("MKMF_DM_DB").setDbDir(new File("/sdcard"))
            .setDbVersion(FileConfig.DB_CODE).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                // 数据库版本号变更时回调，此处不做处理
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });
    /**
     * Only this class's onCreateView sets it. It stays false when a subclass overrides
     * onCreateView without calling super, and onViewCreated then does the injection.
     */
    private boolean injected = false;

    /**
     * Runs before onCreate and onCreateView, so every helper below is ready by the time the view
     * is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLoadingDialog = new MyLoadingDialog(activity);
        mSharedPreferences = activity.getSharedPreferences("MKMF_DM.xml",
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mInflater = LayoutInflater.from(activity);
        db = x.getDb(daoConfig); // 初始化本地SQLite
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Needs the READ_PHONE_STATE permission granted to the host app.
        imei = tm.getDeviceId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            // Injects into the view returned by the subclass's own onCreateView, so the title-bar
            // fields are filled on both paths.
            x.view().inject(this, this.getView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
     * Only delegates to super; no setup in this class waits for the activity's onCreate to finish.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
