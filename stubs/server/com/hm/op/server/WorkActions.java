package com.hm.op.server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import static com.hm.op.server.BackendServer.*;

/** Technicians' works (作品), their reviews, and customers' reviews of the technician. */
class WorkActions {
    static void register(Map<String, Action> m) {
        m.put("GetDMJSZPInfo", WorkActions::works);
        m.put("GetZPInfo", WorkActions::work);
        m.put("AddSPZP", WorkActions::add);
        m.put("GXSPZP", WorkActions::update);
        m.put("SCSPZP", WorkActions::delete);
        m.put("GetZPPJ", WorkActions::workReviews);
        m.put("GetKHPJ", WorkActions::reviews);
    }

    static JSONObject out(JSONObject w) {
        JSONObject r = pick(w, "ZPBH", "ZPMC", "ZPJS", "PICURL", "FBSJ");
        r.put("YHBH", w.getString("YGBH"));
        return r;
    }

    static Object works(BackendServer s, JSONObject q) {
        List<JSONObject> rows = s.where("works", "YGBH", s.employee(s(q, "YGBH")).getString("YGBH"));
        rows.sort(newest("FBSJ"));
        return page(rows, q, WorkActions::out);
    }

    static Object work(BackendServer s, JSONObject q) {
        return ok(out(own(s, q, "查看")));
    }

    /** The work named by ZPBH; when YGBH is sent it must be its author. */
    static JSONObject own(BackendServer s, JSONObject q, String what) {
        String no = need(q, "ZPBH", "作品编号不能为空"), yg = s(q, "YGBH");
        JSONObject w = s.find("works", "ZPBH", no);
        if (w == null) throw new Fail("作品不存在：" + no);
        if (!yg.isEmpty() && !yg.equals(w.getString("YGBH"))) throw new Fail("这不是您的作品，不能" + what);
        return w;
    }

    static void fill(JSONObject w, JSONObject q) {
        w.put("ZPMC", need(q, "ZPMC", "请输入作品标题"));
        w.put("ZPJS", need(q, "ZPJS", "请输入作品简介"));
        w.put("PICURL", need(q, "ZPTP", "作品图片不可为空"));
    }

    static Object add(BackendServer s, JSONObject q) {
        JSONObject e = s.employee(s(q, "YGBH")), w = new JSONObject(true);
        w.put("ZPBH", s.nextId("works", "ZPBH"));
        w.put("YGBH", e.getString("YGBH"));
        fill(w, q);
        w.put("FBSJ", net(System.currentTimeMillis()));
        s.table("works").add(w);
        return ok(out(w));
    }

    static Object update(BackendServer s, JSONObject q) {
        if (s(q, "YGBH").isEmpty()) throw new Fail("员工编号不能为空");
        JSONObject w = own(s, q, "修改");
        fill(w, q);
        return ok(out(w));
    }

    static Object delete(BackendServer s, JSONObject q) {
        if (s(q, "YGBH").isEmpty()) throw new Fail("员工编号不能为空");
        JSONObject w = own(s, q, "删除");
        s.table("works").remove(w);
        s.table("workReviews").removeIf(r -> w.getString("ZPBH").equals(r.getString("ZPBH")));
        return ok();
    }

    static Object workReviews(BackendServer s, JSONObject q) {
        String no = need(q, "ZPBH", "作品编号不能为空");
        if (s.find("works", "ZPBH", no) == null) throw new Fail("作品不存在：" + no);
        List<JSONObject> rows = s.where("workReviews", "ZPBH", no);
        rows.sort(newest("PJSJ"));
        return page(rows, q, r -> {
            JSONObject o = pick(r, "ZPBH", "HYBH", "PJNR", "PJSJ", "PJXJ", "DZ");
            JSONObject c = s.find("customers", "HYBH", r.getString("HYBH"));
            o.put("HYMC", pick(c, "HYXM").getString("HYXM"));
            o.put("HYTX", pick(c, "TX").getString("TX"));
            return o;
        });
    }

    /** Customers' reviews of that technician; anonymous ones (SFNM 1) hide the name. */
    static Object reviews(BackendServer s, JSONObject q) {
        List<JSONObject> rows = s.where("reviews", "YGBH", s.employee(s(q, "YGBH")).getString("YGBH"));
        rows.sort(newest("PJSJ"));
        return page(rows, q, r -> {
            JSONObject o = pick(r, "DDBH", "FW", "HYBH", "PJNR", "PJSJ", "SFNM", "SPBH", "SPLX", "SPMC");
            JSONObject c = s.find("customers", "HYBH", r.getString("HYBH"));
            boolean anon = r.getIntValue("SFNM") == 1;
            o.put("HYMC", anon ? "匿名用户" : pick(c, "HYXM").getString("HYXM"));
            o.put("HYTX", anon ? "" : pick(c, "TX").getString("TX"));
            return o;
        });
    }
}
