// Backend stand-in: one request to the server, with the helpers a routes class reads and answers through.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request and its answer. Bodies are read whatever the client sent: JSON, form-encoded or
 * multipart (fields become members of body(), files are read with file(name)).
 */
public final class Call {

    /** A file of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final HttpExchange mExchange;
    private final Store mStore;
    private final String mPath;
    private final Map<String, List<String>> mQuery;
    private Map<String, String> mParams = Collections.emptyMap();
    private JsonElement mJson;
    private byte[] mRaw;
    private final Map<String, Part> mFiles = new HashMap<>();
    private final Map<String, List<Part>> mFileLists = new HashMap<>();
    private boolean mAnswered;

    Call(HttpExchange exchange, Store store) {
        mExchange = exchange;
        mStore = store;
        mPath = trimSlashes(exchange.getRequestURI().getRawPath());
        mQuery = parsePairs(exchange.getRequestURI().getRawQuery());
    }

    static String trimSlashes(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') start++;
        while (end > start && path.charAt(end - 1) == '/') end--;
        return path.substring(start, end);
    }

    void setParams(Map<String, String> params) {
        mParams = params;
    }

    boolean answered() {
        return mAnswered;
    }

    // ---- the request ----

    public Store store() {
        return mStore;
    }

    public String method() {
        return mExchange.getRequestMethod().toUpperCase(Locale.ROOT);
    }

    /** The path without the leading "/", e.g. "v2/login". */
    public String path() {
        return mPath;
    }

    /** A {name} segment of the route's pattern. */
    public String param(String name) {
        return mParams.get(name);
    }

    /** The first value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = mQuery.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value of a query parameter (e.g. "status[]"), possibly none. */
    public List<String> queries(String name) {
        List<String> values = mQuery.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** A request header, by name in any case. */
    public String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    /** The session token the client sent (header "session"), or null. */
    public String session() {
        return header(Router.SESSION_HEADER);
    }

    /** The signed-in user's id; the router has checked it for every route that is not open. */
    public String userId() {
        return mStore.sessionUser(session());
    }

    /** The signed-in user's record in the store ("users"). */
    public JsonObject user() {
        return mStore.byId("users", userId());
    }

    /** The whole body: parsed JSON, or the form / multipart fields as an object, or JsonNull. */
    public JsonElement json() {
        if (mJson == null) {
            mJson = parseBody();
        }
        return mJson;
    }

    /** The body's bytes as they were sent (e.g. an upload sent as the whole body). */
    public byte[] raw() {
        if (mRaw == null) {
            try {
                mRaw = mExchange.getRequestBody().readAllBytes();
            } catch (IOException e) {
                mRaw = new byte[0];
            }
        }
        return mRaw;
    }

    /** The body as an object; empty when there is none or it is not an object. */
    public JsonObject body() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A body member as text, or null when it is absent or null. */
    public String field(String name) {
        JsonElement e = body().get(name);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    /** A file of a multipart body, or null. */
    public Part file(String name) {
        json();
        return mFiles.get(name);
    }

    /** Every file of a multipart body under that name (several parts may share one), maybe none. */
    public List<Part> files(String name) {
        json();
        return mFileLists.getOrDefault(name, Collections.emptyList());
    }

    /** The server's own base URL as the app reached it, e.g. http://localhost:18089/. */
    public String baseUrl() {
        return "http://" + header("Host") + "/";
    }

    // ---- the answer ----

    /** 200 with the app's envelope {"success": 1, "message": message}. */
    public void ok(Object message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.add("message", toJson(message));
        send(200, o);
    }

    /** The envelope {"success": 0, "message": text} with that status. */
    public void fail(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("message", message);
        send(status, o);
    }

    /** Any JSON (a JsonElement, or an object Gson turns into JSON) with that status. */
    public void send(int status, Object json) {
        answer(status, "application/json; charset=utf-8", mStore.gson.toJson(toJson(json)));
    }

    public void html(int status, String html) {
        answer(status, "text/html; charset=utf-8", html);
    }

    /** 302 to the location (a path like "/sso/complete?x=1", or a whole URL). */
    public void redirect(String location) {
        mExchange.getResponseHeaders().set("Location", location);
        answer(302, "text/plain; charset=utf-8", "");
    }

    private JsonElement toJson(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return mStore.gson.toJsonTree(value);
    }

    /** The bytes of a file as they are, with their content type. */
    public void bytes(int status, String contentType, byte[] data) {
        answer(status, contentType, data);
    }

    private void answer(int status, String contentType, String text) {
        answer(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private void answer(int status, String contentType, byte[] bytes) {
        if (mAnswered) {
            throw new IllegalStateException("answered twice: " + method() + " " + mPath);
        }
        mAnswered = true;
        try {
            mExchange.getResponseHeaders().set("Content-Type", contentType);
            mExchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = mExchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (IOException e) {
            BackendServer.log("backend: answer lost: " + e.getMessage());
        } finally {
            mExchange.close();
        }
    }

    // ---- body and query parsing ----

    private JsonElement parseBody() {
        byte[] bytes = raw();
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            return parseMultipart(bytes, header("Content-Type"));
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        // JSON is read as JSON whatever type the client declared, anything else as form fields
        if (text.startsWith("{") || text.startsWith("[") || type.contains("json")) {
            try {
                return JsonParser.parseString(text);
            } catch (RuntimeException notJson) {
                // not JSON after all: read as form fields
            }
        }
        return pairsToJson(parsePairs(text));
    }

    private static Map<String, List<String>> parsePairs(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** One value stays a string, repeated keys become an array. */
    private static JsonObject pairsToJson(Map<String, List<String>> pairs) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, List<String>> e : pairs.entrySet()) {
            if (e.getValue().size() == 1) {
                o.addProperty(e.getKey(), e.getValue().get(0));
            } else {
                JsonArray a = new JsonArray();
                for (String v : e.getValue()) a.add(new JsonPrimitive(v));
                o.add(e.getKey(), a);
            }
        }
        return o;
    }

    private JsonObject parseMultipart(byte[] body, String contentType) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary != null) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataEnd = Math.max(headerEnd + 4, next - 2); // CRLF before the next delimiter
                byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, dataEnd);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        mFiles.put(name, new Part(fileName, partType(headers), data));
                        mFileLists.computeIfAbsent(name, k -> new ArrayList<>()).add(mFiles.get(name));
                    } else {
                        fields.computeIfAbsent(name, k -> new ArrayList<>())
                                .add(new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }
        return pairsToJson(fields);
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static String partType(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                return line.substring(13).trim();
            }
        }
        return "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
