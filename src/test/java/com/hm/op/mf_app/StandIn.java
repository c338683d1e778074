package com.hm.op.mf_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.op.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Starts the backend stand-in for a test and waits for the app's x.http() callbacks. */
public final class StandIn {

    /** Where the running stand-in's stop is kept: test classes may run in different class loaders. */
    private static final String RUNNING = "mf.standin.stop";

    private StandIn() {
    }

    /** A fresh stand-in, seeded anew; the one before is stopped. */
    public static BackendServer start() {
        // Kept as a plain Runnable, not a BackendServer. A server class from another loader would
        // fail an instanceof test, so it would never be stopped, its ports would stay bound, and
        // BackendServer.start() below would throw.
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof Runnable) {
            ((Runnable) running).run();
        }
        BackendServer server = BackendServer.start();
        System.getProperties().put(RUNNING, (Runnable) server::stop);
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most); false if it never did. */
    public static boolean waitUntil(BooleanSupplier condition) {
        // The deadline is wall time, not looper time, because the replies come from real threads.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The pause lets worker threads finish and post to the main looper before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Stores what a login stores, so a screen opens as that employee's. */
    public static void signIn(String ygbh, String businessBH) {
        // commit(), not apply(), so both values are written before the next screen to open reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("MKMF_DM.xml", Context.MODE_PRIVATE).edit()
                .putString("USER_ID", ygbh).putString("BusinessBH", businessBH).commit();
    }

    /** xUtils' @Event drops a click that comes within 300 ms of the one before: waits as a user would, then clicks. */
    public static void tap(View view) {
        // 350 ms leaves 50 ms over the 300 ms window.
        idle(350);
        view.performClick();
    }

    /** Runs the main looper for MILLIS of wall time, so that what the app's threads post meanwhile runs. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // waitUntil gives up after 10 s, so a longer wait is cut to that.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs the activity that FROM started last, which must be a TYPE. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the intent off the queue. If nothing was started it is null, and the next
        // line throws NullPointerException instead of failing the assertion.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows a list shows, without its header and footer views. */
    public static int rows(ListView list) {
        // E.g. an adapter count of 12 with one header and one footer gives 10 rows; no adapter
        // gives 0.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's last footer view: XListView's "load more". */
    public static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** The drawable resource that PARENT's image view ID shows; 0 for a loaded picture. */
    public static int imageRes(View parent, int id) {
        return Shadows.shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Draws the activity at 480x800 into target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY fixes the size whatever the emulated display is. Measure and layout must come
        // before draw, or the views have no size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; a folder that already exists is fine.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
