/*
 * Builds the discovery screen from two server requests: a grid of circle categories (QZ_ZT) and a
 * list of recent posts (QZ_Infor) requested five at a time. onActivityCreated runs initView,
 * initData, getData and getRMTZ in order. Both adapters therefore exist over empty lists before
 * either reply arrives, and each successful reply replaces its list and sets a new adapter on its
 * view. getData sends a ToGetZT request behind the loading dialog; getRMTZ sends a ToGetFT request
 * for page 1 with no dialog. Tapping a category opens QZ_ListActivity, tapping a post opens
 * FT_DetailsActivity, and each carries the tapped object as the obj extra.
 */
package com.hm.op.mf_app.ActivityUI.Fragment;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.QZ.FT_Activity;
import com.hm.op.mf_app.ActivityUI.QZ.FT_DetailsActivity;
import com.hm.op.mf_app.ActivityUI.QZ.MyQZ_ListActivity;
import com.hm.op.mf_app.ActivityUI.QZ.QZ_ListActivity;
import com.hm.op.mf_app.Adapter.QZ_ZT_Adapter;
import com.hm.op.mf_app.Adapter.RM_T_Adapter;
import com.hm.op.mf_app.BaseActivty.BaseFragment;
import com.hm.op.mf_app.Bean.QZ_Infor;
import com.hm.op.mf_app.Bean.QZ_ZT;
import com.hm.op.mf_app.Bean.To.ToGetFT;
import com.hm.op.mf_app.Bean.To.ToGetZT;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.MyGridView;
import com.hm.op.mf_app.View.MyListView;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
圈子
 */
public class QZ_Fragment extends BaseFragment {


    @ViewInject(R.id.grid_fl)
    private MyGridView myGridView;
    /**
     * Starts empty for the first initData and is replaced as a whole by each successful getData.
     */
    private List<QZ_ZT> qz_ZTs=new ArrayList<>();
    private QZ_ZT_Adapter adapter;


    @ViewInject(R.id.list_grid)
    private MyListView myListView;
    /**
     * Post rows; replaced as a whole by each successful getRMTZ, never appended to.
     */
    private List<QZ_Infor> infors=new ArrayList<>();
    private RM_T_Adapter t_Adapter;

