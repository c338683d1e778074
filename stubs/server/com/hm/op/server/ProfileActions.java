package com.hm.op.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static com.hm.op.server.BackendServer.*;

/** The employee's profile, performance figures and schedule (排期). */
class ProfileActions {
    static final String[] FIGURES = {"CJE", "FXCJE", "FXMBWCS", "FXMBZS", "FXSPCJE", "FXYJ", "KKJE", "MBWCS", "MBZS",
            "SPCJE", "XJCJE", "XJSPCJE", "XJYJ", "YJ"};
    static final int FIRST = 9 * 60, LAST = 21 * 60 + 30; // half-hour slots 09:00 … 21:30

    static void register(Map<String, Action> m) {
        m.put("GetJSInfo", ProfileActions::info);
        m.put("JSZLXG", ProfileActions::update);
        m.put("JSTXGX", ProfileActions::avatar);
        m.put("GetJSYJ", ProfileActions::figures);
        m.put("GetPBB", ProfileActions::schedule);
        m.put("SetJSPBB", ProfileActions::setSchedule);
    }

    /** ZH carries the employee number (the app sends USER_ID); a login name works too. */
    static Object info(BackendServer s, JSONObject q) {
        return ok(pick(s.employee(s(q, "ZH")), "YGBH", "YGXM", "YGZW", "SJH", "JS", "SC", "RZSJ", "SR", "YGTP", "BusinessBH"));
    }

    static Object update(BackendServer s, JSONObject q) {
        JSONObject e = s.employee(s(q, "ZH"));
        String sjh = need(q, "SJH", "手机号码不可为空");
        e.put("SJH", sjh);
        e.put("JS", s(q, "JS"));
        e.put("SC", s(q, "SC"));
        return ok();
    }

    static Object avatar(BackendServer s, JSONObject q) {
        JSONObject e = s.employee(s(q, "ZH"));
        e.put("YGTP", need(q, "TX", "头像路径不能为空"));
        return ok();
    }

    /** Figures of that employee for the day TimeStr; a day without a row has all figures 0. */
    static Object figures(BackendServer s, JSONObject q) {
        JSONObject e = s.employee(s(q, "YGBH"));
        String day = fmt("yyyy-MM-dd", parse("yyyy-MM-dd", need(q, "TimeStr", "请选择日期")));
        JSONObject row = null;
        for (JSONObject r : s.where("performance", "YGBH", e.getString("YGBH")))
            if (day.equals(fmt("yyyy-MM-dd", ms(r.get("Day"))))) row = r;
        JSONObject o = pick(row, FIGURES);
        if (row == null) for (String f : FIGURES) o.put(f, "0");
        return ok(o);
    }

    /** -1 past, 2 booked (an appointment not cancelled covers it), 1 rest, 0 working. */
    static int status(BackendServer s, String yg, long t) {
        if (t < System.currentTimeMillis()) return -1;
        for (JSONObject a : s.where("appointments", "YGBH", yg)) {
            int st = a.getIntValue("InfoStatus");
            if ((st >= 2 || st == -2) && ms(a.get("KSSJ")) <= t && t < ms(a.get("JSSJ"))) return 2;
        }
        return rest(s, yg, t) != null ? 1 : 0;
    }

    static JSONObject rest(BackendServer s, String yg, long t) {
        for (JSONObject r : s.where("rest", "YGBH", yg)) if (ms(r.get("Time")) == t) return r;
        return null;
    }

    static long slot(String day, int min) {
        return parse("yyyy-MM-dd HH:mm", String.format("%s %02d:%02d", day, min / 60, min % 60));
    }

    /** The bare array of YY_TimeInfo that PaiQingDaySettingActivity parses. */
    static Object schedule(BackendServer s, JSONObject q) {
        String yg = s.employee(s(q, "YGBH")).getString("YGBH");
        String day = fmt("yyyy-MM-dd", parse("yyyy-MM-dd", need(q, "Day", "请选择日期")));
        JSONArray out = new JSONArray();
        for (int m = FIRST; m <= LAST; m += 30) {
            JSONObject r = new JSONObject(true);
            r.put("TimeStr", String.format("%02d:%02d", m / 60, m % 60));
            r.put("TimeStatus", status(s, yg, slot(day, m)));
            r.put("BZ", "");
            out.add(r);
        }
        return out;
    }

    static Object setSchedule(BackendServer s, JSONObject q) {
        JSONObject e = s.employee(s(q, "YGBH"));
        String yg = e.getString("YGBH"), lx = s(q, "DayLX"), cz = s(q, "CZLX"), dm = s(q, "DMBH");
        if (!cz.equals("SZXX") && !cz.equals("QX")) throw new Fail("操作类型错误：" + cz);
        if (lx.equals("Day")) {
            long d = parse("yyyy-MM-dd", need(q, "Day", "请选择日期"));
            if (d < startOfDay(System.currentTimeMillis())) throw new Fail("不能修改已过去的日期");
            String day = fmt("yyyy-MM-dd", d);
            for (int m = FIRST; m <= LAST; m += 30) mark(s, yg, dm.isEmpty() ? e.getString("BusinessBH") : dm, slot(day, m), cz);
        } else if (lx.equals("Time")) {
            long t = parse("yyyy-MM-dd HH:mm", need(q, "Day", "请选择时间"));
            String hm = fmt("HH:mm", t);
            int min = Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3));
            if (min < FIRST || min > LAST || min % 30 != 0) throw new Fail("不是可排期的时间段：" + hm);
            int st = status(s, yg, t);
            if (st == -1) throw new Fail("该时间已过期，不可设置！");
            if (st == 2) throw new Fail("该时间已被预约，不可设置！");
            mark(s, yg, dm.isEmpty() ? e.getString("BusinessBH") : dm, t, cz);
        } else throw new Fail("排期类型错误：" + lx);
        return ok();
    }

    /** Marks (SZXX) a working slot as rest, or clears (QX) a rest slot; past and booked slots stay. */
    static void mark(BackendServer s, String yg, String dm, long t, String cz) {
        int st = status(s, yg, t);
        if (cz.equals("SZXX") && st == 0) {
            JSONObject r = new JSONObject(true);
            r.put("YGBH", yg);
            r.put("DMBH", dm);
            r.put("Time", net(t));
            s.table("rest").add(r);
        } else if (cz.equals("QX") && st == 1) s.table("rest").remove(rest(s, yg, t));
    }
}
