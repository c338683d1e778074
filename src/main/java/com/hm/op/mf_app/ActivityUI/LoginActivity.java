/*
 * Login screen that fills its fields from saved preferences, checks the input and posts a login
 * request through xUtils. On success it saves the returned account fields and opens one of two
 * main screens. onCreate starts push and then calls findView, which calls login itself when the
 * "ZDDL" preference is set. A successful login sets "ZDDL", so the next launch logs in without a
 * tap. The loading dialog is shown before the post and closed in the callback's onFinished.
 */
package com.hm.op.mf_app.ActivityUI;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.DZ.MainDZ_Activity;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.To.ToJSLogin;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;
import com.igexin.sdk.PushManager;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

 public class LoginActivity extends BaseActivity {
    private Context context;
    @ViewInject(R.id.username)
    private EditText edUserName;
    @ViewInject(R.id.password)
    private EditText edPwd;
    /**
     * Hold the trimmed input taken when login starts. The success callback saves these values
     * rather than reading the fields again, so edits typed while the request runs are not stored.
     */
    private String  strUserName;
    private String  strPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous request callback can show messages and start activities.
        context = this;
        //消息推送初始化
        PushManager.getInstance().initialize(getApplicationContext());
        findView();
    }

    /***
     * 初始化view
     */
    private void findView() {
        edUserName.setText(mSharedPreferences.getString("USERNAME", ""));

        // A missing key reads as true, so only the first launch sets IS_REMEBER_PWD and clears the
        // flag. MainActivity also writes it to false.
        if (mSharedPreferences.getBoolean("is_first_app_1", true)) {//第一次访问程序
            mEditor.putBoolean("IS_REMEBER_PWD", true);
            mEditor.putBoolean("is_first_app_1", false);
            mEditor.commit();
        }
        // The password is filled from "PWD" and is empty until a successful login has stored it.
        edPwd.setText(mSharedPreferences.getString("PWD", ""));
        edUserName.clearFocus(); //让界面初始化的时候输入框不获得焦点，避免弹出键盘
        edPwd.clearFocus();
        //进行自动登陆操作
        if (mSharedPreferences.getBoolean("ZDDL", false)){
            login();
        }
    }

    /***
     * 页面中的点击事件
     *
     * @param v
     */
    @Event(value ={R.id.btnAccounts} )
    private void onClickView(View v) {
        // @Event registers only btnAccounts, so this switch has just one case.
        switch (v.getId()) {
            case R.id.btnAccounts:
                login();
                break;
        }
    }

        /***
         * 登陆网络请求
         */
        private void login() {
            // Trimming makes whitespace-only input count as empty in the checks below.
            strUserName = edUserName.getText().toString().trim();
            strPwd = edPwd.getText().toString().trim();
            if ("".equals(strUserName)) {
                ToolsUtils.showMsg(context, "请输入登录用户名！");
                return;
            }
            if ("".equals(strPwd)) {
                ToolsUtils.showMsg(context, "请输入登录密码！");
                return;
            }
            // The checks run before the dialog is created, so invalid input or no network never
            // shows the loading dialog.
            if (!ToolsUtils.isConnectInternet(context)) {
                ToolsUtils.showMsg(context, getString(R.string.err_network));
                return;
            }
            // The dialog is created lazily and reused on later attempts.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("登陆中...");
            mLoadingDialog.show();

            // fastjson serializes ToJSLogin and sends it as a single form field "Content".
            // ClientID comes from "CID" and is empty if that key was never saved.
            ToJSLogin to = new ToJSLogin();
            to.ZH = strUserName;
            to.MM = strPwd;
            to.ClientID = mSharedPreferences.getString("CID", "");
            String toJson = JSONObject.toJSONString(to);
        // Only the user name is logged, not the password.
        ToolsUtils.showLog("请求登陆参数",strUserName);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content",toJson);
            CommonCallback<String> callback = new CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    //去掉响应数据中的标记
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取登陆返回数据",json);
                    // An empty string after marker removal is treated as a data error, not as a
                    // failed login.
                    if ("".equals(json)){
                        //出现异常
                        ToolsUtils.showMsg(context,R.string.err_data);
                    }else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        // Status is dispatched three ways. "Success" logs in, "Fail" shows the
                        // server text from BZ, and any other value, including a missing one, shows
                        // the generic data error.
                        if ("Success".equals(jsonObject.getString("Status"))){
                            //成功
                            JSONObject object = jsonObject.getJSONArray("Result").getJSONObject(0);
                            //本地存储用户名和密码
                            mEditor.putString("USERNAME", strUserName);
                            mEditor.putString("PWD", strPwd);
                            mEditor.putString("USER_ID", object.getString("YGBH"));
                            mEditor.putString("USER_HEAD_IMG", object.getString("YGTP"));
                            // Setting this makes findView call login() on the next launch.
                            mEditor.putBoolean("ZDDL", true); //下次自动登陆
                            mEditor.putString("BusinessBH",object.getString("BusinessBH"));
                             // YGZW goes through the same marker removal before it is stored and
                             // compared.
                             String YGZW = StringUtils.removeAnyTypeStr(object.getString("YGZW"));
                            mEditor.putString("YGZW",YGZW);
                            mEditor.commit();

                            //判断是否是店长
                            if ("店长".equals(YGZW)) {
                                Intent intent = new Intent(context, MainDZ_Activity.class);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                            }
                            // Finishing removes the login screen, so Back from the main screen
                            // does not return here.
                            LoginActivity.this.finish();

                        }else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        }else {
                            //出现异常
                            ToolsUtils.showMsg(context,R.string.err_data);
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
                    // onFinished runs after success, error or cancel, so this is the single place
                    // the dialog is closed.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }
            };

            // The post is asynchronous, so login() returns at once and all results arrive in the
            // callback.
            x.http().post(params, callback);

        }

}
