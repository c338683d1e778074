/*
 * Robolectric tests for the signed-in employee's profile, its edit screen, the avatar change,
 * logout and the today's performance screen. Each test runs against the in-process BackendServer
 * from StandIn.start, signed in as 20101. Robolectric does not pass started intents or results
 * between activities, so the tests build each next activity from the intent the previous one
 * started. They also hand results back with shadowOf(...).receiveResult. Outcomes are checked both
 * on screen and in the server's tables and upload map. The avatar tests follow one chain: menu,
 * then gallery or camera, then crop, then upload, each step fed the intent the step before
 * started.
 */
package com.hm.op.mf_app.ActivityUI.JS_Info;

import static com.hm.op.mf_app.StandIn.tap;
import static com.hm.op.mf_app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.LoginActivity;
import com.hm.op.mf_app.ActivityUI.MainActivity;
import com.hm.op.mf_app.StandIn;
import com.hm.op.mf_app_employee.R;
import com.hm.op.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 个人信息、修改资料、更换头像、注销，以及今日业绩 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * A fresh server per test; tests read and edit its tables and uploads directly, so no state
     * carries between tests.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // The server is started before sign-in, and every activity is built only after both, so
        // each screen loads the seeded data for 20101.
        server = StandIn.start();
        StandIn.signIn("20101", "8001");
    }

    /**
     * setup() runs create, start and resume; waiting for the name text means the profile reply has
     * arrived, so callers never see empty fields.
     */
    private MineInfoActivity openProfile() {
        MineInfoActivity a = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        assertTrue(StandIn.waitUntil(() -> "王晓美".equals(text(a, R.id.txt_name))));
        return a;
    }

    /**
     * Read as the signed-in employee's row, so edits and uploads are checked on it.
     */
    private JSONObject me() {
        return server.table("employees").get(0);
    }

    @Test
    public void profileShowsTheEmployee() {
        MineInfoActivity a = openProfile();
        assertEquals("20101", text(a, R.id.txt_num));
        assertEquals("技师", text(a, R.id.txt_zc));
        assertEquals("1993-06-18", text(a, R.id.txt_sr));
        assertEquals("2019-03-01", text(a, R.id.txt_rzsj));
        assertEquals("13912340001", text(a, R.id.txt_sj));
        assertEquals("从业八年，擅长日韩发型设计", text(a, R.id.txt_jj));
        assertEquals("烫染造型、头皮护理", text(a, R.id.txt_sc));
        StandIn.screenshot(a, "profile");
    }

    @Test
    public void editingThePhoneChangesItAndAnEmptyPhoneIsRefused() throws Exception {
        MineInfoActivity mine = openProfile();
        // Tapping the phone row starts UpdateUserInfoActivity; building it from that exact intent
        // lets any extras set by the profile reach the edit screen.
        tap(mine.findViewById(R.id.txt_sj));
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(UpdateUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        UpdateUserInfoActivity u = Robolectric.buildActivity(UpdateUserInfoActivity.class, edit).setup().get();
        EditText phone = u.findViewById(R.id.txt_sjhm);
        assertEquals("13912340001", phone.getText().toString());
        StandIn.screenshot(u, "profile-edit");

        // A single space is refused like an empty string: toast shown and the screen stays open,
        // so nothing is sent.
        phone.setText(" ");
        tap(u.findViewById(R.id.btn_ok));
        assertEquals("手机号码不可为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(u.isFinishing());

        // A valid number plus a changed specialty; after the screen finishes, both SJH and SC on
        // the server row carry the new values.
        phone.setText("13800001111");
        ((EditText) u.findViewById(R.id.txt_sabchang)).setText("男士短发");
        tap(u.findViewById(R.id.btn_ok));
        assertTrue(StandIn.waitUntil(u::isFinishing));
        assertEquals("13800001111", me().getString("SJH"));
        assertEquals("男士短发", me().getString("SC"));

        // Only after the edit result is handed back does the profile reload and show the new phone
        // and specialty.
        shadowOf(mine).receiveResult(edit, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        assertTrue(StandIn.waitUntil(() -> "13800001111".equals(text(mine, R.id.txt_sj))));
        assertEquals("男士短发", text(mine, R.id.txt_sc));
        // The profile's own result holds zx = 0 after an edit; the -1 default would show if the
        // extra were absent.
        assertEquals(0, shadowOf(mine).getResultIntent().getIntExtra("zx", -1));
    }

    @Test
    public void aNewAvatarIsUploadedAndShown() throws Exception {
        MineInfoActivity a = openProfile();
        // rl_one opens a PopupWindow; the application shadow's latest popup is that menu.
        tap(a.findViewById(R.id.rl_one));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // 相册里选中一张真实的图片文件
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A real 300×300 JPEG is written so the picked URI resolves to an existing file; the crop
        // intent must point at this same path.
        Bitmap shot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo.getPath(), crop.getData().getPath());
        // 应用启动时建好的图片目录（Robolectric 每个测试换一个外部存储目录，这里照样建一次）
        File dir = new File(Environment.getExternalStorageDirectory(), "MKMF_DM/File");
        // Without this directory the cropped image has nowhere to go; the camera test below relies
        // on that failure.
        dir.mkdirs();

        // 裁剪结果以 "data" 位图返回
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        // The crop result is a bitmap in the "data" extra; the screen saves it, uploads it and
        // stores the new path in YGTP.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(StandIn.waitUntil(() -> me().getString("YGTP").startsWith("/upload/JSTX/")));
        // The upload is looked up by the YGTP path; its first two bytes must be the JPEG start
        // marker.
        byte[] stored = server.uploads().get(me().getString("YGTP"));
        assertNotNull(stored);
        assertEquals((byte) 0xFF, stored[0]); // JPEG
        assertEquals((byte) 0xD8, stored[1]);
        assertEquals(1, dir.list().length); // 裁剪后的图片存在这里
        // Compared with ==, so the head image must show the very Bitmap from the crop result, not
        // a decoded copy.
        assertTrue(StandIn.waitUntil(() -> ((android.widget.ImageView) a.findViewById(R.id.img_head)).getDrawable()
                instanceof BitmapDrawable && ((BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.img_head))
                .getDrawable()).getBitmap() == cropped));
        StandIn.screenshot(a, "profile-avatar");
    }

    @Test
    public void aPhotoThatCannotBeSavedStillLetsTheCameraTakeAnother() {
        MineInfoActivity a = openProfile();
        Intent capture = takePhoto(a);
        // The camera returns no data intent, so the crop source must come from the EXTRA_OUTPUT
        // URI the screen chose itself.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // 图片目录不存在，裁剪后的图片存不下
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        assertEquals("文件不存在或者已被删除！", ShadowToast.getTextOfLatestToast());
        // After the failed save, a second capture is given the same output URI as the first.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                takePhoto(a).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void aPickedPictureWithoutAFileIsRefused() {
        MineInfoActivity a = openProfile();
        tap(a.findViewById(R.id.rl_one));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        // 相册应用给的 content:// 地址查不到文件路径
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("文件不存在或者已被删除！", ShadowToast.getTextOfLatestToast());
        // With no resolvable file path, no crop step is started at all.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /**
     * Opens the avatar menu, taps take-photo and returns the capture intent so the caller can
     * answer it as the request.
     */
    private static Intent takePhoto(MineInfoActivity a) {
        tap(a.findViewById(R.id.rl_one));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        return capture;
    }

    @Test
    public void logoutReturnsToLoginWithoutAutoLogin() {
        // ZDDL is set true first; the read after logout defaults to true, so only an explicit
        // false passes.
        SharedPrefs().edit().putBoolean("ZDDL", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rl_one));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MineInfoActivity.class.getName(), open.getComponent().getClassName());
        MineInfoActivity mine = Robolectric.buildActivity(MineInfoActivity.class, open).setup().get();
        tap(mine.findViewById(R.id.btn_zx));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm label sits on BUTTON_NEGATIVE, so that is the button clicked.
        assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(StandIn.waitUntil(mine::isFinishing));

        // Main acts on the logout result only once it is forwarded: it starts LoginActivity and
        // finishes itself.
        shadowOf(main).receiveResult(open, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPrefs().getBoolean("ZDDL", true));
        assertTrue(main.isFinishing());
    }

    /**
     * The logout check assumes the app keeps ZDDL in this private preferences file.
     */
    private static android.content.SharedPreferences SharedPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MKMF_DM.xml", Context.MODE_PRIVATE);
    }

    @Test
    public void performanceShowsTodaysFiguresAndTwoCharts() {
        JRCJE_DetailsActivity a = Robolectric.buildActivity(JRCJE_DetailsActivity.class).setup().get();
        // The first total appearing marks the reply as loaded; ids and want then pair up by index,
        // 13 each, every value shown with the ￥ prefix.
        assertTrue(StandIn.waitUntil(() -> "￥1280.00".equals(text(a, R.id.txt_z_1))));
        int[] ids = {R.id.txt_x_1, R.id.txt_fx_1, R.id.txt_z_2, R.id.txt_x_2, R.id.txt_fx_2, R.id.txt_z_3,
                R.id.txt_x_3, R.id.txt_fx_3, R.id.txt_z_4, R.id.txt_x_4, R.id.txt_fx_4, R.id.txt_x_5, R.id.txt_fx_5};
        String[] want = {"1062.00", "218.00", "256.00", "212.40", "43.60", "706.00", "588.00", "118.00", "0.00",
                "3000", "1280", "500", "218"};
        for (int i = 0; i < ids.length; i++) assertEquals("￥" + want[i], text(a, ids[i]));
        // Each chart box must hold exactly one GraphicalView, so each chart is added once.
        for (int id : new int[]{R.id.view_tb_lp, R.id.view_tb_lp2}) {
            LinearLayout box = a.findViewById(id);
            assertEquals(1, box.getChildCount());
            assertTrue(box.getChildAt(0) instanceof GraphicalView);
        }
        StandIn.screenshot(a, "performance");
    }
}
