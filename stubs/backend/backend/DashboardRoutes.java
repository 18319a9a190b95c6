// Backend stand-in: the home dashboard's routes (DashboardRepository through WebServiceApi).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The home dashboard. The care team's inspirational message: messages ("inspirationalMessages")
 * are written for one patient ("userId") at a time ("created"); the dashboard shows the newest one.
 * The other cards are derived from what the other areas store: the "your focus" cards from the
 * patient's modules and the day's state (health tracker answers, vital readings, open care-plan
 * tasks, unread threads, EMR medications to import), the ad-hoc question sets the care team offers ("dashboardAdHoc", a
 * section naming sets of "htQuestionSets"), the upcoming tasks from the care plans ("carePlans"),
 * the last guidance from the health tracker's answers and the vitals' guidance, and the reward
 * points from completed tasks and answered question sets.
 */
public final class DashboardRoutes implements Routes.Area {

    private static final String MESSAGES = "inspirationalMessages";
    /** The rewards site's page (Constants.GAMIFICATION_URL); its API key, like the app's setting, is empty. */
    static final String REWARDS_PAGE = "gamification";
    private static final String REWARDS_API_KEY = "";

    @Override
    public void register(Router r) {
        r.get("v2/dashboard/careplan/message/inspirational", this::inspirationalMessage);
        r.get("v2/dashboard/badge", this::badge);
        r.get("v2/dashboard_v2", this::cards);
        r.get("v2/healthtracker/collection/{collectionid}", this::collection);
        r.get("v2/carePlanDashboard", this::upcomingTasks);
        r.get("v2/guidance/last", this::lastGuidance);
        r.get("v2/dashboard/gamification", this::gamification);
        r.get("v2/videolobby/patient", this::lobby);
        r.put("v2/videolobby/{id}/{userId}/status", this::lobbyStatus);
        r.open("GET", REWARDS_PAGE, this::rewardsPage);
        r.get("v2/timeline", this::timeline);
        r.get("v2/timeline/dates", this::timelineDates);
    }

