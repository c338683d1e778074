/*
 * Robolectric tests for the order and customer lists and the bill detail screen. The lists are
 * reached from MainActivity's tabs, its today buttons and the standalone order list. Each list is
 * a ListView over a HeaderViewListAdapter whose last item is a footer that loads the next page
 * when clicked; the expected counts (10, 20, 21) show pages of ten rows. Helpers build rows
 * straight from the adapter, offset by header count, click the footer, and fake a pull-down
 * refresh with touch events. Some tests edit server tables before or between screen actions, then
 * check row counts, texts and the detail screen.
 */
package com.hm.op.mf_app.ActivityUI;

import static com.hm.op.mf_app.StandIn.next;
import static com.hm.op.mf_app.StandIn.rows;
import static com.hm.op.mf_app.StandIn.tap;
import static com.hm.op.mf_app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.Bills.BillDetailsActivity;
import com.hm.op.mf_app.ActivityUI.Bills.BillsActivity;
import com.hm.op.mf_app.StandIn;
import com.hm.op.mf_app_employee.R;
import com.hm.op.server.BackendServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 我的订单、我的客户、客户订单、今日订单/今日完成、订单详情。 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * New per test; tests add and remove rows in its "orders" and "customers" tables.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
        StandIn.signIn("20101", "8001");
    }

    /**
     * setup() runs the full create-start-resume cycle, so tab views are ready to click.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Data index i is shifted past the header views; a null convertView makes a fresh row, not the
     * one on screen.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** 点底部“查看更多”，等到行数变为 count。 */
    private static void more(ListView list, int count) {
        // The footer is the adapter's last item; clicking it asks for the next page, and the wait
        // below fails the test if the count is never reached.
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        a.getView(a.getCount() - 1, null, list).performClick();
        assertTrue(StandIn.waitUntil(() -> rows(list) == count));
    }

    /** 已到最后一页：底部隐藏，再点也不加载。 */
    private static void assertLastPage(ListView list) {
        // On the last page the footer content is hidden, and a click must not show the progress
        // bar, meaning no request starts.
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        View footer = a.getView(a.getCount() - 1, null, list);
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
        footer.performClick();
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
    }

    /**
     * A drag from y=10 to y=310 over 150 ms, dispatched straight to the list, to trigger its
     * pull-to-refresh header.
     */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 160, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 310, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 310, 0));
    }

    /**
     * Uses the default time zone; the expected row texts join this date with fixed times.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void myOrdersPageToTheEndRefreshAndOpenTheDetail() {
        MainActivity main = main();
        // Idling the looper runs the work posted by the tab switch before the list is looked up.
        main.findViewById(R.id.rb_cx).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.list);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        View first = row(list, 0);
        assertEquals("头皮护理", text(first, R.id.txt_title));
        assertEquals("刘洋 购买于：" + today() + " 12:20", text(first, R.id.txt_dsc));
        TextView listPrice = first.findViewById(R.id.txt_yuanjia);
        assertEquals("￥168.00", listPrice.getText().toString());
        // The list price is shown struck through, next to the current price.
        assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("￥148.00", text(first, R.id.txt_xianjia));
        more(list, 20);
        more(list, 21); // 20101 的 21 单（共 25 单）
        assertLastPage(list);

        // Order 1005 is removed on the server; after the refresh the list is back to 10 rows with
        // a different first title, so the refresh reloads from the first page.
        server.table("orders").removeIf(o -> "1005".equals(o.getString("XFID")));
        pullDown(list);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10 && "烫染护理套餐".equals(text(row(list, 0), R.id.txt_title))));

        // The detail opened for the first row waits on the paid amount as its sign of loaded data.
        list.performItemClick(row(list, 0), 1, 1);
        BillDetailsActivity detail = next(main, BillDetailsActivity.class);
        assertTrue(StandIn.waitUntil(() -> "￥588.00".equals(text(detail.getWindow().getDecorView(), R.id.txt_yf_je))));
        View d = detail.getWindow().getDecorView();
        assertEquals("烫染护理套餐", text(d, R.id.txt_title));
        assertEquals("VIP0001", text(d, R.id.txt_hyk));
        assertEquals("￥688.00", text(d, R.id.txt_spje));
        assertEquals("￥80.00", text(d, R.id.txt_yhq_je));
        assertEquals("￥20", text(d, R.id.txt_jf_je));
    }

    @Test
    public void customersPageAndACustomerShowsOnlyTheirOrders() {
        // Clones the sixth order and customer five times: each k adds customer H010k with order
        // 190k, plus order 191k that keeps the original customer.
        List<JSONObject> orders = server.table("orders");
        JSONObject order = orders.get(5), customer = server.table("customers").get(5);
        for (int k = 1; k <= 5; k++) {
            JSONObject c = (JSONObject) customer.clone(), o = (JSONObject) order.clone(), mine = (JSONObject) order.clone();
            c.put("HYBH", "H010" + k);
            c.put("HYXM", "新客" + k);
            server.table("customers").add(c);
            o.put("XFID", "190" + k);
            o.put("HYBH", "H010" + k);
            mine.put("XFID", "191" + k);
            orders.add(o);
            orders.add(mine); // 张丽（H0001）再加 5 单，共 11 单
        }
        MainActivity main = main();
        main.findViewById(R.id.rb_yy).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.list);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        View first = row(list, 0);
        assertEquals("张丽", text(first, R.id.txt_name));
        assertEquals("(女)", text(first, R.id.txt_sex));
        assertEquals("13800000001", text(first, R.id.txt_num));
        // 11 is that customer's order count after the five added clones.
        assertEquals("11", text(first, R.id.txt_xfcs));
        // 6 seeded customers plus 5 new ones give 11, so one more page of a single row ends the
        // list.
        more(list, 11);
        assertLastPage(list);

        // The customer row opens BillsActivity in customer-orders mode; its 11 orders split 10 +
        // 1, and every row must name that customer.
        list.performItemClick(first, 1, 1);
        BillsActivity bills = next(main, BillsActivity.class);
        assertEquals("客户订单", text(bills.getWindow().getDecorView(), R.id.txt_title_top));
        ListView billList = bills.findViewById(R.id.list);
        assertTrue(StandIn.waitUntil(() -> rows(billList) == 10));
        more(billList, 11);
        assertLastPage(billList);
        for (int i = 0; i < 11; i++) {
            assertTrue(text(row(billList, i), R.id.txt_dsc).startsWith("张丽 购买于："));
        }
    }

    @Test
    public void todaysOrdersAndTodaysCompletedShowOnlyToday() throws InterruptedException {
        MainActivity main = main();
        // The today's-orders button opens BillsActivity; the five rows all carry today's date and
        // fit on one page.
        main.findViewById(R.id.rl_jrdd).performClick();
        BillsActivity all = next(main, BillsActivity.class);
        ListView list = all.findViewById(R.id.list);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 5));
        assertEquals("今日订单", text(all.getWindow().getDecorView(), R.id.txt_title_top));
        for (int i = 0; i < 5; i++) {
            assertTrue(text(row(list, i), R.id.txt_dsc).contains("购买于：" + today()));
        }
        assertLastPage(list);

        tap(main.findViewById(R.id.rl_jrwc));
        BillsActivity done = next(main, BillsActivity.class);
        ListView doneList = done.findViewById(R.id.list);
        assertTrue(StandIn.waitUntil(() -> rows(doneList) == 3));
        assertEquals("今日完成", text(done.getWindow().getDecorView(), R.id.txt_title_top));
        // Expected order is the highest order id first.
        String[] names = {"头皮护理", "日式烫发", "精致剪发"}; // 1005、1002、1001
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(row(doneList, i), R.id.txt_title));
        }
    }

    @Test
    public void ordersListPagesToTheEnd() {
        // The standalone order list pages the same 21 orders for 20101: 10, 20, then 21.
        WDDD_ListActivity screen = Robolectric.buildActivity(WDDD_ListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        assertEquals("头皮护理", text(row(list, 0), R.id.txt_title));
        more(list, 20);
        more(list, 21);
        assertLastPage(list);
    }

    @Test
    public void failReplyShowsItsMessage() {
        // No order 9999 exists; the server's failure message is shown as a toast with the id.
        Intent intent = new Intent().putExtra("XFID", "9999").putExtra("LX", "YY");
        Robolectric.buildActivity(BillDetailsActivity.class, intent).setup();
        assertTrue(StandIn.waitUntil(() -> "订单不存在：9999".equals(ShadowToast.getTextOfLatestToast())));
    }
}
