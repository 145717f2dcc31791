/* Stand-in server: the channel part's paths (see StandInServer). Requests carry their JSON AES-encrypted under a
 * per-request key ("data", "key"); answers are {"code","msg","data"} with data encrypted under that key. It keeps the
 * accounts a test registers, the tokens it issues, the sub-accounts, roles and orders it is sent. */
package com.valrovan.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ChannelServer {

    /** The game's settings the init answer gives. */
    public String showIdentify = "1";
    public boolean cpl = false;
    public String adAid = "10001";
    public String adChannel = "stand-in";
    public String gameName = "stand-in game";
    /** A message the login answer carries when set: {"title","message"}. */
    public JsonObject loginMessage;

    public final Map<String, String> passwords = new LinkedHashMap<String, String>();
    /** Token -> username, for the sessions open. */
    public final Map<String, String> sessions = new LinkedHashMap<String, String>();
    /** Username -> its sub-accounts {"mg_mem_id","nickname","gamename"}. */
    public final Map<String, List<JsonObject>> subAccounts = new LinkedHashMap<String, List<JsonObject>>();
    public final List<JsonObject> roles = new ArrayList<JsonObject>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    private int nextId = 1000;

    /** Registers an account, with one sub-account named after it. */
    public synchronized void register(String username, String password) {
        passwords.put(username, password);
        List<JsonObject> list = new ArrayList<JsonObject>();
        list.add(subAccount(username));
        subAccounts.put(username, list);
    }

    void install(StandInServer server) {
        server.route("/channel/", new StandInServer.Route() {
            @Override
            public Object answer(StandInServer.Request request) throws Exception {
                synchronized (ChannelServer.this) {
                    return ChannelServer.this.answer(request);
                }
            }
        });
    }

    Object answer(StandInServer.Request request) throws Exception {
        String key = request.get("key");
        JsonObject in = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, request.get("data"), key)).getAsJsonObject();
        String token = in.has("user_token") ? in.get("user_token").getAsString() : null;
        String user = token == null ? null : sessions.get(token);
        String path = request.path.substring("/channel".length());
        JsonObject out = new JsonObject();
        if (path.equals("/init")) {
            out.addProperty("show_identify", showIdentify);
            out.addProperty("is_cpl", cpl);
            if (adAid != null) {
                JsonObject ad = new JsonObject();
                ad.addProperty("aid", adAid);
                ad.addProperty("channel", adChannel);
                out.add("toutiao", ad);
            }
        } else if (path.equals("/login")) {
            String username = in.get("username").getAsString();
            if (!in.get("password").getAsString().equals(passwords.get(username))) {
                return error(401, "账号或密码错误");
            }
            String newToken = UUID.randomUUID().toString();
            sessions.put(newToken, username);
            out.addProperty("mem_id", username);
            out.addProperty("user_token", newToken);
            out.addProperty("nickname", username);
            if (loginMessage != null) {
                out.add("message", loginMessage);
            }
            JsonObject account = new JsonObject();
            account.add("list", StandInServer.GSON.toJsonTree(subAccounts.get(username)));
            out.add("account", account);
        } else if (user == null) {
            return error(403, "未登录");
        } else if (path.equals("/account/add")) {
            JsonObject sub = subAccount(in.get("nickname").getAsString());
            subAccounts.get(user).add(0, sub);
            out.add("mg_mem_id", sub);
        } else if (path.equals("/account/login")) {
            JsonObject sub = find(user, in.get("mg_mem_id").getAsString());
            if (sub == null) {
                return error(404, "小号不存在");
            }
            out.add("mem_id", sub.get("mg_mem_id"));
            out.addProperty("user_token", token);
            out.add("nickname", sub.get("nickname"));
        } else if (path.equals("/logout")) {
            sessions.remove(token);
        } else if (path.equals("/role")) {
            in.addProperty("username", user);
            roles.add(in);
        } else if (path.equals("/pay/order")) {
            if (in.get("product_price").getAsFloat() <= 0) {
                return error(400, "金额错误");
            }
            String orderId = "O" + nextId++;
            in.addProperty("username", user);
            orders.put(orderId, in);
            out.addProperty("order_id", orderId);
            out.addProperty("token", "HP" + orderId);
        } else if (path.equals("/web/usercenter")) {
            return "<html><body>用户中心: " + user + "</body></html>";
        } else {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "ok");
        answer.addProperty("data", crypt(Cipher.ENCRYPT_MODE, out.toString(), key));
        return answer;
    }

    private JsonObject subAccount(String nickname) {
        JsonObject sub = new JsonObject();
        sub.addProperty("mg_mem_id", String.valueOf(nextId++));
        sub.addProperty("nickname", nickname);
        sub.addProperty("gamename", gameName);
        return sub;
    }

    private JsonObject find(String user, String mgMemId) {
        for (JsonObject sub : subAccounts.get(user)) {
            if (sub.get("mg_mem_id").getAsString().equals(mgMemId)) {
                return sub;
            }
        }
        return null;
    }

    private static JsonElement error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** AES/CBC under the key, with the IV before the cipher text, Base64: the channel's format. */
    static String crypt(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        if (mode == Cipher.DECRYPT_MODE) {
            byte[] in = Base64.getDecoder().decode(text);
            cipher.init(mode, spec, new IvParameterSpec(Arrays.copyOf(in, 16)));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        cipher.init(mode, spec, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
