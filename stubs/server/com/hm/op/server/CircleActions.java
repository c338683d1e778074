package com.hm.op.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.hm.op.server.BackendServer.*;

/** The circle (圈子): topics, posts and replies. Authors are SJH: "JS_" + YGBH for staff, else a member's phone. */
class CircleActions {
    static void register(Map<String, Action> m) {
        m.put("GetZT", (s, q) -> ok(s.table("topics"), 1));
        m.put("GetFT", CircleActions::posts);
        m.put("GetWDTZ", CircleActions::myPosts);
        m.put("AddFT", CircleActions::addPost);
        m.put("GetHT", CircleActions::replies);
        m.put("AddHT", CircleActions::addReply);
    }

    /** Name and avatar of an author. */
    static String[] author(BackendServer s, String sjh) {
        if (sjh.startsWith("JS_")) {
            JSONObject e = s.find("employees", "YGBH", sjh.substring(3));
            if (e != null) return new String[]{e.getString("YGXM"), e.getString("YGTP")};
        }
        JSONObject c = s.find("customers", "SJH", sjh);
        return c != null ? new String[]{c.getString("HYXM"), c.getString("TX")} : null;
    }

    static List<JSONObject> repliesOf(BackendServer s, String tzbh) {
        List<JSONObject> rows = s.where("replies", "TZBH", tzbh);
        rows.sort(newest("HTSJ"));
        return rows;
    }

    static JSONObject reply(BackendServer s, JSONObject r) {
        JSONObject o = pick(r, "HTNR", "HTSJ", "PICUrl");
        String[] a = author(s, r.getString("SJH"));
        o.put("HTR", a == null ? r.getString("SJH") : a[0]);
        return o;
    }

    /** A post as QZ_Infor; HT carries the three newest replies as JSON text, HTS their count. */
    static JSONObject post(BackendServer s, JSONObject p) {
        JSONObject o = pick(p, "TZBH", "ZTID", "BT", "NR", "PICURL", "SJH", "FBSJ", "DJS");
        String[] a = author(s, p.getString("SJH"));
        o.put("FBR", a == null ? p.getString("SJH") : a[0]);
        o.put("FBRTX", a == null ? "" : a[1]);
        List<JSONObject> rs = repliesOf(s, p.getString("TZBH")), ht = new ArrayList<>();
        for (JSONObject r : rs.subList(0, Math.min(3, rs.size()))) ht.add(reply(s, r));
        o.put("HT", JSON.toJSONString(ht));
        o.put("HTS", String.valueOf(rs.size()));
        return o;
    }

    /** ZTID 0 = all topics; newest first. */
    static Object posts(BackendServer s, JSONObject q) {
        String zt = s(q, "ZTID");
        List<JSONObject> rows = zt.isEmpty() || zt.equals("0") ? new ArrayList<>(s.table("posts")) : s.where("posts", "ZTID", zt);
        rows.sort(newest("FBSJ"));
        return page(rows, q, p -> post(s, p));
    }

    static Object myPosts(BackendServer s, JSONObject q) {
        List<JSONObject> rows = s.where("posts", "SJH", need(q, "SJH", "发帖人不能为空"));
        rows.sort(newest("FBSJ"));
        return page(rows, q, p -> post(s, p));
    }

    static String writer(BackendServer s, JSONObject q) {
        String sjh = need(q, "SJH", "发帖人不能为空");
        if (author(s, sjh) == null) throw new Fail("用户不存在：" + sjh);
        return sjh;
    }

    static Object addPost(BackendServer s, JSONObject q) {
        String zt = s(q, "ZTID");
        if (s.find("topics", "ID", zt) == null) throw new Fail("请选择话题");
        JSONObject p = new JSONObject(true);
        p.put("TZBH", s.nextId("posts", "TZBH"));
        p.put("ZTID", Integer.parseInt(zt));
        p.put("SJH", writer(s, q));
        p.put("BT", s(q, "BT"));
        p.put("NR", need(q, "NR", "请输入发帖内容"));
        p.put("PICURL", s(q, "PICUrl"));
        p.put("FBSJ", net(System.currentTimeMillis()));
        p.put("DJS", "0");
        s.table("posts").add(p);
        return ok(post(s, p));
    }

    static JSONObject postOf(BackendServer s, JSONObject q) {
        String no = need(q, "TZBH", "帖子编号不能为空");
        JSONObject p = s.find("posts", "TZBH", no);
        if (p == null) throw new Fail("帖子不存在：" + no);
        return p;
    }

    static Object replies(BackendServer s, JSONObject q) {
        return page(repliesOf(s, postOf(s, q).getString("TZBH")), q, r -> reply(s, r));
    }

    static Object addReply(BackendServer s, JSONObject q) {
        JSONObject p = postOf(s, q), r = new JSONObject(true);
        r.put("TZBH", p.getString("TZBH"));
        r.put("SJH", writer(s, q));
        r.put("HTNR", need(q, "NR", "请输入评论内容"));
        r.put("PICUrl", s(q, "PICUrl"));
        r.put("HTSJ", net(System.currentTimeMillis()));
        s.table("replies").add(r);
        return ok(reply(s, r));
    }
}
