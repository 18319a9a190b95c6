// Backend stand-in: the in-memory state of the platform server, seeded from stubs/backend/data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Everything the server knows, in memory. The data file is one JSON object: each member is either
 * a list of records (an array of objects with a string "id", e.g. "users", "disclaimers") or a
 * section of lookup lists (an object, e.g. "lookups"). An area adds its seed lists to the data file
 * under its own member names and reads them with list(name) / section(name).
 *
 * Tokens (sessions, reset links, sign-in codes) live beside the data, one map per kind. A new Store
 * is a fresh copy of the data file: the server makes one each time it starts.
 *
 * The server answers each call holding the store's lock; a test reading the store while the app's
 * requests run takes the same lock (the methods here do, and a loop over list(name) wraps itself in
 * synchronized (store)).
 */
public final class Store {

    /** Relative to the project directory; -Dbackend.data=<file> names another one. */
    public static final String DATA_FILE = "stubs/backend/data.json";

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** The live channels that push stored messages and readings to the apps. */
    public final Sockets sockets = new Sockets(this);

    private final JsonObject mData;
    private final Map<String, Map<String, String>> mTokens = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private long mLastId;

    public Store() {
        mData = load().getAsJsonObject();
        mLastId = Math.max(1000, highestId(mData));
    }

    private static JsonElement load() {
        File file = dataFile();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read " + file.getAbsolutePath(), e);
        }
    }

    /** The data file, looked up from the working directory and its parents. */
    private static File dataFile() {
        String given = System.getProperty("backend.data");
        if (given != null) {
            return new File(given);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            File f = new File(d, DATA_FILE);
            if (f.isFile()) {
                return f;
            }
        }
        return new File(dir, DATA_FILE);
    }

    /** New ids continue after the largest numeric id of the seed, so they never clash with it. */
    private static long highestId(JsonElement e) {
        long max = 0;
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                max = Math.max(max, highestId(item));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (m.getKey().equals("id") && m.getValue().isJsonPrimitive()) {
                    try {
                        max = Math.max(max, Long.parseLong(m.getValue().getAsString()));
                    } catch (NumberFormatException ignored) {
                        // a non-numeric id takes no part in numbering
                    }
                } else {
                    max = Math.max(max, highestId(m.getValue()));
                }
            }
        }
        return max;
    }

    /** The list of records under that name; an empty one is created if the data file has none. */
    public synchronized JsonArray list(String name) {
        if (!mData.has(name) || !mData.get(name).isJsonArray()) {
            mData.add(name, new JsonArray());
        }
        return mData.getAsJsonArray(name);
    }

    /** The section (object) under that name; an empty one is created if the data file has none. */
    public synchronized JsonObject section(String name) {
        if (!mData.has(name) || !mData.get(name).isJsonObject()) {
            mData.add(name, new JsonObject());
        }
        return mData.getAsJsonObject(name);
    }

    public JsonObject byId(String list, String id) {
        return find(list, "id", id);
    }

    /** The first record whose field equals the value, ignoring case; null if none. */
    public synchronized JsonObject find(String list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).isJsonPrimitive()
                    && o.get(field).getAsString().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    /** Adds the record, giving it a new "id" unless it has one, and returns it. */
    public synchronized JsonObject insert(String list, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", newId());
        }
        list(list).add(record);
        sockets.stored(list, record);
        return record;
    }

    /** Removes the record with that id; false if there was none. */
    public synchronized boolean remove(String list, String id) {
        for (Iterator<JsonElement> it = list(list).iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (o.has("id") && o.get("id").getAsString().equals(id)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    public synchronized String newId() {
        return String.valueOf(++mLastId);
    }

    public String newToken() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Token → user id, one map per kind ("session", "reset", "sso", …). */
    public Map<String, String> tokens(String kind) {
        Map<String, String> map = mTokens.get(kind);
        if (map == null) {
            map = new HashMap<>();
            mTokens.put(kind, map);
        }
        return map;
    }

    /** Starts a session for the user and returns its token, sent back in the session header. */
    public String openSession(String userId) {
        String token = newToken();
        tokens("session").put(token, userId);
        return token;
    }

    /** The user id of a session token; null when the token is missing or unknown. */
    public String sessionUser(String token) {
        return token == null ? null : tokens("session").get(token);
    }

    public void closeSession(String token) {
        tokens("session").remove(token);
    }
}
