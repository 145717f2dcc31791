/* Stand-in for the fusion server (the com.valrovan.sdk.oknet paths, see StandInServer): it issues access tokens
 * at init, logs platform users in, takes orders, keeps roles, online time, bug reports and QR codes per instance,
 * and answers each request from what it is sent in the envelope {"code":200,"msg":"ok","data":{...}};
 * a refusal keeps the envelope with another code (400 bad field, 401 unknown token, 404 unknown code). */
package com.valrovan.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FusionServer {

    static final String[] PATHS = {"/sdk/app/initialize", "/sdk/app/activate", "/sdk/user/login", "/sdk/pay/request",
            "/sdk/user/redirect", "/pc/user/checkQrcode", "/sdk/role/collect", "/sdk/app/getRebateActV2",
            "/sdk/user/online", "/sdk/report/bug", "/sdk/check/compatupdate", "/sdk/check/update", "/sdk/check/diff"};

    /** The app's settings that the init answer carries (and check_pay, ratio, unit for orders); tests may change them. */
    public final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Online seconds a role may play (0: no limit), and the cert type reported once it is reached. */
    public volatile long onlineLimitSeconds;
    public volatile int limitType = 2;
    public volatile boolean rebateOpen;

    final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
    final Map<String, String> unionIds = Collections.synchronizedMap(new HashMap<String, String>());
    public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    public final Map<String, Map<String, String>> roles = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    public final Map<String, Long> onlineSeconds = Collections.synchronizedMap(new HashMap<String, Long>());
    public final List<Map<String, String>> bugReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    final Set<String> qrCodes = Collections.synchronizedSet(new HashSet<String>());
    private volatile Update update;

    public FusionServer() {
        String[][] defaults = {{"is_open_login", "0"}, {"is_open_pay", "0"}, {"is_update", "1"}, {"is_diff_update", "0"},
                {"is_anti_addiction", "1"}, {"is_log", "1"}, {"is_vertify", "0"}, {"vertify_key", ""}, {"h5_url", ""},
                {"login_notice", ""}, {"pay_notice", ""}, {"alive", "60"}, {"protocal_version", "1"}, {"protocal_url", ""},
                {"check_pay", "0"}, {"ratio", "10"}, {"unit", "gold"}};
        for (String[] d : defaults) {
            config.put(d[0], d[1]);
        }
    }

    void install(StandInServer server) {
        StandInServer.Route route = new StandInServer.Route() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                return FusionServer.this.answer(r);
            }
        };
        for (String path : PATHS) {
            server.route(path, route);
        }
        server.handle("/sdk/download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                download(exchange);
            }
        });
    }

    /** A QR code a test shows to the SDK; the server confirms it once. */
    public String newQrCode() {
        String code = "qr-" + UUID.randomUUID();
        qrCodes.add(code);
        return code;
    }

    /** Offers an update of the given type ("1".."4") to apps whose version code is below versionCode; content is served
     * for download at /sdk/download/{md5}. Returns the md5. */
    public String offerUpdate(String updateType, String isForce, int versionCode, byte[] content) throws Exception {
        return offerUpdate(updateType, isForce, versionCode, content, content);
    }

    /** As above, with the full new package served apart (full_url, full_md5): for a patch ("2"), what applying it must give. */
    public String offerUpdate(String updateType, String isForce, int versionCode, byte[] content, byte[] full) throws Exception {
        Update u = new Update();
        u.type = updateType;
        u.force = isForce;
        u.versionCode = versionCode;
        u.content = content;
        u.md5 = md5(content);
        u.full = full;
        u.fullMd5 = md5(full);
        update = u;
        return u.md5;
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    Object answer(StandInServer.Request r) {
        String path = r.path;
        if (path.equals("/sdk/app/initialize")) {
            if (empty(r.get("appid")) || empty(r.get("appsecret"))) {
                return fail(400, "appid and appsecret are required");
            }
            String token = "at-" + UUID.randomUUID();
            tokens.put(token, r.get("appid"));
            JsonObject data = new JsonObject();
            synchronized (config) {
                for (Map.Entry<String, String> e : config.entrySet()) {
                    data.addProperty(e.getKey(), e.getValue());
                }
            }
            data.addProperty("access_token", token);
            return ok(data);
        }
        if (!tokens.containsKey(r.get("access_token"))) {
            return fail(401, "access_token is unknown; initialize first");
        }
        if (path.equals("/sdk/app/activate")) {
            return ok(null);
        } else if (path.equals("/sdk/user/login")) {
            return login(r);
        } else if (path.equals("/sdk/pay/request")) {
            return order(r);
        } else if (path.equals("/sdk/user/redirect")) {
            String url = r.get("url");
            if (empty(url)) {
                return fail(400, "url is required");
            }
            if (url.startsWith("lnSdkUrl://")) {
                url = "http://" + r.headers.get("host") + "/" + url.substring("lnSdkUrl://".length());
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", url + (url.contains("?") ? "&" : "?") + "access_token=" + r.get("access_token"));
            return ok(data);
        } else if (path.equals("/pc/user/checkQrcode")) {
            if (!qrCodes.remove(r.get("scan_result"))) {
                return fail(404, "QR code unknown or expired");
            }
            JsonObject env = ok(null);
            env.addProperty("msg", "Login on the other device confirmed");
            return env;
        } else if (path.equals("/sdk/role/collect")) {
            if (empty(r.get("roleid")) || empty(r.get("server_id"))) {
                return fail(400, "roleid and server_id are required");
            }
            roles.put(r.get("server_id") + ":" + r.get("roleid"), new LinkedHashMap<String, String>(r.params));
            return ok(null);
        } else if (path.equals("/sdk/app/getRebateActV2")) {
            if (empty(r.get("roleid"))) {
                return fail(400, "roleid is required");
            }
            JsonObject data = new JsonObject();
            data.addProperty("open", rebateOpen && roles.containsKey(r.get("server_id") + ":" + r.get("roleid")) ? "1" : "0");
            data.addProperty("url", "http://" + r.headers.get("host") + "/rebate");
            data.addProperty("tk", "tk-" + r.get("roleid"));
            data.addProperty("reg_content", "Rebate for " + r.get("rolename"));
            data.addProperty("is_red", "0");
            return ok(data);
        } else if (path.equals("/sdk/user/online")) {
            return online(r);
        } else if (path.equals("/sdk/report/bug")) {
            if (empty(r.get("info"))) {
                return fail(400, "info is required");
            }
            bugReports.add(new LinkedHashMap<String, String>(r.params));
            return ok(null);
        }
        return updateCheck(r);
    }

    private Object login(StandInServer.Request r) {
        JsonObject info = JsonParser.parseString(empty(r.get("info")) ? "{}" : r.get("info")).getAsJsonObject();
        // the official platform sends {account, union_uid, login_token}, the channel {uid, token}
        String platformUser = info.has("union_uid") ? "official:" + info.get("union_uid").getAsString()
                : info.has("uid") ? "channel:" + info.get("uid").getAsString() : null;
        boolean hasToken = info.has("login_token") || info.has("token");
        if (platformUser == null || !hasToken) {
            return fail(400, "login info lacks the platform's user id and token");
        }
        boolean isNew;
        String unionUid;
        synchronized (unionIds) {
            isNew = !unionIds.containsKey(platformUser);
            if (isNew) {
                unionIds.put(platformUser, "fu" + (100000 + unionIds.size()));
            }
            unionUid = unionIds.get(platformUser);
        }
        JsonObject data = new JsonObject();
        data.addProperty("union_uid", unionUid);
        data.addProperty("login_token", "lt-" + UUID.randomUUID());
        data.addProperty("account", info.has("account") ? info.get("account").getAsString() : info.get("uid").getAsString());
        data.addProperty("is_new_user", isNew ? 1 : 0);
        return ok(data);
    }

    private Object order(StandInServer.Request r) {
        long amount = Long.parseLong(r.get("amount"));
        if (amount <= 0) {
            return fail(400, "amount must be positive");
        }
        String orderId = "FO" + (10000 + orders.size());
        Map<String, String> order = new LinkedHashMap<String, String>(r.params);
        order.put("status", "unpaid");
        orders.put(orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("check_pay", config.get("check_pay"));
        data.addProperty("gold", amount);
        data.addProperty("ratio", config.get("ratio"));
        data.addProperty("unit", config.get("unit"));
        data.addProperty("ext", r.get("extension"));
        data.addProperty("amount", amount);
        return ok(data);
    }

    private Object online(StandInServer.Request r) {
        if (empty(r.get("roleid"))) {
            return fail(400, "roleid is required");
        }
        long seconds = Long.parseLong(r.get("seconds"));
        String key = r.get("server_id") + ":" + r.get("roleid");
        long total;
        synchronized (onlineSeconds) {
            total = (onlineSeconds.containsKey(key) ? onlineSeconds.get(key) : 0) + seconds;
            onlineSeconds.put(key, total);
        }
        long limit = onlineLimitSeconds;
        boolean allowed = limit <= 0 || total < limit;
        long now = System.currentTimeMillis() / 1000;
        JsonObject data = new JsonObject();
        data.addProperty("current_time", now);
        data.addProperty("online_time", total);
        data.addProperty("limit_time", limit);
        data.addProperty("is_allow_online", allowed ? 1 : 0);
        data.addProperty("type", allowed ? 0 : limitType);
        data.addProperty("cert_msg", allowed ? "" : "Online time limit reached");
        data.addProperty("expire_time", now + Math.max(limit - total, 0));
        return ok(data);
    }

    private Object updateCheck(StandInServer.Request r) {
        Update u = update;
        boolean offered = u != null && Long.parseLong(r.get("version_code")) < u.versionCode;
        String url = offered ? "http://" + r.headers.get("host") + "/sdk/download/" + u.md5 : "";
        JsonObject data = new JsonObject();
        if (r.path.equals("/sdk/check/compatupdate")) {
            data.addProperty("update_type", offered ? u.type : "0");
            data.addProperty("is_force", offered ? u.force : "0");
            if (offered) {
                data.addProperty("md5", u.md5);
                data.addProperty("url", url);
                data.addProperty("length", u.content.length);
                data.addProperty("full_url", "http://" + r.headers.get("host") + "/sdk/download/" + u.fullMd5);
                data.addProperty("full_md5", u.fullMd5);
                data.addProperty("is_confirm", "1");
                data.addProperty("title", "Version " + u.versionCode);
                data.addProperty("remark", "Update to version " + u.versionCode);
            }
        } else {
            data.addProperty("is_update", !offered ? "0" : "1".equals(u.force) ? "2" : "1");
            if (offered) {
                data.addProperty("url", url);
                data.addProperty("md5_new", u.fullMd5);
                data.addProperty("title", "Version " + u.versionCode);
                data.addProperty("remark", "Update to version " + u.versionCode);
            }
        }
        return ok(data);
    }

    /** Serves the offered update file, honouring "Range: bytes=N-". */
    void download(HttpExchange exchange) throws IOException {
        Update u = update;
        String md5 = exchange.getRequestURI().getPath().substring("/sdk/download/".length());
        if (u == null || !u.md5.equals(md5) && !u.fullMd5.equals(md5)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] content = u.md5.equals(md5) ? u.content : u.full;
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.matches("bytes=\\d+-");
        int from = 0;
        if (partial) {
            from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), content.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        int length = content.length - from;
        exchange.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
        OutputStream os = exchange.getResponseBody();
        os.write(content, from, length);
        os.close();
    }

    static JsonObject ok(JsonObject data) {
        JsonObject env = fail(200, "ok");
        if (data != null) {
            env.add("data", data);
        }
        return env;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        return env;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static class Update {
        String type;
        String force;
        int versionCode;
        byte[] content;
        String md5;
        byte[] full;
        String fullMd5;
    }
}
