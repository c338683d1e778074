package com.hm.op.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.hm.op.server.BackendServer.*;

/** Orders (消费单) and the customers served. */
class OrderActions {
    static void register(Map<String, Action> m) {
        m.put("GetWDDD", OrderActions::orders);
        m.put("GetWDDDNew", OrderActions::orders);
        m.put("GetYHDDMX", OrderActions::detail);
        m.put("GetWDKH", OrderActions::customers);
    }

    /** Orders filtered by each non-empty field: YGBH, HYBH, DayStr (day of XFRQ), LX; newest first. */
    static Object orders(BackendServer s, JSONObject q) {
        String yg = s(q, "YGBH"), hy = s(q, "HYBH"), day = s(q, "DayStr"), lx = s(q, "LX");
        if (!yg.isEmpty()) s.employee(yg);
        if (!day.isEmpty()) day = fmt("yyyy-MM-dd", parse("yyyy-MM-dd", day));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : s.table("orders"))
            if ((yg.isEmpty() || yg.equals(o.getString("YGBH"))) && (hy.isEmpty() || hy.equals(o.getString("HYBH")))
                    && (lx.isEmpty() || lx.equals(o.getString("LX")))
                    && (day.isEmpty() || day.equals(fmt("yyyy-MM-dd", ms(o.get("XFRQ"))))))
                rows.add(o);
        rows.sort(newest("XFRQ"));
        return page(rows, q, o -> {
            JSONObject r = pick(o, "XFID", "LX", "LB", "MC", "TP", "JS", "HYBH", "XFRQ", "YSJE", "SSJE", "SFPJ");
            JSONObject emp = s.find("employees", "YGBH", o.getString("YGBH"));
            r.put("BH", o.getString("XFID"));
            r.put("HYMC", pick(s.find("customers", "HYBH", o.getString("HYBH")), "HYXM").getString("HYXM"));
            r.put("DMBH", pick(emp, "BusinessBH").getString("BusinessBH"));
            r.put("StoreName", pick(emp, "DMMC").getString("DMMC"));
            return r;
        });
    }

    static Object detail(BackendServer s, JSONObject q) {
        String id = need(q, "XFID", "订单编号不能为空"), lx = s(q, "LX");
        JSONObject o = s.find("orders", "XFID", id);
        if (o == null || !lx.isEmpty() && !lx.equals(o.getString("LX"))) throw new Fail("订单不存在：" + id);
        JSONObject c = s.find("customers", "HYBH", o.getString("HYBH"));
        JSONObject r = pick(o, "LB", "MC", "GMSL", "YHQJE", "SYJF", "JFHSJE", "ZFFS", "JS", "TP", "HYBH");
        JSONObject emp = s.find("employees", "YGBH", o.getString("YGBH"));
        r.put("BH", id);
        r.put("YFJE", o.getString("YSJE"));
        r.put("SFJE", o.getString("SSJE"));
        r.put("XDSJ", o.getString("XFRQ"));
        r.put("SYYHQ", "");
        r.put("YZM", "");
        r.put("SJH", pick(c, "SJH").getString("SJH"));
        r.put("HYK", pick(c, "HYK").getString("HYK"));
        r.put("DMBH", pick(emp, "BusinessBH").getString("BusinessBH"));
        r.put("StoreName", pick(emp, "DMMC").getString("DMMC"));
        return ok(r);
    }

    /** Customers with orders of that employee; XFCS = their order count with him, most frequent first. */
    static Object customers(BackendServer s, JSONObject q) {
        JSONObject e = s.employee(s(q, "YGBH"));
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JSONObject o : s.where("orders", "YGBH", e.getString("YGBH"))) count.merge(o.getString("HYBH"), 1, Integer::sum);
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> c : count.entrySet()) {
            JSONObject r = pick(s.find("customers", "HYBH", c.getKey()), "HYBH", "HYXM", "XB", "SJH", "TX", "JC");
            r.put("HYBH", c.getKey());
            r.put("XFCS", String.valueOf(c.getValue()));
            r.put("DMBH", e.getString("BusinessBH"));
            rows.add(r);
        }
        rows.sort((a, b) -> b.getIntValue("XFCS") - a.getIntValue("XFCS"));
        return page(rows, q, r -> r);
    }
}
