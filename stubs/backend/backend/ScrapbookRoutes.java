// Backend stand-in: the scrapbook (diary entries with their pictures and clips).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Base64;

/**
 * Entries ("diaryEntries": userId, text, created, media[{mediaId, mediaType}]) and their files
 * ("diaryMedia": data in Base64, contentType). The app posts an entry with its first file and
 * adds each further file to it (multipart fields text, mediatype, image, thumbnail); the answers
 * are {"success":"1","message":{entry}}. Files are served by their id without a session, as
 * picture loaders fetch them.
 */
public final class ScrapbookRoutes implements Routes.Area {

    private static final String ENTRIES = "diaryEntries";
    private static final String MEDIA = "diaryMedia";

    @Override
    public void register(Router r) {
        // GET and POST v2/diary and PUT v2/diary/{id} are the diary's (GuidedRoutes), which hands entries here
        r.put("v2/diary/meta/{id}", this::addMedia);
        r.delete("v2/diary/{id}/media/{mediaId}", this::deleteMedia);
        r.open("GET", "v2/diary/media/{mediaId}", this::mediaFile);
    }

    private JsonObject own(Call call, String id) {
        JsonObject entry = call.store().byId(ENTRIES, id);
        if (entry == null || !entry.get("userId").getAsString().equals(call.userId())) {
            call.fail(404, "No such entry");
            return null;
        }
        return entry;
    }

    /** The entry as the app reads it: media with their URLs. */
    private JsonObject entryJson(Call call, JsonObject entry) {
        JsonObject json = entry.deepCopy();
        json.remove("userId");
        JsonArray media = new JsonArray();
        for (JsonElement e : entry.getAsJsonArray("media")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            String url = call.baseUrl() + "v2/diary/media/" + m.get("mediaId").getAsString();
            m.addProperty("mediaPath", url);
            m.addProperty("mediaThumbnail", m.has("thumbnailId")
                    ? call.baseUrl() + "v2/diary/media/" + m.get("thumbnailId").getAsString() : url);
            m.remove("thumbnailId");
            m.addProperty("eventId", entry.get("id").getAsString());
            m.addProperty("localMedia", false);
            media.add(m);
        }
        json.add("media", media);
        return json;
    }

    private void answer(Call call, JsonObject entry) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "1");
        o.add("message", entryJson(call, entry));
        call.send(200, o);
    }

    void list(Call call) {
        JsonArray entries = new JsonArray();
        JsonArray all = call.store().list(ENTRIES);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject entry = all.get(i).getAsJsonObject();
            if (entry.get("userId").getAsString().equals(call.userId())) entries.add(entryJson(call, entry));
        }
        call.ok(entries);
    }

    private String storeFile(Call call, Call.Part part) {
        JsonObject file = new JsonObject();
        file.addProperty("contentType", part.contentType);
        file.addProperty("data", Base64.getEncoder().encodeToString(part.data));
        return call.store().insert(MEDIA, file).get("id").getAsString();
    }

    /** Adds the request's file (if any) to the entry, with its type and thumbnail. */
    private boolean takeMedia(Call call, JsonObject entry) {
        Call.Part image = call.file("image");
        if (image == null) return false;
        JsonObject media = new JsonObject();
        media.addProperty("mediaId", storeFile(call, image));
        String type = call.field("mediatype");
        media.addProperty("mediaType", type == null || type.equals("text") ? "image" : type);
        Call.Part thumbnail = call.file("thumbnail");
        if (thumbnail != null) media.addProperty("thumbnailId", storeFile(call, thumbnail));
        entry.getAsJsonArray("media").add(media);
        return true;
    }

    void create(Call call) {
        String text = call.field("text");
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", call.userId());
        entry.addProperty("text", text == null ? "" : text);
        entry.addProperty("created", Instant.now().toString());
        entry.add("media", new JsonArray());
        boolean hasMedia = takeMedia(call, entry);
        if (entry.get("text").getAsString().trim().isEmpty() && !hasMedia) {
            call.fail(400, "An entry needs a text or a picture.");
            return;
        }
        call.store().insert(ENTRIES, entry);
        answer(call, entry);
    }

    /** Whether v2/diary/{id} names a scrapbook entry. */
    boolean isEntry(Call call) {
        return call.store().byId(ENTRIES, call.param("id")) != null;
    }

    void updateText(Call call) {
        JsonObject entry = own(call, call.param("id"));
        if (entry == null) return;
        String text = call.field("text");
        if (text != null) entry.addProperty("text", text);
        answer(call, entry);
    }

    private void addMedia(Call call) {
        JsonObject entry = own(call, call.param("id"));
        if (entry == null) return;
        if (!takeMedia(call, entry)) {
            call.fail(400, "No file was sent.");
            return;
        }
        answer(call, entry);
    }

    private void deleteMedia(Call call) {
        JsonObject entry = own(call, call.param("id"));
        if (entry == null) return;
        JsonArray media = entry.getAsJsonArray("media");
        for (int i = 0; i < media.size(); i++) {
            JsonObject m = media.get(i).getAsJsonObject();
            if (m.get("mediaId").getAsString().equals(call.param("mediaId"))) {
                media.remove(i);
                call.store().remove(MEDIA, m.get("mediaId").getAsString());
                if (m.has("thumbnailId")) call.store().remove(MEDIA, m.get("thumbnailId").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("success", "1");
                o.addProperty("message", "Media removed");
                call.send(200, o);
                return;
            }
        }
        call.fail(404, "No such media");
    }

    private void mediaFile(Call call) {
        JsonObject file = call.store().byId(MEDIA, call.param("mediaId"));
        if (file == null) {
            call.fail(404, "No such media");
            return;
        }
        call.bytes(200, file.get("contentType").getAsString(), Base64.getDecoder().decode(file.get("data").getAsString()));
    }
}
