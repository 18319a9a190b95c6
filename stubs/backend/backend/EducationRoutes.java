// Backend stand-in: the education resources (folders and items, like / dislike / favourite) and HealthWise topics.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Resources ("resources") form a tree by "parentId" ("" at the top). Folders have leaf false;
 * leaves have a contentType and a contentURL (or a HealthWise topicId). Each patient's marks are
 * kept in "resourceMarks" ({userId, resourceId, like, dislike, favorite}). The top level also
 * lists a "favorites" folder while the patient has a favourite, and resourceItem=favorites lists
 * those favourites. Answers are {"success":1,"message":{"resources":[…]}} as EducationMenuParser
 * reads them.
 */
public final class EducationRoutes implements Routes.Area {

    private static final String RESOURCES = "resources";
    private static final String MARKS = "resourceMarks";
    private static final String TOPICS = "healthwiseTopics";
    static final String FAVORITES = "favorites";

    @Override
    public void register(Router r) {
        r.get("v2/resources", this::list);
        r.post("v2/resources/{id}/{action}", this::action);
        r.get("v2/healthwise/topic/{topicId}", this::topic);
    }

    /** The top level, or the children of folder resourceItem, with the patient's marks. */
    private void list(Call call) {
        String folder = call.query("resourceItem");
        JsonArray items = new JsonArray();
        if (folder == null || folder.isEmpty()) {
            if (!favourites(call).isEmpty()) {
                JsonObject fav = new JsonObject();
                fav.addProperty("id", FAVORITES);
                fav.addProperty("caption", "Favorites");
                fav.addProperty("contentType", "");
                fav.addProperty("contentURL", "");
                fav.addProperty("leaf", false);
                fav.addProperty("showOpenIcon", false);
                items.add(fav);
            }
            folder = "";
        }
        if (FAVORITES.equals(folder)) {
            items.addAll(favourites(call));
        } else {
            if (!folder.isEmpty() && call.store().byId(RESOURCES, folder) == null) {
                call.fail(404, "No such resource folder");
                return;
            }
            for (JsonElement e : call.store().list(RESOURCES)) {
                JsonObject res = e.getAsJsonObject();
                if (folder.equals(res.get("parentId").getAsString())) items.add(withMarks(call, res));
            }
        }
        JsonObject message = new JsonObject();
        message.add("resources", items);
        call.ok(message);
    }

    private JsonArray favourites(Call call) {
        JsonArray favs = new JsonArray();
        for (JsonElement e : call.store().list(RESOURCES)) {
            JsonObject res = e.getAsJsonObject();
            JsonObject mark = mark(call, res.get("id").getAsString(), false);
            if (mark != null && mark.get("favorite").getAsBoolean()) favs.add(withMarks(call, res));
        }
        return favs;
    }

    private JsonObject withMarks(Call call, JsonObject res) {
        JsonObject item = res.deepCopy();
        item.remove("parentId");
        JsonObject mark = mark(call, res.get("id").getAsString(), false);
        for (String key : new String[]{"like", "dislike", "favorite"}) {
            item.addProperty(key, mark != null && mark.get(key).getAsBoolean());
        }
        return item;
    }

    private JsonObject mark(Call call, String resourceId, boolean create) {
        for (JsonElement e : call.store().list(MARKS)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userId").getAsString().equals(call.userId())
                    && m.get("resourceId").getAsString().equals(resourceId)) return m;
        }
        if (!create) return null;
        JsonObject m = new JsonObject();
        m.addProperty("userId", call.userId());
        m.addProperty("resourceId", resourceId);
        m.addProperty("like", false);
        m.addProperty("dislike", false);
        m.addProperty("favorite", false);
        return call.store().insert(MARKS, m);
    }

    /** Toggles like, dislike or favourite on a leaf; like and dislike exclude each other. */
    private void action(Call call) {
        String id = call.param("id");
        String action = call.param("action");
        JsonObject res = call.store().byId(RESOURCES, id);
        if (res == null && call.store().byId("favorites", id) != null) {
            InboxRoutes.resourceAction(call);
            return;
        }
        if (res == null || !res.get("leaf").getAsBoolean()) {
            call.fail(404, "No such resource");
            return;
        }
        if (!action.equals("like") && !action.equals("dislike") && !action.equals("favorite")) {
            call.fail(400, "Unknown action: " + action);
            return;
        }
        JsonObject mark = mark(call, id, true);
        boolean on = !mark.get(action).getAsBoolean();
        mark.addProperty(action, on);
        if (on && action.equals("like")) mark.addProperty("dislike", false);
        if (on && action.equals("dislike")) mark.addProperty("like", false);
        String caption = res.get("caption").getAsString();
        switch (action) {
            case "like":
                call.ok(on ? "You liked " + caption : "You no longer like " + caption);
                break;
            case "dislike":
                call.ok(on ? "You disliked " + caption : "You no longer dislike " + caption);
                break;
            default:
                call.ok(on ? caption + " was added to your favorites" : caption + " was removed from your favorites");
        }
    }

    /** A HealthWise topic: {html, type, media}. */
    private void topic(Call call) {
        JsonObject topic = call.store().find(TOPICS, "topicId", call.param("topicId"));
        if (topic == null) {
            call.fail(404, "No such topic");
            return;
        }
        JsonObject message = topic.deepCopy();
        message.remove("topicId");
        call.ok(message);
    }
}
