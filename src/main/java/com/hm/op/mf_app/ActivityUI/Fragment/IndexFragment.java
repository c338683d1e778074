/*
 * Shows the signed-in user's status screen: a grid of tiles sized from the screen, a header with
 * figures and an avatar taken from one server record, and five news category tiles whose counts
 * come from a second request. onActivityCreated sizes the tiles, builds the image options, then
 * starts getData and getNewNews. Each request posts a JSON body as the Content parameter to
 * UrlConfig.BASE_URL and, on a Success status, stores its result in jsxx or map and redraws
 * through initData or iniSSZX. Pull-to-refresh repeats the getData request, and after a fixed 500
 * ms pause it posts message 1 to hand, which records the time, ends the refresh and reloads the
 * news counts. Tile clicks open other screens, and the personal info screen can report back
 * through onActivityResult to send the user to the login screen.
 */
package com.hm.op.mf_app.ActivityUI.Fragment;

import com.hm.op.mf_app.Config.UrlConfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.Bills.BillsActivity;
import com.hm.op.mf_app.ActivityUI.JSZP.JSZP_ListActivity;
import com.hm.op.mf_app.ActivityUI.JSZP.WDPJ_ListActivity;
import com.hm.op.mf_app.ActivityUI.JS_Info.JRCJE_DetailsActivity;
import com.hm.op.mf_app.ActivityUI.JS_Info.MineInfoActivity;
import com.hm.op.mf_app.ActivityUI.LoginActivity;
import com.hm.op.mf_app.ActivityUI.MoreNews_ListActivity;
import com.hm.op.mf_app.ActivityUI.PQ.PaiQingDaySettingActivity;
import com.hm.op.mf_app.ActivityUI.YY.MyYY_ListActivity;
import com.hm.op.mf_app.BaseActivty.BaseFragment;
import com.hm.op.mf_app.Bean.ResultGetJSXX;
import com.hm.op.mf_app.Bean.SSZX_LB;
import com.hm.op.mf_app.Bean.To.ToGetJSXX;
import com.hm.op.mf_app.Bean.To.ToGetSQSDNum;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.CircleImageView;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app.View.NLPullRefreshView;
import com.hm.op.mf_app.View.ShareApp;
import com.hm.op.mf_app_employee.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*我的状态
*/
public class IndexFragment extends BaseFragment implements NLPullRefreshView.RefreshListener {
    /**
     * Day-only pattern passed to DateTimeUtil.getCurrentDate for the DayStr extra of both bill
     * screens.
     */
    private static final String PATTERN_DATE = "yyyy-MM-dd";

    /**
     * Host activity saved in onAttach; every toast, dialog, intent and connectivity check here
     * uses it, so none of them can run before the fragment is attached.
     */
    private Activity context;
    /**
     * A single intent field reused by every navigation branch; each branch overwrites it before
     * starting the next screen.
     */
    private Intent intent;
    /**
     * Filled in onActivityCreated before initView reads its first element to size the tiles.
     */
    private int[] screenSize;
    /**
     * Created on the first share tile click and reused for every later click.
     */
    private ShareApp shareApp;
    private LayoutInflater inflater;

    /**
     * Formats the moment a pull refresh ends; the resulting text is saved under refreshTime in the
     * shared preferences.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Built in onActivityCreated before initData runs, because the avatar load in initData passes
     * it to the image loader.
     */
    private ImageOptions imageOptions;

    /**
     * Last record parsed from a Success reply of getData or onRefresh; while it is null, initData
     * leaves the header untouched.
     */
    private ResultGetJSXX jsxx;

    /**
     * Pull container whose listener is this fragment; it stays in its refreshing state until hand
     * handles message 1.
     */
    @ViewInject(R.id.pull_refresh_scrollview)
    private NLPullRefreshView mRefreshableView;


    /**
     * Shows the stored USER_ID, the same value that is sent as YGBH in each header request.
     */
    @ViewInject(R.id.txt_num)
    private TextView txtNum;

    //姓名
    @ViewInject(R.id.txt_name)
    private TextView txtName;

    /**
     * Tile views that initView resizes from the computed tile height.
     */
    @ViewInject(R.id.rl_one_one)
    private RelativeLayout rlOneOne;
    @ViewInject(R.id.rl_one_three)
    private RelativeLayout rlOneThree;
    @ViewInject(R.id.rl_one_two)
    private RelativeLayout rlOneTwo;

    @ViewInject(R.id.rl_two_one)
    private RelativeLayout rlTwoOne;
    @ViewInject(R.id.rl_two_two)
    private RelativeLayout rlTwoTwo;


