/*
 * Drives the app's start-up screens under Robolectric against the BackendServer returned by
 * StandIn.start(). It covers splash routing by the is_first_app_1 flag, the guide's last page,
 * typed, refused and stored logins, and the technician home screen with its pull-to-refresh. Tests
 * share the MKMF_DM.xml preferences that the activities use, so they can seed a stored login or
 * the first-launch flag before building an activity, and can read back what login wrote. Results
 * that depend on the server are polled with StandIn.waitUntil. Local refusals, such as the
 * empty-field toasts, are asserted at once.
 */
package com.hm.op.mf_app.ActivityUI;

import static com.hm.op.mf_app.StandIn.tap;
import static com.hm.op.mf_app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hm.op.mf_app.ActivityUI.DZ.MainDZ_Activity;
import com.hm.op.mf_app.StandIn;
import com.hm.op.mf_app_employee.R;
import com.hm.op.server.BackendServer;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Splash → guide → login → home (技师) or 店长首页. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Backend handle for the current test; tests read its tables and its received requests to see
     * what the app actually sent.
     */
    private BackendServer server;
    /**
     * Same file and mode the activities use, so a write here acts as seeded app state and a read
     * checks what login persisted.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Started anew before each test, so state written by one test's logins is not meant to
        // carry into the next.
        server = StandIn.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MKMF_DM.xml", Context.MODE_PRIVATE);
    }

    @Test
    public void splashShowsGuideOnFirstLaunchAndLoginAfterwards() {
        // With no flag stored yet, the splash must route to the guide; the same helper then runs a
        // second splash after the flag is set.
        assertEquals(GuideActivity.class.getName(), afterSplash().getComponent().getClassName());
        // commit() writes synchronously, so the next splash built on the following line already
        // reads false and is expected to go to login.
        prefs.edit().putBoolean("is_first_app_1", false).commit();
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void guideLeadsToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.iv_start_weibo).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Starting login is not enough; the guide must also finish itself.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void technicianLandsOnHomeWithTodaysFigures() {
        Intent next = login("js001", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The USER_ID stored for account js001 is the employee number 20101, and ZDDL is left true
        // after a successful login.
        assertEquals("20101", prefs.getString("USER_ID", ""));
        assertTrue(prefs.getBoolean("ZDDL", false));
        // Reads the first employees row on the server; its ClientID must be non-empty, which only
        // holds if the login request carried one.
        assertFalse("the push client id is sent with the login", "".equals(server.table("employees").get(0).getString("ClientID")));

        // Built from the very intent login started, so MainActivity receives whatever extras
        // LoginActivity attached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView name = main.findViewById(R.id.txt_name);
        // The name is filled in once the home data arrives, so it is polled; the counters below
        // are checked directly after it.
        assertTrue(StandIn.waitUntil(() -> "王晓美".equals(name.getText().toString())));
        assertEquals("20101", text(main, R.id.txt_num));
        assertEquals("5", text(main, R.id.txt_jrdd_num));
        assertEquals("3", text(main, R.id.txt_jrwc_num));
        assertTrue(StandIn.waitUntil(() -> "共有信息 12 条".equals(text(main, R.id.txt_mrmf_num))));
    }

    @Test
    public void storeManagerLandsOnManagerHome() {
        assertEquals(MainDZ_Activity.class.getName(), login("dz001", "123456").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity screen = typeAndClick("js001", "654321");
        // The refusal text comes from the server and is shown as a toast, and no next screen may
        // have been queued.
        assertTrue(StandIn.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyNameOrPasswordIsRefusedWithoutARequest() {
        typeAndClick("", "123456");
        assertEquals("请输入登录用户名！", ShadowToast.getTextOfLatestToast());
        // A single space is refused like an empty field, so a password made only of blanks never
        // reaches the server.
        typeAndClick("js001", " ");
        assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
        // Neither refusal may open the loading dialog or send anything; server.received() empty
        // confirms both.
        assertNull("no loading dialog: no request", ShadowDialog.getLatestDialog());
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void storedLoginSignsInWithoutAClick() {
        // These three keys alone must make LoginActivity sign in during setup, with no field typed
        // and no button pressed.
        prefs.edit().putString("USERNAME", "js001").putString("PWD", "123456").putBoolean("ZDDL", true).commit();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(StandIn.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingHomeDownReloadsIt() {
        // Presets the session for employee 20101 so MainActivity can be opened directly without
        // going through login.
        StandIn.signIn("20101", "8001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandIn.waitUntil(() -> "王晓美".equals(text(main, R.id.txt_name))));
        // Renames the employee on the server only; the screen can show the new name only by
        // fetching again.
        server.table("employees").stream().filter(e -> "20101".equals(e.getString("YGBH")))
                .forEach(e -> e.put("YGXM", "王小美"));

        View pull = main.findViewById(R.id.pull_refresh_scrollview);
        long t = SystemClock.uptimeMillis();
        // Down at y=100, moves to 140 and 500, up at 500: a 400 px downward drag at x=200, with
        // each event 50 ms after the last.
        int[] ys = {100, 140, 500, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 200, ys[i], 0));
        }
        assertTrue(StandIn.waitUntil(() -> "王小美".equals(text(main, R.id.txt_name))));
        // A completed refresh must also store a non-empty refreshTime preference.
        assertTrue(StandIn.waitUntil(() -> !"".equals(prefs.getString("refreshTime", ""))));
    }

    private Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by 2.5 s, after which the splash is expected to have
        // finished and queued its next screen.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private LoginActivity typeAndClick(String name, String password) {
        // A new LoginActivity is built on every call, so the two refusals in one test each start
        // from a fresh screen.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText(name);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        tap(screen.findViewById(R.id.btnAccounts));
        return screen;
    }

    private Intent login(String name, String password) {
        LoginActivity screen = typeAndClick(name, password);
        // peek only waits for the start without consuming it; getNextStartedActivity then takes it
        // off the queue.
        assertTrue(StandIn.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        return shadowOf(screen).getNextStartedActivity();
    }

}
