/*
 * Stand-in for the app's ASP.NET backend (/3G/Services.aspx, UploadIMG.aspx, ShowSQSD.aspx and the image host),
 * for tests and local runs. Tables live in memory, seeded from stubs/server/data.json; see the README's "Stand-ins (stubs/)" section.
 * Start alone: java -cp <classes>:<fastjson.jar> -Dmf.backend=http://127.0.0.1 com.hm.op.server.BackendServer
 */
package com.hm.op.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final int API_PORT = 8085, IMG_PORT = 8081;

    /** A handler for one Action: reads the request JSON, returns the reply (an envelope, or a bare array). */
    public interface Action {
        Object run(BackendServer s, JSONObject q);
    }

    /** Thrown by handlers: becomes {"Status":"Fail","BZ":message}. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    private static final Map<String, Action> ACTIONS = new HashMap<>();

    static {
        StartActions.register(ACTIONS);
        OrderActions.register(ACTIONS);
        AppointmentActions.register(ACTIONS);
        WorkActions.register(ACTIONS);
        CircleActions.register(ACTIONS);
        ProfileActions.register(ACTIONS);
    }

    // Tables: employees, customers, orders, appointments, works, workReviews (of works), reviews (of technicians),
    // newsTypes, news, topics, posts, replies, rest (marked rest slots: YGBH, DMBH, Time), performance (per YGBH and Day).
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>(); // "/upload/ZP/1.jpg" -> bytes
    private final List<String> received = Collections.synchronizedList(new ArrayList<>()); // Action names, in order
    private final Path dir;
    private final String host;
    private HttpServer api, img;
    private ExecutorService pool;

    private BackendServer(Path dir, String host) {
        this.dir = dir;
        this.host = host;
    }

    public static BackendServer start() {
        String base = System.getProperty("mf.backend", "http://127.0.0.1");
        String host = URI.create(base).getHost();
        Path dir = Paths.get("stubs/server");
        if (!Files.exists(dir.resolve("data.json"))) dir = Paths.get(".");
        BackendServer s = new BackendServer(dir, host == null ? "127.0.0.1" : host);
        try {
            s.load();
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            s.api = HttpServer.create(new InetSocketAddress(s.host, API_PORT), 50);
            s.api.createContext("/3G/Services.aspx", s::services);
            s.api.createContext("/3G/UploadIMG.aspx", s::upload);
            s.api.createContext("/3G/ShowSQSD.aspx", s::showSqsd);
            s.api.setExecutor(s.pool);
            s.img = HttpServer.create(new InetSocketAddress(s.host, IMG_PORT), 50);
            s.img.createContext("/", s::image);
            s.img.setExecutor(s.pool);
            s.api.start();
            s.img.start();
        } catch (IOException e) {
            s.stop();
            throw new IllegalStateException("backend stand-in cannot start on " + s.host, e);
        }
        return s;
    }

    public void stop() {
        if (api != null) api.stop(0);
        if (img != null) img.stop(0);
        if (pool != null) pool.shutdownNow();
        api = img = null;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start();
        System.out.println("Backend stand-in: http://" + s.host + ":" + API_PORT + "/3G/Services.aspx, images http://"
                + s.host + ":" + IMG_PORT + "/");
        Thread.currentThread().join();
    }

    /** The live rows of a table (created empty if unknown); tests may read and change them. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Uploaded files by path, e.g. "/upload/ZP/1.jpg". */
    public Map<String, byte[]> uploads() {
        return uploads;
    }

    /** The Action names received so far, in order. */
    public List<String> received() {
        return received;
    }

    public String host() {
        return host;
    }

    // ---- seed ----

    private void load() throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8));
        for (String name : data.keySet()) {
            Object t = data.get(name);
            List<JSONObject> rows = table(name);
            if (t instanceof JSONObject) { // compact form {"cols":[...],"rows":[[...],...]}
                JSONArray cols = ((JSONObject) t).getJSONArray("cols");
                for (Object r : ((JSONObject) t).getJSONArray("rows")) {
                    JSONArray a = (JSONArray) r;
                    JSONObject o = new JSONObject(true);
                    for (int i = 0; i < cols.size(); i++) o.put(cols.getString(i), a.get(i));
                    rows.add(o);
                }
            } else {
                for (Object r : (JSONArray) t) rows.add((JSONObject) r);
            }
            for (JSONObject o : rows)
                for (Map.Entry<String, Object> e : o.entrySet())
                    if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("@"))
                        e.setValue(seedDate((String) e.getValue()));
        }
    }

    /** "@-1 14:30" = yesterday 14:30, "@2" = in two days 00:00, "@1990-05-20" = that day; all as .NET dates. */
    static String seedDate(String v) {
        String s = v.substring(1);
        try {
            if (s.matches("\\d{4}-\\d\\d-\\d\\d.*")) return net(parse(s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", s));
            String[] p = s.split(" ");
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(p[0]));
            if (p.length > 1) {
                String[] hm = p[1].split(":");
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            }
            return net(c.getTimeInMillis());
        } catch (RuntimeException e) {
            return v;
        }
    }

    // ---- helpers for the action classes ----

    static String net(long ms) {
        return "/Date(" + ms + ")/";
    }

    /** Milliseconds of a .NET date "/Date(123)/"; 0 if none. */
    static long ms(Object v) {
        String s = v == null ? "" : v.toString();
        int a = s.indexOf('('), b = s.indexOf(')');
        if (a < 0 || b < a) return 0;
        String n = s.substring(a + 1, b).replaceAll("[+-]\\d{4}$", "");
        try {
            return Long.parseLong(n);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** Parses a date text; throws Fail with a readable message when it does not fit the pattern. */
    static long parse(String pattern, String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(text.trim()).getTime();
        } catch (Exception e) {
            throw new Fail("日期格式不正确：" + text);
        }
    }

    static long startOfDay(long ms) {
        return parse("yyyy-MM-dd", fmt("yyyy-MM-dd", ms));
    }

    /** A request field as trimmed text ("" when absent); the key is matched ignoring case if not found as is. */
    static String s(JSONObject q, String key) {
        Object v = q.get(key);
        if (v == null)
            for (String k : q.keySet()) if (k.trim().equalsIgnoreCase(key)) v = q.get(k);
        return v == null ? "" : v.toString().trim();
    }

    static int i(JSONObject q, String key, int def) {
        try {
            return Integer.parseInt(s(q, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String need(JSONObject q, String key, String msg) {
        String v = s(q, key);
        if (v.isEmpty()) throw new Fail(msg);
        return v;
    }

    /** First row of a table whose field equals the value, or null. */
    JSONObject find(String table, String field, String value) {
        for (JSONObject r : table(table)) if (value.equals(r.getString(field))) return r;
        return null;
    }

    List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(table)) if (value.equals(r.getString(field))) out.add(r);
        return out;
    }

    JSONObject employee(String ygbh) {
        JSONObject e = find("employees", "YGBH", ygbh);
        if (e == null) e = find("employees", "ZH", ygbh);
        if (e == null) throw new Fail(ygbh.isEmpty() ? "员工编号不能为空" : "员工不存在：" + ygbh);
        return e;
    }

    /** Next number for a new row: the largest numeric value of the field, plus one. */
    String nextId(String table, String field) {
        long max = 0;
        for (JSONObject r : table(table))
            try {
                max = Math.max(max, Long.parseLong(r.getString(field)));
            } catch (NumberFormatException ignored) {
            }
        return String.valueOf(max + 1);
    }

    /** A copy holding just these fields; absent ones become "". */
    static JSONObject pick(JSONObject r, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, r == null || r.get(k) == null ? "" : r.get(k));
        return o;
    }

    static JSONObject ok(List<?> rows, int pageCount) {
        JSONObject o = new JSONObject(true);
        o.put("Status", "Success");
        o.put("BZ", "");
        o.put("Result", rows);
        o.put("PageCount", pageCount);
        return o;
    }

    static JSONObject ok(Object... rows) {
        return ok(Arrays.asList(rows), rows.length > 0 ? 1 : 0);
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("Status", "Fail");
        o.put("BZ", msg);
        o.put("Result", new JSONArray());
        o.put("PageCount", 0);
        return o;
    }

    /** The requested page (PageNo from 1, PageSize; 0 = all) and PageCount, rows mapped by fn. */
    static JSONObject page(List<JSONObject> rows, JSONObject q, java.util.function.Function<JSONObject, JSONObject> fn) {
        int size = i(q, "PageSize", 0), no = Math.max(1, i(q, "PageNo", 1));
        if (size <= 0) size = Math.max(1, rows.size());
        int count = (rows.size() + size - 1) / size;
        List<JSONObject> out = new ArrayList<>();
        for (int k = (no - 1) * size; k < Math.min(rows.size(), no * size); k++) out.add(fn.apply(rows.get(k)));
        return ok(out, count);
    }

    static Comparator<JSONObject> newest(String field) {
        return (a, b) -> Long.compare(ms(b.get(field)), ms(a.get(field)));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double num(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- transport ----

    private void services(HttpExchange x) throws IOException {
        Object reply;
        try {
            JSONObject q = request(x);
            String name = s(q, "Action");
            received.add(name);
            Action a = ACTIONS.get(name);
            if (name.isEmpty()) reply = fail("请求缺少 Action");
            else if (a == null) reply = fail("未知的操作：" + name);
            else synchronized (this) {
                    reply = a.run(this, q);
                }
        } catch (Fail f) {
            reply = fail(f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail("服务器处理出错：" + e);
        }
        send(x, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON of the form field named "Content" (trimmed name), from the body or the query string. */
    private static JSONObject request(HttpExchange x) throws IOException {
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String json = null;
        try {
            for (String form : new String[]{body, x.getRequestURI().getRawQuery()}) {
                if (form == null || json != null) continue;
                for (String pair : form.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).trim().equalsIgnoreCase("Content"))
                        json = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            if (json == null && body.trim().startsWith("{")) json = body;
            if (json == null || json.trim().isEmpty()) throw new Fail("请求参数为空（缺少 Content）");
            JSONObject q = JSON.parseObject(json);
            if (q == null) throw new Fail("请求参数为空");
            return q;
        } catch (Fail e) {
            throw e;
        } catch (RuntimeException e) {
            throw new Fail("请求参数格式错误");
        }
    }

    private void upload(HttpExchange x) throws IOException {
        byte[] b = x.getRequestBody().readAllBytes();
        String kind = Optional.ofNullable(x.getRequestHeaders().getFirst("PTLX")).orElse("").trim();
        String reply;
        if (b.length == 0) reply = "上传失败：文件为空";
        else if (!kind.matches("[A-Za-z]+")) reply = "上传失败：缺少图片类型 PTLX";
        else synchronized (this) {
                boolean png = b.length > 4 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
                String path = "/upload/" + kind + "/" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
                uploads.put(path, b);
                reply = "上传成功" + path;
            }
        send(x, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void showSqsd(HttpExchange x) throws IOException {
        String id = "";
        String query = x.getRequestURI().getRawQuery();
        if (query != null)
            for (String p : query.split("&")) if (p.toUpperCase().startsWith("ID=")) id = URLDecoder.decode(p.substring(3), StandardCharsets.UTF_8).trim();
        JSONObject n;
        synchronized (this) {
            n = find("news", "id", id);
        }
        String html = n == null
                ? page("资讯不存在", "<p>未找到编号为 " + esc(id) + " 的资讯。</p>")
                : page(n.getString("bt"), "<p><small>" + fmt("yyyy-MM-dd HH:mm", ms(n.get("fbsj"))) + "</small></p><p>"
                + esc(n.getString("jssm")) + "</p><p>" + esc(n.getString("nr")).replace("\n", "<br>") + "</p>");
        send(x, n == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void image(HttpExchange x) throws IOException {
        String path = URLDecoder.decode(x.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        byte[] b;
        synchronized (this) {
            b = uploads.get(path);
        }
        Path f = dir.resolve(path.substring(1)).normalize();
        if (b == null && path.startsWith("/img/") && !path.contains("..") && Files.isRegularFile(f)) b = Files.readAllBytes(f);
        if (b == null) send(x, 404, "text/plain; charset=utf-8", "404 图片不存在".getBytes(StandardCharsets.UTF_8));
        else send(x, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }
}