    @ViewInject(R.id.img_head)
    private CircleImageView imgHead;
    //今日完成
    @ViewInject(R.id.txt_jrwc_num)
    private TextView txtNum_JRWC;
    //今日订单
    @ViewInject(R.id.txt_jrdd_num)
    private TextView txtNum_JRDD;
    //今日成交
    @ViewInject(R.id.txt_jrcj_num)
    private TextView txtNum_JRCJ;

    //积分
    @ViewInject(R.id.txt_jf_num)
    private TextView txtNum_JF;

    /**
     * News category rows; initView sets only their height.
     */
    @ViewInject(R.id.ll_sszx_1)
    private RelativeLayout layoutSSZX1;
    @ViewInject(R.id.ll_sszx_2)
    private RelativeLayout layoutSSZX2;

    /**
     * Category menus whose width initView sets equal to the tile height.
     */
    @ViewInject(R.id.rl_sszx_menu_2)
    private RelativeLayout layoutMenu2;
    @ViewInject(R.id.rl_sszx_menu_3)
    private RelativeLayout layoutMenu3;
    @ViewInject(R.id.rl_sszx_menu_5)
    private RelativeLayout layoutMenu5;


    /**
     * Count labels for the five news categories, filled by iniSSZX from map.
     */
    @ViewInject(R.id.txt_mrmf_num)
    private TextView txtMRMF;
    @ViewInject(R.id.txt_mjmz_num)
    private TextView txtMJMZ;
    @ViewInject(R.id.txt_ylzx_num)
    private TextView txtYLZX;
    @ViewInject(R.id.txt_mtsx_num)
    private TextView txtMTSX;
    @ViewInject(R.id.txt_ysbj_num)
    private TextView txtYSBJ;

    /**
     * Category list from the latest Success reply of getNewNews; a null result from parseArray is
     * replaced by an empty list.
     */
    private List<SSZX_LB> newsInfos;
    /**
     * Same entries keyed by their LX value, rebuilt on each Success reply; a later entry with the
     * same LX replaces an earlier one. While it is null, the news menus ignore clicks.
     */
    private Map<String, SSZX_LB> map;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    protected void initView() {
        super.initView();
        mRefreshableView.setRefreshListener(this);
        txtNum.setText(StringUtils.removeAnyTypeStr(mSharedPreferences.getString("USER_ID", "")));


        // Tile size: four tiles plus 40 units of spacing fill the first element of screenSize. For
        // example, 1080 gives (1080 - 40) / 4 = 260, and integer division drops any remainder.
        int h = (screenSize[0] - 40) / 4;
        // rl_one_one and rl_two_one take the full parent width with height h, while rl_one_two,
        // rl_one_three and rl_two_two become h by h squares.
        rlOneOne.getLayoutParams().height = h;
        rlOneOne.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlOneTwo.getLayoutParams().height = h;
        rlOneTwo.getLayoutParams().width = h;
        rlOneThree.getLayoutParams().height = h;
        rlOneThree.getLayoutParams().width = h;
        rlTwoOne.getLayoutParams().height = h;
        rlTwoOne.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlTwoTwo.getLayoutParams().height = h;
        rlTwoTwo.getLayoutParams().width = h;

        // The news rows only get the height; their width stays as the layout defines it.
        layoutSSZX1.getLayoutParams().height = h;
        layoutSSZX2.getLayoutParams().height = h;

        layoutMenu2.getLayoutParams().width = h;
        layoutMenu3.getLayoutParams().width = h;
        layoutMenu5.getLayoutParams().width = h;



    }

