/*
 * Sends a form-encoded POST to the app backend and turns the JSON reply into event objects. The
 * setters collect the url, params and flags. Each observeTo* wraps observe, which runs execute on
 * the io scheduler when subscribed and delivers on the main thread. execute joins the url to the
 * configured base. If a fresh entry exists in a static cache shared by all instances, it returns
 * that. Otherwise it adds timestamp, nonce and sign, posts the form and caches the reply. The
 * Observables are cold, so each subscription repeats the work.
 */
package cn.drabevex.easyandroid.http;

import android.content.Context;
import android.os.SystemClock;

import androidx.collection.ArrayMap;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.encryption.MD5Utils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A form POST to the app's backend. The reply is JSON {code, message, data}; each observeTo*
 * sends the request on the io scheduler and delivers on the main thread. A relative url is
 * joined to the base url held in the config key "api_base_url".
 */
public class EasyHttpPost {
    private static final String CONFIG_BASE_URL = "api_base_url";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Replies kept for cacheTime, keyed by url and the caller's params. */
    private static final Map<String, CachedReply> CACHE = new ConcurrentHashMap<>();

    private final Context context;
    private String url = "";
    /**
     * Sorted by name, which fixes the order of the cache key, the signed string and the form body;
     * a repeated key keeps its last value.
     */
    private final TreeMap<String, String> params = new TreeMap<>();
    private int cacheTime = 0;
    private boolean sign;
    private boolean timestamp;
    private boolean nonce;

    public EasyHttpPost(Context context) {
        // Keeps the application context, so a long request holds no activity.
        this.context = context.getApplicationContext();
    }

    public EasyHttpPost url(String url) {
        this.url = url;
        return this;
    }

    public EasyHttpPost params(ArrayMap<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values become empty strings and others go through String.valueOf, so 3 is sent
            // as "3".
            this.params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return this;
    }

    /**
     * Seconds a reply is reused for the same url and params; 0 asks the server every time.
     */
    public EasyHttpPost cacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /** Adds "sign", the MD5 of all other params sorted by name as k=v&k=v. */
    public EasyHttpPost sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    /** Adds "timestamp", the current time in seconds. */
    public EasyHttpPost timestamp(boolean timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /** Adds "nonce", a random string. */
    public EasyHttpPost nonce(boolean nonce) {
        this.nonce = nonce;
        return this;
    }

    /**
     * The encryption key would come through EasyJinUtils, which decodes nothing in this build, so
     * there is never a key and the body always goes plain.
     */
    public EasyHttpPost encrypt(boolean encrypt) {
        return this;
    }

    public Observable<EasyBaseEvent> observeToEasyBase() {
        return observe().map(reply -> new EasyBaseEvent(code(reply), message(reply)));
    }

    public <T> Observable<EasyObjectEvent<T>> observeToEasyObject(Class<T> clazz) {
        return observe().map(reply -> {
            JsonElement data = reply.get("data");
            // A missing or JSON null data gives null. Anything else is bound to clazz by Gson,
            // which throws if it does not fit and so ends the stream with an error.
            T value = data == null || data.isJsonNull() ? null : GSON.fromJson(data, clazz);
            return new EasyObjectEvent<T>(code(reply), message(reply), value);
        });
    }

    public <T> Observable<EasyListEvent<T>> observeToEasyList(Class<T> clazz) {
        return observe().map(reply -> {
            JsonElement data = reply.get("data");
            List<T> list = new ArrayList<>();
            // A missing or non-array data gives an empty list, never null.
            if (data != null && data.isJsonArray()) {
                for (JsonElement item : (JsonArray) data) {
                    list.add(GSON.fromJson(item, clazz));
                }
            }
            return new EasyListEvent<T>(code(reply), message(reply), list, null);
        });
    }

    /** The whole reply object. */
    public Observable<JsonObject> observeToJson() {
        return observe();
    }

    private Observable<JsonObject> observe() {
        // fromCallable defers the request until subscription. An IOException, or a reply that is
        // not a JSON object, reaches onError on the main thread.
        return Observable.fromCallable(() -> JsonParser.parseString(execute()).getAsJsonObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static int code(JsonObject reply) {
        JsonElement code = reply.get("code");
        // A missing or null code reads as -1, so such a reply never counts as success (0).
        return code == null || code.isJsonNull() ? -1 : code.getAsInt();
    }

    private static String message(JsonObject reply) {
        JsonElement message = reply.get("message");
        return message == null || message.isJsonNull() ? "" : message.getAsString();
    }

    /** Every caller's url starts with "/"; the base url may end with one. */
    private String fullUrl() {
        String base = ConfigUtils.getConfig(context, CONFIG_BASE_URL);
        // Drops one trailing slash from the base, so a base ending in "/api/" with url "/user"
        // gives ".../api/user" rather than a double slash.
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + url;
    }

    /** Sends the request (or reuses a cached reply) and returns the reply body. */
    private String execute() throws IOException {
        String target = fullUrl();
        // The key covers only the url and the caller's params, not timestamp, nonce or sign, so
        // repeated calls still hit the cache although those values change.
        String cacheKey = target + "?" + encode(params);
        CachedReply cached = CACHE.get(cacheKey);
        // With cacheTime 60, an entry is reused for 60,000 ms of elapsedRealtime, which ignores
        // wall-clock changes. With 0 the comparison is never true and the server is always asked.
        if (cached != null && SystemClock.elapsedRealtime() - cached.time < cacheTime * 1000L) {
            return cached.body;
        }
        TreeMap<String, String> body = new TreeMap<>(params);
        if (timestamp) {
            body.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (nonce) {
            body.put("nonce", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        }
        // Added last, so the MD5 covers timestamp and nonce too. It hashes the URL-encoded string,
        // for example "a=1&b=x+y&timestamp=…".
        if (sign) {
            body.put("sign", MD5Utils.md5(encode(body)));
        }
        String reply = post(target, encode(body));
        // Each call judges an entry's age by its own cacheTime, whatever cacheTime stored it.
        if (cacheTime > 0) {
            CACHE.put(cacheKey, new CachedReply(reply, SystemClock.elapsedRealtime()));
        }
        return reply;
    }

    /**
     * Keys and values are both URL-encoded as UTF-8 and joined with &; an empty map gives an empty
     * string.
     */
    private static String encode(TreeMap<String, String> map) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static String post(String target, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            // 10 s to connect and 15 s to read. A timeout is an IOException and reaches onError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200 throws, so an error response's body is never read or
            // parsed.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + target);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every failure.
            connection.disconnect();
        }
    }

    private static class CachedReply {
        final String body;
        final long time;

        CachedReply(String body, long time) {
            this.body = body;
            this.time = time;
        }
    }
}
