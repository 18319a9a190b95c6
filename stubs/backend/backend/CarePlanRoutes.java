// Backend stand-in: the care plan's routes (My health plan: CarePlanRepository, CarePlanWebService).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * One stored tree per patient ("carePlans"): each record is a problem of one user ("userId") with
 * its goals, each goal with its tasks, and notes ("comments") on goals and tasks. Problems, goals
 * and tasks carry a status (open, inactive = saved for later, complete; a problem may also be
 * inProgress). The answers use the app's field names: "_id" for the record's id, problem and
 * links as plain strings (the models read them as strings), dates as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
 *
 * Derived on each answer: a goal's goalIds, task counts (totalPatientTask, completedTask) and
 * lock (minStartDate after today), a task's lock (startDate after today), the badge counts of a
 * goal's tasks by status, and showPatientCommentIcon (the patient wrote a note there). Goals a
 * patient adds go into their own plan (patientAddedPlanOfCare), made on the first one. Uploaded
 * attachments ("documentUploads") are kept and served back at the url the upload answered.
 */
public final class CarePlanRoutes implements Routes.Area {

    static final String PLANS = "carePlans";
    static final String UPLOADS = "documentUploads";
    private static final String PATIENT_GROUP = "patientAddedPlanOfCare";
    private static final String CARE_TEAM_GROUP = "careTeamPlanOfCare";
    private static final String PATIENT_PLAN_TITLE = "My personal goals";
    private static final List<String> TASK_STATUSES = Arrays.asList("open", "complete", "inactive", "delete");
    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .withZone(ZoneOffset.UTC);

    @Override
    public void register(Router r) {
        r.get("v2/careplan2", this::problems);
        r.get("v2/careplan", this::tree);
        r.get("v2/careplan2/{problemId}", this::goals);
        r.get("v2/careplan2/{problemId}/{goalId}", this::tasks);
        r.get("v2/careplan2/{problemId}/{goalId}/badgeCount", this::badgeCount);
        r.post("v2/medicalsummary/careplan", this::addGoals);
        r.put("v2/careplan/{problemId}/{goalId}", this::updateGoal);
        r.delete("v2/careplan/{problemId}/{goalId}", this::deleteGoal);
        r.post("v2/careplan/{problemId}/{goalId}", this::addTask);
        r.get("v2/careplan/{problemId}/{goalId}/comment", this::notes);
        r.post("v2/careplan/{problemId}/{goalId}/comment", this::addNote);
        r.put("v2/careplan/{problemId}/{goalId}/{taskId}", this::updateTask);
        r.put("v2/careplan/{problemId}/{goalId}/{taskId}/updateStatus", this::updateStatus);
        r.get("v2/careplan/{problemId}/{goalId}/{taskId}/comment", this::notes);
        r.post("v2/careplan/{problemId}/{goalId}/{taskId}/comment", this::addNote);
        r.post("v2/document/upload", this::upload);
        r.open("GET", "v2/document/upload/{id}", this::download);
    }

    // ---- the tree ----

