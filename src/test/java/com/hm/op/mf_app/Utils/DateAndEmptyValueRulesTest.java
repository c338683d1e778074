/*
 * Checks DateTimeUtil and StringUtils against fixed inputs. .NET "/Date(ms)/" texts are formatted,
 * other text passes through, days are stepped across month, leap-day and year ends, and
 * removeAnyTypeStr turns null and "anyType{}" into "" and trims but leaves other text unchanged.
 */
package com.hm.op.mf_app.Utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The date and empty-value rules that every list and the schedule rest on. */
public class DateAndEmptyValueRulesTest {

    /**
     * Expected texts are formatted from this instant in the JVM's default zone, so the checks hold
     * in any zone.
     */
    private static final long MS = 1462345678000L;

    @Test
    public void netDatesAreFormattedAndOtherTextPassesThrough() {
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(MS)),
                DateTimeUtil.GetTime("/Date(" + MS + ")/"));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(MS)),
                DateTimeUtil.GetTime("/Date(" + MS + "+0800)/", "HH:mm"));
        assertEquals("2016-05-04 14:27", DateTimeUtil.GetTime("2016-05-04 14:27"));
        assertEquals("", DateTimeUtil.GetTime(""));
        assertEquals("", DateTimeUtil.GetTime(null, "yyyy-MM-dd"));
    }

    @Test
    public void dayStepsCrossMonthAndYearEnds() {
        assertEquals("2024-02-01", DateTimeUtil.getNextDay("2024-01-31", 1));
        assertEquals("2024-02-29", DateTimeUtil.getNextDay("2024-03-01", -1));
        assertEquals("2025-01-01", DateTimeUtil.getNextDay("2024-12-31", 1));
        // In 2024, 30 days reach Jan 31, 29 more reach Feb 29 and one more reaches Mar 1.
        assertEquals("2024-03-01", DateTimeUtil.getNextDay("2024-01-01", 60));
        assertEquals("星期四", DateTimeUtil.getWeekStr("2024-02-29"));
    }

    @Test
    public void emptyMarkersBecomeEmptyAndDataStaysIntact() {
        assertEquals("", StringUtils.removeAnyTypeStr(null));
        assertEquals("", StringUtils.removeAnyTypeStr("anyType{}"));
        assertEquals("张三", StringUtils.removeAnyTypeStr("  张三 \n"));
        String json = "{\"Status\":\"Success\",\"Result\":[{\"FBSJ\":\"\\/Date(1462345678000)\\/\",\"PICURL\":\"/a.jpg,/b.jpg\"}]}";
        assertEquals(json, StringUtils.removeAnyTypeStr(json));
        assertEquals("上传成功/upload/ZP/1.jpg", StringUtils.removeAnyTypeStr("上传成功/upload/ZP/1.jpg"));
    }
}
