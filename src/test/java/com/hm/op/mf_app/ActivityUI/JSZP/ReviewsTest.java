/*
 * Checks the review list WDPJ_ListActivity and its detail PJ_DetailsActivity against a freshly
 * started BackendServer, reusing the list helpers from WorksTest. One test pages to the end of the
 * list and opens the first review. The other blanks one rating, checks that zero stars show in the
 * row and the detail, then rebinds a row while its avatar is loading. NATIVE graphics mode gives
 * bitmaps and screenshots real pixels.
 */
package com.hm.op.mf_app.ActivityUI.JSZP;

import static com.hm.op.mf_app.ActivityUI.JSZP.WorksTest.footer;
import static com.hm.op.mf_app.ActivityUI.JSZP.WorksTest.rowText;
import static com.hm.op.mf_app.ActivityUI.JSZP.WorksTest.rows;
import static com.hm.op.mf_app.ActivityUI.JSZP.WorksTest.shot;
import static com.hm.op.mf_app.ActivityUI.JSZP.WorksTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hm.op.mf_app.StandIn;
import com.hm.op.mf_app_employee.R;
import com.hm.op.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.xutils.x;

/** 我的评价：顾客对技师的评价列表（分页到底）与评价详情（星级、表情）。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewsTest {

    @Test
    public void reviewsPageToTheEndAndDetailShowsStarsAndExpression() {
        StandIn.start();
        StandIn.signIn("20101", "8001");
        WDPJ_ListActivity list = Robolectric.buildActivity(WDPJ_ListActivity.class).setup().get();
        // 10 is a full first page. The footer tap then brings the remaining 2.
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        shot(list, "reviews-list");
        View footer = footer(list);
        footer.performClick();
        assertTrue(StandIn.waitUntil(() -> rows(list) == 12));
        // Index 9 is the tenth data row, still on the first page. rowText adds the header count
        // itself.
        assertEquals("匿名用户", rowText(list, 9, R.id.txt_user_name));
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

        ListView lv = list.findViewById(R.id.list);
        // Position getHeaderViewsCount() is the first data row. The view passed is null, so only
        // the position and id reach the click handling.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The detail is built from the captured intent, so it reads the same extras the list put
        // in.
        PJ_DetailsActivity d = Robolectric.buildActivity(PJ_DetailsActivity.class, opened).setup().get();
        assertEquals("评价详情", title(d));
        assertEquals(4.5f, ((RatingBar) d.findViewById(R.id.ratingBar2)).getRating(), 0f);
        TextView content = d.findViewById(R.id.txt_content);
        // The text keeps the literal [赞], while exactly one ImageSpan draws it as an image.
        assertEquals("推荐的精油很好用[赞]", content.getText().toString());
        Spanned text = (Spanned) content.getText();
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertTrue(((TextView) d.findViewById(R.id.txt_user_name)).getText().length() > 0);
        // The date is matched only by its digit shape. Only the time of day is fixed, at 19:00.
        assertTrue(((TextView) d.findViewById(R.id.txt_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} 19:00"));
        shot(d, "reviews-detail");
    }

    @Test
    public void aReviewWithoutRatingShowsNoStarsAndARecycledRowDropsALateAvatar() {
        BackendServer server = StandIn.start();
        StandIn.signIn("20101", "8001");
        // 最新一条评价没有打分
        server.table("reviews").stream().filter(r -> "1007".equals(r.getString("DDBH"))).findFirst().get().put("FW", "");
        WDPJ_ListActivity list = Robolectric.buildActivity(WDPJ_ListActivity.class).setup().get();
        assertTrue(StandIn.waitUntil(() -> rows(list) == 10));
        ListView lv = list.findViewById(R.id.list);
        // Adapter index of the first data row, which is the review just blanked.
        int first = lv.getHeaderViewsCount();
        assertEquals(0f, ((RatingBar) lv.getAdapter().getView(first, null, lv).findViewById(R.id.ratingBar2)).getRating(), 0f);
        shot(list, "reviews-no-rating");
        lv.performItemClick(null, first, 0);
        PJ_DetailsActivity d = StandIn.next(list, PJ_DetailsActivity.class);
        assertEquals(0f, ((RatingBar) d.findViewById(R.id.ratingBar2)).getRating(), 0f);

        // 一行刚开始加载顾客头像，就被复用给匿名评价（没有头像）；头像随后才到
        x.image().clearMemCache();
        // A fresh row for the first review starts its avatar load. Binding the same view to
        // position first + 4 reuses it before that load ends.
        View row = lv.getAdapter().getView(first, null, lv);
        lv.getAdapter().getView(first + 4, row, lv);
        // 头像到了：再绑定的行直接从缓存拿到它
        assertTrue(StandIn.waitUntil(() -> StandIn.imageRes(lv.getAdapter().getView(first, null, lv), R.id.img_head) != R.drawable.head));
        // After 300 ms more of idling, the late result for the old binding has had time to arrive.
        // The reused row must still show the default head drawable.
        StandIn.idle(300);
        assertEquals(R.drawable.head, StandIn.imageRes(row, R.id.img_head));
    }

}
