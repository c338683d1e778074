/*
 * Activity screen that inflates dz_activity and, on creation, runs the init, initView, initData
 * and getData hooks in that order; only initView does anything beyond the base class, setting the
 * header title text.
 */
package com.hm.op.mf_app.ActivityUI.DZ;

import android.os.Bundle;

import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app_employee.R;

public class MainDZ_Activity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.dz_activity;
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
    }

    @Override
    protected void initView() {
        super.initView();
        txtTtile.setText("店长首页");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void getData() {
        super.getData();
    }
}