    private static JsonObject event(String id, String type, String title, String description, String date) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("type", type);
        e.addProperty("title", title);
        e.addProperty("description", description);
        e.addProperty("date", date);
        return e;
    }

    /**
     * What the patient did, newest first: vital readings (a blood pressure's two parts as one),
     * answered question sets and completed care-plan tasks.
     */
    private static List<JsonObject> events(Call call) {
        List<JsonObject> out = new ArrayList<>();
        java.util.Map<String, String> titles = new java.util.HashMap<>();
        for (JsonElement e : call.store().list("vitalLookup")) titles.put(str(e.getAsJsonObject(), "vital"), str(e.getAsJsonObject(), "title"));
        java.util.Map<String, JsonObject> pressure = new java.util.HashMap<>();
        for (JsonObject r : mine(call, "vitalReadings")) {
            String vital = str(r, "vital");
            if (vital.startsWith("BloodPressure_")) {
                JsonObject bp = pressure.get(str(r, "batch"));
                String sys = vital.endsWith("Systolic") ? str(r, "value") : bp == null ? "" : bp.get("sys").getAsString();
                String dia = vital.endsWith("Diastolic") ? str(r, "value") : bp == null ? "" : bp.get("dia").getAsString();
                if (bp == null) {
                    bp = event(str(r, "id"), "vitals", titles.getOrDefault("BloodPressure", "Blood Pressure"), "", str(r, "date"));
                    pressure.put(str(r, "batch"), bp);
                    out.add(bp);
                }
                bp.addProperty("sys", sys);
                bp.addProperty("dia", dia);
                bp.addProperty("description", sys + "/" + dia + " " + str(r, "unit"));
            } else {
                out.add(event(str(r, "id"), "vitals", titles.getOrDefault(vital, vital), str(r, "value") + " " + str(r, "unit"), str(r, "date")));
            }
        }
        for (JsonObject a : mine(call, "htAnswers")) {
            out.add(event(str(a, "id"), "healthtracker", "Health tracker", str(a, "questionTitle"), str(a, "dateCreated")));
        }
        for (JsonObject problem : mine(call, "carePlans")) {
            for (JsonElement g : problem.getAsJsonArray("goals")) {
                if (!g.getAsJsonObject().has("tasks")) continue;
                for (JsonElement t : g.getAsJsonObject().getAsJsonArray("tasks")) {
                    JsonObject task = t.getAsJsonObject();
                    if ("complete".equals(str(task, "status")) && !str(task, "completeDate").isEmpty()) {
                        out.add(event(str(task, "id"), "careplan", "Task completed", str(task, "taskLabel"), str(task, "completeDate")));
                    }
                }
            }
        }
        for (JsonObject bp : pressure.values()) {
            bp.remove("sys");
            bp.remove("dia");
        }
        out.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return out;
    }

    /**
     * A page of the timeline, newest first: up to "limit" events on or before the day "until"
     * (yyyy-MM-dd), or before the time "before", or (the nearest ones) after the time "after".
     */
    private void timeline(Call call) {
        String until = call.query("until");
        String before = call.query("before");
        String after = call.query("after");
        int limit = call.query("limit") == null ? 20 : Integer.parseInt(call.query("limit"));
        List<JsonObject> all = events(call);
        List<JsonObject> page = new ArrayList<>();
        if (after != null) {
            for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
                if (str(all.get(i), "date").compareTo(after) > 0) page.add(0, all.get(i));
            }
        } else {
            for (JsonObject e : all) {
                if (page.size() == limit) break;
                String d = str(e, "date");
                if ((until != null && d.substring(0, Math.min(10, d.length())).compareTo(until) <= 0)
                        || (before != null && d.compareTo(before) < 0) || (until == null && before == null)) {
                    page.add(e);
                }
            }
        }
        JsonArray out = new JsonArray();
        page.forEach(out::add);
        call.ok(out);
    }

    /** The days (yyyy-MM-dd) from "start" to "end" that have timeline events. */
    private void timelineDates(Call call) {
        String start = call.query("start");
        String end = call.query("end");
        java.util.TreeSet<String> days = new java.util.TreeSet<>();
        for (JsonObject e : events(call)) {
            String d = str(e, "date").length() >= 10 ? str(e, "date").substring(0, 10) : "";
            if (!d.isEmpty() && (start == null || d.compareTo(start) >= 0) && (end == null || d.compareTo(end) <= 0)) days.add(d);
        }
        JsonArray out = new JsonArray();
        days.forEach(out::add);
        call.ok(out);
    }

    /** A lobby entry as the app's Entries. */
    private static JsonObject entryJson(Call call, JsonObject e) {
        JsonObject j = new JsonObject();
        j.addProperty("_id", str(e, "id"));
        for (String f : new String[]{"title", "startTime", "providerName", "attendeeStatus"}) j.addProperty(f, str(e, f));
        JsonObject user = new JsonObject();
        user.addProperty("_id", str(e, "userId"));
        user.addProperty("fullName", str(call.user(), "fullName"));
        j.add("user", user);
        j.add("activities", e.has("activities") ? e.get("activities") : new JsonArray());
        return j;
    }

    /** The patient's video visits waiting in the lobby ("videoLobby"), soonest first. */
    private void lobby(Call call) {
        List<JsonObject> entries = mine(call, "videoLobby");
        entries.sort((a, b) -> str(a, "startTime").compareTo(str(b, "startTime")));
        JsonArray out = new JsonArray();
        for (JsonObject e : entries) out.add(entryJson(call, e));
        call.ok(out);
    }

    /**
     * The patient checks in ("checkIn": waiting becomes checkedIn) or asks to cancel
     * ("requestingCancel", once checked in or admitted); each change is logged in activities.
     */
    private void lobbyStatus(Call call) {
        JsonObject e = call.store().byId("videoLobby", call.param("id"));
        if (e == null || !call.userId().equals(str(e, "userId")) || !call.userId().equals(call.param("userId"))) {
            call.fail(404, "No such lobby entry");
            return;
        }
        String type = call.field("type");
        String status = str(e, "attendeeStatus");
        String next;
        if ("checkIn".equals(type) && ("waiting".equals(status) || "checkedIn".equals(status) || "admitted".equals(status))) {
            next = "waiting".equals(status) ? "checkedIn" : status;
        } else if ("requestingCancel".equals(type) && ("checkedIn".equals(status) || "admitted".equals(status))) {
            next = "requestingCancel";
        } else {
            call.fail(409, "The visit cannot change from " + status + " by " + type);
            return;
        }
        e.addProperty("attendeeStatus", next);
        JsonObject activity = new JsonObject();
        activity.addProperty("type", type);
        activity.addProperty("time", java.time.Instant.now().toString());
        if (!e.has("activities")) e.add("activities", new JsonArray());
        e.getAsJsonArray("activities").add(activity);
        call.ok(entryJson(call, e));
    }

    private static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static List<JsonObject> mine(Call call, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : call.store().list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (call.userId().equals(str(o, "userId"))) out.add(o);
        }
        return out;
    }

    private static boolean hasModule(Call call, String key) {
        JsonArray modules = call.user().getAsJsonArray("modules");
        return modules != null && modules.contains(new com.google.gson.JsonPrimitive(key));
    }

    /** The open, unlocked tasks of the patient's open goals, each with its problem and goal. */
    private static List<JsonObject[]> openTasks(Call call) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject problem : mine(call, "carePlans")) {
            if (!"open".equals(str(problem, "problemStatus"))) continue;
            for (JsonElement g : problem.getAsJsonArray("goals")) {
                JsonObject goal = g.getAsJsonObject();
                if (!"open".equals(str(goal, "status")) || !goal.has("tasks")) continue;
                for (JsonElement t : goal.getAsJsonArray("tasks")) {
                    JsonObject task = t.getAsJsonObject();
                    if ("open".equals(str(task, "status")) && str(task, "startDate").compareTo(today() + "T23:59:59") <= 0) {
                        out.add(new JsonObject[]{problem, goal, task});
                    }
                }
            }
        }
        out.sort((a, b) -> str(a[2], "dueDate").compareTo(str(b[2], "dueDate")));
        return out;
    }

    private static JsonObject card(String title, String description, String module, int priority) {
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("descriptionText", description);
        c.addProperty("redirectionModule", module);
        c.addProperty("type", "module");
        c.addProperty("priority", priority);
        return c;
    }

    /** The cards of the patient's modules with what is left for today ("done" when nothing is). */
    private void cards(Call call) {
        JsonArray cards = new JsonArray();
        String today = today();
        if (hasModule(call, "healthcheck")) {
            boolean answered = false;
            for (JsonObject a : mine(call, "htAnswers")) answered |= today.equals(str(a, "date"));
            cards.add(card("Health Tracker", answered ? "done" : "Tell your care team how you feel today", "HealthTracker", 1));
        }
        if (hasModule(call, "vitals")) {
            boolean recorded = false;
            for (JsonObject r : mine(call, "vitalReadings")) recorded |= str(r, "date").startsWith(today);
            cards.add(card("Vitals", recorded ? "done" : "Record today's vitals", "Vitals", 2));
        }
        if (hasModule(call, "carePlan")) {
            int open = openTasks(call).size();
            cards.add(card("My Health Plan", open == 0 ? "done" : open + (open == 1 ? " open task" : " open tasks"), "CarePlan", 3));
        }
        if (hasModule(call, "inbox")) {
            int unread = InboxRoutes.unreadThreads(call.store(), call.userId());
            if (unread > 0) cards.add(card("Messages", unread + (unread == 1 ? " unread conversation" : " unread conversations"), "messages", 4));
        }
        int emr = mine(call, MedicationRoutes.EMR).size();
        if (hasModule(call, "mymedication") && emr > 0) {
            cards.add(card("Medications from your records", emr + (emr == 1 ? " medication to import" : " medications to import"), "medicationEmr", 5));
        }
        JsonObject message = new JsonObject();
        message.addProperty("lastGuidanceDate", lastGuidanceDate(call));
        message.add("Cards", cards);
        JsonObject adHoc = call.store().section("dashboardAdHoc");
        if (adHoc.has("collections") && hasModule(call, "healthcheck")) {
            JsonArray sets = new JsonArray();
            for (JsonElement id : adHoc.getAsJsonArray("collections")) {
                JsonObject set = call.store().byId("htQuestionSets", id.getAsString());
                if (set == null) continue;
                JsonObject s = new JsonObject();
                s.addProperty("collectionId", str(set, "id"));
                s.addProperty("collectionName", str(set, "questionTitle"));
                sets.add(s);
            }
            JsonObject onDemand = new JsonObject();
            onDemand.addProperty("displayType", str(adHoc, "displayType"));
            onDemand.addProperty("cardTitle", str(adHoc, "cardTitle"));
            onDemand.addProperty("imageUrl", str(adHoc, "imageUrl"));
            onDemand.add("selectedQuestionSet", sets);
            message.add("adHocOnDemand", onDemand);
        }
        call.ok(message);
    }

    /** A question set to answer now, unanswered. */
    private void collection(Call call) {
        JsonObject set = call.store().byId("htQuestionSets", call.param("collectionid"));
        if (set == null) {
            call.fail(404, "No such question set");
            return;
        }
        JsonObject item = set.deepCopy();
        item.remove("tab");
        item.addProperty("answer", false);
        call.ok(item);
    }

    /** The next open tasks of the patient's goals, soonest due first. */
    private void upcomingTasks(Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject[] ptg : openTasks(call)) {
            if (out.size() == 3) break;
            JsonObject task = ptg[2];
            JsonObject t = new JsonObject();
            t.addProperty("problemId", str(ptg[0], "id"));
            t.addProperty("goalId", str(ptg[1], "id"));
            t.addProperty("taskId", str(task, "id"));
            t.addProperty("taskLabel", str(task, "taskLabel"));
            t.addProperty("defaultImageNameUrl", str(ptg[1], "defaultImageNameUrl"));
            for (String f : new String[]{"priority", "startDate", "dueDate", "status", "healthwiseContentTitle", "topicId", "urlTitle", "url"}) {
                t.addProperty(f, str(task, f));
            }
            t.add("attachments", task.has("attachments") ? task.get("attachments") : new JsonArray());
            t.add("taskLinks", new JsonArray());
            out.add(t);
        }
        call.ok(out);
    }

    /** The days (yyyy-MM-dd) on which the health tracker's answers gave guidance. */
    private static List<String> healthTrackerGuidanceDays(Call call) {
        List<String> days = new ArrayList<>();
        GuidedRoutes guided = new GuidedRoutes();
        for (JsonObject a : mine(call, "htAnswers")) {
            List<JsonObject> one = new ArrayList<>();
            one.add(a);
            if (guided.guidanceOf(call, one).size() > 0) days.add(str(a, "date"));
        }
        return days;
    }

    private static String lastGuidanceDate(Call call) {
        String last = "";
        for (String d : healthTrackerGuidanceDays(call)) if (d.compareTo(last) > 0) last = d;
        for (JsonObject g : mine(call, "vitalGuidance")) {
            String d = str(g, "date").length() >= 10 ? str(g, "date").substring(0, 10) : "";
            if (d.compareTo(last) > 0) last = d;
        }
        return last;
    }

    /** The last day with guidance, and whether the health tracker and the vitals gave it that day. */
    private void lastGuidance(Call call) {
        String last = lastGuidanceDate(call);
        JsonObject g = new JsonObject();
        g.addProperty("date", last);
        g.addProperty("healthtracker", !last.isEmpty() && healthTrackerGuidanceDays(call).contains(last));
        boolean vital = false;
        for (JsonObject v : mine(call, "vitalGuidance")) vital |= !last.isEmpty() && str(v, "date").startsWith(last);
        g.addProperty("vital", vital);
        call.ok(g);
    }

    /** 10 points a completed task, 5 an answered question set. */
    private static int points(Call call, String userId) {
        int points = 0;
        for (JsonElement p : call.store().list("carePlans")) {
            JsonObject problem = p.getAsJsonObject();
            if (!userId.equals(str(problem, "userId"))) continue;
            for (JsonElement g : problem.getAsJsonArray("goals")) {
                JsonObject goal = g.getAsJsonObject();
                if (!goal.has("tasks")) continue;
                for (JsonElement t : goal.getAsJsonArray("tasks")) {
                    if ("complete".equals(str(t.getAsJsonObject(), "status"))) points += 10;
                }
            }
        }
        for (JsonElement a : call.store().list("htAnswers")) {
            if (userId.equals(str(a.getAsJsonObject(), "userId"))) points += 5;
        }
        return points;
    }

    private static String tier(int points) {
        return points < 100 ? "Bronze" : points < 250 ? "Silver" : "Gold";
    }

    /** The patient's points and tier; tiers at 100 and 250 points. */
    private void gamification(Call call) {
        int points = points(call, call.userId());
        String tier = tier(points);
        String next = points < 100 ? "Silver" : points < 250 ? "Gold" : "Platinum";
        int nextAt = points < 100 ? 100 : points < 250 ? 250 : 500;
        JsonObject m = new JsonObject();
        m.addProperty("availablePoints", String.valueOf(points));
        m.addProperty("awardedPoints", points);
        m.addProperty("redeemedPoints", "0");
        m.addProperty("tierName", tier);
        m.addProperty("nextLevel", next);
        m.addProperty("nextLevelPoints", Math.max(0, nextAt - points));
        call.ok(m);
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * The rewards site's page for the user the app signs in with its query (user_id, email,
     * partner_id, ts and access_token = sha256 of those and the API key): their points and tier.
     */
    private void rewardsPage(Call call) throws Exception {
        String userId = call.query("user_id");
        String token = sha256(userId + call.query("email") + call.query("partner_id") + REWARDS_API_KEY + call.query("ts"));
        JsonObject user = userId == null ? null : call.store().byId("users", userId);
        if (user == null || !token.equals(call.query("access_token"))) {
            call.html(401, "<html><body><h1>Rewards</h1><p>You could not be signed in.</p></body></html>");
            return;
        }
        int points = points(call, userId);
        call.html(200, "<html><body><h1>Rewards</h1><p>" + str(user, "fullName") + ": " + points + " points, "
                + tier(points) + "</p></body></html>");
    }

    /** The module tiles' badges: the message threads the patient has not read yet. */
    private void badge(Call call) {
        JsonObject badge = new JsonObject();
        int unread = InboxRoutes.unreadThreads(call.store(), call.userId());
        badge.addProperty("messagesBadge", unread == 0 ? "" : String.valueOf(unread));
        call.ok(badge);
    }

    /** The newest message for the signed-in patient, or "" when the care team wrote none. */
    private void inspirationalMessage(Call call) {
        JsonObject newest = null;
        for (JsonElement e : call.store().list(MESSAGES)) {
            JsonObject m = e.getAsJsonObject();
            if (!call.userId().equals(m.get("userId").getAsString())) continue;
            if (newest == null || m.get("created").getAsString().compareTo(newest.get("created").getAsString()) >= 0) {
                newest = m;
            }
        }
        call.ok(newest == null ? "" : newest.get("text").getAsString());
    }
}
