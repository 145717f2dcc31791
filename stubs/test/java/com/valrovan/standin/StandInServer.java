/* Stand-in for the SDK's servers (fusion, official, channel, game-centre): a small HTTP server on this machine,
 * answering each path from what it is sent. Each part's paths live in their own class beside this one. */
package com.valrovan.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {

    public static final Gson GSON = new Gson();

    private final HttpServer server;
    public final FusionServer fusion = new FusionServer();
    public final OfficialServer official = new OfficialServer();
    public final ChannelServer channel = new ChannelServer();
    public final MeizuServer meizu = new MeizuServer();

    /** Starts on a free port of the loopback address. */
    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fusion.install(this);
        official.install(this);
        channel.install(this);
        meizu.install(this);
        server.start();
    }

    /** The base URL for the {@code sdk.server} setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server and points the SDK's {@code sdk.server} setting at it. */
    public static StandInServer startAndPoint() throws IOException {
        StandInServer s = new StandInServer();
        System.setProperty("sdk.server", s.baseUrl());
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** A request as the routes read it: path, headers, and the fields of its query, form or JSON body. */
    public static class Request {
        public String method;
        public String path;
        public String body;
        public Map<String, String> headers = new LinkedHashMap<String, String>();
        public Map<String, String> params = new LinkedHashMap<String, String>();
        public JsonObject json;

        public String get(String key) {
            return params.get(key);
        }
    }

    /** Answers requests whose path starts with {@code prefix}; the route's result is sent as JSON (a String as is). */
    public void route(String prefix, final Route route) {
        server.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String out;
                try {
                    Object answer = route.answer(read(exchange));
                    if (answer == null) {
                        status = 404;
                        out = "";
                    } else {
                        out = answer instanceof String ? (String) answer
                                : answer instanceof JsonElement ? answer.toString() : GSON.toJson(answer);
                    }
                } catch (Exception e) {
                    status = 500;
                    out = String.valueOf(e);
                }
                System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
                byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
    }

    /** Hands requests whose path starts with {@code prefix} to a raw handler, for answers that are not JSON (files). */
    public void handle(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        parseForm(exchange.getRequestURI().getRawQuery(), r.params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        r.body = buf.toString("UTF-8");
        String body = r.body.trim();
        if (body.startsWith("{")) {
            r.json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                JsonElement v = e.getValue();
                r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(body, r.params);
        }
        return r;
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }
}
