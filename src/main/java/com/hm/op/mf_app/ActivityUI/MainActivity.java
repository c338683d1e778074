/*
 * Main screen that swaps six tab fragments in one container when the RadioGroup selection changes.
 * It hides the previous fragment and shows the new one, adding the new one on first use. A static
 * reference to the running instance lets the static helpers read display metrics without a
 * Context. That reference is cleared in finish and onDestroy. onCreate also marks the first run as
 * done, starts push and loads face data on a background thread. The Back key must be pressed twice
 * within 2000 ms to exit.
 */
package com.hm.op.mf_app.ActivityUI;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.hm.op.mf_app.ActivityUI.Fragment.GRZX_Fragment;
import com.hm.op.mf_app.ActivityUI.Fragment.IndexFragment;
import com.hm.op.mf_app.ActivityUI.Fragment.MyBillsFragment;
import com.hm.op.mf_app.ActivityUI.Fragment.MyCustomersFragment;
import com.hm.op.mf_app.ActivityUI.Fragment.QZ_Fragment;
import com.hm.op.mf_app.ActivityUI.Fragment.WXWX_Fragment;
import com.hm.op.mf_app.BaseActivty.BaseActivity;
import com.hm.op.mf_app.Utils.FaceConversionUtil;
import com.hm.op.mf_app.Utils.ToolsUtils;
import com.hm.op.mf_app_employee.R;
import com.igexin.sdk.PushManager;

import org.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
   @ViewInject(R.id.rg_tab)
   private RadioGroup group;
   private Fragment indexFragment;
   private Fragment cxFragment;
   private Fragment customersFragment;
   private Fragment qzFragment;
   private Fragment wxwxFragment;
   private Fragment grzxFragment;
   /**
    * Array positions match the nowSel values set in onCheckedChanged: 0 is rb_index, 1 rb_cx, 2
    * rb_yy, 3 rb_fw, 4 rb_wxwx and 5 rb_center.
    */
   private Fragment fragments[];
   /**
    * oldSel starts at 0, matching the fragment that initData adds and shows first.
    */
   private int nowSel;
   private int oldSel;
   private Context context;
   /**
    * Starting at 0 means the first Back press always shows the prompt, because the current time is
    * far above 2000.
    */
   private long exitTime = 0;
   /**
    * Set in onCreate and read by getDisplayMetrics and getMetrics; null whenever no instance is
    * open.
    */
   public static MainActivity activity;

@Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      context = this;
      activity = this;
    //第一次进入app
       mEditor.putBoolean("is_first_app_1", false);
       mEditor.commit();
        //消息推送初始化
       PushManager.getInstance().initialize(getApplicationContext());
      initView();
      initData();
      //加载表情

       new Thread(new Runnable() {
         @Override
         public void run() {
            FaceConversionUtil.getInstace().getFileText(getApplication());
         }
      }).start();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_main;
   }

   @Override
   protected void initView() {
      super.initView();
      group.setOnCheckedChangeListener(this);
   }

   @Override
   protected void initData() {
      super.initData();
      indexFragment = new IndexFragment();
      cxFragment = new MyBillsFragment();
      customersFragment = new MyCustomersFragment();
      qzFragment = new QZ_Fragment();
      wxwxFragment = new WXWX_Fragment();
      grzxFragment = new GRZX_Fragment();
      fragments = new Fragment[]{indexFragment,cxFragment,customersFragment,qzFragment,wxwxFragment,grzxFragment};
      // Only fragment 0 is added at start. The others are added the first time their tab is
      // chosen.
      getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragments[0]).
            show(fragments[0]).commit();
   }

   @Override
   public void finish() {
      super.finish();
   // Cleared in both finish and onDestroy so the static helpers stop using a closed instance.
   activity = null;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   activity = null;
   }

   @Override
   protected void getData() {
      super.getData();
   }

   @Override
   public void onCheckedChanged(RadioGroup radioGroup, int i) {
      FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
      // An id outside these cases leaves nowSel unchanged, so no fragment is swapped.
      switch (i) {
         case R.id.rb_index:
            nowSel = 0;
            break;
         case R.id.rb_cx:
            nowSel = 1;
            break;
         case R.id.rb_yy:
            nowSel = 2;
            break;
         case R.id.rb_fw:
            nowSel = 3;
            break;
         case R.id.rb_wxwx:
            nowSel = 4;
            break;
         case R.id.rb_center:
            nowSel = 5;
            break;
      }
      //隐藏显示
      if (nowSel != oldSel) {
         trx.hide(fragments[oldSel]);
         // The isAdded check keeps a fragment from being added twice. Going from 0 to 2 adds
         // fragment 2; going back from 2 to 0 only hides 2 and shows 0.
         if (!fragments[nowSel].isAdded()) {
            trx.add(R.id.fragment_container,fragments[nowSel]);
         }
         trx.show(fragments[nowSel]).commit();

         oldSel = nowSel;

      }
   }
   public static DisplayMetrics getDisplayMetrics() {
      DisplayMetrics metrics =  new DisplayMetrics();//获取屏幕宽高
      // With no instance, the metrics stay zero-filled.
      if(activity!=null){
         activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      }
      return metrics;
   }
   public static int getMetrics() {
      DisplayMetrics metrics =  new DisplayMetrics();//获取屏幕宽高
      if(activity!=null){
         activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      }
      // This is 0 when no instance is set.
      int densityDpi = metrics.densityDpi;
      return densityDpi;
   }
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         // Example: a press at time t shows the prompt, sets exitTime to t and returns false. A
         // second press at t+1500 finishes the activity and then falls through to super.onKeyDown.
         // A press at t+2500 shows the prompt again.
         if ((System.currentTimeMillis() - exitTime) > 2000) {      //System.currentTimeMillis()无论何时调用，肯定大于2000
            if(context!=null){
               ToolsUtils.showMsg(context, "再次按返回键退出！");
            }
            exitTime = System.currentTimeMillis();
            return false;
         } else {
            finish();      //否则退出程序
         }
      }
      return super.onKeyDown(keyCode, event);
   }

}
