/*
 * Covers the works screens: the list JSZP_ListActivity, the publish screens FBZP_Activity and
 * FT_Activity, the detail ZP_DetailsActivity, the image viewer, the all-reviews list, edit and
 * delete. Each test runs against a BackendServer started with 20101 signed in. Tests drive real
 * taps, popups and activity results, then check both the screens and the server's tables and
 * uploads map. Helpers at the end open activities, type into fields, pick photos through the
 * add-photo popup, write real PNG files and read list rows past the header. The static helpers are
 * also used by ReviewsTest.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.Bean.FileInfo;
import com.hm.op.mf_app.StandIn;
import com.hm.op.mf_app.View.Gallery.GalleryHolder;
import com.hm.op.mf_app_employee.R;
import com.hm.op.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 我的作品：列表、发布（拍照 / 相册）、详情、编辑、删除。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksTest {

    /**
     * Server handle from setUp. Tests edit rows of its "works" and review tables in place and read
     * uploads() to see which files arrived and under which paths.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
        StandIn.signIn("20101", "8001");
        // 相机意图里的 file:// 输出，系统先交媒体库登记（scanFile）；这里的媒体库交回同一文件
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void publishWithCameraAndGalleryPhotosShowsInList() throws Exception {
        // Opened with a null intent, as a launcher would start it. The first page must hold 10
        // works.
        JSZP_ListActivity list = open(JSZP_ListActivity.class, null);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        // The top-right button starts the publish screen. Its intent is kept so the result can be
        // sent back to the list at the end.
        click(list, R.id.img_btn_right);
        Intent publish = shadowOf(list).getNextStartedActivity();
        FBZP_Activity ft = open(FBZP_Activity.class, publish);
        type(ft, R.id.ed_title, "晚宴卷发");
        type(ft, R.id.ed_content, "大波浪，显气质");
        // 相册选一张
        File picked = photo("picked.png", 0xFF3366CC);
        // The gallery answer is a file Uri of the PNG just written, so the screen must read the
        // image from external storage.
        Intent gallery = pick(ft, R.id.btn_pick_photo).getNextStartedActivity();
        shadowOf(ft).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // 拍一张：相机写到 EXTRA_OUTPUT 指定的文件
        Intent camera = pick(ft, R.id.btn_take_photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data. The photo is only the file at the EXTRA_OUTPUT path,
        // so the test writes a PNG under that file's name before delivering RESULT_OK with a null
        // intent.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = photo(new File(out.getPath()).getName(), 0xFF33AA55);
        shadowOf(ft).receiveResult(camera, Activity.RESULT_OK, null);
        // 3 cells means the two photos plus the trailing add cell that pick() taps.
        assertEquals(3, ((GridView) ft.findViewById(R.id.img_file)).getAdapter().getCount());
        shot(ft, "works-publish");

        click(ft, R.id.btn_pl);
        assertTrue(StandIn.waitUntil(() -> ft.isFinishing()));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // One upload per photo. The test expects the gallery photo's bytes under the first key and
        // the camera photo's under the second, matching grid order.
        assertEquals(2, server.uploads().size());
        List<String> paths = new ArrayList<>(server.uploads().keySet());
        assertTrue(paths.get(0).startsWith("/upload/ZP/"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), server.uploads().get(paths.get(0)));
        assertArrayEquals(Files.readAllBytes(shot.toPath()), server.uploads().get(paths.get(1)));
        // The new work is expected as the last row of the works table.
        JSONObject work = server.table("works").get(server.table("works").size() - 1);
        assertEquals("晚宴卷发", work.getString("ZPMC"));
        assertEquals("20101", work.getString("YGBH"));
        // PICURL joins the upload paths with a comma, in the same order as the uploads.
        assertEquals(paths.get(0) + "," + paths.get(1), work.getString("PICURL"));

        // Delivering RESULT_OK for the publish intent makes the list reload. The new work must
        // then be row 0.
        shadowOf(list).receiveResult(publish, Activity.RESULT_OK, null);
        assertTrue(StandIn.waitUntil(() -> "晚宴卷发".equals(rowText(list, 0, R.id.txt_titile))));
        shot(list, "works-list");
    }

    @Test
    public void listPagesToTheEndAndRefreshes() {
        JSZP_ListActivity list = open(JSZP_ListActivity.class, null);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        View footer = footer(list);
        footer.performClick();
        // 12 works come as a page of 10 and then 2. Row 11 is the last work, and the footer hides.
        assertTrue(StandIn.waitUntil(() -> rows(list) == 12));
        assertEquals("森系编发", rowText(list, 11, R.id.txt_titile));
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
        // 下拉刷新：回到第一页，可再加载更多
        server.table("works").get(0).put("ZPMC", "法式慵懒卷·改");
        ListView lv = list.findViewById(R.id.list);
        // Scrolls back to the top so the drag starts with the first row shown. The wait's result
        // is not checked.
        lv.setSelection(0);
        StandIn.waitUntil(() -> lv.getFirstVisiblePosition() == 0);
        // A 390 px downward drag, from y 10 to 400, with x fixed at 100 by touch().
        touch(lv, MotionEvent.ACTION_DOWN, 10);
        touch(lv, MotionEvent.ACTION_MOVE, 400);
        touch(lv, MotionEvent.ACTION_UP, 400);
        // Back to 10 rows means the 12 were replaced by page one. The footer shows again, so more
        // pages can load.
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10 && "法式慵懒卷·改".equals(rowText(list, 0, R.id.txt_titile))));
        assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    @Test
    public void emptyFieldsAreRefusedAndFailedUploadOffersSkipAndRetry() throws Exception {
        FBZP_Activity ft = open(FBZP_Activity.class, null);
        // Row count before publishing. The work published at the end lands at this index.
        int works = server.table("works").size();
        // Checks run in the order title, introduction, then photos. Each tap stops at the first
        // missing field and nothing reaches the server.
        click(ft, R.id.btn_pl);
        assertEquals("请输入作品标题！", ShadowToast.getTextOfLatestToast());
        type(ft, R.id.ed_title, "编发");
        click(ft, R.id.btn_pl);
        assertEquals("请输入作品简介！", ShadowToast.getTextOfLatestToast());
        type(ft, R.id.ed_content, "森系编发");
        click(ft, R.id.btn_pl);
        assertEquals("作品不可为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(works, server.table("works").size());
        assertTrue(server.uploads().isEmpty());

        // 空文件：后台不收，问重新上传还是跳过
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.png");
        // A zero-byte file, which the server refuses, so its upload fails.
        bad.createNewFile();
        Intent gallery = pick(ft, R.id.btn_pick_photo).getNextStartedActivity();
        shadowOf(ft).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        click(ft, R.id.btn_pl);
        assertTrue(StandIn.waitUntil(() -> failDialog() != null));
        assertEquals("图片上传失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
        // Skipping the only photo leaves nothing to publish, so the empty-work toast comes back.
        failDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 跳过
        ShadowLooper.idleMainLooper();
        assertEquals("作品不可为空！", ShadowToast.getTextOfLatestToast());
        // The bad photo is still attached after skipping, so publishing again fails the same way
        // and the dialog returns.
        click(ft, R.id.btn_pl);
        assertTrue(StandIn.waitUntil(() -> failDialog() != null));
        // Overwrites bad.png with a real PNG before retrying, so the same path now uploads.
        photo("bad.png", 0xFFAA3377);
        failDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 重新上传
        assertTrue(StandIn.waitUntil(() -> ft.isFinishing()));
        assertEquals("森系编发", server.table("works").get(works).getString("ZPJS"));
        // Only one upload is recorded, because the failed attempts stored nothing.
        assertEquals(1, server.uploads().size());
    }

    @Test
    public void skippingAFailedPhotoGoesOnWithTheNextOne() throws Exception {
        // The same flow runs on both publish screens.
        for (Class<? extends Activity> screen : List.of(FBZP_Activity.class, FT_Activity.class)) {
            // Cleared on each pass, so the single key checked below belongs to this screen.
            server.uploads().clear();
            Activity ft = open(screen, null);
            type(ft, R.id.ed_title, "编发");
            type(ft, R.id.ed_content, "森系编发");
            File bad = new File(Environment.getExternalStorageDirectory(), "bad.png");
            bad.createNewFile(); // 空文件，后台不收
            for (File f : new File[]{bad, photo("good.png", 0xFF8844CC)}) {
                Intent gallery = pick(ft, R.id.btn_pick_photo).getNextStartedActivity();
                shadowOf(ft).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
                // Waits, without checking the result, for the grid to lay out the new cell,
                // because pick() treats the last child as the add cell.
                StandIn.waitUntil(() -> ((GridView) ft.findViewById(R.id.img_file)).getChildCount() > 1);
            }
            click(ft, R.id.btn_pl);
            assertTrue(StandIn.waitUntil(() -> failDialog() != null));
            failDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 跳过
            // The screen's name labels the failure if one screen does not finish.
            assertTrue(screen.getSimpleName(), StandIn.waitUntil(ft::isFinishing));
            List<JSONObject> works = server.table("works");
            // With the bad photo skipped, the good one still uploads, and PICURL is exactly that
            // one path.
            assertEquals(server.uploads().keySet().iterator().next(), works.get(works.size() - 1).getString("PICURL"));
        }
    }

    @Test
    public void aPhotoTakenWhileThePublishScreenIsRecreatedIsKept() throws Exception {
        // The controller is kept so the same screen can be recreated while the camera is out.
        ActivityController<FBZP_Activity> screen = Robolectric.buildActivity(FBZP_Activity.class).setup();
        type(screen.get(), R.id.ed_title, "烫发");
        Intent camera = pick(screen.get(), R.id.btn_take_photo).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        screen.recreate(); // 相机在前台时系统回收了发布页
        // Called directly because the recreated activity did not start the camera itself.
        screen.get().onActivityResult(1, Activity.RESULT_OK, null); // 1：拍照的请求码
        GridView grid = screen.get().findViewById(R.id.img_file);
        // 2 cells are the photo at the EXTRA_OUTPUT path and the add cell. That path must have
        // survived recreation.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(out.getPath(), ((FileInfo) grid.getAdapter().getItem(0)).filePath);
    }

    @Test
    public void unstartedPublishScreenPublishesToo() throws Exception {
        // Same publish flow as FBZP_Activity, with a single gallery photo.
        FT_Activity ft = open(FT_Activity.class, null);
        type(ft, R.id.ed_title, "盘发");
        type(ft, R.id.ed_content, "宴会盘发");
        Intent gallery = pick(ft, R.id.btn_pick_photo).getNextStartedActivity();
        shadowOf(ft).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo("p.png", 0xFF8844CC))));
        click(ft, R.id.btn_pl);
        assertTrue(StandIn.waitUntil(() -> ft.isFinishing()));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        List<JSONObject> works = server.table("works");
        assertEquals("盘发", works.get(works.size() - 1).getString("ZPMC"));
        // The only upload path becomes the whole PICURL.
        assertEquals(server.uploads().keySet().iterator().next(), works.get(works.size() - 1).getString("PICURL"));
    }

    @Test
    public void detailShowsPhotosAndReviewsOpensViewerAllReviewsAndRefreshes() {
        // Waits until the detail has loaded; see detail().
        ZP_DetailsActivity d = detail("3001");
        assertEquals("大卷+空气感，适合长发", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
        GridView photos = d.findViewById(R.id.grid_file);
        assertEquals(3, photos.getAdapter().getCount());
        ListView reviews = d.findViewById(R.id.grid_pl);
        // The adapter may be set only after loading, so both conditions are polled. 10 is the
        // first page of reviews.
        assertTrue(StandIn.waitUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 10));
        View first = reviews.getAdapter().getView(0, null, reviews);
        assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.ratingBar2)).getRating(), 0f);
        shot(d, "works-detail");

        // Tapping photo 1 must pass index 1 and all PICURL paths split on commas, so the viewer
        // opens on that same photo.
        photos.getChildAt(1).findViewById(R.id.img).performClick();
        Intent viewer = shadowOf(d).getNextStartedActivity();
        assertEquals(ShowImagesActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index", -1));
        assertArrayEquals(work("3001").getString("PICURL").split(","), viewer.getStringArrayExtra("imgs"));
        ShowImagesActivity big = open(ShowImagesActivity.class, viewer);
        // The gallery starts at the index it was given.
        assertEquals(1, ((GalleryHolder) big.findViewById(R.id.home_page_show_gallery)).getCurrentItemIndex());
        shot(big, "works-viewer");

        click(d, R.id.txt_more);
        ZPPJ_ListActivity all = open(ZPPJ_ListActivity.class, shadowOf(d).getNextStartedActivity());
        assertEquals("法式慵懒卷", title(all));
        assertTrue(StandIn.waitUntil(() -> rows(all) == 10));
        footer(all).performClick();
        // 11 reviews come as 10 and then 1, after which the footer hides.
        assertTrue(StandIn.waitUntil(() -> rows(all) == 11));
        assertEquals(View.GONE, footer(all).findViewById(R.id.xlistview_footer_content).getVisibility());
        shot(all, "works-reviews");

        // Renames the work on the server, then refreshes from the menu. Only a reload can show the
        // new title.
        work("3001").put("ZPMC", "法式慵懒卷二代");
        menu(d, R.id.ll_btn_refresh);
        assertTrue(StandIn.waitUntil(() -> "法式慵懒卷二代".equals(title(d))));
    }

    @Test
    public void photosAddedToAWorkWithoutPhotosShowAfterRefresh() {
        // With an empty PICURL the photo grid is GONE. Adding one path and refreshing must show
        // one photo and make the grid visible.
        work("3001").put("PICURL", "");
        ZP_DetailsActivity d = detail("3001");
        GridView photos = d.findViewById(R.id.grid_file);
        assertEquals(View.GONE, photos.getVisibility());
        work("3001").put("PICURL", "/img/work2.png");
        menu(d, R.id.ll_btn_refresh);
        assertTrue(StandIn.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1));
        assertEquals(View.VISIBLE, photos.getVisibility());
    }

    @Test
    public void aWorkWithoutPhotoAndAReviewWithoutRatingShowPlaceholderAndNoStars() {
        work("3002").put("PICURL", "");
        server.table("workReviews").stream().filter(r -> "技师很耐心".equals(r.getString("PJNR"))).findFirst().get()
                .put("PJXJ", "");
        // 列表：显示过照片的行复用给没有照片的作品
        JSZP_ListActivity list = open(JSZP_ListActivity.class, null);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        ListView lv = list.findViewById(R.id.list);
        // The first data row, which holds work 3001.
        int p3001 = lv.getHeaderViewsCount();
        // 0 means a bitmap that was not made from a resource, that is, a loaded photo. Waiting for
        // it ensures the row really showed a photo before reuse.
        assertTrue(StandIn.waitUntil(() -> photo(lv.getAdapter().getView(p3001, null, lv)) == 0));
        View row = lv.getAdapter().getView(p3001, null, lv);
        // Reusing that row for the next work, which has no photo, must replace the photo with the
        // ic_att_picture placeholder.
        lv.getAdapter().getView(p3001 + 1, row, lv);
        assertEquals(R.drawable.ic_att_picture, photo(row));

        // 详情：没打分的评价（最新一条）显示零颗星
        ZP_DetailsActivity d = detail("3001");
        ListView reviews = d.findViewById(R.id.grid_pl);
        assertTrue(StandIn.waitUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 10));
        View first = reviews.getAdapter().getView(0, null, reviews);
        // The newest review has its PJXJ blanked, so the first row shows 0 stars.
        assertEquals(0f, ((RatingBar) first.findViewById(R.id.ratingBar2)).getRating(), 0f);
    }

    @Test
    public void viewerOfOnePhotoSwipesAndItsGalleryStartsAtTheFirstItemAndPausesWhenClosed() {
        // A viewer with a single path and no index extra.
        ShowImagesActivity big = open(ShowImagesActivity.class, new Intent().putExtra("imgs", new String[]{"/img/work2.png"}));
        GalleryHolder holder = big.findViewById(R.id.home_page_show_gallery);
        long t = SystemClock.uptimeMillis();
        // A 200 px leftward swipe from x 300 to 100, with all three events sharing one down time.
        holder.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        holder.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        holder.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        // 这一张只在画廊里出现一次
        assertEquals(1, holder.gallery.getChildCount());

        // 空列表；不循环时从第一项开始
        holder.setItems(new ArrayList<>());
        List<View> two = new ArrayList<>();
        two.add(new ImageView(big));
        two.add(new ImageView(big));
        // 1000 matches the one-second looper steps below.
        holder.setShowParams(false, true, 1000);
        holder.setItems(two);
        assertEquals(0, holder.gallery.getSelectedItemPosition());
        // 自动播放每秒前进一项；离开窗口时停下，回来再走
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, holder.gallery.getSelectedItemPosition());
        ViewGroup parent = (ViewGroup) holder.getParent();
        // While detached, 3 seconds pass without a step, so the position stays 1.
        parent.removeView(holder);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, holder.gallery.getSelectedItemPosition());
        parent.addView(holder);
        // After reattaching, one more second moves from the last of the two items back to 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, holder.gallery.getSelectedItemPosition());
    }

    @Test
    public void editChangesNameAndPhotos() throws Exception {
        ZP_DetailsActivity d = detail("3001");
        menu(d, R.id.ll_btn_edit);
        Intent edit = shadowOf(d).getNextStartedActivity();
        EditeZP_Activity e = open(EditeZP_Activity.class, edit);
        GridView grid = e.findViewById(R.id.img_file);
        // 4 cells are the 3 existing photos plus the add cell.
        assertTrue(StandIn.waitUntil(() -> grid.getAdapter().getCount() == 4));
        assertEquals("法式慵懒卷", ((EditText) e.findViewById(R.id.ed_title)).getText().toString());
        // Waits for the children to be laid out, so getChildAt(0) is the first photo.
        StandIn.waitUntil(() -> grid.getChildCount() == 4);
        grid.getChildAt(0).findViewById(R.id.img_phone_del).performClick();
        type(e, R.id.ed_title, "法式大卷");
        Intent gallery = pick(e, R.id.btn_pick_photo).getNextStartedActivity();
        shadowOf(e).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo("n.png", 0xFF22BBAA))));
        shot(e, "works-edit");
        click(e, R.id.btn_pl);
        assertTrue(StandIn.waitUntil(() -> e.isFinishing()));
        assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
        JSONObject w = work("3001");
        assertEquals("法式大卷", w.getString("ZPMC"));
        // The two kept photos keep their server paths without being uploaded again. The only
        // upload is the new file, appended last.
        assertEquals("/img/work2.png,/img/work3.png," + server.uploads().keySet().iterator().next(), w.getString("PICURL"));

        // Delivering the edit result makes the detail reload and show the new name.
        shadowOf(d).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(StandIn.waitUntil(() -> "法式大卷".equals(title(d))));
    }

    @Test
    public void deleteRemovesWorkFromList() {
        JSZP_ListActivity list = open(JSZP_ListActivity.class, null);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        ListView lv = list.findViewById(R.id.list);
        // The first data row opens work 3001.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("3001", opened.getStringExtra("ZPBH"));
        ZP_DetailsActivity d = open(ZP_DetailsActivity.class, opened);
        assertTrue(StandIn.waitUntil(() -> "法式慵懒卷".equals(title(d))));
        menu(d, R.id.ll_btn_del);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the confirm label sits on the negative button, so that is the one
        // pressed.
        Button ok = confirm.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        assertTrue(StandIn.waitUntil(() -> d.isFinishing()));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // work() gives null once no row has that ZPBH.
        assertEquals(null, work("3001"));

        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
        // The list reloads, and the next work takes row 0.
        assertTrue(StandIn.waitUntil(() -> "清爽短发造型".equals(rowText(list, 0, R.id.txt_titile))));
    }

    // ---------- 帮手 ----------

    /** 点 a 上 id 那个按钮，隔开 xUtils 丢弃的连击（见 StandIn.tap）。 */
    static void click(Activity a, int id) {
        StandIn.tap(a.findViewById(id));
    }

    private JSONObject work(String zpbh) {
        // Returns the first works row whose ZPBH matches, or null if there is none. Tests change
        // the returned object, and the screens see the change on their next load.
        return server.table("works").stream().filter(w -> zpbh.equals(w.getString("ZPBH"))).findFirst().orElse(null);
    }

    private static ZP_DetailsActivity detail(String zpbh) {
        ZP_DetailsActivity d = open(ZP_DetailsActivity.class, new Intent().putExtra("ZPBH", zpbh));
        // The title bar holds the placeholder text until the work loads, so a change of title
        // means the detail is filled.
        assertTrue(StandIn.waitUntil(() -> !"作品详情".equals(title(d))));
        return d;
    }

    /** 右上角菜单里的一项。 */
    private static void menu(Activity a, int item) {
        click(a, R.id.img_btn_right);
        // The most recently shown popup app-wide must be the menu that was just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    /** “图片上传失败”的询问框（加载框也是个 AlertDialog，不算）。 */
    private static AlertDialog failDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null unless the latest dialog is showing and its message is exactly the failure
        // text, so waitUntil can poll it.
        return d != null && d.isShowing() && "图片上传失败！".equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are both 0 and x is fixed at 100, so only the action and y
        // vary. The event is recycled after dispatch.
        MotionEvent ev = MotionEvent.obtain(0, 0, action, 100, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    static String title(Activity a) {
        return StandIn.text(a, R.id.txt_title_top);
    }

    /** XListView 底部“加载更多”。 */
    static View footer(Activity a) {
        // Taken from the activity's list, so it serves any screen built on R.id.list.
        return StandIn.footer((ListView) a.findViewById(R.id.list));
    }

    /** 等图片加载一会儿再截图。 */
    static void shot(Activity a, String name) {
        // Idles 2 seconds so images can load before the screenshot.
        StandIn.idle(2000);
        StandIn.screenshot(a, name);
    }

    /**
     * Registered in setUp under the media store authority. Only call does any work: it answers
     * with a Bundle whose EXTRA_STREAM is a file Uri built from arg as a path.
     */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        /**
         * The remaining members do nothing: create reports success, queries and types return null,
         * and writes change nothing.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() creates, starts and resumes the activity and makes it visible. A null intent is
        // allowed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        // Requests focus before setting the text, so the field is focused when the edit happens.
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e); // Robolectric 的 getCurrentFocus 只认这里
        e.setText(text);
    }

    /** 点“添加图片”格子，再点弹出框里的拍照 / 相册。 */
    private static org.robolectric.shadows.ShadowActivity pick(Activity a, int button) {
        GridView grid = a.findViewById(R.id.img_file);
        // The last grid child is taken as the add cell, so callers must let the grid lay out its
        // newest cell first.
        View add = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.img_phone);
        add.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        // Returns the shadow so the caller can read the camera or gallery intent just started.
        return shadowOf(a);
    }

    /** 外部存储里的一张真图片。 */
    public static File photo(String name, int color) throws Exception {
        // A 40×30 bitmap filled with one colour and written as PNG, for which the quality of 100
        // has no effect.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        // FileOutputStream truncates any existing file, which is how bad.png is turned into a
        // valid image later.
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /** 行里照片的资源 id；加载到的照片是 0，还在加载是 -1 */
    private static int photo(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.img)).getDrawable();
        // A non-bitmap drawable gives -1. A bitmap made from a resource gives that resource id,
        // and any other bitmap gives 0.
        return d instanceof BitmapDrawable ? shadowOf(d).getCreatedFromResId() : -1;
    }

    static int rows(Activity a) {
        return StandIn.rows((ListView) a.findViewById(R.id.list));
    }

    /** 列表第 pos 行里 id 那个文字（用户看到的那一行）。 */
    static String rowText(Activity a, int pos, int id) {
        ListView list = a.findViewById(R.id.list);
        // pos counts data rows only, and the header count is added. A new view is bound on each
        // call because the convertView is null.
        View row = list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
        return StandIn.text(row, id);
    }
}
