package com.hm.op.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.hm.op.server.BackendServer.*;

/** Login, home-page figures and news (商情速递). */
class StartActions {
    static void register(Map<String, Action> m) {
        m.put("JSLogin", StartActions::login);
        m.put("GetJSXX", StartActions::figures);
        m.put("GetSQSDNum", StartActions::newsCount);
        m.put("GetSQSD", StartActions::news);
    }

    static Object login(BackendServer s, JSONObject q) {
        String zh = need(q, "ZH", "请输入登录用户名"), mm = need(q, "MM", "请输入登录密码");
        JSONObject e = s.find("employees", "ZH", zh);
        if (e == null || !mm.equals(e.getString("MM"))) throw new Fail("账号或密码错误");
        e.put("ClientID", s(q, "ClientID"));
        return ok(pick(e, "YGBH", "YGXM", "YGTP", "BusinessBH", "YGZW"));
    }

    /** Today's figures of one employee, counted from the orders (DDS all, WCDDS the completed appointments "YY"). */
    static Object figures(BackendServer s, JSONObject q) {
        JSONObject e = s.employee(s(q, "YGBH"));
        String today = fmt("yyyy-MM-dd", System.currentTimeMillis());
        int dds = 0, wc = 0, wait = 0, serving = 0;
        double cje = 0;
        for (JSONObject o : s.where("orders", "YGBH", e.getString("YGBH")))
            if (today.equals(fmt("yyyy-MM-dd", ms(o.get("XFRQ"))))) {
                dds++;
                if ("YY".equals(o.getString("LX"))) wc++;
                cje += num(o.get("SSJE"));
            }
        for (JSONObject a : s.where("appointments", "YGBH", e.getString("YGBH"))) {
            int st = a.getIntValue("InfoStatus");
            if (st == 2 || st == 3) wait++;
            if (st == 4) serving++;
        }
        JSONObject r = new JSONObject(true);
        r.put("XM", e.getString("YGXM"));
        r.put("TX", e.getString("YGTP"));
        r.put("JF", e.getString("JF"));
        r.put("DDS", String.valueOf(dds));
        r.put("WCDDS", String.valueOf(wc));
        r.put("CJE", money(cje));
        r.put("DFKYY", String.valueOf(wait));
        r.put("DWCYY", String.valueOf(serving));
        return ok(r);
    }

    static Object newsCount(BackendServer s, JSONObject q) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : s.table("newsTypes")) {
            JSONObject r = pick(t, "ID", "LX");
            r.put("Num", String.valueOf(s.where("news", "type", t.getString("ID")).size()));
            rows.add(r);
        }
        return ok(rows, 1);
    }

    /** LX is the category ID (MoreNews_ListActivity sends lb.ID). */
    static Object news(BackendServer s, JSONObject q) {
        String lx = need(q, "LX", "请选择资讯类别");
        if (s.find("newsTypes", "ID", lx) == null) throw new Fail("资讯类别不存在：" + lx);
        List<JSONObject> rows = s.where("news", "type", lx);
        rows.sort(newest("fbsj"));
        return page(rows, q, n -> pick(n, "id", "bt", "jssm", "picurl", "fbsj"));
    }
}
