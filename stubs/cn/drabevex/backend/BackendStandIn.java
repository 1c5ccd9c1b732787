// Stand-in for the app's own backend (a remote service, not part of this project): a small
// com.sun.net.httpserver server on 127.0.0.1 and a free port, serving only the paths the clients
// call. The remote config, the special ads and the notifications come from backend-data.json,
// read again on every request; push images from files/. Sign-in, push and ads are services that
// are not rebuilt: this stand-in issues no tokens, so token login refuses every token, push
// subscribe keeps each topic's device tokens, and send and feedback only accept and answer with
// a message (nothing is delivered or kept). The data files are found relative to the project
// root (the working directory of `mvn test`).
package cn.drabevex.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {
    private static final File DATA_DIR = new File("stubs/cn/drabevex/backend");
    private HttpServer server;
    /** The device tokens subscribed to each topic. */
    public final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/preload/list", json((form, data) -> reply(0, "ok", data.get("config"))));
        server.createContext("/api/user/tokenLogin", json((form, data) ->
                reply(1, "登录已失效：令牌不是本服务签发的", null)));
        server.createContext("/api/push/subscribeTopicTags", json((form, data) -> {
            subscribers.computeIfAbsent(form.get("topic"), topic -> ConcurrentHashMap.newKeySet()).add(form.get("deviceToken"));
            return reply(0, "已订阅主题 " + form.get("topic"), null);
        }));
        server.createContext("/api/push/send", json((form, data) ->
                reply(0, "推送已受理：" + form.get("title"), null)));
        server.createContext("/api/feedback/add", json((form, data) ->
                reply(0, "感谢反馈（" + form.get("custom") + "）：" + form.get("content"), null)));
        server.createContext("/api/notification/unReadQty", json((form, data) -> {
            int unread = 0;
            for (JsonElement notification : data.getAsJsonArray("notifications")) {
                if (!notification.getAsJsonObject().get("read").getAsBoolean()) {
                    unread++;
                }
            }
            return reply(0, "ok", new JsonPrimitive(unread));
        }));
        server.createContext("/api/adplus/adSpecial", json((form, data) -> {
            JsonElement special = data.getAsJsonObject("specials").get(form.get("viewType"));
            return special == null ? reply(1, "没有 " + form.get("viewType") + " 特殊广告", null) : reply(0, "ok", special);
        }));
        server.createContext("/files/", exchange -> {
            File file = new File(new File(DATA_DIR, "files"), new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private interface Api {
        JsonObject answer(Map<String, String> form, JsonObject data) throws IOException;
    }

    private static HttpHandler json(Api api) {
        return exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(DATA_DIR, "backend-data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, api.answer(form, data).toString().getBytes(StandardCharsets.UTF_8));
        };
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
