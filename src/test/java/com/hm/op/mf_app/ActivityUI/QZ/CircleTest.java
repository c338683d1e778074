/*
 * Robolectric tests for the circle screens: the discover tab and the standalone topic grid, a
 * topic's posts, new posts with photos, the employee's own posts, post details with replies, and
 * the full reply list. Photos are added through choose, which taps the grid's last cell, presses a
 * popup button and returns the intent started for result. addPhoto answers a gallery intent with a
 * real file from WorksTest.photo. Checks read adapter items filtered by type, so header and footer
 * rows are skipped, and the server's posts, replies and uploads. Some tests change topic or
 * customer rows before the screen loads.
 */
package com.hm.op.mf_app.ActivityUI.QZ;

import static com.hm.op.mf_app.StandIn.tap;
import static com.hm.op.mf_app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.JSZP.WorksTest;
import com.hm.op.mf_app.ActivityUI.MainActivity;
import com.hm.op.mf_app.Bean.FileInfo;
import com.hm.op.mf_app.Bean.JS_FT_HF_Info;
import com.hm.op.mf_app.Bean.QZ_Infor;
import com.hm.op.mf_app.Bean.QZ_ZT;
import com.hm.op.mf_app.StandIn;
import com.hm.op.mf_app_employee.R;
import com.hm.op.server.BackendServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** 圈子：发现页、话题帖子、发帖（带图）、我的帖子、回复与回复列表。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTest {

    /**
     * New per test, holding 10 posts and 17 replies at start, as the count checks below expect.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
        StandIn.signIn("20101", "8001");
    }

    @Test
    public void discoverTabShowsTopicsAndNewestPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the looper lets the tab switch finish before the grids are read.
        main.findViewById(R.id.rb_fw).performClick();
        ShadowLooper.idleMainLooper();
        AbsListView grid = main.findViewById(R.id.grid_fl);
        AbsListView hot = main.findViewById(R.id.list_grid);
        assertTrue(StandIn.waitUntil(() -> grid.getCount() == 5 && hot.getCount() == 5));
        StandIn.screenshot(main, "qz-1-discover");
        assertEquals("发型分享", text(grid.getChildAt(0), R.id.txt_name));
        assertEquals("技术求助", text(grid.getChildAt(4), R.id.txt_name));
        // 热门：所有话题中最新的五条
        assertEquals("今天给顾客做的法式卷，效果超赞！", text(hot.getChildAt(0), R.id.txt_dsc));
        assertEquals("以后等位可以喝咖啡啦。", text(hot.getChildAt(4), R.id.txt_dsc));

        // 话题 → 该话题的帖子列表
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The topic intent carries a QZ_ZT whose ID is the tapped topic's.
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(QZ_ListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1, ((QZ_ZT) topic.getSerializableExtra("obj")).ID);
        // 热门帖子 → 详情
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertEquals("4001", ((QZ_Infor) shadowOf(main).getNextStartedActivity().getSerializableExtra("obj")).TZBH);
        tap(main.findViewById(R.id.txt_my_qz));
        assertEquals(MyQZ_ListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 右上按钮重新加载话题和热门帖子
        server.table("topics").remove(4);
        // The reload button is found three parents above the grid; with one topic removed the grid
        // drops to 4.
        tap(((View) grid.getParent().getParent().getParent()).findViewById(R.id.img_btn_right));
        assertTrue(StandIn.waitUntil(() -> grid.getCount() == 4));

        // 圈子分类页（无入口）启动后显示同样内容
        Activity fl = Robolectric.buildActivity(QZ_FL_ListActivity.class).setup().get();
        AbsListView flGrid = fl.findViewById(R.id.grid_fl);
        AbsListView flHot = fl.findViewById(R.id.list_grid);
        // Hot posts stay at 5 after a topic is removed.
        assertTrue(StandIn.waitUntil(() -> flGrid.getCount() == 4 && flHot.getCount() == 5));
        StandIn.screenshot(fl, "qz-0-topics");
    }

    @Test
    public void newPostWithPhotoAppearsInTopicAndMyPosts() throws Exception {
        QZ_ListActivity list = Robolectric.buildActivity(QZ_ListActivity.class, topic(1, "发型分享")).setup().get();
        AbsListView posts = list.findViewById(R.id.x_list);
        assertTrue(StandIn.waitUntil(() -> items(posts).size() == 3));
        // 只有本话题的帖子
        assertEquals("[4001, 4002, 4008]", tzbh(items(posts)).toString());
        StandIn.screenshot(list, "qz-2-topic");

        // The right button opens the new-post screen; the intent is kept to hand the result back
        // later.
        tap(list.findViewById(R.id.img_btn_right));
        Intent toPost = shadowOf(list).getNextStartedActivity();
        FT_Activity ft = Robolectric.buildActivity(FT_Activity.class, toPost).setup().get();
        EditText content = ft.findViewById(R.id.ed_content);
        // 真机上输入框获得焦点；Robolectric 的 getCurrentFocus 只认这里设的
        content.requestFocus();
        shadowOf(ft).setCurrentFocus(content);
        content.setText("新烫的羊毛卷");
        // 加图：选相册，回传一张真图片
        AbsListView photos = ft.findViewById(R.id.img_file);
        // The grid's last cell is the add button, so one photo makes the count 2.
        addPhoto(ft, "qz_photo.png");
        assertTrue(StandIn.waitUntil(() -> photos.getCount() == 2));
        StandIn.screenshot(ft, "qz-3-new-post");

        // Posting finishes the screen once the upload and post request succeed.
        tap(ft.findViewById(R.id.btn_pl));
        assertTrue(StandIn.waitUntil(ft::isFinishing));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // Index 10 is the new post after the 10 seeded ones; SJH is the employee number with a JS_
        // prefix.
        JSONObject row = server.table("posts").get(10);
        assertEquals("JS_20101", row.getString("SJH"));
        assertEquals(1, row.getIntValue("ZTID"));
        assertEquals("新烫的羊毛卷", row.getString("NR"));
        // Exactly one upload, under /upload/TZ/, and the post's PICURL is that path.
        assertEquals(1, server.uploads().size());
        String path = server.uploads().keySet().iterator().next();
        assertTrue(path, path.startsWith("/upload/TZ/"));
        assertEquals(row.getString("PICURL"), path);

        // 发帖成功后话题列表重新加载，新帖在最前
        shadowOf(list).receiveResult(toPost, shadowOf(ft).getResultCode(), null);
        // Only the result code is handed back; the topic list reloads and puts the new post first.
        assertTrue(StandIn.waitUntil(() -> items(posts).size() == 4));
        assertEquals("新烫的羊毛卷", items(posts).get(0).NR);
        assertEquals(path, items(posts).get(0).PICURL);
        StandIn.screenshot(list, "qz-4-topic-after");

        // The new post heads the employee's own posts, before the seeded ones.
        MyQZ_ListActivity mine = Robolectric.buildActivity(MyQZ_ListActivity.class).setup().get();
        AbsListView minePosts = mine.findViewById(R.id.e_list);
        assertTrue(StandIn.waitUntil(() -> items(minePosts).size() == 4));
        assertEquals("[" + row.getString("TZBH") + ", 4001, 4004, 4008]", tzbh(items(minePosts)).toString());
        StandIn.screenshot(mine, "qz-5-my-posts");
    }

    @Test
    public void aMissingSecondPhotoStopsTheUploadsAndLeavesTheScreenFree() throws Exception {
        FT_Activity ft = Robolectric.buildActivity(FT_Activity.class, topic(2, "美甲交流")).setup().get();
        ((EditText) ft.findViewById(R.id.ed_content)).setText("两张图");
        addPhoto(ft, "qz_a.png");
        // The wait result is not asserted; it only gives the first photo time to appear.
        StandIn.waitUntil(() -> ((AbsListView) ft.findViewById(R.id.img_file)).getChildCount() == 2);
        // The second photo's file is deleted after it has been picked.
        assertTrue(addPhoto(ft, "qz_b.png").delete());
        // Posting uploads the first photo and stops at the missing second one: toast, one upload,
        // loading dialog dismissed, no new post.
        tap(ft.findViewById(R.id.btn_pl));
        assertTrue(StandIn.waitUntil(() -> "图片不存在或者已被删除！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, server.uploads().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 上传中的加载框已关
        assertEquals(10, server.table("posts").size());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsKept() {
        // Registers WorksTest.Media under the MediaStore authority for the camera flow below.
        Robolectric.setupContentProvider(WorksTest.Media.class, MediaStore.AUTHORITY);
        ActivityController<FT_Activity> screen = Robolectric.buildActivity(FT_Activity.class, topic(2, "美甲交流")).setup();
        Intent camera = choose(screen.get(), R.id.btn_take_photo);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        screen.recreate(); // 相机在前台时系统回收了发帖页
        screen.get().onActivityResult(1, Activity.RESULT_OK, null); // 1：拍照的请求码
        AbsListView photos = screen.get().findViewById(R.id.img_file);
        // Even after recreation, the photo at the URI chosen before the camera opened is added
        // ahead of the add cell.
        assertEquals(2, photos.getCount());
        assertEquals(out.getPath(), ((FileInfo) photos.getAdapter().getItem(0)).filePath);
    }

    @Test
    public void emptyPostIsRefused() {
        FT_Activity ft = Robolectric.buildActivity(FT_Activity.class, topic(2, "美甲交流")).setup().get();
        ((EditText) ft.findViewById(R.id.ed_content)).setText("   ");
        // Whitespace-only content is refused with a toast; the screen stays open and no post is
        // stored.
        tap(ft.findViewById(R.id.btn_pl));
        assertEquals("请输入发布内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(ft.isFinishing());
        assertEquals(10, server.table("posts").size());
    }

    @Test
    public void replyAppearsUnderPostAndRepliesPageToTheEnd() {
        QZ_ListActivity list = Robolectric.buildActivity(QZ_ListActivity.class, topic(1, "发型分享")).setup().get();
        AbsListView posts = list.findViewById(R.id.x_list);
        assertTrue(StandIn.waitUntil(() -> items(posts).size() == 3));
        // findViewById returns the first view with id p, which opens post 4001's details.
        list.findViewById(R.id.p).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        FT_DetailsActivity details = Robolectric.buildActivity(FT_DetailsActivity.class, open).setup().get();
        AbsListView replies = details.findViewById(R.id.grid_pl);
        // The first page of replies holds 10.
        assertTrue(StandIn.waitUntil(() -> replies.getCount() == 10));
        assertEquals("今天给顾客做的法式卷，效果超赞！", text(details.getWindow().getDecorView(), R.id.txt_title));

        // 空回复：提示，不发请求
        EditText box = details.findViewById(R.id.ed_content);
        // With an empty box no request is sent, so the reply table keeps 17 rows.
        tap(details.findViewById(R.id.img_btn_send));
        assertEquals("请输入评价内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(17, server.table("replies").size());

        // After sending, the new reply comes first, the box is cleared and row 17 records post
        // 4001 and the employee.
        box.setText("[微笑]真好看");
        tap(details.findViewById(R.id.img_btn_send));
        assertTrue(StandIn.waitUntil(() -> "[微笑]真好看".equals(first(replies).HTNR)));
        assertEquals("", box.getText().toString());
        assertEquals("评论完成！", ShadowToast.getTextOfLatestToast());
        JSONObject row = server.table("replies").get(17);
        assertEquals("4001", row.getString("TZBH"));
        assertEquals("JS_20101", row.getString("SJH"));
        // 表情代码显示为图片
        assertEquals("王晓美：", text(replies.getChildAt(0), R.id.txt_user_name));
        CharSequence shown = ((TextView) replies.getChildAt(0).findViewById(R.id.txt_content)).getText();
        // The emoticon code is rendered as exactly one ImageSpan.
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
        StandIn.screenshot(details, "qz-6-details");

        // 更多：全部回复，分页到底
        tap(details.findViewById(R.id.txt_more));
        Intent more = shadowOf(details).getNextStartedActivity();
        QZ_PL_ListActivity all = Robolectric.buildActivity(QZ_PL_ListActivity.class, more).setup().get();
        AbsListView allList = all.findViewById(R.id.x_list);
        // The full list pages 10, then 14 after one footer click; at the end the footer stops
        // taking clicks.
        assertTrue(StandIn.waitUntil(() -> replyCount(allList) == 10));
        footerOf(allList).performClick();
        assertTrue(StandIn.waitUntil(() -> replyCount(allList) == 14));
        assertFalse(footerOf(allList).isClickable());
        StandIn.screenshot(all, "qz-7-replies");
    }

    /** 点“添加图片”格子，再点弹出框里的 BUTTON（拍照 / 相册），返回打开的意图。 */
    private static Intent choose(FT_Activity ft, int button) {
        shadowOf(ft).setCurrentFocus(ft.findViewById(R.id.ed_content)); // 真机上输入框有焦点
        AbsListView photos = ft.findViewById(R.id.img_file);
        // The last child of the photo grid is the add cell; its img_phone opens the popup.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.img_phone).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        // Reads the intent started for result, which is how the screen starts camera and gallery.
        return shadowOf(ft).getNextStartedActivityForResult().intent;
    }

    /** 从相册加一张真图片 NAME。 */
    private static File addPhoto(FT_Activity ft, String name) throws Exception {
        // Returns the picked file so a caller can delete it before posting.
        Intent pick = choose(ft, R.id.btn_pick_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = WorksTest.photo(name, 0xFF4CAF50);
        shadowOf(ft).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    @Test
    public void eightTopicsAllGetAColour() {
        // Adds topics 6 to 8, giving 8 in all, each with an empty BT.
        for (int id = 6; id <= 8; id++) {
            server.table("topics").add(new JSONObject().fluentPut("ID", id).fluentPut("NAME", "话题" + id).fluentPut("BT", ""));
        }
        Activity fl = Robolectric.buildActivity(QZ_FL_ListActivity.class).setup().get();
        AbsListView grid = fl.findViewById(R.id.grid_fl);
        assertTrue(StandIn.waitUntil(() -> grid.getCount() == 8));
        View eighth = grid.getAdapter().getView(7, null, grid);
        assertEquals("话题8", text(eighth, R.id.txt_name));
        // The eighth topic must still get its own background colour, compared as an ARGB int.
        assertEquals(0xFF7ED7FF, ((ColorDrawable) eighth.findViewById(R.id.l).getBackground()).getColor());
    }

    @Test
    public void aRecycledPostRowShowsOnlyItsOwnAuthorsAvatar() {
        // 帖子 4002 的作者头像取不到
        server.table("customers").stream().filter(c -> "H0001".equals(c.getString("HYBH"))).findFirst().get()
                .put("TX", "/img/none.png");
        QZ_ListActivity list = Robolectric.buildActivity(QZ_ListActivity.class, topic(1, "发型分享")).setup().get();
        ListView posts = list.findViewById(R.id.x_list);
        assertTrue(StandIn.waitUntil(() -> items(posts).size() == 3));
        Adapter a = posts.getAdapter();
        // Post rows start after the headers: 4001 first, then 4002.
        int p4001 = posts.getHeaderViewsCount(), p4002 = p4001 + 1;
        // Waits until 4001's avatar has loaded; R.drawable.head is the default picture.
        assertTrue(StandIn.waitUntil(() -> StandIn.imageRes(a.getView(p4001, null, posts), R.id.img_user) != R.drawable.head));
        View row = a.getView(p4001, null, posts);
        // Rebinding 4001's row to 4002 must reset the avatar to the default, since 4002's image
        // never loads.
        a.getView(p4002, row, posts);
        assertEquals(R.drawable.head, StandIn.imageRes(row, R.id.img_user));

        // 头像还在路上时行就被复用：晚到的头像不上这一行
        x.image().clearMemCache();
        a.getView(p4001, row, posts);
        a.getView(p4002, row, posts);
        assertTrue(StandIn.waitUntil(() -> StandIn.imageRes(a.getView(p4001, null, posts), R.id.img_user) != R.drawable.head));
        StandIn.idle(300);
        // 300 ms after the fresh load, the reused row still shows the default picture.
        assertEquals(R.drawable.head, StandIn.imageRes(row, R.id.img_user));
    }


    /**
     * Builds the intent that topic screens and the new-post screen read their QZ_ZT from under
     * "obj".
     */
    private static Intent topic(int id, String name) {
        QZ_ZT zt = new QZ_ZT();
        zt.ID = id;
        zt.NAME = name;
        return new Intent().putExtra("obj", zt);
    }

    /** 列表中的帖子（去掉头尾）。 */
    private static List<QZ_Infor> items(AbsListView list) {
        List<QZ_Infor> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof QZ_Infor) {
                out.add((QZ_Infor) a.getItem(i));
            }
        }
        return out;
    }

    private static List<String> tzbh(List<QZ_Infor> posts) {
        List<String> out = new ArrayList<>();
        for (QZ_Infor p : posts) {
            out.add(p.TZBH);
        }
        return out;
    }

    /**
     * Returns an empty reply on an empty list, so the wait lambda never casts a missing item.
     */
    private static JS_FT_HF_Info first(AbsListView list) {
        return list.getCount() == 0 ? new JS_FT_HF_Info() : (JS_FT_HF_Info) list.getAdapter().getItem(0);
    }

    /**
     * Counts only reply items, so footers and headers are left out.
     */
    private static int replyCount(AbsListView list) {
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof JS_FT_HF_Info) {
                n++;
            }
        }
        return n;
    }

    /**
     * The last adapter item is the footer, used for loading more replies.
     */
    private static View footerOf(AbsListView list) {
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }
}