    /**
     * Set in onAttach and used for intents, adapters, messages and the dialog.
     */
    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context=activity;
    }

    @Override
    protected void initView() {
        super.initView();
        // Only the left icon is hidden; the right one stays because it reloads both sections.
        txtTtile.setText("发现");
        ivLeft.setVisibility(View.INVISIBLE);
        myListView.setDividerHeight(0);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The whole QZ_ZT goes into the intent under obj, which putExtra only accepts if
                // the type is Serializable or Parcelable.
                QZ_ZT obj=(QZ_ZT) ((Adapter)adapterView.getAdapter()).getItem(position);
                Intent in=new Intent(context,QZ_ListActivity.class);
                in.putExtra("obj",obj);
                startActivity(in);
            }
        });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped post is sent to the detail screen the same way, under the obj key.
                QZ_Infor obj=(QZ_Infor)((Adapter)parent.getAdapter()).getItem(position);
                Intent intent=new Intent(context, FT_DetailsActivity.class);
                intent.putExtra("obj",obj);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Binds both views to the empty starting lists so they are ready before any reply.
        adapter=new QZ_ZT_Adapter(context,qz_ZTs);
        myGridView.setAdapter(adapter);

        t_Adapter=new RM_T_Adapter(context,infors);
        myListView.setAdapter(t_Adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up, then adapters bound, then both requests started; the two replies may
        // arrive in either order because they update separate lists and views.
        initView();
        initData();
        getData();
        getRMTZ();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain grid_fl, list_grid and txt_my_qz for the injected fields and the
        // click binding.
        View view=inflater.inflate(R.layout.qz_fl,container,false);
        return view;
    }

    /**
     * Handles clicks on three ids: the right button reloads categories and posts, txt_my_qz opens
     * MyQZ_ListActivity, and the left button has no case.
     */
    @Event({R.id.img_btn_left,R.id.img_btn_right,R.id.txt_my_qz})
    private void onClickView(View v){
        switch (v.getId()){
            case R.id.img_btn_right:
                getData();
                getRMTZ();
                break;
            case R.id.txt_my_qz:
                startActivity(new Intent(context, MyQZ_ListActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on. Request 1 reloads the categories, request 2 opens
        // FT_Activity with request code 1 so an OK result from it later triggers that reload, and
        // request 3 opens MyQZ_ListActivity.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 1:
                    getData();
                    break;
                case 2:
                    Intent intent=new Intent(context, FT_Activity.class);
                    startActivityForResult(intent,1);
                    break;
                case 3:
                    startActivity(new Intent(context, MyQZ_ListActivity.class));
                    break;

            }
        }
    }

    private void getRMTZ() {
        if(ToolsUtils.isConnectInternet(context)) {
            // Asks for page 1 with five posts and ZTID set to 0; this list has no paging controls,
            // so later pages are never requested here.
            ToGetFT to=new ToGetFT();
            to.PageNo=1;
            to.PageSize=5;
            to.ZTID=0;
            String jsonParam = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取发帖列表参数", jsonParam);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", jsonParam);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取发帖列表返回数据", result);
                    if ("".equals(result)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject object = JSONObject.parseObject(result);
                        if ("Success".equals(object.getString("Status"))) {
                            // A null parse result, for example from a missing Result, becomes an
                            // empty list before size() is read.
                            infors=JSONArray.parseArray(object.getString("Result"),QZ_Infor.class);
                            if(infors==null){
                                infors=new ArrayList<>();
                            }
                            if (infors.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无数据！");
                            }
                            // A new adapter is set because infors now refers to a different list
                            // from the one the old adapter was given.
                            t_Adapter=new RM_T_Adapter(context,infors);
                            myListView.setAdapter(t_Adapter);
                        } else if ("Fail".equals(object.getString("Status"))) {
                            ToolsUtils.showMsg(context, object.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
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

                // Nothing to clean up, since this request shows no loading dialog.
                @Override
                public void onFinished() {

                }
            });
        }else{
            ToolsUtils.showMsg(context,R.string.err_network);
        }
    }


    //圈子分类
    @Override
    protected void getData() {
        super.getData();
        if(ToolsUtils.isConnectInternet(context)) {
            // The dialog is created lazily once and reused on later reloads.
            if(mLoadingDialog ==null){
                mLoadingDialog =new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            // The request object is sent with only the values it has when constructed; no fields
            // are set here.
            ToGetZT to=new ToGetZT();
            String jsonParam = JSONObject.toJSONString(to);
            ToolsUtils.showLog("请求获取圈子分类列表参数", jsonParam);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", jsonParam);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    result = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取圈子分类列表返回数据", result);
                    if ("".equals(result)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject object = JSONObject.parseObject(result);
                        if ("Success".equals(object.getString("Status"))) {
                            qz_ZTs=JSONArray.parseArray(object.getString("Result"),QZ_ZT.class);
                            if(qz_ZTs==null){
                                qz_ZTs=new ArrayList<>();
                            }
                            if (qz_ZTs.size() == 0) {
                                ToolsUtils.showMsg(context, "暂无数据！");
                            }
                            // Rebinds the grid to the newly parsed list, as the post list does in
                            // getRMTZ.
                            adapter=new QZ_ZT_Adapter(context,qz_ZTs);
                            myGridView.setAdapter(adapter);
                        } else if ("Fail".equals(object.getString("Status"))) {
                            ToolsUtils.showMsg(context, object.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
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
                    // The dialog closes whether the category request succeeded or failed.
                    if(mLoadingDialog !=null){
                        mLoadingDialog.dismiss();
                    }
                }
            });
        }else{
            // With no connection nothing is requested and no dialog is shown.
            ToolsUtils.showMsg(context,R.string.err_network);
        }
    }
}
