/* Stand-in server: the official account server's paths (/v5/... and /V5/..., see StandInServer).
 * It answers from what it is sent: accounts it registered, SMS codes it "sent" (printed and kept),
 * tokens it issued, bind and real-name state, orders (unpaid unless a test marks one paid), role
 * and bug reports, rebate claims; and the real-name notice page its login answers name.
 * Envelope: {"code":200,"msg":"ok","data":{...}}; other codes are errors. */
package com.valrovan.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.valrovan.official.vo.PayChannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class OfficialServer {

    public static final int OK = 200;

    /** A registered user. */
    public static class Account {
        public String account;
        public String password;
        public String mobile;
        public String uid;
        public boolean guest;
        /** 3 registered by phone, 2 by account name, 1 guest. */
        public int accountType;
        /** 0 not certified, 1 minor, 2 adult. */
        public int certStatus;
        public String realName;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public final Map<String, String> loginTokens = new HashMap<String, String>();
    public final Set<String> accessTokens = new HashSet<String>();
    /** "type:mobile" -> the code last sent. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Server order id -> the order's fields, with "status" unpaid or paid. */
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> bugs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final Set<String> rebateClaims = new HashSet<String>();
    /** The init answer's data; a test may change any field before init. */
    public final Map<String, Object> initData = new LinkedHashMap<String, Object>();
    /** Whether login answers ask for a forced real-name check. */
    public boolean forceCert;

    private final Random random = new Random();
    /** The real-name notice page that login answers name. */
    private String certNoticeUrl;

    public OfficialServer() {
        String[] ones = {"is_login", "is_pay", "is_autologin", "is_float", "is_user", "is_valrovan", "is_reg", "is_guest",
                "is_account_login", "is_bind", "is_log"};
        for (String key : ones) {
            initData.put(key, "1");
        }
        initData.put("skin", 1);
        initData.put("name", "stand-in game");
        initData.put("login_sec", "0");
        initData.put("bind_sec", "5");
        initData.put("pos", "4");
        initData.put("is_red", "00000");
        initData.put("reg_type", "1");
        initData.put("login_notice", "");
        initData.put("pay_notice", "");
    }

    void install(StandInServer server) {
        certNoticeUrl = server.baseUrl() + "/notice/real-name";
        server.handle("/notice/real-name", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] page = "<html><body>Players must pass a real-name check.</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            }
        });
        StandInServer.Route route = new StandInServer.Route() {
            @Override
            public Object answer(StandInServer.Request r) {
                synchronized (OfficialServer.this) {
                    return handle(r);
                }
            }
        };
        server.route("/v5/", route);
        server.route("/V5/", route);
    }

    /** The code last "sent" to the mobile for the type ("1" login, "2" register, "3" forgot, "4" bind). */
    public synchronized String smsCode(String mobile, String type) {
        return smsCodes.get(type + ":" + mobile);
    }

    /** A test's own call: the order the game placed under this order id is paid. */
    public synchronized void markPaid(String cpOrderId) {
        for (Map<String, String> order : orders.values()) {
            if (cpOrderId.equals(order.get("order_id"))) {
                order.put("status", "paid");
            }
        }
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    Object handle(StandInServer.Request r) {
        String path = r.path.toLowerCase();
        if (isEmpty(r.get("app_id")) || isEmpty(r.get("app_secret"))) {
            return fail(1000, "missing app id or secret");
        }
        if (path.equals("/v5/app/initialize")) {
            Map<String, Object> data = new LinkedHashMap<String, Object>(initData);
            String token = UUID.randomUUID().toString();
            accessTokens.add(token);
            data.put("access_token", token);
            if (!data.containsKey("current_time")) {
                data.put("current_time", String.valueOf(System.currentTimeMillis() / 1000));
            }
            return ok(data);
        }
        if (path.equals("/v5/app/getregisterrebate")) {
            return rebate(r);
        }
        if (!accessTokens.contains(r.get("access_token"))) {
            return fail(1001, "not initialised: unknown access token");
        }
        if (path.equals("/v5/user/register_account") || path.equals("/v5/user/register_email")) {
            String name = path.endsWith("email") ? r.get("email") : r.get("account");
            if (isEmpty(name) || isEmpty(r.get("password"))) {
                return fail(1002, "account and password required");
            }
            if (findAccount(name) != null) {
                return fail(1003, "account exists");
            }
            newAccount(name, r.get("password"), null, 2);
            return ok(null);
        }
        if (path.equals("/v5/sms/send")) {
            return sendSms(r.get("mobile"), r.get("type"));
        }
        if (path.equals("/v5/user/register_mobile")) {
            String mobile = r.get("mobile");
            if (!takeCode("2", mobile, r.get("code"))) {
                return fail(1004, "wrong sms code");
            }
            if (findAccount(mobile) != null) {
                return fail(1005, "mobile registered");
            }
            if (isEmpty(r.get("password"))) {
                return fail(1002, "password required");
            }
            newAccount(mobile, r.get("password"), mobile, 3);
            return ok(null);
        }
        if (path.equals("/v5/user/forget")) {
            Account a = findAccount(r.get("mobile"));
            if (a == null || !takeCode("3", r.get("mobile"), r.get("code"))) {
                return fail(1004, "wrong sms code");
            }
            a.password = r.get("password");
            return ok(null);
        }
        if (path.equals("/v5/user/login")) {
            Account a = findAccount(r.get("account"));
            if (a == null || !a.password.equals(r.get("password"))) {
                return fail(1006, "wrong account or password");
            }
            return login(a, null);
        }
        if (path.equals("/v5/user/guest")) {
            Account a = newAccount("g" + (10000000 + random.nextInt(90000000)), Long.toHexString(random.nextLong()), null, 1);
            a.guest = true;
            return login(a, null);
        }
        if (path.equals("/v5/user/login_mobile")) {
            String mobile = r.get("mobile");
            if (!takeCode("1", mobile, r.get("code"))) {
                return fail(1004, "wrong sms code");
            }
            Account a = findAccount(mobile);
            return login(a != null ? a : newAccount(mobile, Long.toHexString(random.nextLong()), mobile, 3), null);
        }
        if (path.equals("/v5/report/bug")) {
            bugs.add(new LinkedHashMap<String, String>(r.params));
            return ok(null);
        }
        Account user = accounts.get(loginTokens.get(r.get("login_token")));
        if (path.equals("/v5/user/autologin")) {
            return user == null ? fail(1007, "login expired") : login(user, r.get("login_token"));
        }
        if (user == null) {
            return fail(1008, "not logged in");
        }
        if (path.equals("/v5/user/bind/mobile")) {
            if (!takeCode("4", r.get("mobile"), r.get("code"))) {
                return fail(1004, "wrong sms code");
            }
            user.mobile = r.get("mobile");
            return ok(null);
        }
        if (path.equals("/v5/user/isbind")) {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("is_bind", user.mobile != null ? "1" : "0");
            data.put("mobile", user.mobile);
            return ok(data);
        }
        if (path.equals("/v5/user/certification")) {
            return certify(user, r.get("real_name"), r.get("id_no"));
        }
        if (path.equals("/v5/order/payment")) {
            // The web page, then the pay SDKs the channel screen hands on (named by the client's own constants).
            List<Map<String, Object>> payment = new ArrayList<Map<String, Object>>();
            payment.add(channel("web", "0", "web pay"));
            payment.add(channel(PayChannel.PAY_TYPE_ALIPAY, "1", "wallet pay"));
            payment.add(channel(PayChannel.PAY_TYPE_UPACP, "1", "bank card pay"));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("ln_coin", 0);
            data.put("ln_give", 0);
            data.put("payment", payment);
            return ok(data);
        }
        if (path.equals("/v5/order/webpay") || path.equals("/v5/order/getnewpaylink")) {
            long amount = parseLong(r.get("amount"));
            if (amount <= 0 || isEmpty(r.get("order_id"))) {
                return fail(1009, "order id and a positive amount required");
            }
            String id = "SO" + (orders.size() + 1);
            Map<String, String> order = new LinkedHashMap<String, String>(r.params);
            order.remove("app_secret");
            order.put("account", user.account);
            order.put("status", "unpaid");
            orders.put(id, order);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("url", "http://" + r.headers.get("host") + "/v5/order/page?id=" + id);
            data.put("hackjs", "");
            // The pay SDK orders send this same request (no channel in it): their fields name the same order.
            // The wallet's partner, seller and key would come encrypted with the host's key, which this server lacks.
            data.put("order_id", id);
            data.put("tn", id);
            data.put("serverMode", "01"); // the pay SDK's test mode
            return ok(data);
        }
        if (path.equals("/v5/order/lists")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, String> order : orders.values()) {
                if (user.account.equals(order.get("account"))) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("order_id", order.get("order_id"));
                    item.put("goods_name", order.get("goods_name"));
                    item.put("amount", parseLong(order.get("amount")));
                    item.put("status", order.get("status"));
                    list.add(item);
                }
            }
            int page = (int) Math.max(1, parseLong(r.get("page")));
            int size = (int) Math.max(1, parseLong(r.get("size")));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("page", page);
            data.put("total", list.size());
            data.put("list", list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
            return ok(data);
        }
        if (path.equals("/v5/role/collect")) {
            roles.add(new LinkedHashMap<String, String>(r.params));
            return ok(null);
        }
        return null;
    }

    private static Map<String, Object> channel(String identify, String isSdk, String name) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("identify", identify);
        c.put("client_identify", identify);
        c.put("is_sdk", isSdk);
        c.put("name", name);
        return c;
    }

    private Object sendSms(String mobile, String type) {
        if (isEmpty(mobile) || !mobile.matches("\\d{6,15}")) {
            return fail(1010, "bad mobile number");
        }
        if ("2".equals(type) && findAccount(mobile) != null) {
            return fail(1005, "mobile registered");
        }
        if ("3".equals(type) && findAccount(mobile) == null) {
            return fail(1011, "mobile not registered");
        }
        if ("4".equals(type) && findAccount(mobile) != null) {
            return fail(1012, "mobile bound to another account");
        }
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type) && !"4".equals(type)) {
            return fail(1013, "bad sms type");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(type + ":" + mobile, code);
        System.out.println("[stand-in] SMS to " + mobile + " (type " + type + "): " + code);
        return ok(null);
    }

    private boolean takeCode(String type, String mobile, String code) {
        String key = type + ":" + mobile;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private Object certify(Account user, String realName, String idNo) {
        if (isEmpty(realName) || idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
            return fail(1014, "bad real name or id number");
        }
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        try {
            birth.clear();
            birth.set(Integer.parseInt(idNo.substring(6, 10)), Integer.parseInt(idNo.substring(10, 12)) - 1,
                    Integer.parseInt(idNo.substring(12, 14)));
            birth.getTimeInMillis();
        } catch (RuntimeException e) {
            return fail(1014, "bad real name or id number");
        }
        birth.add(Calendar.YEAR, 18);
        boolean adult = !birth.after(Calendar.getInstance());
        user.certStatus = adult ? 2 : 1;
        user.realName = realName;
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("real_name", realName);
        data.put("is_adult", adult ? 1 : 0);
        data.put("is_allow_online", adult ? 1 : 0);
        data.put("cert_msg", adult ? "certified" : "minor: play time is limited");
        return ok(data);
    }

    private Object rebate(StandInServer.Request r) {
        if (isEmpty(r.get("token")) || isEmpty(r.get("role_id"))) {
            return fail(1015, "token and role required");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        if (rebateClaims.add(r.get("server_no") + ":" + r.get("role_id"))) {
            data.put("code", "0");
            data.put("msg", "rebate granted");
            data.put("next_target", "next rebate at level " + (parseLong(r.get("level")) + 10));
        } else {
            data.put("code", "1");
            data.put("msg", "rebate already claimed");
        }
        return ok(data);
    }

    private Object login(Account a, String token) {
        if (token == null) {
            token = UUID.randomUUID().toString();
            loginTokens.put(token, a.account);
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("account", a.account);
        data.put("token", token);
        data.put("uid", a.uid);
        data.put("passwd", Base64.getEncoder().encodeToString(a.password.getBytes(StandardCharsets.UTF_8)));
        data.put("is_bind", a.mobile != null ? "1" : "0");
        data.put("is_guest", a.guest ? "1" : "0");
        data.put("account_type", String.valueOf(a.accountType));
        data.put("is_force_cert", forceCert ? 1 : 0);
        data.put("force_cert_status", a.certStatus);
        data.put("real_name_cert", certNoticeUrl);
        data.put("cert_update", "");
        data.put("cert_msg", a.certStatus == 0 ? "not certified" : "certified");
        data.put("current_time", now);
        data.put("expire_time", now + 3600);
        return ok(data);
    }

    private Account newAccount(String name, String password, String mobile, int type) {
        Account a = new Account();
        a.account = name;
        a.password = password;
        a.mobile = mobile;
        a.accountType = type;
        a.uid = String.valueOf(100000 + accounts.size());
        accounts.put(name, a);
        return a;
    }

    /** By account name, or by the mobile bound to it. */
    private Account findAccount(String nameOrMobile) {
        if (nameOrMobile == null) {
            return null;
        }
        Account a = accounts.get(nameOrMobile);
        if (a != null) {
            return a;
        }
        for (Account each : accounts.values()) {
            if (nameOrMobile.equals(each.mobile)) {
                return each;
            }
        }
        return null;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", OK);
        answer.put("msg", "ok");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