    private static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    private static JsonArray array(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (id != null && id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject problem(Call call) {
        JsonObject p = call.store().byId(PLANS, call.param("problemId"));
        return p != null && call.userId().equals(str(p, "userId")) ? p : null;
    }

    private static JsonObject goal(Call call) {
        JsonObject p = problem(call);
        return p == null ? null : byId(array(p, "goals"), call.param("goalId"));
    }

    private static JsonObject task(Call call) {
        JsonObject g = goal(call);
        return g == null ? null : byId(array(g, "tasks"), call.param("taskId"));
    }

    /** A date written by the app or the data file comes after today (its day, as written). */
    private static boolean afterToday(String date) {
        return date != null && date.length() >= 10 && date.substring(0, 10).compareTo(LocalDate.now().toString()) > 0;
    }

    private static String now() {
        return OUT.format(Instant.now());
    }

    private static boolean notedBy(JsonObject node, String userId) {
        for (JsonElement c : array(node, "comments")) {
            if (userId.equals(str(c.getAsJsonObject(), "userId"))) {
                return true;
            }
        }
        return false;
    }

    /** A copy for the app: "_id" instead of "id", without the stored children and notes. */
    private static JsonObject out(JsonObject record, String... drop) {
        JsonObject o = record.deepCopy();
        o.add("_id", o.remove("id"));
        o.remove("comments");
        o.remove("userId");
        for (String name : drop) {
            o.remove(name);
        }
        return o;
    }

    private static JsonObject taskJson(JsonObject task, String me) {
        JsonObject o = out(task);
        o.addProperty("isLocked", afterToday(str(task, "startDate")));
        o.addProperty("showPatientCommentIcon", notedBy(task, me));
        return o;
    }

    private static JsonObject goalJson(JsonObject problem, JsonObject goal, String me, boolean withTasks) {
        JsonObject o = out(goal, "tasks");
        int total = 0;
        int completed = 0;
        JsonArray tasks = new JsonArray();
        for (JsonElement t : array(goal, "tasks")) {
            total++;
            if ("complete".equals(str(t.getAsJsonObject(), "status"))) {
                completed++;
            }
            tasks.add(taskJson(t.getAsJsonObject(), me));
        }
        o.addProperty("totalPatientTask", String.valueOf(total));
        o.addProperty("completedTask", String.valueOf(completed));
        o.addProperty("isLocked", afterToday(str(goal, "minStartDate")));
        o.addProperty("problem", str(problem, "problem"));
        o.addProperty("showPatientCommentIcon", notedBy(goal, me));
        if (withTasks) {
            o.add("tasks", tasks);
        }
        return o;
    }

    private static JsonObject problemJson(JsonObject problem, String me, boolean withGoals) {
        JsonObject o = out(problem, "goals");
        JsonArray ids = new JsonArray();
        JsonArray goals = new JsonArray();
        for (JsonElement g : array(problem, "goals")) {
            ids.add(str(g.getAsJsonObject(), "id"));
            goals.add(goalJson(problem, g.getAsJsonObject(), me, true));
        }
        o.add("goalIds", ids);
        if (withGoals) {
            o.add("goals", goals);
        }
        return o;
    }

    // ---- problems ----

    /** The patient's problems whose status is one of status[] (all when none is asked), by group. */
    private JsonObject grouped(Call call, boolean withGoals) {
        List<String> statuses = call.queries("status[]");
        JsonObject groups = new JsonObject();
        for (JsonElement e : call.store().list(PLANS)) {
            JsonObject p = e.getAsJsonObject();
            if (!call.userId().equals(str(p, "userId"))
                    || !statuses.isEmpty() && !statuses.contains(str(p, "problemStatus"))) {
                continue;
            }
            boolean patientAdded = p.has(PATIENT_GROUP) && p.get(PATIENT_GROUP).getAsBoolean();
            array(groups, patientAdded ? PATIENT_GROUP : CARE_TEAM_GROUP).add(problemJson(p, call.userId(), withGoals));
        }
        return groups;
    }

    private void problems(Call call) {
        call.ok(grouped(call, false));
    }

    /** The whole tree: problems with their goals and tasks. */
    private void tree(Call call) {
        call.ok(grouped(call, true));
    }

    // ---- goals ----

    private void goals(Call call) {
        JsonObject p = problem(call);
        if (p == null) {
            call.fail(404, "No such problem");
            return;
        }
        String status = call.query("status");
        JsonArray out = new JsonArray();
        for (JsonElement g : array(p, "goals")) {
            if (status == null || status.equals(str(g.getAsJsonObject(), "status"))) {
                out.add(goalJson(p, g.getAsJsonObject(), call.userId(), false));
            }
        }
        call.ok(out);
    }

    /** Links arrive as a string (edit) or as a list of {text, language} (add): kept as the text. */
    private static void copyGoalFields(JsonObject from, JsonObject goal) {
        if (from.has("goalLabel") && !from.get("goalLabel").isJsonNull()) {
            goal.addProperty("goalLabel", from.get("goalLabel").getAsString());
        }
        JsonElement links = from.get("links");
        if (links != null && links.isJsonArray()) {
            JsonArray list = links.getAsJsonArray();
            goal.addProperty("links", list.size() > 0 && list.get(0).isJsonObject()
                    && str(list.get(0).getAsJsonObject(), "text") != null ? str(list.get(0).getAsJsonObject(), "text") : "");
        } else if (links != null && links.isJsonPrimitive()) {
            goal.addProperty("links", links.getAsString());
        }
        if (from.has("title") && from.get("title").isJsonArray()) {
            goal.add("title", from.get("title").deepCopy());
        }
        if (from.has("attachments") && from.get("attachments").isJsonArray()) {
            goal.add("attachments", from.get("attachments").deepCopy());
        }
    }

    /** Each posted plan's goals join the patient's own plan, which is made for the first one. */
    private void addGoals(Call call) {
        JsonElement plans = call.body().get("careplan");
        if (plans == null || !plans.isJsonArray() || plans.getAsJsonArray().size() == 0) {
            call.fail(400, "careplan is required");
            return;
        }
        JsonObject own = null;
        for (JsonElement e : call.store().list(PLANS)) {
            JsonObject p = e.getAsJsonObject();
            if (call.userId().equals(str(p, "userId")) && p.has(PATIENT_GROUP) && p.get(PATIENT_GROUP).getAsBoolean()) {
                own = p;
                break;
            }
        }
        if (own == null) {
            own = new JsonObject();
            own.addProperty("userId", call.userId());
            own.addProperty("problem", PATIENT_PLAN_TITLE);
            own.addProperty("description", "");
            own.addProperty("problemStatus", "open");
            own.add("diagnosis", new JsonArray());
            own.addProperty(PATIENT_GROUP, true);
            call.store().insert(PLANS, own);
        }
        String added = null;
        for (JsonElement plan : plans.getAsJsonArray()) {
            for (JsonElement g : array(plan.getAsJsonObject(), "goals")) {
                JsonObject goal = new JsonObject();
                goal.addProperty("id", call.store().newId());
                goal.addProperty("status", "open");
                goal.addProperty("minStartDate", now());
                goal.addProperty("links", "");
                copyGoalFields(g.getAsJsonObject(), goal);
                if (str(goal, "goalLabel") == null || str(goal, "goalLabel").trim().isEmpty()) {
                    call.fail(400, "goalLabel is required");
                    return;
                }
                array(own, "goals").add(goal);
                added = str(goal, "id");
            }
        }
        if (added == null) {
            call.fail(400, "no goal");
            return;
        }
        call.ok(added);
    }

    private void updateGoal(Call call) {
        JsonObject p = problem(call);
        JsonObject g = goal(call);
        if (g == null) {
            call.fail(404, "No such goal");
            return;
        }
        copyGoalFields(call.body(), g);
        call.ok(goalJson(p, g, call.userId(), false));
    }

    private void deleteGoal(Call call) {
        JsonObject p = problem(call);
        JsonObject g = goal(call);
        if (g == null) {
            call.fail(404, "No such goal");
            return;
        }
        array(p, "goals").remove(g);
        call.ok("Goal deleted");
    }

    // ---- tasks ----

    private void tasks(Call call) {
        JsonObject g = goal(call);
        if (g == null) {
            call.fail(404, "No such goal");
            return;
        }
        String status = call.query("status");
        JsonArray out = new JsonArray();
        for (JsonElement t : array(g, "tasks")) {
            if (status == null || status.equals(str(t.getAsJsonObject(), "status"))) {
                out.add(taskJson(t.getAsJsonObject(), call.userId()));
            }
        }
        call.ok(out);
    }

    private void badgeCount(Call call) {
        JsonObject g = goal(call);
        if (g == null) {
            call.fail(404, "No such goal");
            return;
        }
        JsonObject counts = new JsonObject();
        for (String s : new String[]{"open", "complete", "inactive"}) {
            counts.addProperty(s, 0);
        }
        for (JsonElement t : array(g, "tasks")) {
            String s = str(t.getAsJsonObject(), "status");
            if (counts.has(s)) {
                counts.addProperty(s, counts.get(s).getAsInt() + 1);
            }
        }
        call.ok(counts);
    }

    private static final String[] TASK_FIELDS = {"taskLabel", "startDate", "dueDate", "priority", "links",
            "attachments", "taskType", "order", "assignedTo", "createdBy", "relatedPatient"};

    private static void copyTaskFields(JsonObject from, JsonObject task) {
        for (String name : TASK_FIELDS) {
            JsonElement v = from.get(name);
            if (v != null && !v.isJsonNull()) {
                task.add(name, v.deepCopy());
            }
        }
    }

    private void addTask(Call call) {
        JsonObject p = problem(call);
        JsonObject g = goal(call);
        if (g == null) {
            call.fail(404, "No such goal");
            return;
        }
        String label = call.field("taskLabel");
        if (label == null || label.trim().isEmpty()) {
            call.fail(400, "taskLabel is required");
            return;
        }
        JsonObject task = new JsonObject();
        task.addProperty("id", call.store().newId());
        task.addProperty("status", "open");
        task.addProperty("completeDate", "");
        copyTaskFields(call.body(), task);
        array(g, "tasks").add(task);
        call.ok(taskJson(task, call.userId()));
    }

    private void updateTask(Call call) {
        JsonObject t = task(call);
        if (t == null) {
            call.fail(404, "No such task");
            return;
        }
        copyTaskFields(call.body(), t);
        call.ok(taskJson(t, call.userId()));
    }

    /** open / complete / inactive with its completeDate; "delete" removes the task. */
    private void updateStatus(Call call) {
        JsonObject g = goal(call);
        JsonObject t = task(call);
        String status = call.field("status");
        if (t == null) {
            call.fail(404, "No such task");
            return;
        }
        if (!TASK_STATUSES.contains(status)) {
            call.fail(400, "Unknown status: " + status);
            return;
        }
        if (status.equals("delete")) {
            array(g, "tasks").remove(t);
            call.ok("Task deleted");
            return;
        }
        t.addProperty("status", status);
        String completeDate = call.field("completeDate");
        t.addProperty("completeDate", completeDate == null ? "" : completeDate);
        call.ok("Task status updated");
    }

    // ---- notes ----

    private static JsonObject noted(Call call) {
        return call.param("taskId") == null ? goal(call) : task(call);
    }

    private void notes(Call call) {
        JsonObject node = noted(call);
        if (node == null) {
            call.fail(404, "No such goal or task");
            return;
        }
        call.ok(array(node, "comments"));
    }

    private void addNote(Call call) {
        JsonObject node = noted(call);
        String text = call.field("text");
        if (node == null) {
            call.fail(404, "No such goal or task");
            return;
        }
        if (text == null || text.trim().isEmpty()) {
            call.fail(400, "text is required");
            return;
        }
        JsonObject user = call.user();
        JsonObject note = new JsonObject();
        note.addProperty("userId", call.userId());
        note.addProperty("userName", str(user, "fullName"));
        note.addProperty("imageURL", str(user, "imageURL"));
        note.addProperty("time", now());
        note.addProperty("text", text.trim());
        array(node, "comments").add(note);
        call.ok(note);
    }

    // ---- attachments ----

    /**
     * A file sent in a multipart body (part "attachment", "file" or "media"), for the kind named
     * by ?type=; answered as the attachment a goal or task keeps (_id, name, language, url).
     */
    private void upload(Call call) {
        Call.Part file = call.file("attachment");
        for (String part : new String[]{"file", "media"}) {
            file = file != null ? file : call.file(part);
        }
        if (file == null || file.data.length == 0) {
            call.fail(400, "attachment is required");
            return;
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("userId", call.userId());
        stored.addProperty("type", call.query("type"));
        stored.addProperty("name", file.fileName);
        stored.addProperty("contentType", file.contentType);
        stored.addProperty("data", java.util.Base64.getEncoder().encodeToString(file.data));
        call.store().insert(UPLOADS, stored);
        JsonObject answer = new JsonObject();
        answer.addProperty("_id", str(stored, "id"));
        answer.addProperty("name", file.fileName);
        answer.addProperty("language", "en");
        answer.addProperty("url", call.baseUrl() + "v2/document/upload/" + str(stored, "id"));
        call.ok(answer);
    }

    private void download(Call call) {
        JsonObject stored = call.store().byId(UPLOADS, call.param("id"));
        if (stored == null) {
            call.fail(404, "No such attachment");
            return;
        }
        call.bytes(200, str(stored, "contentType"), java.util.Base64.getDecoder().decode(str(stored, "data")));
    }
}
