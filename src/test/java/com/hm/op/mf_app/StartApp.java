/*
 * The test walks the app one screen at a time: each next screen is opened from the intent the
 * previous one started, so every step relies on the step before having started exactly one
 * activity. open() builds each screen, lets it settle and saves its screenshot.
 */
package com.hm.op.mf_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.hm.op.mf_app_employee.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app in its host, Robolectric: sends the manifest's launcher intent against the backend
 * stand-in, lets the splash run, signs in as the seed technician, and saves a screenshot of each
 * screen it reaches in target/screens. Start: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Activity screen = open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name), "1-splash");
        // Advances the looper clock three seconds so that posts the splash delayed by up to that
        // long run before its started activity is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        screen = open(shadowOf(screen).getNextStartedActivity(), "2-guide");
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        StandIn.screenshot(screen, "2-guide-last");
        screen.findViewById(R.id.iv_start_weibo).performClick();
        screen = open(shadowOf(screen).getNextStartedActivity(), "3-login");
        ((EditText) screen.findViewById(R.id.username)).setText("js001");
        ((EditText) screen.findViewById(R.id.password)).setText("123456");
        screen.findViewById(R.id.btnAccounts).performClick();
        // A final copy is needed because the lambda below cannot capture screen, which is
        // reassigned.
        Activity login = screen;
        StandIn.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        open(shadowOf(login).getNextStartedActivity(), "4-home");
    }

    private static Activity open(Intent intent, String name) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        StandIn.screenshot(activity, name);
        return activity;
    }

    /** Gives the screen's first requests a moment to answer. */
    private static void settle() {
        // Runs 100 ms of looper time, then waits 700 ms of wall time for background requests, then
        // runs what their answers posted to the main looper.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(700);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }
}
