/*
 * Fragment that inflates grzx_fragment, fills in its title once the host activity exists, and
 * handles taps on two views bound through the xUtils @Event annotation. Tapping rl_tcdq opens
 * LoginActivity, saves false under the ZDDL preference key and closes the host activity. Tapping
 * rl_back only closes the host activity.
 */
package com.hm.op.mf_app.ActivityUI.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hm.op.mf_app.ActivityUI.LoginActivity;
import com.hm.op.mf_app.BaseActivty.BaseFragment;
import com.hm.op.mf_app_employee.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GRZX_Fragment extends BaseFragment {

    private Context context;

    @ViewInject(R.id.txt_title_top)
    private TextView txtTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept because onClick needs a Context to build the LoginActivity
        // Intent; onAttach runs before any click can arrive.
        context = activity;
    }

    @Override
    protected void initView() {
        super.initView();
        txtTitle.setText("个人中心");
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has returned the inflated layout, so txtTitle refers to a live
        // view by this point.
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grzx_fragment, container, false);
        return view;
    }

    @Event(value = {R.id.rl_tcdq, R.id.rl_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tcdq:
                startActivity(new Intent(context, LoginActivity.class));
                // The ZDDL flag is written through the base class's editor and committed
                // synchronously, before finish() tears down the host activity.
                mEditor.putBoolean("ZDDL", false);
                mEditor.commit();
                getActivity().finish();
                break;
            case R.id.rl_back:
                getActivity().finish();
                break;
        }
    }
}
