/*
 * Stand-in for the app's own server, which can't be had here: the host behind R.string.app_env_url
 * (preArea.getServer) and the rulesUrl, payUrl, reportUrl, reportFileUrl, pushUrl and shareUrl that its
 * area points back at this stand-in. A plain HTTP server on loopback (JDK com.sun.net.httpserver) that
 * reads GET queries, form posts, multipart uploads and JSON bodies, decodes ver_key/ver_token bodies with
 * the client's own placeholder keys, keeps in memory what it is sent (Store) and answers in the envelope
 * the client checks: {"response_status":{},"response_data":...} or {"response_status":{"code":N,"error":"..."}}.
 * A room's seats and settings reach its IM group through the in-process IM stand-in, as the service's REST calls would.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppServer {

    /** The port that R.string.app_env_url names. */
    public static final int PORT = 18080;

    /** Keys of the client's XOR encoding: md5 hex of "com.example.app" (HttpsUtils) and of "" (room calls). */
    static final String[] XOR_KEYS = {md5Hex("com.example.app"), md5Hex("")};

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static HttpServer server;
    /** What the running stand-in keeps; a test may set a user's coins here. */
    static Store store;

    private AppServer() {
    }

    /** Starts the stand-in on loopback with an empty store; port 0 takes a free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = new Store();
        V2TIMMessageManager.forgetOffline();
        return serve(port);
    }

    /** Serves what the stand-in keeps again after stop(), as a server that was unreachable for a while; only a test's own call does it. */
    public static synchronized int serve(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        Store joined = store;
        V2TIMManager.afterMemberJoined = (groupID, user) -> {
            synchronized (joined) {
                RoomActions.memberJoined(joined, groupID);
            }
        };
        V2TIMManager.afterMemberQuit = (groupID, user) -> {
            synchronized (joined) {
                RoomActions.memberQuit(joined, groupID, user);
            }
        };
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        V2TIMManager.afterMemberJoined = null;
        V2TIMManager.afterMemberQuit = null;
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Bans a user as the service's operators do (see AccountActions.ban); only a test's own call does it. */
    public static void ban(int uid, String reason) {
        synchronized (store) {
            AccountActions.ban(store, uid, reason);
        }
    }

    /** Makes a family led by the user, as the service does for a family it founds (the app has no screen for it); only a test's own call does it. Returns its id. */
    public static int family(int ownerUid, String name) {
        synchronized (store) {
            return FamilyActions.create(store, ownerUid, name);
        }
    }

    /** What the stand-in kept of the reports it was sent (push reports, client logs, feedback), for a test to read. */
    public static java.util.List<Map<String, String>> reports() {
        synchronized (store) {
            return new java.util.ArrayList<>(store.reports);
        }
    }

    /** A request as the handlers see it: the merged fields, the uploaded files and this server's own address. */
    static final class Call {
        final String path;
        final String base;
        final Map<String, String> params = new HashMap<>();
        /** Uploaded files by field; a field sent several times ("photo[]") holds them in order. */
        final Map<String, java.util.List<byte[]>> files = new HashMap<>();
        /** The client's User-Agent header: "Android_version=<app version>;system=<Android release>". */
        String agent;

        Call(String path, String base) {
            this.path = path;
            this.base = base;
        }

        String get(String key) {
            return params.get(key);
        }

        int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    /** A failed action: answered as {"response_status":{"code":code,"error":message}}. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A whole body in another shape than the envelope (the few actions whose client reads one). */
    static final class Raw {
        final Object body;

        Raw(Object body) {
            this.body = body;
        }
    }

    /** A web page the client opens in its WebView. */
    static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Call call = new Call(path, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (store) {
                    file = store.uploads.get(path.substring(7));
                }
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            call.agent = exchange.getRequestHeaders().getFirst("User-Agent");
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
            } else if (type != null && type.contains("json")) {
                putJson(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), call.params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), call.params);
            }
            String token = call.params.remove("ver_token");
            if (token != null) {
                putJson(decode(token), call.params);
            }
            Object answer;
            synchronized (store) {
                answer = store.answer(call);
            }
            if (answer instanceof Page) {
                send(exchange, 200, ((Page) answer).html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
                return;
            }
            String json = answer instanceof Raw ? GSON.toJson(((Raw) answer).body) : envelope(answer);
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (Failure f) {
            send(exchange, 200, failure(f.code, f.getMessage()).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (RuntimeException e) {
            send(exchange, 400, failure(400, "Bad request: " + e).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        }
    }

    static String envelope(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response_status", new LinkedHashMap<>());
        body.put("response_data", data);
        return GSON.toJson(body);
    }

    static String failure(int code, String error) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("error", error);
        return GSON.toJson(Map.of("response_status", status));
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** ver_token = Base64(JSON(params) XOR key); the key is whichever of the client's two yields a JSON object. */
    static JsonObject decode(String token) throws Failure {
        byte[] data = Base64.getMimeDecoder().decode(token);
        for (String key : XOR_KEYS) {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] plain = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                plain[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
            }
            try {
                JsonElement json = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    return json.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not this key
            }
        }
        throw new Failure(Store.FAILED, "ver_token can't be decoded");
    }

    private static void putJson(JsonObject json, Map<String, String> params) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Each part of a multipart/form-data body: a file part (with a filename) goes to files, the rest to params. */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, contentStart, next - 2 - contentStart);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                call.files.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(content.toByteArray());
            } else if (name != null) {
                call.params.put(name, content.toString(StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
