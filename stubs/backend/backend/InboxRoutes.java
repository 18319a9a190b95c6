// Backend stand-in: the inbox's routes (InboxHelper, an attachment's favourite and its removal) and the live-help routes (contacts, call settings, phone info, message).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Message threads ("inboxThreads": id, subject, participants = user ids) and their messages
 * ("inboxMessages": id, chatId, from, message, created, attachment, readBy, recalled). A thread is
 * listed as the app's InboxMessage, a message as its MessageThread; both carry the sender's name,
 * picture, address and state taken from "users" or the care team ("careTeam"). Unread counts are the
 * messages of others that the user has not read. Uploaded attachments are kept in "inboxFiles" and
 * served back under v2/chat/file/{id}.
 *
 * Live help: the contacts the patient may call (the care team, v2/contact), the call settings
 * (accept video calls, forward numbers; kept on the user's record) and a contact's phone numbers.
 */
public final class InboxRoutes implements Routes.Area {

    static final String THREADS = "inboxThreads";
    static final String MESSAGES = "inboxMessages";
    static final String FILES = "inboxFiles";
    static final String CARE_TEAM = "careTeam";

    @Override
    public void register(Router r) {
        r.get("v2/chat", this::listThreads);
        r.post("v2/chat", this::createThread);
        r.get("v2/chat/dashboard", this::dashboardMessage);
        r.get("v2/chat/templates", this::templates);
        r.post("v2/chat/template/{id}/usage", this::templateUsage);
        r.get("v2/chat/filter/recipients", this::recipients);
        r.get("v2/chat/info/{threadId}", this::participants);
        r.post("v2/chat/message", this::postComment);
        r.put("v2/chat/meta/{id}", this::markRead);
        r.post("v2/chat/forward", this::forwardThread);
        r.post("v2/chat/forward/{msgId}", this::forwardMessage);
        r.post("v2/chat/attachment/{id}/favorite", this::favourite);
        r.open("GET", "v2/chat/file/{id}/{name}", this::file);
        r.get("v2/chat/{id}", this::thread);
        r.delete("v2/chat/{id}", this::recall);
        r.get("v2/contact", this::contacts);
        r.get("v2/livehelp/settings", this::callSettings);
        r.put("v2/livehelp/settings", this::saveCallSettings);
        r.get("v2/livehelp/phone/{userId}", this::phoneInfo);
        r.post("v2/livehelp/message", this::liveHelpMessage);
    }

    // ---- people ----

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** A user or a care-team member by id; null if none. */
    static JsonObject person(Store store, String id) {
        JsonObject p = store.byId("users", id);
        return p != null ? p : store.byId(CARE_TEAM, id);
    }

    private static String text(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static String fullName(JsonObject p) {
        if (p == null) return "";
        String name = (text(p, "firstName") + " " + text(p, "lastName")).trim();
        return name.isEmpty() ? text(p, "fullName") : name;
    }

    private static boolean active(JsonObject p) {
        return p != null && !"false".equalsIgnoreCase(text(p, "active"));
    }

    /** The contact as the app reads it (live help's CommunityUser and the inbox's InboxContact). */
    private static JsonObject contactJson(JsonObject p) {
        JsonObject c = new JsonObject();
        c.addProperty("id", text(p, "id"));
        c.addProperty("fullName", fullName(p));
        c.addProperty("firstName", text(p, "firstName"));
        c.addProperty("lastName", text(p, "lastName"));
        c.addProperty("role", text(p, "role"));
        c.addProperty("aor", text(p, "aor"));
        c.addProperty("imageURL", text(p, "imageURL"));
        c.addProperty("imageURL_small", text(p, "imageURL"));
        c.addProperty("active", active(p));
        return c;
    }

    // ---- threads and messages ----

    private static List<String> ids(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    static boolean member(JsonObject thread, String userId) {
        return ids(thread.getAsJsonArray("participants")).contains(userId);
    }

    /** The thread if it exists and the user takes part in it; null otherwise. */
    private static JsonObject ownThread(Store store, String id, String userId) {
        JsonObject t = store.byId(THREADS, id);
        return t != null && member(t, userId) ? t : null;
    }

    /** The messages of a thread, oldest first. */
    private static List<JsonObject> messages(Store store, String chatId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list(MESSAGES)) {
            JsonObject m = e.getAsJsonObject();
            if (chatId.equals(text(m, "chatId"))) out.add(m);
        }
        out.sort((a, b) -> text(a, "created").compareTo(text(b, "created")));
        return out;
    }

    /** The user's threads that hold messages they have not read (the dashboard's messages badge). */
    static int unreadThreads(Store store, String userId) {
        int n = 0;
        for (JsonElement e : store.list(THREADS)) {
            JsonObject t = e.getAsJsonObject();
            if (ids(t.getAsJsonArray("participants")).contains(userId) && unread(store, t, userId) > 0) n++;
        }
        return n;
    }

    static int unread(Store store, JsonObject thread, String userId) {
        int n = 0;
        for (JsonObject m : messages(store, text(thread, "id"))) {
            if (!userId.equals(text(m, "from")) && !ids(m.getAsJsonArray("readBy")).contains(userId)) n++;
        }
        return n;
    }

    /**
     * A message as the app's MessageThread. An attachment the user keeps among their favourites
     * comes with favorite true and the favourite's id (the id the app un-favourites with).
     */
    private static JsonObject messageJson(Store store, JsonObject m, String userId) {
        JsonObject sender = person(store, text(m, "from"));
        JsonObject j = new JsonObject();
        j.addProperty("id", text(m, "id"));
        j.addProperty("chatId", text(m, "chatId"));
        j.addProperty("message", text(m, "message"));
        j.addProperty("from", text(m, "from"));
        j.addProperty("fromName", fullName(sender));
        j.addProperty("fromURL", text(sender, "imageURL"));
        j.addProperty("fromURL_small", text(sender, "imageURL"));
        j.addProperty("fromAOR", text(sender, "aor"));
        j.addProperty("fromActive", active(sender));
        j.addProperty("created", text(m, "created"));
        j.addProperty("recalled", m.has("recalled") && m.get("recalled").getAsBoolean());
        j.addProperty("recalledTime", text(m, "recalledTime"));
        JsonArray attachments = m.has("attachment") ? m.get("attachment").deepCopy().getAsJsonArray() : new JsonArray();
        for (JsonElement e : attachments) {
            JsonObject a = e.getAsJsonObject();
            JsonObject fav = favourite(store, text(a, "id"), userId);
            a.addProperty("favorite", fav != null);
            if (fav != null) a.addProperty("id", text(fav, "id"));
        }
        j.add("attachment", attachments);
        return j;
    }

    /** A thread as the app's InboxMessage, as the user sees it. */
    private static JsonObject threadJson(Store store, JsonObject t, String userId) {
        List<JsonObject> msgs = messages(store, text(t, "id"));
        JsonObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        JsonObject sender = person(store, last == null ? text(t, "from") : text(last, "from"));
        JsonObject j = new JsonObject();
        j.addProperty("id", text(t, "id"));
        j.addProperty("subject", text(t, "subject"));
        j.addProperty("from", text(sender, "id"));
        j.addProperty("fromName", fullName(sender));
        j.addProperty("fromURL_small", text(sender, "imageURL"));
        j.addProperty("message", last == null ? "" : text(last, "message"));
        j.addProperty("created", last == null ? text(t, "created") : text(last, "created"));
        int unread = unread(store, t, userId);
        j.addProperty("commentCountUnread", unread);
        j.addProperty("unread", unread > 0);
        JsonArray names = new JsonArray();
        for (String id : ids(t.getAsJsonArray("participants"))) names.add(fullName(person(store, id)));
        j.add("participants", names);
        return j;
    }

    private static JsonObject newMessage(Call call, String chatId, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("chatId", chatId);
        m.addProperty("from", call.userId());
        m.addProperty("message", text == null ? "" : text);
        m.addProperty("created", now());
        JsonArray readBy = new JsonArray();
        readBy.add(call.userId());
        m.add("readBy", readBy);
        m.addProperty("recalled", false);
        JsonArray attachments = new JsonArray();
        for (Call.Part part : call.files("attachment")) {
            JsonObject f = new JsonObject();
            f.addProperty("name", part.fileName);
            f.addProperty("contentType", part.contentType);
            f.addProperty("data", java.util.Base64.getEncoder().encodeToString(part.data));
            call.store().insert(FILES, f);
            JsonObject a = new JsonObject();
            a.addProperty("id", f.get("id").getAsString());
            a.addProperty("name", part.fileName);
            a.addProperty("url", call.baseUrl() + "v2/chat/file/" + f.get("id").getAsString() + "/" + part.fileName);
            a.addProperty("favorite", false);
            attachments.add(a);
        }
        m.add("attachment", attachments);
        return call.store().insert(MESSAGES, m);
    }

    /** The recipients as ids: a JSON array, or a comma-separated text. */
    private static List<String> recipients(Call call, String field) {
        List<String> out = new ArrayList<>();
        JsonElement e = call.body().get(field);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            out.addAll(ids(e.getAsJsonArray()));
        } else {
            String s = e.getAsString().trim();
            if (s.startsWith("[")) {
                out.addAll(ids(JsonParser.parseString(s).getAsJsonArray()));
            } else {
                for (String id : s.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
            }
        }
        return out;
    }

    private static JsonObject newThread(Call call, String subject, List<String> to) {
        JsonObject t = new JsonObject();
        t.addProperty("subject", subject);
        t.addProperty("from", call.userId());
        t.addProperty("created", now());
        JsonArray participants = new JsonArray();
        participants.add(call.userId());
        for (String id : to) if (!ids(participants).contains(id)) participants.add(id);
        t.add("participants", participants);
        return call.store().insert(THREADS, t);
    }

    private static int intQuery(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.query(name));
        } catch (Exception e) {
            return fallback;
        }
    }

    // ---- routes ----

    /** The user's threads, newest first; "search" filters subject and text, "patientId" gives that patient's messages. */
    private void listThreads(Call call) {
        Store store = call.store();
        String userId = call.userId();
        String patientId = call.query("patientId");
        if (patientId != null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.list(THREADS)) {
                JsonObject t = e.getAsJsonObject();
                if (!member(t, userId) || !member(t, patientId)) continue;
                for (JsonObject m : messages(store, text(t, "id"))) out.add(messageJson(store, m, userId));
            }
            call.ok(out);
            return;
        }
        String search = call.query("search");
        List<JsonObject> threads = new ArrayList<>();
        for (JsonElement e : store.list(THREADS)) {
            JsonObject t = e.getAsJsonObject();
            if (!member(t, userId)) continue;
            JsonObject j = threadJson(store, t, userId);
            if (search != null && !search.isEmpty()
                    && !(text(j, "subject") + " " + text(j, "message")).toLowerCase(Locale.US).contains(search.toLowerCase(Locale.US))) {
                continue;
            }
            threads.add(j);
        }
        threads.sort((a, b) -> text(b, "created").compareTo(text(a, "created")));
        int items = intQuery(call, "items", threads.size() == 0 ? 1 : threads.size());
        int page = intQuery(call, "page", 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * items; i >= 0 && i < threads.size() && i < page * items; i++) out.add(threads.get(i));
        call.ok(out);
    }

    /** A new thread (subject, message, recipients, attachments), also used to forward an alert. */
    private void createThread(Call call) {
        List<String> to = recipients(call, "recipients");
        String subject = call.field("subject");
        if (to.isEmpty()) {
            call.fail(200, "Please choose at least one recipient.");
            return;
        }
        if (subject == null || subject.trim().isEmpty()) {
            call.fail(200, "Please enter a subject.");
            return;
        }
        for (String id : to) {
            if (person(call.store(), id) == null) {
                call.fail(200, "Unknown recipient " + id + ".");
                return;
            }
        }
        JsonObject t = newThread(call, subject.trim(), to);
        newMessage(call, t.get("id").getAsString(), call.field("message"));
        call.ok(threadJson(call.store(), t, call.userId()));
    }

    /** One page of a thread's messages, newest first ("page" from 1, "items" a page). */
    private void thread(Call call) {
        Store store = call.store();
        JsonObject t = ownThread(store, call.param("id"), call.userId());
        if (t == null) {
            call.fail(404, "This conversation is not available.");
            return;
        }
        List<JsonObject> msgs = messages(store, text(t, "id"));
        int items = intQuery(call, "items", 10);
        int page = intQuery(call, "page", 1);
        JsonArray out = new JsonArray();
        for (int i = msgs.size() - 1 - (page - 1) * items, n = 0; i >= 0 && n < items; i--, n++) {
            out.add(messageJson(store, msgs.get(i), call.userId()));
        }
        call.ok(out);
    }

    /** A reply in a thread (chatId, message, attachments). */
    private void postComment(Call call) {
        JsonObject t = ownThread(call.store(), call.field("chatId"), call.userId());
        if (t == null) {
            call.fail(200, "This conversation is not available.");
            return;
        }
        String text = call.field("message");
        if ((text == null || text.trim().isEmpty()) && call.files("attachment").isEmpty()) {
            call.fail(200, "Please add a message.");
            return;
        }
        call.ok(messageJson(call.store(), newMessage(call, t.get("id").getAsString(), text), call.userId()));
    }

    /** Marks every message of the thread read for the user. */
    private void markRead(Call call) {
        JsonObject t = ownThread(call.store(), call.param("id"), call.userId());
        if (t == null) {
            call.fail(404, "This conversation is not available.");
            return;
        }
        for (JsonObject m : messages(call.store(), text(t, "id"))) {
            if (!m.has("readBy")) m.add("readBy", new JsonArray());
            JsonArray readBy = m.getAsJsonArray("readBy");
            if (!ids(readBy).contains(call.userId())) readBy.add(call.userId());
        }
        call.ok(true);
    }

    /** A message is recalled by its sender: it stays in the thread, marked deleted. */
    private void recall(Call call) {
        JsonObject m = call.store().byId(MESSAGES, call.param("id"));
        if (m == null || ownThread(call.store(), text(m, "chatId"), call.userId()) == null) {
            call.fail(404, "This message is not available.");
            return;
        }
        if (!call.userId().equals(text(m, "from"))) {
            call.fail(200, "You can only delete your own messages.");
            return;
        }
        m.addProperty("recalled", true);
        m.addProperty("recalledTime", now());
        call.ok("success");
    }

    /** Adds people to a thread (chatId, recipients). */
    private void forwardThread(Call call) {
        JsonObject t = ownThread(call.store(), call.field("chatId"), call.userId());
        if (t == null) {
            call.fail(200, "This conversation is not available.");
            return;
        }
        List<String> to = recipients(call, "recipients");
        if (to.isEmpty()) {
            call.fail(200, "Please choose at least one recipient.");
            return;
        }
        JsonArray participants = t.getAsJsonArray("participants");
        for (String id : to) {
            if (person(call.store(), id) != null && !ids(participants).contains(id)) participants.add(id);
        }
        call.ok("success");
    }

    /** Sends one message on to others, as a new thread with the given subject. */
    private void forwardMessage(Call call) {
        JsonObject m = call.store().byId(MESSAGES, call.param("msgId"));
        if (m == null || ownThread(call.store(), text(m, "chatId"), call.userId()) == null) {
            call.fail(200, "This message is not available.");
            return;
        }
        List<String> to = recipients(call, "recipients");
        String subject = call.field("subject");
        if (to.isEmpty() || subject == null || subject.trim().isEmpty()) {
            call.fail(200, "Please choose a recipient and enter a subject.");
            return;
        }
        JsonObject t = newThread(call, subject.trim(), to);
        JsonObject copy = newMessage(call, t.get("id").getAsString(), text(m, "message"));
        copy.add("attachment", m.get("attachment").deepCopy());
        call.ok("success");
    }

    /** The people the user may write to: the care team (and, for staff, their patients). */
    private void recipients(Call call) {
        JsonArray out = new JsonArray();
        String search = call.query("search");
        for (JsonElement e : call.store().list(CARE_TEAM)) {
            JsonObject c = contactJson(e.getAsJsonObject());
            if (search == null || text(c, "fullName").toLowerCase(Locale.US).contains(search.toLowerCase(Locale.US))) {
                out.add(c);
            }
        }
        call.ok(out);
    }

    /** The people of a thread, as the app's Participant. */
    private void participants(Call call) {
        JsonObject t = ownThread(call.store(), call.param("threadId"), call.userId());
        if (t == null) {
            call.fail(404, "This conversation is not available.");
            return;
        }
        JsonArray out = new JsonArray();
        for (String id : ids(t.getAsJsonArray("participants"))) {
            JsonObject p = person(call.store(), id);
            if (p == null) continue;
            JsonObject j = new JsonObject();
            j.addProperty("id", id);
            j.addProperty("name", fullName(p));
            j.addProperty("url", text(p, "imageURL"));
            j.addProperty("urlSmall", text(p, "imageURL"));
            j.addProperty("aor", text(p, "aor"));
            j.addProperty("active", active(p));
            out.add(j);
        }
        call.ok(out);
    }

    /** The care team's latest thread with the patient, for the dashboard's message card. */
    private void dashboardMessage(Call call) {
        Store store = call.store();
        JsonObject best = null;
        String bestDate = "";
        for (JsonElement e : store.list(THREADS)) {
            JsonObject t = e.getAsJsonObject();
            if (!member(t, call.userId())) continue;
            JsonObject j = threadJson(store, t, call.userId());
            if (text(j, "created").compareTo(bestDate) > 0) {
                best = j;
                bestDate = text(j, "created");
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("chatId", best == null ? "" : text(best, "id"));
        out.addProperty("subject", best == null ? "" : text(best, "subject"));
        out.add("participants", best == null ? new JsonArray() : best.get("participants"));
        call.ok(out);
    }

    /** The reply templates ("inboxTemplates": id, title, body). */
    private void templates(Call call) {
        call.ok(call.store().list("inboxTemplates"));
    }

    /** Counts a template sent as it is. */
    private void templateUsage(Call call) {
        JsonObject t = call.store().byId("inboxTemplates", call.param("id"));
        if (t == null) {
            call.fail(404, "No such template.");
            return;
        }
        t.addProperty("usage", (t.has("usage") ? t.get("usage").getAsInt() : 0) + 1);
        call.ok("success");
    }

    /** The user's favourite made from the attachment; null if none. */
    private static JsonObject favourite(Store store, String attachmentId, String userId) {
        for (JsonElement e : store.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (userId.equals(text(f, "userId")) && attachmentId.equals(text(f, "attachmentId"))) return f;
        }
        return null;
    }

    /** Unfavourites a message attachment; EducationRoutes hands these ids of the resource action here. */
    static void resourceAction(Call call) {
        JsonObject f = call.store().byId("favorites", call.param("id"));
        if (!"favorite".equals(call.param("action")) || f == null || !call.userId().equals(text(f, "userId"))) {
            call.fail(404, "This resource is not available.");
            return;
        }
        call.store().remove("favorites", text(f, "id"));
        call.ok("Removed from your favorites.");
    }

    /** Keeps an attachment of a message among the user's favourite resources. */
    private void favourite(Call call) {
        String name = call.field("fileName");
        String url = call.field("url");
        if (name == null || name.trim().isEmpty() || url == null) {
            call.fail(200, "Please enter a name.");
            return;
        }
        JsonObject f = new JsonObject();
        f.addProperty("userId", call.userId());
        f.addProperty("attachmentId", call.param("id"));
        f.addProperty("caption", name.trim());
        f.addProperty("name", call.field("name"));
        f.addProperty("contentURL", url);
        f.addProperty("favorite", true);
        f.addProperty("type", "message");
        JsonObject saved = call.store().insert("favorites", f);
        JsonObject out = new JsonObject();
        out.addProperty("id", saved.get("id").getAsString());
        call.ok(out);
    }

    private void file(Call call) {
        JsonObject f = call.store().byId(FILES, call.param("id"));
        if (f == null) {
            call.fail(404, "No such file.");
            return;
        }
        call.bytes(200, text(f, "contentType"), java.util.Base64.getDecoder().decode(text(f, "data")));
    }

    // ---- live help ----

    private void contacts(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.store().list(CARE_TEAM)) out.add(contactJson(e.getAsJsonObject()));
        call.ok(out);
    }

    private static JsonObject settings(JsonObject user) {
        if (!user.has("callSettings")) {
            JsonObject s = new JsonObject();
            s.addProperty("acceptVideoCalls", true);
            s.addProperty("acceptVideoCallsStaff", true);
            s.addProperty("acceptVideoCallsPatient", true);
            JsonArray numbers = new JsonArray();
            String[][] rows = {{"Home Phone", "homePhone"}, {"Cell Phone", "cellNo"}, {"Emergency Phone", "emergencyContactNumber"}};
            for (String[] row : rows) {
                JsonObject n = new JsonObject();
                n.addProperty("description", row[0]);
                n.addProperty("number", text(user, row[1]));
                n.addProperty("active", false);
                numbers.add(n);
            }
            s.add("forwardNumbers", numbers);
            user.add("callSettings", s);
        }
        return user.getAsJsonObject("callSettings");
    }

    private void callSettings(Call call) {
        call.ok(settings(call.user()));
    }

    private void saveCallSettings(Call call) {
        JsonObject s = settings(call.user());
        String numbers = call.field("forwardNumbers");
        JsonArray parsed;
        try {
            parsed = numbers == null ? s.getAsJsonArray("forwardNumbers") : JsonParser.parseString(numbers).getAsJsonArray();
        } catch (RuntimeException e) {
            call.fail(200, "The forward numbers could not be read.");
            return;
        }
        for (JsonElement e : parsed) {
            JsonObject n = e.getAsJsonObject();
            String number = text(n, "number").replaceAll("[\\s()+-]", "");
            if (n.has("active") && n.get("active").getAsBoolean() && !number.matches("\\d{10,15}")) {
                call.fail(200, "Please enter a valid " + text(n, "description").toLowerCase(Locale.US) + " number.");
                return;
            }
        }
        for (String key : new String[]{"acceptVideoCalls", "acceptVideoCallsStaff", "acceptVideoCallsPatient"}) {
            String v = call.field(key);
            if (v != null) s.addProperty(key, Boolean.parseBoolean(v));
        }
        s.add("forwardNumbers", parsed);
        call.ok("Your call settings have been saved.");
    }

    /** A care-team member or user by id, or by the SIP user name of their address. */
    private static JsonObject contact(Store store, String idOrName) {
        JsonObject p = person(store, idOrName);
        if (p != null) return p;
        for (String list : new String[]{CARE_TEAM, "users"}) {
            for (JsonElement e : store.list(list)) {
                if (text(e.getAsJsonObject(), "aor").startsWith("sip:" + idOrName + "@")) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A text to a live-help contact ({Subject, Body, FromName, To}); it starts a thread in the inbox. */
    private void liveHelpMessage(Call call) {
        String body = call.field("Body");
        JsonObject to = contact(call.store(), call.field("To"));
        if (to == null) {
            call.fail(200, "This contact cannot receive messages.");
            return;
        }
        if (body == null || body.trim().length() < 2) {
            call.fail(200, "Please enter a message.");
            return;
        }
        String subject = call.field("Subject");
        if (subject == null || subject.trim().isEmpty()) subject = "Live help message";
        List<String> recipients = new ArrayList<>();
        recipients.add(text(to, "id"));
        JsonObject t = newThread(call, subject, recipients);
        newMessage(call, t.get("id").getAsString(), body.trim());
        call.ok("Your message was sent to " + fullName(to) + ".");
    }

    private void phoneInfo(Call call) {
        JsonObject p = contact(call.store(), call.param("userId"));
        if (p == null) {
            call.fail(200, "No such contact.");
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("cell", text(p, "cellNo"));
        out.addProperty("homePhone", text(p, "homePhone"));
        out.addProperty("emergencyContactNumber", text(p, "emergencyContactNumber"));
        out.addProperty("emergencyContactName", text(p, "emergencyContactName"));
        out.addProperty("address", text(p, "address"));
        call.ok(out);
    }
}
