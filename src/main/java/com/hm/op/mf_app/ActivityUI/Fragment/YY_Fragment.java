/*
 * Shows a screen titled "预约". onCreateView inflates the yy_fragment layout, and once the host
 * activity exists, onActivityCreated calls initView, which writes the title into the injected
 * title TextView, and then initData. Clicks on the left image button and on btn_pl are routed to
 * onClick by the xUtils @Event annotation.
 */
package com.hm.op.mf_app.ActivityUI.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hm.op.mf_app.BaseActivty.BaseFragment;
import com.hm.op.mf_app_employee.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约
 */
public class YY_Fragment extends BaseFragment {

    private Context context;

    @ViewInject(R.id.txt_title_top)
    private TextView txtTitle;


    /**
     * onAttach comes before view creation, so context already holds the host activity by the time
     * initView and initData run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;

    }

    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("预约");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here because the title TextView lives in the view that onCreateView has
        // already inflated by this point.
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment manager to attach the view to
        // container.
        View view = inflater.inflate(R.layout.yy_fragment, container, false);
        return view;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Event({R.id.btn_pl, R.id.img_btn_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_left:

                break;
            case R.id.btn_pl:

                break;


            default:
                break;
        }
    }

}
