/*
 * An Android screen where an employee views and changes their schedule for a single day, from
 * today up to `days` days ahead. The shown date in `txtNowValue`, in 年/月/日 form, is the state
 * every request reads and converts back to yyyy-MM-dd. `getData` posts a query to
 * `UrlConfig.BASE_URL` and fills a four-column grid of time slots from the returned JSON array.
 * Tapping a slot (`setPQ`) or the bottom button (`setQTXT`) posts a change and reloads through
 * `getData` on success. The arrows step one day through `intTime`, while `onCreate` runs `init`,
 * `initView`, `initData` and `getData` in that order because each step reads what the one before
 * it set.
 */
package com.hm.op.mf_app.ActivityUI.PQ;

import com.hm.op.mf_app.Config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Adapter.TimeAdapter;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Bean.To.ToGetPBB;
import com.hm.op.mf_app.Bean.To.ToSetJSPBB;
import com.hm.op.mf_app.Bean.YY_TimeInfo;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app.Utils.StringUtils;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app.View.MyGridView;
import com.hm.op.mf_app.View.MyLoadingDialog;
import com.hm.op.mf_app_employee.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaiQingDaySettingActivity extends BaseActivity {

    @ViewInject(R.id.rl_btn_left)
    private RelativeLayout layoutLeft;
    @ViewInject(R.id.rl_btn_right)
    private RelativeLayout layoutRight;
    @ViewInject(R.id.txt_now_value)
    private TextView txtNowValue;
    @ViewInject(R.id.txt_left_value)
    private TextView txtLeftValue;
    @ViewInject(R.id.txt_right_value)
    private TextView txtRightValue;
    @ViewInject(R.id.my_grid_view)
    private MyGridView gridViewAM;
    @ViewInject(R.id.btn_yuyue)
    private Button btnSetting;

    private Context context;

    private Intent intent;
    /**
     * Today's date parts, read once from `c` in `init`; `nowMonth` is 1-based because
     * `Calendar.MONTH` counts from 0.
     */
    private int nowYear, nowMonth,
            nowDay;
    private String nowStr;//获取当前年月日
    private TimeAdapter timeAdapter;
    private List<YY_TimeInfo> timeInfos;
    /**
     * Created when the activity object is built, so "today" for `nowStr` is fixed at that moment
     * and not refreshed while the screen stays open.
     */
    private Calendar c = Calendar
            .getInstance();

    /**
     * Last selectable limit, today plus `days`; `intTime` compares the day after the shown day
     * with it, and it stays null if parsing in `init` fails.
     */
    private Date dateAfter = null;// 制定年日期后的时间
    private final int days = 60;  //只给手动设置之后两个月的排期时间

    /**
     * Set by `getData` to true only when every returned slot has `TimeStatus` 1, and with an empty
     * slot list the loop never clears it, so it stays true; it picks both the button label and
     * which operation the button sends.
     */
    private boolean isAllXiuXi;  //当天是否是全天休息


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pai_qing_setting;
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
        context = this;
        intent = getIntent();

        nowYear = c.get(Calendar.YEAR);
        // 获取系统当前月份
        nowMonth = c.get(Calendar.MONTH) + 1;
        // 获取系统当前日期
        nowDay = c.get(Calendar.DAY_OF_MONTH);
        // Month and day are padded to two digits so the label always converts back to a padded
        // yyyy-MM-dd string; for example month 3 and day 7 give "年03月07日", later turned into
        // "-03-07" for the requests and for the fixed substrings in `intTime`.
        if (nowMonth < 10) {
            if (nowDay < 10) {
                nowStr = nowYear
                        + "年0" + nowMonth
                        + "月0" + nowDay
                        + "日";
            } else {
                nowStr = nowYear
                        + "年0" + nowMonth
                        + "月" + nowDay
                        + "日";
            }
        } else {
            if (nowDay < 10) {
                nowStr = nowYear
                        + "年" + nowMonth
                        + "月0" + nowDay
                        + "日";
            } else {
                nowStr = nowYear
                        + "年" + nowMonth
                        + "月" + nowDay
                        + "日";
            }
        }


        SimpleDateFormat format_S = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.CHINA);

        // The result is parsed below with the yyyy-MM-dd pattern, so `getNextDay` is expected to
        // return that form here.
        String nextDate = DateTimeUtil.getNextDay(DateTimeUtil.getCurrentDate(), days);

        try {
            dateAfter = format_S.parse(nextDate);// 可设置的最后日期

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The first day shown is today and earlier days are not offered, so the back arrow starts
        // hidden; `intTime` shows it again once the user has moved forward.
        layoutLeft.setVisibility(View.INVISIBLE);
        txtTtile.setText("我的排期");
        txtNowValue.setText(nowStr);
        // `substring(8)` keeps only the day part of a yyyy-MM-dd string, so "...-07" becomes "07日"
        // for the neighbour labels.
        txtLeftValue.setText(DateTimeUtil.getNextDay(DateTimeUtil.getCurrentDate(), -1).substring(8) + "日");
        txtRightValue.setText(DateTimeUtil.getNextDay(DateTimeUtil.getCurrentDate(), 1).substring(8) + "日");

        gridViewAM.setNumColumns(4);
        gridViewAM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                // The listener indexes `timeInfos`, which the callbacks replace together with the
                // adapter, so position and list stay in step; booked (2) and past (-1) slots are
                // ignored here, and `setPQ` further accepts only 0 and 1.
                YY_TimeInfo info = timeInfos.get(position);
                if (info != null) {
                    if (info.TimeStatus != 2 &&  //预约
                            info.TimeStatus!=-1  //已经过去
                            ) {
                        setPQ(position);
                    }
                }
            }
        });

        // On first display `isAllXiuXi` is still false, so the button reads "全天休息" until the
        // response from `getData` decides the label.
        if (isAllXiuXi) {
            btnSetting.setText("全天工作");
        } else {
            btnSetting.setText("全天休息");
        }

    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * xUtils binds the listed view ids to this method; the arrow layouts move the day, and the two
     * image buttons close the screen or reload it.
     */
    @Event(value = {R.id.btn_yuyue, R.id.rl_btn_left, R.id.rl_btn_right, R.id.img_btn_left, R.id.img_btn_right})
    private void onViewClick(View v) {
        String nowValue = "";
        switch (v.getId()) {
            case R.id.btn_yuyue:   //全天 休息 或者 工作
                //如果原来全天休息，则点击即设置全天工作
                if (isAllXiuXi) {
                    setQTXT("QX");
                } else {
                    //如果原来不是全天休息，则点击即设置全天休息
                    setQTXT("SZXX");
                }
                break;

            case R.id.rl_btn_left:
                // The label is converted back by swapping 年 and 月 for "-" and dropping 日, so
                // "年03月15日" becomes "-03-15", then one day is subtracted; the right arrow below
                // adds one instead.
                nowValue = DateTimeUtil.getNextDay(
                        (txtNowValue.getText().toString().trim()
                                .replace("年", "-").replace("月", "-").replace("日", "")), -1);
                intTime(nowValue);
                break;

            case R.id.rl_btn_right:
                nowValue = DateTimeUtil.getNextDay(
                        (txtNowValue.getText().toString().trim()
                                .replace("年", "-").replace("月", "-").replace("日", "")), 1);
                intTime(nowValue);
                break;

            case R.id.img_btn_left:
                finish();
                break;

            case R.id.img_btn_right:
                getData();
                break;
        }
    }

    /**
     * Takes the target day as yyyy-MM-dd, sets the arrow visibility for the range limits, rewrites
     * the three date labels and reloads the slots for that day.
     */
    private void intTime(String nowValue) {
        Date nowTime = new Date();

        SimpleDateFormat format_S = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.CHINA);
        String nextDate = DateTimeUtil.getNextDay(nowValue, 1);

        try {
            // Parsing gives midnight of the target day, compared with the current instant: today's
            // midnight has already passed, so the back arrow hides on today and shows on any later
            // day.
            boolean flag = (format_S.parse(nowValue)).after(nowTime);//查看时间是否在现在时间之后
            if (flag) {
                layoutLeft.setVisibility(View.VISIBLE);
            } else {
                layoutLeft.setVisibility(View.INVISIBLE);
            }

            // The forward arrow stays visible only while the day after the target is strictly
            // before `dateAfter`, so a further step cannot pass the `days` limit.
            Date d = format_S.parse(nextDate);//查看时间是否在dateAfter之前
            if (d.before(dateAfter)) {
                layoutRight.setVisibility(View.VISIBLE);
            } else {
                layoutRight.setVisibility(View.INVISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The fixed offsets 0–4, 5–7 and 8 assume the padded yyyy-MM-dd form, for example "-03-15"
        // giving "03月15日".
        txtNowValue.setText(nowValue.substring(0, 4) + "年" + nowValue
                .substring(5, 7) + "月" + nowValue
                .substring(8) + "日");
        txtLeftValue.setText(DateTimeUtil.getNextDay(nowValue, -1).substring(8) + "日");
        txtRightValue.setText(nextDate.substring(8) + "日");
        // `getData` reads the date from `txtNowValue`, so it must run after the label has been
        // rewritten above.
        getData();

    }

    /**
     * 设置休息  或者  取消休息
     */
    private void setQTXT(String status) {
        // Whole-day operation: sends the shown day with `DayLX` "Day" and `CZLX` either "QX" or
        // "SZXX" as chosen in `onViewClick`; the shop and employee numbers come from shared
        // preferences under "BusinessBH" and "USER_ID", and are empty when unset.
        if (ToolsUtils.isConnectInternet(context)) {
            ToSetJSPBB info = new ToSetJSPBB();
            info.DMBH = mSharedPreferences.getString("BusinessBH", "");
            info.YGBH = mSharedPreferences.getString("USER_ID", "");
            String nowValue = txtNowValue.getText().toString().trim()
                    .replace("年", "-").replace("月", "-").replace("日", "");
            info.Day = nowValue;
            info.DayLX = "Day";
            info.CZLX = status;

            // The loading dialog is created lazily and shared with `getData` and `setPQ`;
            // `onFinished` dismisses it after both success and error.
            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("设置中...");
            mLoadingDialog.show();

            String toJson = JSONObject.toJSONString(info);
            ToolsUtils.showLog("请求设置技师排期参数", toJson);
            // Every request here goes to the same URL with the JSON under the form field
            // "Content"; the server tells queries and changes apart by the fields inside it.
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);  //接口
            params.addBodyParameter("Content", toJson);        //数据
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() { // “String”数据的类型（回调结果）
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                    // On a failed request the grid is emptied, and because `timeInfos` is replaced
                    // too, later taps index the new empty list and not the old slots.
                    timeInfos = new ArrayList<YY_TimeInfo>();
                    timeAdapter = new TimeAdapter(context, timeInfos);
                    gridViewAM.setAdapter(timeAdapter);
                }

                @Override
                public void onFinished() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取设置技师排期返回数据", json);
                    // An empty body shows the generic error; status "Success" reloads the day so
                    // the grid and button label reflect the change, "Fail" shows the server's "BZ"
                    // text, and any other status falls back to the generic error.
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            getData();
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * 设置排期  预约  并且可以取消排期
     */
    private void setPQ(int index) {
        // Single-slot operation: the slot's `TimeStr` is appended to the day, for example "-03-15
        // " plus the slot time, with `DayLX` "Time".
        if (ToolsUtils.isConnectInternet(context)) {
            YY_TimeInfo timeInfo = timeInfos.get(index);
            ToSetJSPBB info = new ToSetJSPBB();
            info.DMBH = mSharedPreferences.getString("BusinessBH", "");
            info.YGBH = mSharedPreferences.getString("USER_ID", "");
            String nowValue = txtNowValue.getText().toString().trim().replace("年", "-").replace("月", "-").replace("日", "");
            info.Day = nowValue + " " + timeInfo.TimeStr;
            info.DayLX = "Time";

            // Status 0 sends "SZXX" and status 1 sends "QX", so a tap flips the slot; any other
            // status shows a message and returns before the dialog or the request is started.
            if (timeInfo.TimeStatus == 0) {//设置排期
                info.CZLX = "SZXX";
            } else if (timeInfo.TimeStatus == 1) {//取消排期
                info.CZLX = "QX";
            } else {
                ToolsUtils.showMsg(context, "该时间已被预约，不可设置!");
                return;
            }

            if (mLoadingDialog == null) {
                mLoadingDialog = new MyLoadingDialog(context);
            }
            mLoadingDialog.setMessage("设置中...");
            mLoadingDialog.show();

            String toJson = JSONObject.toJSONString(info);
            ToolsUtils.showLog("请求设置技师排期参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);  //接口
            params.addBodyParameter("Content", toJson);        //数据
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() { // “String”数据的类型（回调结果）
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                    timeInfos = new ArrayList<YY_TimeInfo>();
                    timeAdapter = new TimeAdapter(context, timeInfos);
                    gridViewAM.setAdapter(timeAdapter);
                }

                @Override
                public void onFinished() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取设置技师排期返回数据", json);
                    if ("".equals(json)) {
                        ToolsUtils.showMsg(context, R.string.err_data);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if ("Success".equals(jsonObject.getString("Status"))) {
                            // Reloading after success is what updates the grid, since this
                            // callback does not change `timeInfos` itself.
                            getData();
                        } else if ("Fail".equals(jsonObject.getString("Status"))) {
                            ToolsUtils.showMsg(context, jsonObject.getString("BZ"));
                        } else {
                            ToolsUtils.showMsg(context, R.string.err_data);
                        }
                    }
                }
            });
        } else {
            ToolsUtils.showMsg(context, R.string.err_network);
        }
    }

    /**
     * Queries the slots for the shown day with `Month` left empty and `Day` set to the yyyy-MM-dd
     * form of the label.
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
            ToGetPBB info = new ToGetPBB();
            info.DMBH = mSharedPreferences.getString("BusinessBH", "");
            info.YGBH = mSharedPreferences.getString("USER_ID", "");
            String nowValue = txtNowValue.getText().toString().trim();
            info.Month = "";

            nowValue = nowValue.replace("年", "-").replace("月", "-").replace("日", "");


            info.Day = nowValue;

            String toJson = JSONObject.toJSONString(info);
            ToolsUtils.showLog("请求获取技师排期参数", toJson);
            RequestParams params = new RequestParams(UrlConfig.BASE_URL);  //接口
            params.addBodyParameter("Content", toJson);        //数据
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() { // “String”数据的类型（回调结果）
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    ToolsUtils.showMsg(context, R.string.err_data);
                    timeInfos = new ArrayList<YY_TimeInfo>();
                    timeAdapter = new TimeAdapter(context, timeInfos);
                    gridViewAM.setAdapter(timeAdapter);
                }

                @Override
                public void onFinished() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    String json = StringUtils.removeAnyTypeStr(result);
                    ToolsUtils.showLog("获取技师排期返回数据", json);
                    if (!"".equals(json)) {
                        // The response is a JSON array mapped straight onto `YY_TimeInfo`, and a
                        // null result becomes an empty list so the adapter and the click listener
                        // always have a list to work on.
                        timeInfos = JSONArray.parseArray(json, YY_TimeInfo.class);  //参数1：要转换的JSON数据，参数2要转换成的对象
                        if (timeInfos == null) {
                            timeInfos = new ArrayList<YY_TimeInfo>();
                        }
                        timeAdapter = new TimeAdapter(context, timeInfos);
                        gridViewAM.setAdapter(timeAdapter);

                        // For example, slots with statuses 1, 1 and 0 end the loop at the third
                        // slot with false, so the button offers "全天休息"; if all are 1 it offers
                        // "全天工作", and a click then sends "QX".
                        isAllXiuXi = true;
                        for (YY_TimeInfo timeInfo : timeInfos) {
                            if (timeInfo.TimeStatus != 1) {
                                isAllXiuXi = false;
                                break;
                            }
                        }
                        if (isAllXiuXi) {
                            btnSetting.setText("全天工作");
                        } else {
                            btnSetting.setText("全天休息");
                        }
                    } else {
                        // With an empty body only a message is shown and the current grid and flag
                        // are kept.
                        ToolsUtils.showMsg(context, R.string.err_data);
                    }
                }
            });
        } else {
            // Offline, the grid is cleared here, while `setPQ` and `setQTXT` only show the message
            // and leave the grid as it was.
            ToolsUtils.showMsg(context, R.string.err_network);
            timeInfos = new ArrayList<YY_TimeInfo>();
            timeAdapter = new TimeAdapter(context, timeInfos);
            gridViewAM.setAdapter(timeAdapter);
        }
    }
}
