/* Stand-in server: the meizu part's paths (see StandInServer): real-name checks and role info, answered
 * for the accounts the stand-in game centre (GameCenterApp) signed in. */
package com.valrovan.standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeizuServer {
    /** The role info each uid submitted, as sent. */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<String, Map<String, String>>();

    void install(StandInServer server) {
        server.route("/game/flyme/cp/certification/", new StandInServer.Route() {
            @Override
            public Object answer(StandInServer.Request r) {
                GameCenterApp.Account account = session(last(r.path), r.get("uid"), r.get("access_token"));
                if (account == null) {
                    return reply(401, "session invalid", null);
                }
                if (account.birthday == null) {
                    return reply(110018, "not certified", null);
                }
                JsonObject value = new JsonObject();
                value.addProperty("age", age(account));
                return reply(200, "", value);
            }
        });
        server.route("/game/cp/checkcertification", new StandInServer.Route() {
            @Override
            public Object answer(StandInServer.Request r) {
                GameCenterApp.Account account = session(r.get("uid"), r.get("uid"), r.get("session_id"));
                if (account == null) {
                    return reply(401, "session invalid", null);
                }
                JsonObject value = new JsonObject();
                value.addProperty("verify_status", account.birthday != null ? 1 : 0);
                if (account.birthday != null) {
                    value.addProperty("age", age(account));
                    value.addProperty("birthday", account.birthday);
                    value.addProperty("id", "****" + account.uid);
                    value.addProperty("id_type", 0);
                    value.addProperty("oversea", false);
                }
                return reply(200, "", value);
            }
        });
        server.route("/game/submit/userinfo/", new StandInServer.Route() {
            @Override
            public Object answer(StandInServer.Request r) {
                String uid = last(r.path);
                if (!GameCenterApp.ACCOUNTS.containsKey(uid) || !uid.equals(r.get("uid"))) {
                    return reply(401, "unknown account", null);
                }
                roles.put(uid, r.params);
                return reply(200, "", null);
            }
        });
    }

    /** The account of uid when the request names the same uid and its current session token. */
    static GameCenterApp.Account session(String uid, String sentUid, String token) {
        GameCenterApp.Account account = uid == null ? null : GameCenterApp.ACCOUNTS.get(uid);
        if (account == null || !uid.equals(sentUid) || token == null || !token.equals(account.token)) {
            return null;
        }
        return account;
    }

    static int age(GameCenterApp.Account account) {
        return Period.between(LocalDate.parse(account.birthday), LocalDate.now()).getYears();
    }

    static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static JsonObject reply(int code, String message, JsonObject value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (value != null) {
            o.add("value", value);
        }
        return o;
    }
}
