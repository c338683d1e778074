/*
 * Robolectric tests for the day schedule screen. It shows a grid of 26 half-hour slots from 09:00,
 * each shown as working, resting or booked, and arrows move the shown day from today up to today
 * plus 59. offset tracks how many days ahead the screen is, so forward can compute the expected
 * date label; any tap that bypasses forward must set offset by hand. Changes are checked in the
 * server's "rest" table through rest(), which turns each row's Time into a local yyyy-MM-dd HH:mm
 * string. Every tap first advances the main looper clock by 350 ms through the local tap wrapper.
 */
package com.hm.op.mf_app.ActivityUI.PQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.StandIn;
import com.hm.op.mf_app.Utils.DateTimeUtil;
import com.hm.op.mf_app_employee.R;
import com.hm.op.server.BackendServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 我的排期：单个时间段、全天休息/工作、前后翻日 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTest {

    private BackendServer server;
    /**
     * Built in setUp after sign-in; every helper reads its grid.
     */
    private PaiQingDaySettingActivity a;
    private int offset; // 当前显示的是今天之后第几天

    @Before
    public void setUp() {
        server = StandIn.start();
        StandIn.signIn("20101", "8001");
        a = Robolectric.buildActivity(PaiQingDaySettingActivity.class).setup().get();
        // 26 adapter items mean the day's slots have loaded.
        assertTrue(StandIn.waitUntil(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 26));
    }

    private GridView grid() {
        return a.findViewById(R.id.my_grid_view);
    }

    /** 第 i 个时间段在屏幕上的 "时间 状态" */
    private String slot(int i) {
        // A fresh slot view; slot i is 09:00 plus 30·i minutes, so 2 is 10:00, 11 is 14:30 and 25
        // is 21:30.
        View v = grid().getAdapter().getView(i, null, grid());
        return ((TextView) v.findViewById(R.id.txt_value)).getText() + " "
                + ((TextView) v.findViewById(R.id.txt_status)).getText();
    }

    private List<String> slots() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) out.add(slot(i));
        return out;
    }

    /** 往后翻 n 天，日期栏显示那一天 */
    private String forward(int n) {
        // After n right taps the label must match today plus offset, with the first '-' turned
        // into 年, the second into 月, and 日 appended.
        for (int k = 0; k < n; k++) tap(a.findViewById(R.id.rl_btn_right));
        offset += n;
        String day = DateTimeUtil.getNextDay(DateTimeUtil.getCurrentDate(), offset);
        assertEquals(day.replaceFirst("-", "年").replace("-", "月") + "日",
                ((TextView) a.findViewById(R.id.txt_now_value)).getText().toString());
        return day;
    }

    /** 主线程的时钟也先走过 350 ms，再像用户一样点（StandIn.tap） */
    private static void tap(View v) {
        // Every tap in this class goes through here, including those inside forward.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        StandIn.tap(v);
    }

    private void click(int i) {
        // The slot view, position and id are all passed as i.
        grid().performItemClick(grid().getAdapter().getView(i, null, grid()), i, i);
    }

    private boolean rest(String day, String hm) {
        for (JSONObject r : server.table("rest")) {
            // Every non-digit is dropped from Time and the rest parsed as epoch milliseconds; only
            // rows for 20101 count.
            String t = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(
                    r.getString("Time").replaceAll("\\D", ""))));
            if ("20101".equals(r.getString("YGBH")) && t.equals(day + " " + hm)) return true;
        }
        return false;
    }

    @Test
    public void aSlotTogglesBetweenWorkAndRestAndABookedSlotStays() {
        // Tomorrow has a booking at 10:00; 09:00 works and 12:00 rests by default.
        String day = forward(1);
        assertTrue(StandIn.waitUntil(() -> slot(2).equals("10:00 已预约")));
        assertEquals("09:00 工作", slot(0));
        assertEquals("12:00 休息", slot(6));
        // 已预约的格子划线；复用给工作时段后不再划线
        View booked = grid().getAdapter().getView(2, null, grid());
        TextView time = booked.findViewById(R.id.txt_value);
        assertTrue((time.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The booked slot's view is reused for slot 0; the strike-through must be cleared, or
        // recycled views would keep it.
        grid().getAdapter().getView(0, booked, grid());
        assertEquals(0, time.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        StandIn.screenshot(a, "schedule");

        // Each tap on a free slot flips it; resting adds a rest row and working again removes it.
        click(0);
        assertTrue(StandIn.waitUntil(() -> slot(0).equals("09:00 休息")));
        assertTrue(rest(day, "09:00"));
        click(0);
        assertTrue(StandIn.waitUntil(() -> slot(0).equals("09:00 工作")));
        assertFalse(rest(day, "09:00"));

        int rows = server.table("rest").size();
        // A booked slot ignores taps: no toast, same text and the same number of rest rows after
        // 500 ms.
        click(2);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("10:00 已预约", slot(2));
        assertEquals(rows, server.table("rest").size());
    }

    @Test
    public void theDayButtonRestsEveryFreeSlotAndWorksAFullRestDay() {
        String day = forward(1);
        assertTrue(StandIn.waitUntil(() -> slot(2).equals("10:00 已预约")));
        Button btn = a.findViewById(R.id.btn_yuyue);
        assertEquals("全天休息", btn.getText().toString());
        // On a day with bookings the button rests every free slot, leaves booked ones, and keeps
        // its label.
        tap(btn);
        assertTrue(StandIn.waitUntil(() -> slot(0).equals("09:00 休息")));
        for (String s : slots()) assertTrue(s, s.endsWith("休息") || s.endsWith("已预约"));
        assertEquals("14:30 已预约", slot(11));
        assertTrue(rest(day, "21:30"));
        assertEquals("全天休息", btn.getText().toString());

        String free = forward(3); // 今天之后第 4 天：没有预约
        assertTrue(StandIn.waitUntil(() -> slot(0).equals("09:00 工作")));
        // On a free day the first press rests all 26 slots and switches the label; the second
        // works them all and removes the rest rows.
        tap(btn);
        assertTrue(StandIn.waitUntil(() -> "全天工作".equals(btn.getText().toString())));
        for (String s : slots()) assertTrue(s, s.endsWith("休息"));
        assertTrue(rest(free, "15:00"));
        tap(btn);
        assertTrue(StandIn.waitUntil(() -> "全天休息".equals(btn.getText().toString())));
        for (String s : slots()) assertTrue(s, s.endsWith("工作"));
        assertFalse(rest(free, "15:00"));
    }

    @Test
    public void theArrowsStopAtTodayAndAtTodayPlus59() {
        View left = a.findViewById(R.id.rl_btn_left), right = a.findViewById(R.id.rl_btn_right);
        // Left is hidden on today and shown once the day moves forward.
        assertEquals(View.INVISIBLE, left.getVisibility());
        forward(1);
        assertEquals(View.VISIBLE, left.getVisibility());
        tap(left);
        // tap(left) bypasses forward, so offset is reset by hand.
        offset = 0;
        assertEquals(View.INVISIBLE, left.getVisibility());
        // Offset 58 still shows right; the 59th day hides it, and that day still loads 26 working
        // slots.
        forward(58);
        assertEquals(View.VISIBLE, right.getVisibility());
        forward(1);
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertTrue(StandIn.waitUntil(() -> grid().getAdapter().getCount() == 26 && slot(0).equals("09:00 工作")));
    }
}
