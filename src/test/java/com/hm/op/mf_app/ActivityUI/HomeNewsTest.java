/*
 * Drives the home screen of MainActivity under Robolectric against a BackendServer that is started
 * before each test, after StandIn.signIn with number 20101. The tests open a news category tile
 * and page through its list, tap a tile whose category was removed, decode the share dialog's QR
 * image back to text, switch tabs and exit with the back key, and use the personal-center rows.
 * Asynchronous loads are awaited with StandIn.waitUntil, and its result is asserted. Tab switches
 * are followed by idling the main looper so that fragment changes take effect before views are
 * read.
 */
package com.hm.op.mf_app.ActivityUI;

import static com.hm.op.mf_app.StandIn.footer;
import static com.hm.op.mf_app.StandIn.next;
import static com.hm.op.mf_app.StandIn.rows;
import static com.hm.op.mf_app.StandIn.tap;
import static com.hm.op.mf_app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hm.op.mf_app.ActivityUI.Fragment.GRZX_Fragment;
import com.hm.op.mf_app.Config.UrlConfig;
import com.hm.op.mf_app.StandIn;
import com.hm.op.mf_app.View.ShareApp;
import com.hm.op.mf_app_employee.R;
import com.hm.op.server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 首页的时尚资讯、分享、其余标签页与返回键退出。 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

    /**
     * Server handle from setUp. Tests read and edit its tables by name, such as "news" and
     * "newsTypes", before or after driving the screens.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Runs before every test, so each test gets a fresh server and the same sign-in. 20101 is
        // also the number the share QR code must carry.
        server = StandIn.start();
        StandIn.signIn("20101", "8001");
    }

    /** 首页，等到资讯数量已显示（分类表已取到）。 */
    private MainActivity home() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView num = main.findViewById(R.id.txt_mrmf_num);
        // The number text only contains 12 once the category data has arrived. Category tiles are
        // tapped after this, and the missing-category test shows a tile depends on that data.
        assertTrue(StandIn.waitUntil(() -> num.getText().toString().contains("12")));
        return main;
    }

    @Test
    public void categoryTileListsItsNewsPageByPageAndRowOpensItsPage() {
        MainActivity main = home();
        // Tile 1 is checked against news of type "1" below, with the category title shown in the
        // title bar.
        main.findViewById(R.id.rl_sszx_menu_1).performClick();
        MoreNews_ListActivity news = next(main, MoreNews_ListActivity.class);
        ListView list = news.findViewById(R.id.list);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        assertEquals("美容美发", ((TextView) news.findViewById(R.id.txt_title_top)).getText().toString());

        // 12 matching news items come as a first page of 10 and then 2 more after the footer tap.
        footer(list).performClick();
        assertTrue(StandIn.waitUntil(() -> rows(list) == 12));
        List<String> shown = new ArrayList<>(), seeded = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // The +1 steps past the list's header row, so row i lines up with the i-th seeded
            // title.
            shown.add(text(list.getAdapter().getView(i + 1, null, list), R.id.txt_name));
        }
        // Collects the titles (bt) of every type "1" item in table order. Equality with shown
        // proves both pages arrived in that order, with nothing missing or doubled.
        for (JSONObject n : server.table("news")) {
            if ("1".equals(n.getString("type"))) {
                seeded.add(n.getString("bt"));
            }
        }
        assertEquals(seeded, shown);
        // 已是最后一页：底部隐藏，再点也不再加载
        assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
        // Tapping the hidden footer again must not start a load, so its progress bar stays GONE.
        footer(list).performClick();
        assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_progressbar).getVisibility());

        // Adapter position 3, counting the header, is the third news row. The detail page must
        // load SQSD_URL with 3 appended.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        SQSD_DetailsActivity detail = next(news, SQSD_DetailsActivity.class);
        assertEquals("短发造型的五个技巧", ((TextView) detail.findViewById(R.id.txt_title_top)).getText().toString());
        WebView web = detail.findViewById(R.id.web_view);
        assertEquals(UrlConfig.SQSD_URL + "3", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void tileOfAMissingCategoryShowsTheMessage() {
        // Removing category 5 before home() leaves tile 5 with nothing to open. The screen must
        // toast and start no activity.
        server.table("newsTypes").removeIf(t -> "5".equals(t.getString("ID")));
        MainActivity main = home();
        main.findViewById(R.id.rl_sszx_menu_5).performClick();
        assertEquals("资讯信息不存在，请刷新重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareShowsQrCodeOfTheLinkWithTheUserNumber() throws Exception {
        MainActivity main = home();
        // This home item opens the ShareApp dialog checked below.
        main.findViewById(R.id.rl_two_two).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareApp && dialog.isShowing());
        // Reads the dialog image back as ARGB pixels. ZXing's HybridBinarizer turns their
        // luminance into black and white modules, and decode throws if no QR code is found, which
        // fails the test.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        // The link must be ShareUrl followed by the signed-in number 20101 from setUp.
        assertEquals(UrlConfig.ShareUrl + "20101", link);
    }

    @Test
    public void otherTabsShowTheirTitlesAndBackTwiceExits() {
        MainActivity main = home();
        main.findViewById(R.id.rb_wxwx).performClick();
        // Lets the tab's fragment transaction run before the visible title is read.
        ShadowLooper.idleMainLooper();
        assertEquals("我型我秀", visibleTitle(main));
        main.findViewById(R.id.rb_center).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("个人中心", visibleTitle(main));

        // The first back press is a full down/up pair and only toasts. The second needs just the
        // down event for isFinishing to be true.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再次按返回键退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void centerTabRowsSignOutOrExit() {
        // This row finishes the activity without opening any other screen.
        MainActivity main = tapCenterRow(R.id.rl_back);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());

        // This is the same preferences file the app reads. ZDDL is set true first, so a later
        // false can only come from the sign-out row.
        SharedPreferences prefs = main.getSharedPreferences("MKMF_DM.xml", 0);
        prefs.edit().putBoolean("ZDDL", true).commit();
        main = tapCenterRow(R.id.rl_tcdq);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Because the default is true, this passes only if false is really stored, not if the key
        // was just removed.
        assertFalse(prefs.getBoolean("ZDDL", true));
        assertTrue(main.isFinishing());
    }

    /** 打开个人中心标签页，点其中一行。 */
    private static MainActivity tapCenterRow(int id) {
        // Unlike home(), this does not wait for the news count. Only the tab switch is idled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_center).performClick();
        ShadowLooper.idleMainLooper();
        // Taps the row inside each GRZX_Fragment found. If none is attached nothing is tapped, and
        // the caller's asserts fail.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GRZX_Fragment) {
                tap(f.getView().findViewById(id));
            }
        }
        return main;
    }

    private static String visibleTitle(MainActivity main) {
        String title = null;
        // Only fragments that are visible and have a title bar count. The assertEquals(null,
        // title) fails the test if a second one matches, and null is returned when none does.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView().findViewById(R.id.txt_title_top) != null) {
                assertEquals(null, title);
                title = ((TextView) f.getView().findViewById(R.id.txt_title_top)).getText().toString();
            }
        }
        return title;
    }
}
