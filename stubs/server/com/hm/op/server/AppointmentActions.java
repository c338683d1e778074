package com.hm.op.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.hm.op.server.BackendServer.*;

/** Appointments (预约). InfoStatus: -5 expired, -4 technician cancelled, -3 cancelled, -2 member asks to cancel,
 *  2 booked, 3 member arrived, 4 in service, 5 service done, 6 order completed. */
class AppointmentActions {
    static final Map<Integer, String> NAMES = Map.of(-5, "服务已过期", -4, "技师申请取消", -3, "预约已取消", -2, "会员取消",
            2, "会员预约", 3, "会员到店", 4, "正在服务", 5, "服务完成", 6, "订单已完成");

    static void register(Map<String, Action> m) {
        m.put("GetJSYY", AppointmentActions::list);
        m.put("GetYYInfo", AppointmentActions::info);
        m.put("SetJSYYQX", (s, q) -> move(s, q, 2, -4, "取消预约"));
        m.put("SetHYYYKS", (s, q) -> move(s, q, 3, 4, "开始服务"));
        m.put("SetHYYYWC", (s, q) -> move(s, q, 4, 5, "完成服务"));
        m.put("SetJSYYQXQR", (s, q) -> move(s, q, -2, -3, "同意取消"));
    }

    /** That employee's appointments, YYZT (status) filter when non-empty, latest start first; PBBH = YYDH. */
    static Object list(BackendServer s, JSONObject q) {
        JSONObject e = s.employee(s(q, "YGBH"));
        String zt = s(q, "YYZT");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : s.where("appointments", "YGBH", e.getString("YGBH")))
            if (zt.isEmpty() || zt.equals(a.getString("InfoStatus"))) rows.add(a);
        rows.sort(newest("KSSJ"));
        return page(rows, q, a -> {
            JSONObject r = pick(a, "HYXM", "XMMC", "KSSJ", "JSSJ", "CreateTime", "InfoStatus");
            r.put("PBBH", a.getString("YYDH"));
            r.put("HYXM", member(s, a));
            return r;
        });
    }

    static Object info(BackendServer s, JSONObject q) {
        String no = need(q, "YYDH", "预约单号不能为空");
        JSONObject a = s.find("appointments", "YYDH", no);
        if (a == null) throw new Fail("预约单不存在：" + no);
        JSONObject e = s.find("employees", "YGBH", a.getString("YGBH"));
        JSONObject r = pick(a, "YYDH", "HYBH", "XMBH", "XMMC", "YGBH", "KSSJ", "JSSJ", "CreateTime", "InfoStatus");
        r.put("HYXM", member(s, a));
        r.put("YGXM", pick(e, "YGXM").getString("YGXM"));
        r.put("DMBH", pick(e, "BusinessBH").getString("BusinessBH"));
        r.put("DMMC", pick(e, "DMMC").getString("DMMC"));
        return ok(r);
    }

    /** The technician's step: only from status `from`, only on his own appointment. */
    static Object move(BackendServer s, JSONObject q, int from, int to, String what) {
        String no = need(q, "YYDH", "预约单号不能为空"), yg = need(q, "YGBH", "员工编号不能为空");
        JSONObject a = s.find("appointments", "YYDH", no);
        if (a == null) throw new Fail("预约单不存在：" + no);
        if (!a.getString("YGBH").equals(yg)) throw new Fail("这不是您的预约，不能" + what);
        int st = a.getIntValue("InfoStatus");
        if (st != from)
            throw new Fail("预约当前状态为“" + NAMES.getOrDefault(st, "未知状态") + "”，不能" + what);
        a.put("InfoStatus", to);
        return ok();
    }

    static String member(BackendServer s, JSONObject a) {
        return pick(s.find("customers", "HYBH", a.getString("HYBH")), "HYXM").getString("HYXM");
    }
}