    @Override
    protected void initData() {
        super.initData();

        // Does nothing while jsxx is null, for instance on the first call from onActivityCreated,
        // before getData has replied.
        if (jsxx != null) {
            txtNum_JRWC.setText(StringUtils.removeAnyTypeStr(jsxx.WCDDS));
            txtNum_JRDD.setText(StringUtils.removeAnyTypeStr(jsxx.DDS));
            txtNum_JRCJ.setText(StringUtils.removeAnyTypeStr(jsxx.CJE));
            txtNum_JF.setText(StringUtils.removeAnyTypeStr(jsxx.JF));
            txtName.setText(StringUtils.removeAnyTypeStr(jsxx.XM));

            // An empty TX value after removeAnyTypeStr means no avatar, so the bundled head
            // drawable is shown; otherwise the value is appended to UrlConfig.IMG_URL and loaded.
            String tp = StringUtils.removeAnyTypeStr(jsxx.TX);

            ToolsUtils.showLog("我的头像", (UrlConfig.IMG_URL + tp));

            if ("".equals(tp)) {
                imgHead.setImageResource(R.drawable.head);
            } else {
                //网络图片
                x.image().loadDrawable((UrlConfig.IMG_URL + tp), imageOptions, new Callback.CommonCallback<Drawable>() {
                    // On success the loaded drawable replaces the current avatar; imageOptions
                    // also makes head the loading and failure image.
                    @Override
                    public void onSuccess(Drawable drawable) {
                        imgHead.setImageDrawable(drawable);
                    }

                    // Errors and cancellation are ignored here, so imgHead keeps whatever it
                    // showed before.
                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }

    }

    /**
     * Writes the count text for each of the five category keys that map holds. A key absent from
     * the reply leaves its label as it was, and a null map changes nothing. Each key must match
     * the LX value the server sends.
     */
    private void iniSSZX() {
        if (map != null) {
            SSZX_LB lb = map.get("美容美发");
            if (lb != null) {
                txtMRMF.setText("共有信息 " + StringUtils.removeAnyTypeStr(lb.Num) + " 条");
            }
            lb = map.get("美甲美妆");
            if (lb != null) {
                txtMJMZ.setText("共有信息 " + StringUtils.removeAnyTypeStr(lb.Num) + " 条");
            }
            lb = map.get("医疗整形");
            if (lb != null) {
                txtYLZX.setText("共有信息 " + StringUtils.removeAnyTypeStr(lb.Num) + " 条");
            }
            lb = map.get("美体塑形");
            if (lb != null) {
                txtMTSX.setText("共有信息 " + StringUtils.removeAnyTypeStr(lb.Num) + " 条");
            }
            lb = map.get("养生保健");
            if (lb != null) {
                txtYSBJ.setText("共有信息 " + StringUtils.removeAnyTypeStr(lb.Num) + " 条");
            }
        }
    }


    /**
     * Order matters here: screenSize must exist before initView sizes the tiles, imageOptions must
     * exist before initData may load the avatar, and the views are prepared before the two
     * requests whose callbacks write into them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screenSize = ToolsUtils.getScreenSize(context);
        inflater = LayoutInflater.from(context);
        screenSize = ToolsUtils.getScreenSize(context);

        // Avatar loading options: head is shown while loading and on failure, and the image is
        // decoded at 50 by 50 dp with a 2 dp corner radius and centre crop.
        imageOptions = new ImageOptions.Builder()
                //设置加载过程中的图片
                .setLoadingDrawableId(R.drawable.head)
                //设置加载失败后的图片
                .setFailureDrawableId(R.drawable.head)
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px(2))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        initView();
        initData();
        getData();
        getNewNews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.index_fragment, container, false);
        return view;
    }

    /**
     * The xUtils Event binding routes clicks on every listed id to this method. A case either
     * starts a screen, opens the share dialog, or, for the news menus, opens the list for one
     * category.
     */
    @Event({R.id.rl_top_left, R.id.rl_top_right, R.id.rl_one_one, R.id.rl_one_two, R.id.rl_jrdd, R.id.rl_one_three,
            R.id.rl_two_one, R.id.rl_two_two, R.id.rl_jrwc, R.id.rl_one, R.id.rl_jrcje, R.id.rl_sszx_menu_1,
            R.id.rl_sszx_menu_2, R.id.rl_sszx_menu_3, R.id.rl_sszx_menu_4, R.id.rl_sszx_menu_5})
    private void onClick(View v) {
        switch (v.getId()) {
            // Request code 1 ties this launch to the branch in onActivityResult that can send the
            // user to the login screen.
            case R.id.rl_one://个人信息
                this.intent = new Intent(context, MineInfoActivity.class);
                startActivityForResult(this.intent, 1);


                break;
            case R.id.rl_jrcje://今日成交详情
                this.intent = new Intent(context, JRCJE_DetailsActivity.class);
                startActivity(intent);
                break;
            // Both bill entries open BillsActivity for today's date with an empty HYBH. They
            // differ only in title and in LX, which is empty here and YY for the completed list.
            case R.id.rl_jrdd://今日订单
                this.intent = new Intent(context, BillsActivity.class);
                this.intent.putExtra("title", "今日订单");
                this.intent.putExtra("HYBH", "");
                this.intent.putExtra("DayStr", DateTimeUtil.getCurrentDate(PATTERN_DATE));
                this.intent.putExtra("LX", "");
                startActivity(intent);
                break;
            case R.id.rl_jrwc://今日完成
                this.intent = new Intent(context, BillsActivity.class);
                this.intent.putExtra("title", "今日完成");
                this.intent.putExtra("HYBH", "");
                this.intent.putExtra("DayStr", DateTimeUtil.getCurrentDate(PATTERN_DATE));
                this.intent.putExtra("LX", "YY");
                startActivity(intent);
                break;
            case R.id.rl_one_three://我的技师招聘
                this.intent = new Intent(context, JSZP_ListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_one_two://日常调休
                this.intent = new Intent(context, PaiQingDaySettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_one_one://接受预约
                this.intent = new Intent(context, MyYY_ListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_two_two://社会化分享
                if (shareApp == null) {
                    shareApp = new ShareApp(context);
                }
                shareApp.show();
                break;
            case R.id.rl_two_one://我的评价
                this.intent = new Intent(context, WDPJ_ListActivity.class);
                startActivity(intent);
                break;
            // Each news menu looks up its category in map. While map is still null the click does
            // nothing, and when the category is missing a message asks the user to refresh. A
            // found SSZX_LB goes to MoreNews_ListActivity as the obj extra, which needs it to be
            // Serializable or Parcelable.
            case R.id.rl_sszx_menu_3:
                if (map != null) {
                    SSZX_LB lb = map.get("医疗整形");
                    if (lb == null) {
                        ToolsUtils.showMsg(context, "资讯信息不存在，请刷新重试！");
                    } else {
                        intent = new Intent(context, MoreNews_ListActivity.class);
                        intent.putExtra("obj", lb);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_sszx_menu_2:
                if (map != null) {
                    SSZX_LB lb = map.get("美甲美妆");
                    if (lb == null) {
                        ToolsUtils.showMsg(context, "资讯信息不存在，请刷新重试！");
                    } else {
                        intent = new Intent(context, MoreNews_ListActivity.class);
                        intent.putExtra("obj", lb);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_sszx_menu_1:
                if (map != null) {
                    SSZX_LB lb = map.get("美容美发");
                    if (lb == null) {
                        ToolsUtils.showMsg(context, "资讯信息不存在，请刷新重试！");
                    } else {
                        intent = new Intent(context, MoreNews_ListActivity.class);
                        intent.putExtra("obj", lb);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_sszx_menu_5:
                if (map != null) {
                    SSZX_LB lb = map.get("养生保健");
                    if (lb == null) {
                        ToolsUtils.showMsg(context, "资讯信息不存在，请刷新重试！");
                    } else {
                        intent = new Intent(context, MoreNews_ListActivity.class);
                        intent.putExtra("obj", lb);
                        startActivity(intent);
                    }
                }
                break;
            // menu_4 uses the same key that iniSSZX writes into txtMTSX.
            case R.id.rl_sszx_menu_4:
                if (map != null) {
                    SSZX_LB lb = map.get("美体塑形");
                    if (lb == null) {
                        ToolsUtils.showMsg(context, "资讯信息不存在，请刷新重试！");
                    } else {
                        intent = new Intent(context, MoreNews_ListActivity.class);
                        intent.putExtra("obj", lb);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply from the personal info screen is handled, and a missing intent or
        // missing zx extra counts as 0. For example, zx 1 opens the login screen, stores ZDDL as
        // false and finishes the host activity, while any other value reloads the header through
        // getData.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int zx = 0;
            if (data != null) {
                zx = data.getIntExtra("zx", 0);
            }
            if (zx == 1) {
                this.intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                // commit writes the preference synchronously, before the host activity finishes.
                mEditor.putBoolean("ZDDL", false);
                mEditor.commit();
                context.finish();
            } else {
                getData();
            }
        }
    }


    /**
     * Loads the header record. It shows the loading dialog, posts YGBH taken from USER_ID (an
     * empty string if none is stored) and, on a Success status, takes the first element of the
     * Result array as jsxx and redraws through initData.
     */
    @Override
    protected void getData() {
        super.getData();
        if (ToolsUtils.isConnectInternet(context)) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();
            final ToGetJSXX to = new ToGetJSXX();
            to.YGBH = mSharedPreferences.getString("USER_ID", "");
            String toJson = JSONObject.toJSONString(to);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("技师信息返回数据", json);
                    // An empty reply, or any status other than Success or Fail, shows err_data;
                    // Fail shows the server's BZ text instead.
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            jsxx = JSONObject.parseObject(jsonObject.getJSONArray("Result").getJSONObject(0).toJSONString(), ResultGetJSXX.class);
                            initData();
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                // onFinished dismisses the dialog after success, error or cancellation alike.
                @Override
                public void onFinished() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }
            });
        } else {
            // Without a connection no request is sent and no dialog is shown.
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Loads the news category counts with a freshly built ToGetSQSDNum, with no fields set here. A
     * Success reply replaces newsInfos and map and refreshes the labels through iniSSZX.
     */
    private void getNewNews() {
        if (ToolsUtils.isConnectInternet(context)) {
            ToGetSQSDNum sqsd = new ToGetSQSDNum();

            // Shares mLoadingDialog with getData, so when both start from onActivityCreated they
            // show the same dialog instance.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.show();

            String toJson = JSONObject.toJSONString(sqsd);
            ToolsUtils.showLog("请求获取商情速递参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);
            params.addBodyParameter("Content", toJson);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    String json = StringUtils.removeAnyTypeStr(s);
                    ToolsUtils.showLog("返回商情速递数据", json);

                    if (!"".equals(json)) {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {

                            newsInfos = JSONArray.parseArray(jsonObject.getString("Result"), SSZX_LB.class);
                            if (newsInfos == null) {
                                newsInfos = new ArrayList<>();
                            }
                            map = new HashMap<>();
                            for (SSZX_LB obj : newsInfos) {
                                map.put(obj.LX, obj);
                            }
                            iniSSZX();

                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    } else {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Unlike getData, this error path does not print the throwable; it only shows
                    // err_data.
                    ToolsUtils.showMsg(context, R.string.err_data);
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    @Override
    public void onRefresh(NLPullRefreshView view) {
        // The request is started from a worker thread and does not block it. The thread only waits
        // 500 ms before posting message 1, so the refresh indicator closes after that pause
        // whether or not the reply has arrived. No loading dialog is shown on this path.
        if (ToolsUtils.isConnectInternet(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ToGetJSXX to = new ToGetJSXX();
                        to.YGBH = mSharedPreferences.getString("USER_ID", "");
                        String toJson = JSONObject.toJSONString(to);
                        RequestParams params = new RequestParams(UrlConfig.BASE_URL);
                        params.addBodyParameter("Content", toJson);

                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                String json = StringUtils.removeAnyTypeStr(s);
                                ToolsUtils.showLog("技师信息返回数据", json);
                                if ("".equals(json)) {
                                    ToolsUtils.showMsg(context, R.string.err_data);
                                } else {
                                    JSONObject jsonObject = JSONObject.parseObject(json);
                                    if ("Success".equals(jsonObject.getString("Status"))) {
                                        jsxx = JSONObject.parseObject(jsonObject.getJSONArray("Result").getJSONObject(0).toJSONString(), ResultGetJSXX.class);
                                        initData();
                                    } else if ("Fail".equals(jsonObject.getString("Status"))) {
                                        ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                                    } else {
                                        ToolsUtils.showMsg(context, R.string.err_data);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                throwable.printStackTrace();
                                ToolsUtils.showMsg(context, R.string.err_data);
                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            // Nothing to dismiss here, because this path never shows the loading
                            // dialog.
                            @Override
                            public void onFinished() {

                            }
                        });

                        //等待时间
                        Thread.sleep(500);
                        // Hands control back to hand, whose thread closes the pull view and starts
                        // the news request.
                        hand.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        // If the thread is interrupted during the pause, message 1 is not sent and
                        // the pull view stays in its refreshing state.
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Without network the refresh ends at once; message 1 still calls getNewNews, which
            // then shows the network message a second time.
            hand.sendEmptyMessage(1);// 已刷新
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }


    /**
     * Handler() without a Looper binds to the thread that creates the fragment, so handleMessage
     * runs there. Message 1 comes from onRefresh; 2 and 3 show or dismiss the shared loading
     * dialog, and -2 dismisses it and shows err_data.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Ends a refresh: stores the time, closes the pull view and reloads the news
                // counts, so one pull refreshes both the header and the categories.
                case 1:
                    // 获取当前时间
                    String dateStr = dateFormat.format(new Date());
                    mEditor.putString("refreshTime", dateStr);
                    mEditor.commit();
                    // 刷新
                    mRefreshableView.finishRefresh();
                    getNewNews();
                    break;

                case 2:
                    // 开始加载
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new MyLoadingDialog(context);
                    }
                    mLoadingDialog.setMessage("加载中...");
                    mLoadingDialog.show();
                    break;
                case 3:
                    // 加载结束
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }

                    break;
                case -2:
                    // 加载结束
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    ToolsUtils.showMsg(context, R.string.err_data);
                    break;
            }
        }
    };
}
