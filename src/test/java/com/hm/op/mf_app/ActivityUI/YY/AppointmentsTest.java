/*
 * Exercises the technician's appointment list and detail screens and the push receiver, with a
 * session for employee 20101 set before each test. Each test acts through the UI, then checks both
 * the rendered labels and the InfoStatus stored in the server's appointments table. Some tests
 * write that table directly so the screen's copy goes stale and the server's refusal path runs.
 * The private helpers find a list row by its PBBH in the adapter, force a layout so the row's view
 * exists, press dialog buttons and simulate a pull-down. The first page holds 10 rows, and loading
 * the second brings the list to 14.
 */
package com.hm.op.mf_app.ActivityUI.YY;

import static com.hm.op.mf_app.StandIn.footer;
import static com.hm.op.mf_app.StandIn.rows;
import static com.hm.op.mf_app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.LoginActivity;
import com.hm.op.mf_app.ActivityUI.MainActivity;
import com.hm.op.mf_app.Bean.YY_ListInfo;
import com.hm.op.mf_app.StandIn;
import com.hm.op.mf_app.View.List.XListView;
import com.hm.op.mf_app_employee.R;
import com.hm.op.server.BackendServer;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 我的预约：列表、详情、状态按钮与推送通知，对着后台替身。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppointmentsTest {

    /**
     * Backend handle; status() and appointment() read its appointments table to check what an
     * action really changed on the server.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
        // Every screen in these tests loads data as employee 20101 with this session, including
        // the list, the detail and the login-free notification path.
        StandIn.signIn("20101", "8001");
    }

    @Test
    public void listShowsEachStatusWithItsButtonAndLoadsMoreToTheLastPage() {
        // openList returns only once the first page's 10 rows are in the adapter.
        MyYY_ListActivity screen = openList();
        XListView list = screen.findViewById(R.id.x_list);
        assertEquals("我的预约", text(screen, R.id.txt_title_top));
        View row = row(list, "5004");
        assertEquals("刘洋", text(row, R.id.txt_kfmc));
        assertEquals("精致剪发", text(row, R.id.txt_xmmc));
        // Expected dates come from day() relative to the run date: the booking time two days back
        // and the service window today.
        assertEquals(day(-2) + " 10:00", text(row, R.id.txt_yysj));
        assertEquals(day(0) + " 15:00至16:00", text(row, R.id.txt_fwsj));
        // Each status label comes with exactly one button label, and 5013 ("技师申请取消") must show no
        // button at all.
        assertRow(list, "5004", "会员到店", "开始服务");
        assertRow(list, "5001", "会员预约", "取消预约");
        assertRow(list, "5006", "正在服务", "服务完成");
        assertRow(list, "5008", "会员取消", "同意取消");
        assertRow(list, "5013", "技师申请取消", null);
        // Saves an image of the rendered list; NATIVE graphics mode on the class lets the rows
        // actually draw.
        StandIn.screenshot(screen, "yy-list");

        // Clicking the footer requests the next page; the test then waits for 14 rows and checks
        // four more statuses that have no button.
        footer(list).performClick();
        assertTrue(StandIn.waitUntil(() -> rows(list) == 14));
        assertRow(list, "5010", "服务完成", null);
        assertRow(list, "5011", "订单已完成", null);
        assertRow(list, "5012", "预约已取消", null);
        assertRow(list, "5014", "服务已过期", null);
        // 第 2 页即最后一页：底部不再加载
        assertFalse(footer(list).isClickable());
    }

    @Test
    public void eachRowButtonMovesItsAppointmentToTheNextState() {
        XListView list = openList().findViewById(R.id.x_list);
        // 取消预约先确认；点“取消”什么也不做
        click(list, "5001");
        assertEquals("您确定要取消服务？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The positive button is the one that backs out of this dialog; the stored status staying
        // 2 shows that no request was sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, status("5001"));
        click(list, "5001");
        // Confirming sends the cancel; the row label, the toast and the server status -4 must all
        // agree.
        confirm();
        assertTrue(StandIn.waitUntil(() -> "技师申请取消".equals(text(row(list, "5001"), R.id.txt_yyzt))));
        assertEquals("操作完成！", ShadowToast.getTextOfLatestToast());
        assertEquals(-4, status("5001"));

        // Start-service needs no confirmation: one tap moves 5004 to status 4 and swaps its button
        // to "服务完成".
        click(list, "5004");
        assertTrue(StandIn.waitUntil(() -> "正在服务".equals(text(row(list, "5004"), R.id.txt_yyzt))));
        assertRow(list, "5004", "正在服务", "服务完成");
        assertEquals(4, status("5004"));

        click(list, "5006");
        assertTrue(StandIn.waitUntil(() -> "服务完成".equals(text(row(list, "5006"), R.id.txt_yyzt))));
        assertRow(list, "5006", "服务完成", null);
        assertEquals(5, status("5006"));

        click(list, "5008");
        // Agreeing to a customer's cancel asks a different question from the technician's own
        // cancel before it sets status -3.
        assertEquals("您确定取消预约？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertTrue(StandIn.waitUntil(() -> "预约已取消".equals(text(row(list, "5008"), R.id.txt_yyzt))));
        assertEquals(-3, status("5008"));
    }

    @Test
    public void aButtonOnAnAppointmentInAnotherStateShowsTheFailMessageUntilRefresh() {
        XListView list = openList().findViewById(R.id.x_list);
        // Changes only the server copy, so the list still shows 5004 as "会员到店" with its start
        // button.
        appointment("5004").put("InfoStatus", -2); // 会员已在别处取消
        click(list, "5004");
        // The server refuses and names the current state in the toast; the row keeps its old label
        // until the list reloads.
        assertTrue(StandIn.waitUntil(() -> "预约当前状态为“会员取消”，不能开始服务".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(-2, status("5004"));
        assertRow(list, "5004", "会员到店", "开始服务");

        // Only a pull-down refresh brings the row in line with the server, which now shows the
        // agree-cancel button.
        pullDown(list);
        assertTrue(StandIn.waitUntil(() -> "会员取消".equals(text(row(list, "5004"), R.id.txt_yyzt))));
        assertRow(list, "5004", "会员取消", "同意取消");
    }

    @Test
    public void detailOpensFromARowActsOnItsButtonAndTheListReloads() {
        MyYY_ListActivity screen = openList();
        XListView list = screen.findViewById(R.id.x_list);
        row(list, "5004").performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The row opens its detail for result with request code 1; the list reloads when a result
        // arrives for that code.
        assertEquals(1, started.requestCode);
        YY_DetailsActivity detail = openDetail(started.intent);
        assertEquals("刘洋", text(detail, R.id.txt_kfmc));
        assertEquals("精致剪发", text(detail, R.id.txt_xmmc));
        assertEquals(day(-2) + " 10:00", text(detail, R.id.txt_yysj));
        assertEquals(day(0) + " 15:00至16:00", text(detail, R.id.txt_fwsj));
        assertDetail(detail, "会员到店", "开始服务");
        StandIn.screenshot(detail, "yy-details");

        // The same button advances the detail twice, from 开始服务 to 服务完成 and then hidden, with
        // statuses 4 and 5 on the server.
        detail.findViewById(R.id.btn).performClick();
        assertTrue(StandIn.waitUntil(() -> "正在服务".equals(text(detail, R.id.txt_yyzt))));
        assertDetail(detail, "正在服务", "服务完成");
        assertEquals(4, status("5004"));
        detail.findViewById(R.id.btn).performClick();
        assertTrue(StandIn.waitUntil(() -> "服务完成".equals(text(detail, R.id.txt_yyzt))));
        assertDetail(detail, "服务完成", null);
        assertEquals(5, status("5004"));
        // A detail that changed the appointment finishes with RESULT_OK, which the list uses as
        // its cue to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Hands the result to the list manually, standing in for the return from the detail
        // screen.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(StandIn.waitUntil(() -> "服务完成".equals(text(row(list, "5004"), R.id.txt_yyzt))));
    }

    @Test
    public void detailConfirmsCancelAndAgreeCancelAndShowsTheFailMessage() {
        YY_DetailsActivity detail = openDetail(bh("5001"));
        assertDetail(detail, "会员预约", "取消预约");
        detail.findViewById(R.id.btn).performClick();
        assertEquals("您确定取消预约？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertTrue(StandIn.waitUntil(() -> "技师申请取消".equals(text(detail, R.id.txt_yyzt))));
        assertDetail(detail, "技师申请取消", null);
        assertEquals(-4, status("5001"));

        YY_DetailsActivity agree = openDetail(bh("5008"));
        assertDetail(agree, "会员取消", "同意取消");
        agree.findViewById(R.id.btn).performClick();
        confirm();
        assertTrue(StandIn.waitUntil(() -> "预约已取消".equals(text(agree, R.id.txt_yyzt))));
        assertEquals(-3, status("5008"));

        // The detail loads first and only then is the server record moved to 4, so the tap acts on
        // a stale screen. The result stays RESULT_CANCELED because nothing changed.
        YY_DetailsActivity stale = openDetail(bh("5005"));
        appointment("5005").put("InfoStatus", 4);
        stale.findViewById(R.id.btn).performClick();
        assertTrue(StandIn.waitUntil(() -> "预约当前状态为“正在服务”，不能开始服务".equals(ShadowToast.getTextOfLatestToast())));
        assertDetail(stale, "会员到店", "开始服务");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stale).getResultCode());
    }

    @Test
    public void pushStoresTheClientIdAndItsNotificationOpensTheAppointment() {
        Context app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Running the main looper after login setup is enough for a non-empty CID to be stored in
        // MKMF_DM.xml.
        ShadowLooper.idleMainLooper();
        String cid = app.getSharedPreferences("MKMF_DM.xml", Context.MODE_PRIVATE).getString("CID", "");
        assertFalse(cid.isEmpty());
        ((EditText) login.findViewById(R.id.username)).setText("js001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btnAccounts).performClick();
        // The stored CID must reach the employee row as ClientID once the typed login goes
        // through.
        assertTrue(StandIn.waitUntil(() -> cid.equals(row("employees", "YGBH", "20101").getString("ClientID"))));

        // ActionName becomes the notification text, and Info.YYBH names the appointment that
        // tapping the notification opens.
        String payload = "{\"ActionName\":\"会员刘洋已到店\",\"Info\":{\"YYBH\":\"5004\"}}";
        // Delivered as a package-scoped broadcast carrying action 10001 and the payload as UTF-8
        // bytes.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.mfAppEmployee").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("会员刘洋已到店", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());

        // 点通知打开该预约；没有主界面时返回先进登录页
        MainActivity.activity = null;
        // The intent saved in the notification's PendingIntent is the one that opens the detail
        // for 5004.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        YY_DetailsActivity detail = openDetail(tap);
        assertEquals("刘洋", text(detail, R.id.txt_kfmc));
        assertDetail(detail, "会员到店", "开始服务");
        detail.findViewById(R.id.img_btn_left).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPushThatIsNotAnAppointmentPostsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // Plain text, a JSON array and an object without Info: none of these may post a
        // notification.
        for (String payload : new String[]{"系统维护通知", "[1,2]", "{\"ActionName\":\"系统维护通知\"}"}) {
            app.sendBroadcast(new Intent("com.igexin.sdk.action.mfAppEmployee").setPackage(app.getPackageName())
                    .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }

    private static MyYY_ListActivity openList() {
        MyYY_ListActivity screen = Robolectric.buildActivity(MyYY_ListActivity.class).setup().get();
        XListView list = screen.findViewById(R.id.x_list);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        return screen;
    }

    private static YY_DetailsActivity openDetail(Intent intent) {
        // Waits until the customer name is filled, so the caller sees loaded data rather than an
        // empty layout.
        YY_DetailsActivity detail = Robolectric.buildActivity(YY_DetailsActivity.class, intent).setup().get();
        assertTrue(StandIn.waitUntil(() -> !text(detail, R.id.txt_kfmc).isEmpty()));
        return detail;
    }

    private static Intent bh(String no) {
        // The detail screen takes the appointment number from the "bh" extra, the same way a row
        // click or the notification supplies it.
        return new Intent(RuntimeEnvironment.getApplication(), YY_DetailsActivity.class).putExtra("bh", no);
    }

    private JSONObject row(String table, String field, String value) {
        // Linear scan returning the first match; a missing record fails the test with
        // AssertionError rather than returning null.
        for (JSONObject r : server.table(table)) {
            if (value.equals(r.getString(field))) {
                return r;
            }
        }
        throw new AssertionError("no " + table + " " + value);
    }

    private JSONObject appointment(String no) {
        return row("appointments", "YYDH", no);
    }

    private int status(String no) {
        return appointment(no).getIntValue("InfoStatus");
    }

    /** 该预约在列表上的行（列表排得够高，行都在） */
    private static View row(XListView list, String pbbh) {
        // Adapter items that are not YY_ListInfo are skipped, but the adapter index still maps to
        // the child index by subtracting the first visible position.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof YY_ListInfo && pbbh.equals(((YY_ListInfo) item).PBBH)) {
                // Laying out 3000 px tall just before reading the child makes sure views exist for
                // all 14 rows, including ones loaded since the last layout.
                layout(list, 3000);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + pbbh);
    }

    private static void layout(View view, int height) {
        // A fixed exact 480 px width, so every layout pass gives the same row geometry.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private static void click(XListView list, String pbbh) {
        // Asserting VISIBLE first makes a hidden button fail the test instead of accepting a click
        // that no user could make.
        View button = row(list, pbbh).findViewById(R.id.btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    /** 确认框的“确定” */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In these dialogs the negative button carries "确定"; checking the label makes a dialog
        // with swapped buttons fail here.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** 列表顶部下拉松手 */
    private static void pullDown(XListView list) {
        // A 750 px layout gives the list a real height for the drag to act on, which tall row
        // layouts elsewhere may have changed.
        layout(list, 750);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        // Moves at y = 70, 130, 190, 250, 310 and 370 from a down at 10, a 360 px pull before
        // release.
        for (int y = 70; y <= 370; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 370, 0));
    }

    private static void assertRow(XListView list, String pbbh, String status, String button) {
        View row = row(list, pbbh);
        assertEquals(status, text(row, R.id.txt_yyzt));
        assertButton(row.findViewById(R.id.btn), button);
    }

    private static void assertDetail(Activity detail, String status, String button) {
        assertEquals(status, text(detail, R.id.txt_yyzt));
        assertButton(detail.findViewById(R.id.btn), button);
    }

    private static void assertButton(View button, String label) {
        // A null label means the button must be GONE, not merely INVISIBLE; otherwise it must be
        // visible with exactly that text.
        assertEquals(label == null ? View.GONE : View.VISIBLE, button.getVisibility());
        if (label != null) {
            assertEquals(label, ((TextView) button).getText().toString());
        }
    }

    private static String day(int offset) {
        // ISO form, yyyy-MM-dd, from the device's current date, so the expected strings track the
        // day the test runs.
        return LocalDate.now().plusDays(offset).toString();
    }
}
