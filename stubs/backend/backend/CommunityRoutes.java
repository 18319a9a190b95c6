// Backend stand-in: the community area's routes (CommunityWebService, the forum list and the loader tasks).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Communities and their members, forum posts and their comments, likes, follows, events (with
 * likes, follows, attendees and comments), places near a location and the user's diagnosis.
 * Records keep who liked / followed / attends as arrays of user ids; the answers turn them into
 * the counts and the signed-in user's flags (numLikes, iLiked, …) that the app reads. People who
 * are not app users (the seed's other members) are in "communityPeople"; the signed-in user's
 * name is their fullName, which is how the app tells its own posts from others'.
 */
public final class CommunityRoutes implements Routes.Area {

    private static final String COMMUNITIES = "communities";
    private static final String PEOPLE = "communityPeople";
    private static final String POSTS = "communityPosts";
    private static final String COMMENTS = "communityComments";
    private static final String FOLLOWS = "communityFollows";
    private static final String EVENTS = "communityEvents";
    private static final String EVENT_COMMENTS = "communityEventComments";
    private static final String PLACES = "communityPlaces";
    private static final String DIAGNOSES = "communityDiagnoses";

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Override
    public void register(Router r) {
        r.get("v2/community", this::listPosts);
        r.get("v2/community/joined", this::joined);
        r.get("v2/community/all", this::all);
        r.get("v2/community/diagnosis/{userId}", this::diagnosis);
        r.get("v2/community/profile", this::profile);
        r.get("v2/community/nearme", this::nearMe);
        r.post("v2/community/post", this::addPost);
        r.put("v2/community/post/{id}", this::editPost);
        r.delete("v2/community/post/{id}", this::deleteMessage);
        r.put("v2/community/post/{id}/like", call -> like(call, POSTS));
        r.get("v2/community/post/{id}/comment", this::listComments);
        r.post("v2/community/post/{id}/comment", call -> addComment(call, POSTS, COMMENTS, "postId"));
        r.put("v2/community/comment/{id}/like", call -> like(call, COMMENTS));
        r.put("v2/community/user/{id}/follow", this::follow);
        r.get("v2/community/event", this::listEvents);
        r.get("v2/community/event/find/{lat}/{lng}", this::findEvents);
        r.post("v2/community/event", this::addEvent);
        r.delete("v2/community/event/comment/{id}", this::deleteEventComment);
        r.put("v2/community/event/comment/{id}/like", call -> like(call, EVENT_COMMENTS));
        r.get("v2/community/event/{id}", this::getEvent);
        r.put("v2/community/event/{id}", this::editEvent);
        r.delete("v2/community/event/{id}", this::deleteEvent);
        r.put("v2/community/event/{id}/status", this::eventStatus);
        r.post("v2/community/event/{id}/comment", call -> addComment(call, EVENTS, EVENT_COMMENTS, "eventId"));
        r.get("v2/community/event/{id}/attendees", this::attendees);
        r.open("GET", "v2/community/event/{id}/image", this::eventImage);
    }

    // ---- people ----

    /** The name and picture of a user id: the app user's own record, or one of the seed's people. */
    private static JsonObject person(Store store, String userId) {
        JsonObject user = store.byId("users", userId);
        JsonObject p = new JsonObject();
        if (user != null) {
            p.addProperty("userName", str(user, "fullName"));
            p.addProperty("imageURL", str(user, "imageURL"));
        } else {
            JsonObject other = store.byId(PEOPLE, userId);
            p.addProperty("userName", other == null ? "" : str(other, "userName"));
            p.addProperty("imageURL", other == null ? "" : str(other, "imageURL"));
        }
        return p;
    }

    private static boolean follows(Store store, String follower, String followed) {
        for (JsonElement e : store.list(FOLLOWS)) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "follower").equals(follower) && str(f, "followed").equals(followed)) return true;
        }
        return false;
    }

    private void follow(Call call) {
        Store store = call.store();
        String me = call.userId();
        String other = call.param("id");
        if (other.equals(me)) {
            call.fail(200, "You cannot follow yourself.");
            return;
        }
        boolean follow = Boolean.parseBoolean(call.field("follow"));
        List<JsonElement> list = store.list(FOLLOWS).asList();
        list.removeIf(e -> str(e.getAsJsonObject(), "follower").equals(me)
                && str(e.getAsJsonObject(), "followed").equals(other));
        if (follow) {
            JsonObject f = new JsonObject();
            f.addProperty("follower", me);
            f.addProperty("followed", other);
            store.insert(FOLLOWS, f);
        }
        call.ok(follow ? "You are now following " + str(person(store, other), "userName") + "."
                : "You no longer follow " + str(person(store, other), "userName") + ".");
    }

    // ---- communities ----

    private static boolean isMember(JsonObject community, String userId) {
        return ids(community, "members").contains(new JsonPrimitive(userId));
    }

    private static JsonObject communityJson(JsonObject c) {
        JsonObject json = new JsonObject();
        json.addProperty("id", str(c, "id"));
        json.addProperty("name", str(c, "name"));
        json.addProperty("imageURL", str(c, "imageURL"));
        return json;
    }

    private static JsonArray joinedCommunities(Store store, String userId) {
        JsonArray joined = new JsonArray();
        for (JsonElement e : store.list(COMMUNITIES)) {
            if (isMember(e.getAsJsonObject(), userId)) joined.add(communityJson(e.getAsJsonObject()));
        }
        return joined;
    }

    private void joined(Call call) {
        call.ok(joinedCommunities(call.store(), call.userId()));
    }

    private void all(Call call) {
        JsonArray all = new JsonArray();
        for (JsonElement e : call.store().list(COMMUNITIES)) all.add(communityJson(e.getAsJsonObject()));
        call.ok(all);
    }

    private void diagnosis(Call call) {
        JsonObject d = call.store().find(DIAGNOSES, "userId", call.param("userId"));
        JsonObject json = new JsonObject();
        json.addProperty("primaryDisease", d == null ? "" : str(d, "primaryDisease"));
        json.add("chronicConditions", d == null ? new JsonArray() : d.getAsJsonArray("chronicConditions").deepCopy());
        call.ok(json);
    }

    private void profile(Call call) {
        Store store = call.store();
        String me = call.userId();
        JsonObject json = person(store, me);
        int posts = 0;
        for (JsonElement e : store.list(POSTS)) if (str(e.getAsJsonObject(), "userId").equals(me)) posts++;
        int following = 0;
        int followers = 0;
        for (JsonElement e : store.list(FOLLOWS)) {
            if (str(e.getAsJsonObject(), "follower").equals(me)) following++;
            if (str(e.getAsJsonObject(), "followed").equals(me)) followers++;
        }
        json.addProperty("numPosts", posts);
        json.addProperty("numFollowing", following);
        json.addProperty("numFollowers", followers);
        json.add("communities", joinedCommunities(store, me));
        call.ok(json);
    }

    // ---- forum posts ----

    private static JsonObject postJson(Store store, JsonObject post, String me) {
        JsonObject json = messageJson(store, post, me);
        int comments = 0;
        for (JsonElement e : store.list(COMMENTS)) if (str(e.getAsJsonObject(), "postId").equals(str(post, "id"))) comments++;
        json.addProperty("numComments", comments);
        JsonArray communities = new JsonArray();
        for (JsonElement id : ids(post, "communities")) {
            JsonObject c = store.byId(COMMUNITIES, id.getAsString());
            if (c != null) communities.add(communityJson(c));
        }
        json.add("communities", communities);
        return json;
    }

    /** A post or comment as CommunityMessage reads it. */
    private static JsonObject messageJson(Store store, JsonObject m, String me) {
        JsonObject json = new JsonObject();
        String author = str(m, "userId");
        JsonObject person = person(store, author);
        json.addProperty("id", str(m, "id"));
        json.addProperty("userId", author);
        json.addProperty("userName", str(person, "userName"));
        json.addProperty("userImageURL", str(person, "imageURL"));
        json.addProperty("message", str(m, "message"));
        json.addProperty("numLikes", ids(m, "likes").size());
        json.addProperty("iLiked", ids(m, "likes").contains(new JsonPrimitive(me)));
        json.addProperty("iFollow", follows(store, me, author));
        json.addProperty("created", str(m, "created"));
        json.addProperty("modified", m.has("modified") ? str(m, "modified") : str(m, "created"));
        return json;
    }

    /**
     * One page of posts: filter all / mine / follow, a search phrase, one community or all, sorted
     * by recent or popular (most likes first).
     */
    private void listPosts(Call call) {
        Store store = call.store();
        String me = call.userId();
        String filter = orDefault(call.query("filter"), "all");
        String search = orDefault(call.query("search"), "").trim().toLowerCase(Locale.ROOT);
        String communityId = orDefault(call.query("communityid"), "");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : store.list(POSTS)) {
            JsonObject p = e.getAsJsonObject();
            String author = str(p, "userId");
            if (filter.equals("mine") && !author.equals(me)) continue;
            if (filter.equals("follow") && !follows(store, me, author)) continue;
            if (!search.isEmpty() && !str(p, "message").toLowerCase(Locale.ROOT).contains(search)) continue;
            if (!communityId.isEmpty() && !ids(p, "communities").contains(new JsonPrimitive(communityId))) continue;
            posts.add(p);
        }
        Comparator<JsonObject> recent = Comparator.comparing((JsonObject p) -> str(p, "created")).reversed();
        if ("popular".equals(call.query("sort"))) {
            posts.sort(Comparator.comparingInt((JsonObject p) -> -ids(p, "likes").size()).thenComparing(recent));
        } else {
            posts.sort(recent);
        }
        JsonArray page = new JsonArray();
        for (JsonObject p : page(posts, call)) page.add(postJson(store, p, me));
        sendPage(call, page, posts.size());
    }

    /** "[3,7]": the ids of joined communities, or null when one is not joined or none is given. */
    private static JsonArray postCommunities(Store store, String text, String me) {
        JsonArray ids = new JsonArray();
        try {
            for (JsonElement id : JsonParser.parseString(text == null ? "" : text).getAsJsonArray()) {
                JsonObject c = store.byId(COMMUNITIES, id.getAsString());
                if (c == null || !isMember(c, me)) return null;
                ids.add(id.getAsString());
            }
        } catch (RuntimeException notAnArray) {
            return null;
        }
        return ids.size() == 0 ? null : ids;
    }

    private void addPost(Call call) {
        Store store = call.store();
        String message = call.field("message");
        JsonArray communities = postCommunities(store, call.field("communities"), call.userId());
        if (message == null || message.trim().isEmpty()) {
            call.fail(200, "Please enter your message.");
            return;
        }
        if (communities == null) {
            call.fail(200, "Please select at least one of your communities.");
            return;
        }
        JsonObject post = new JsonObject();
        post.addProperty("userId", call.userId());
        post.addProperty("message", message.trim());
        post.add("communities", communities);
        post.addProperty("created", now());
        post.add("likes", new JsonArray());
        store.insert(POSTS, post);
        call.ok(postJson(store, post, call.userId()));
    }

    private void editPost(Call call) {
        Store store = call.store();
        JsonObject post = store.byId(POSTS, call.param("id"));
        if (post == null || !str(post, "userId").equals(call.userId())) {
            call.fail(200, "You can only edit your own posts.");
            return;
        }
        String message = call.field("message");
        JsonArray communities = postCommunities(store, call.field("communities"), call.userId());
        if (message == null || message.trim().isEmpty() || communities == null) {
            call.fail(200, "Please enter your message and select at least one of your communities.");
            return;
        }
        post.addProperty("message", message.trim());
        post.add("communities", communities);
        post.addProperty("modified", now());
        call.ok(postJson(store, post, call.userId()));
    }

    /** Deletes one of the user's posts (with its comments) or one of their comments on a post. */
    private void deleteMessage(Call call) {
        Store store = call.store();
        String id = call.param("id");
        JsonObject post = store.byId(POSTS, id);
        JsonObject comment = store.byId(COMMENTS, id);
        JsonObject found = post != null ? post : comment;
        if (found == null) {
            call.fail(200, "This message no longer exists.");
            return;
        }
        if (!str(found, "userId").equals(call.userId())) {
            call.fail(200, "You can only delete your own messages.");
            return;
        }
        if (post != null) {
            store.remove(POSTS, id);
            store.list(COMMENTS).asList().removeIf(e -> str(e.getAsJsonObject(), "postId").equals(id));
            call.ok("Message deleted.");
        } else {
            store.remove(COMMENTS, id);
            call.ok("Comment deleted.");
        }
    }

    /** Sets or clears the user's like of a post or comment ("like": "true" / "false"). */
    private void like(Call call, String list) {
        JsonObject item = call.store().byId(list, call.param("id"));
        if (item == null) {
            call.fail(200, "This message no longer exists.");
            return;
        }
        boolean like = Boolean.parseBoolean(call.field("like"));
        setMember(item, "likes", call.userId(), like);
        call.ok(like ? "Liked." : "Like removed.");
    }

    // ---- comments ----

    /** Comments of a post, newest first, one page at a time. */
    private void listComments(Call call) {
        Store store = call.store();
        if (store.byId(POSTS, call.param("id")) == null) {
            call.fail(200, "This message no longer exists.");
            return;
        }
        List<JsonObject> comments = commentsOf(store, COMMENTS, "postId", call.param("id"));
        JsonArray page = new JsonArray();
        for (JsonObject c : page(comments, call)) page.add(messageJson(store, c, call.userId()));
        sendPage(call, page, comments.size());
    }

    private static List<JsonObject> commentsOf(Store store, String list, String parentField, String parentId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : store.list(list)) {
            if (str(e.getAsJsonObject(), parentField).equals(parentId)) comments.add(e.getAsJsonObject());
        }
        comments.sort(Comparator.comparing((JsonObject c) -> str(c, "created")).reversed()
                .thenComparing(c -> -Long.parseLong(str(c, "id"))));
        return comments;
    }

    private void addComment(Call call, String parents, String list, String parentField) {
        Store store = call.store();
        String message = call.field("message");
        if (store.byId(parents, call.param("id")) == null) {
            call.fail(200, "This no longer exists.");
            return;
        }
        if (message == null || message.trim().isEmpty()) {
            call.fail(200, "Please write your comment.");
            return;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty(parentField, call.param("id"));
        comment.addProperty("userId", call.userId());
        comment.addProperty("message", message.trim());
        comment.addProperty("created", now());
        comment.add("likes", new JsonArray());
        store.insert(list, comment);
        call.ok(messageJson(store, comment, call.userId()));
    }

    private void deleteEventComment(Call call) {
        JsonObject comment = call.store().byId(EVENT_COMMENTS, call.param("id"));
        if (comment == null || !str(comment, "userId").equals(call.userId())) {
            call.fail(200, "You can only delete your own comments.");
            return;
        }
        call.store().remove(EVENT_COMMENTS, call.param("id"));
        call.ok("Comment deleted.");
    }

    // ---- events ----

    private static JsonObject eventJson(Store store, JsonObject e, String me) {
        JsonObject json = new JsonObject();
        for (String f : new String[]{"id", "userId", "title", "description", "startDate", "endDate", "address1",
                "address2", "state", "zip", "contactName", "contactPhone", "contactEmail", "imageURL"}) {
            json.addProperty(f, str(e, f));
        }
        json.addProperty("userName", str(person(store, str(e, "userId")), "userName"));
        json.addProperty("numLikes", String.valueOf(ids(e, "likes").size()));
        json.addProperty("numAttendees", String.valueOf(ids(e, "attendees").size()));
        json.addProperty("numComments", commentsOf(store, EVENT_COMMENTS, "eventId", str(e, "id")).size());
        json.addProperty("iLiked", ids(e, "likes").contains(new JsonPrimitive(me)));
        json.addProperty("iFollow", ids(e, "follows").contains(new JsonPrimitive(me)));
        json.addProperty("iAttend", ids(e, "attendees").contains(new JsonPrimitive(me)));
        return json;
    }

    /**
     * One page of events, soonest first; with "lat" and "lng" the nearest first; with "mine" only
     * the user's own events and those they attend.
     */
    private void listEvents(Call call) {
        Store store = call.store();
        String me = call.userId();
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : store.list(EVENTS)) {
            JsonObject ev = e.getAsJsonObject();
            if (call.query("mine") != null && !str(ev, "userId").equals(me)
                    && !ids(ev, "attendees").contains(new JsonPrimitive(me))) continue;
            events.add(ev);
        }
        events.sort(Comparator.comparing((JsonObject ev) -> str(ev, "startDate")));
        Double lat = number(call.query("lat"));
        Double lng = number(call.query("lng"));
        if (lat != null && lng != null) {
            events.sort(Comparator.comparingDouble((JsonObject ev) -> distance(ev, lat, lng)));
        }
        JsonArray page = new JsonArray();
        for (JsonObject ev : page(events, call)) page.add(eventJson(store, ev, me));
        sendPage(call, page, events.size());
    }

    private void findEvents(Call call) {
        Double lat = number(call.param("lat"));
        Double lng = number(call.param("lng"));
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : call.store().list(EVENTS)) events.add(e.getAsJsonObject());
        if (lat != null && lng != null) {
            events.sort(Comparator.comparingDouble((JsonObject ev) -> distance(ev, lat, lng)));
        }
        JsonArray all = new JsonArray();
        for (JsonObject ev : events) all.add(eventJson(call.store(), ev, call.userId()));
        call.ok(all);
    }

    private void getEvent(Call call) {
        Store store = call.store();
        JsonObject ev = store.byId(EVENTS, call.param("id"));
        if (ev == null) {
            call.fail(200, "This event no longer exists.");
            return;
        }
        JsonObject json = eventJson(store, ev, call.userId());
        JsonArray comments = new JsonArray();
        for (JsonObject c : commentsOf(store, EVENT_COMMENTS, "eventId", str(ev, "id"))) {
            comments.add(messageJson(store, c, call.userId()));
        }
        json.add("comments", comments);
        call.ok(json);
    }

    /** Reads and checks the event form's fields into the record; the reason when they fail. */
    private static String readEvent(Call call, JsonObject ev) {
        String title = call.field("title");
        Date start = date(call.field("startDate"));
        Date end = date(call.field("endDate"));
        if (title == null || title.trim().isEmpty()) return "Please enter the event's title.";
        if (start == null || end == null) return "Please choose when the event starts and ends.";
        if (end.before(start)) return "The event must end after it starts.";
        ev.addProperty("title", title.trim());
        ev.addProperty("startDate", format(start));
        ev.addProperty("endDate", format(end));
        for (String f : new String[]{"description", "address1", "address2", "state", "zip", "contactName",
                "contactPhone", "contactEmail"}) {
            ev.addProperty(f, orDefault(call.field(f), ""));
        }
        Call.Part image = call.file("media");
        if (image != null) {
            ev.addProperty("image", Base64.getEncoder().encodeToString(image.data));
        }
        return null;
    }

    /** The event's picture is served by this server when one was uploaded. */
    private static void setImageUrl(Call call, JsonObject ev) {
        if (ev.has("image")) {
            ev.addProperty("imageURL", "http://" + call.header("Host") + "/v2/community/event/" + str(ev, "id") + "/image");
        } else if (!ev.has("imageURL")) {
            ev.addProperty("imageURL", "");
        }
    }

    private void addEvent(Call call) {
        Store store = call.store();
        JsonObject ev = new JsonObject();
        String error = readEvent(call, ev);
        if (error != null) {
            call.fail(200, error);
            return;
        }
        ev.addProperty("userId", call.userId());
        ev.add("likes", new JsonArray());
        ev.add("follows", new JsonArray());
        ev.add("attendees", new JsonArray());
        store.insert(EVENTS, ev);
        setImageUrl(call, ev);
        call.ok(eventJson(store, ev, call.userId()));
    }

    private void editEvent(Call call) {
        Store store = call.store();
        JsonObject ev = store.byId(EVENTS, call.param("id"));
        if (ev == null || !str(ev, "userId").equals(call.userId())) {
            call.fail(200, "You can only edit your own events.");
            return;
        }
        JsonObject changed = ev.deepCopy();
        String error = readEvent(call, changed);
        if (error != null) {
            call.fail(200, error);
            return;
        }
        for (String key : changed.keySet()) ev.add(key, changed.get(key));
        setImageUrl(call, ev);
        call.ok(eventJson(store, ev, call.userId()));
    }

    private void deleteEvent(Call call) {
        Store store = call.store();
        JsonObject ev = store.byId(EVENTS, call.param("id"));
        if (ev == null || !str(ev, "userId").equals(call.userId())) {
            call.fail(200, "You can only cancel your own events.");
            return;
        }
        store.remove(EVENTS, call.param("id"));
        store.list(EVENT_COMMENTS).asList().removeIf(e -> str(e.getAsJsonObject(), "eventId").equals(call.param("id")));
        call.ok("Event cancelled.");
    }

    /** Sets the user's like, follow and attend flags given ("true" / "false"; absent: unchanged). */
    private void eventStatus(Call call) {
        JsonObject ev = call.store().byId(EVENTS, call.param("id"));
        if (ev == null) {
            call.fail(200, "This event no longer exists.");
            return;
        }
        String message = "Event updated.";
        if (call.field("like") != null) {
            boolean on = Boolean.parseBoolean(call.field("like"));
            setMember(ev, "likes", call.userId(), on);
            message = on ? "Liked." : "Like removed.";
        }
        if (call.field("follow") != null) {
            boolean on = Boolean.parseBoolean(call.field("follow"));
            setMember(ev, "follows", call.userId(), on);
            message = on ? "You are following this event." : "You no longer follow this event.";
        }
        if (call.field("attend") != null) {
            boolean on = Boolean.parseBoolean(call.field("attend"));
            setMember(ev, "attendees", call.userId(), on);
            message = on ? "You are attending this event." : "You are no longer attending this event.";
        }
        call.ok(message);
    }

    private void attendees(Call call) {
        JsonObject ev = call.store().byId(EVENTS, call.param("id"));
        if (ev == null) {
            call.fail(200, "This event no longer exists.");
            return;
        }
        JsonArray people = new JsonArray();
        for (JsonElement id : ids(ev, "attendees")) {
            JsonObject p = person(call.store(), id.getAsString());
            p.addProperty("userId", id.getAsString());
            people.add(p);
        }
        call.ok(people);
    }

    private void eventImage(Call call) {
        JsonObject ev = call.store().byId(EVENTS, call.param("id"));
        if (ev == null || !ev.has("image")) {
            call.fail(404, "No picture.");
            return;
        }
        call.bytes(200, "image/jpeg", Base64.getDecoder().decode(str(ev, "image")));
    }

    // ---- near me ----

    /** Places of a type ("pharmacy", "hospital", "oncology"), nearest first, with their distance. */
    private void nearMe(Call call) {
        Double lat = number(call.query("lat"));
        Double lng = number(call.query("lng"));
        if (lat == null || lng == null) {
            call.fail(200, "Your location is not known.");
            return;
        }
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement e : call.store().list(PLACES)) {
            if (str(e.getAsJsonObject(), "type").equals(call.query("type"))) places.add(e.getAsJsonObject());
        }
        places.sort(Comparator.comparingDouble((JsonObject p) -> distance(p, lat, lng)));
        JsonArray json = new JsonArray();
        for (JsonObject p : places) {
            JsonObject place = p.deepCopy();
            place.addProperty("distance", String.format(Locale.US, "%.1f mi", distance(p, lat, lng)));
            json.add(place);
        }
        call.ok(json);
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String orDefault(String value, String fallback) {
        return value == null ? fallback : value;
    }

    private static Double number(String text) {
        try {
            return text == null || text.isEmpty() ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The array of user (or community) ids under the key, created empty when absent. */
    private static JsonArray ids(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static void setMember(JsonObject o, String key, String userId, boolean member) {
        JsonArray ids = ids(o, key);
        JsonPrimitive id = new JsonPrimitive(userId);
        ids.remove(id);
        if (member) ids.add(id);
    }

    /** The page asked for by "page" (from 1) and "item" (10 when absent). */
    private static <T> List<T> page(List<T> all, Call call) {
        Double page = number(call.query("page"));
        Double item = number(call.query("item"));
        int size = item == null || item < 1 ? 10 : item.intValue();
        int from = (page == null || page < 1 ? 0 : page.intValue() - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static void sendPage(Call call, JsonArray page, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("totalCount", total);
        o.add("message", page);
        call.send(200, o);
    }

    /** Miles between a record's "lat"/"lng" and the point. */
    private static double distance(JsonObject o, double lat, double lng) {
        Double plat = number(str(o, "lat"));
        Double plng = number(str(o, "lng"));
        if (plat == null || plng == null) return Double.MAX_VALUE;
        double dLat = Math.toRadians(plat - lat);
        double dLng = Math.toRadians(plng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(plat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /** The server format, or the form's "yyyy-MM-dd'T'HH:mm:ssZ"; null when neither reads. */
    private static Date date(String text) {
        if (text == null) return null;
        for (String pattern : new String[]{SERVER_FORMAT, "yyyy-MM-dd'T'HH:mm:ssZ"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }
}
