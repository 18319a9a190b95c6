// Backend stand-in: the health tracker's and the guided session's routes, with the e-signature.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Health tracker: the question sets ("htQuestionSets", each on the "symptom" or "general" tab)
 * are answered per day; an answer ("htAnswers") is the posted set with its date. Guidance is
 * derived from the answers: a question of a set may carry a rule ("guidance": when "yes", ">=N"
 * or "any") with the guidance it gives. Notes are diary entries ("diary") of a type.
 * Guided session: the patient's session ("guidedSession") lists its steps; posting a step marks it
 * done ("guidedStepsDone"), start and kill are logged ("guidedSessionEvents"); a session the patient
 * killed is served as ended until they start one again. The e-signature
 * step's signature image is uploaded, added to the document (a new signed PDF) and submitted
 * ("esignatures"). Uploaded files ("uploads") are served back under files/{id}.
 */
public final class GuidedRoutes implements Routes.Area {

    private static final String SETS = "htQuestionSets";
    private static final String ANSWERS = "htAnswers";
    private static final String DIARY = "diary";
    private static final String UPLOADS = "uploads";
    private static final String STEPS_DONE = "guidedStepsDone";
    private static final String EVENTS = "guidedSessionEvents";
    private static final String ESIGNATURES = "esignatures";
    private static final String RESOURCES = "recommendedResources";

    @Override
    public void register(Router r) {
        r.get("v2/healthtracker", this::day);
        r.post("v2/healthtracker", this::answer);
        r.get("v2/healthtracker/guidance", this::guidance);
        r.get("v2/healthtracker/guidance/day", this::dayGuidance);
        r.get("v2/healthtracker/history", this::history);
        r.get("v2/guidance/dates", this::guidanceDates);
        r.get("v2/resources/recommended", this::recommended);
        // one diary: notes have a type, the scrapbook's entries (ScrapbookRoutes) have none
        ScrapbookRoutes scrapbook = new ScrapbookRoutes();
        r.get("v2/diary", c -> { if (c.query("type") == null) scrapbook.list(c); else notes(c); });
        r.post("v2/diary", c -> { if (c.field("type") == null) scrapbook.create(c); else addNote(c); });
        r.put("v2/diary/{id}", c -> { if (scrapbook.isEntry(c)) scrapbook.updateText(c); else editNote(c); });
        r.delete("v2/diary/{id}", this::deleteNote);
        r.post("v2/document/upload", this::upload);
        r.open("GET", "files/{id}", this::file);
        r.get("v2/guidedsession", this::session);
        r.post("v2/guidedsession/start", call -> sessionEvent(call, "start"));
        r.post("v2/guidedsession/kill", call -> sessionEvent(call, "kill"));
        r.post("v2/guidedsession/step", this::stepDone);
        r.post("v2/esignature/addSignature", this::addSignature);
        r.post("v2/esignature/submitESignature", this::submitSignature);
    }

    // ---- health tracker

    /** The day's question sets by tab, each with the patient's answer of that day when there is one. */
    private void day(Call call) {
        String date = call.query("date");
        if (date == null || date.isEmpty()) {
            call.fail(400, "date is required");
            return;
        }
        JsonArray symptoms = new JsonArray();
        JsonArray general = new JsonArray();
        for (JsonElement e : call.store().list(SETS)) {
            JsonObject set = e.getAsJsonObject();
            JsonObject answered = findAnswer(call, set.get("id").getAsString(), date);
            JsonObject item = set.deepCopy();
            item.remove("tab");
            item.addProperty("answer", answered != null);
            if (answered != null) {
                item.add("questions", answered.get("questions").deepCopy());
            }
            ("general".equals(set.get("tab").getAsString()) ? general : symptoms).add(item);
        }
        JsonObject day = new JsonObject();
        day.add("symptoms", symptoms);
        day.add("general", general);
        day.addProperty("guidance", true);
        day.addProperty("guidanceData", guidanceOf(call, answersOn(call, date)).size() > 0);
        call.ok(day);
    }

    /** Stores the answered set for the day (replacing an earlier answer); says whether it gives guidance. */
    private void answer(Call call) {
        JsonObject body = call.body();
        String date = call.query("date");
        if (body == null || !body.has("id") || date == null || !body.has("questions")) {
            call.fail(400, "a question set and a date are required");
            return;
        }
        String setId = body.get("id").getAsString();
        JsonObject set = template(call, setId);
        if (set == null) {
            call.fail(404, "no such question set");
            return;
        }
        JsonObject old = findAnswer(call, setId, date);
        if (old != null) {
            call.store().remove(ANSWERS, old.get("id").getAsString());
        }
        JsonObject record = new JsonObject();
        record.addProperty("setId", setId);
        record.addProperty("userId", call.userId());
        record.addProperty("date", date);
        record.addProperty("questionTitle", set.get("questionTitle").getAsString());
        record.add("questions", body.get("questions"));
        record.addProperty("dateCreated", now());
        if (body.has("guidedSessionId")) {
            record.add("guidedSessionId", body.get("guidedSessionId"));
        }
        call.store().insert(ANSWERS, record);
        List<JsonObject> one = new ArrayList<>();
        one.add(record);
        JsonObject message = new JsonObject();
        message.addProperty("guidance", guidanceOf(call, one).size() > 0);
        call.ok(message);
    }

    /** The guidance of a day's answers, or of one history entry (questionId is its id). */
    private void guidance(Call call) {
        String historyId = call.query("questionId");
        List<JsonObject> answers;
        if (historyId != null && !historyId.isEmpty()) {
            answers = new ArrayList<>();
            JsonObject answer = call.store().byId(ANSWERS, historyId);
            if (answer != null && call.userId().equals(answer.get("userId").getAsString())) {
                answers.add(answer);
            }
        } else {
            answers = answersOn(call, call.query("date"));
        }
        call.ok(guidanceOf(call, answers));
    }

    /** The dashboard popup's health-tracker guidance of a day. */
    private void dayGuidance(Call call) {
        call.ok(guidanceOf(call, answersOn(call, call.query("date"))));
    }

    /** The patient's answered sets, newest first. */
    private void history(Call call) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : call.store().list(ANSWERS)) {
            JsonObject a = e.getAsJsonObject();
            if (call.userId().equals(a.get("userId").getAsString())) mine.add(a);
        }
        mine.sort((a, b) -> b.get("dateCreated").getAsString().compareTo(a.get("dateCreated").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject a : mine) {
            JsonObject h = new JsonObject();
            h.add("id", a.get("id"));
            h.add("header", a.get("questionTitle"));
            h.add("dateCreated", a.get("dateCreated"));
            h.add("date", a.get("date"));
            h.addProperty("imageURL", "");
            out.add(h);
        }
        call.ok(out);
    }

    /** The days between start and end (yyyy-MM-dd) with health-tracker guidance. */
    private void guidanceDates(Call call) {
        String start = call.query("start");
        String end = call.query("end");
        Map<String, List<JsonObject>> byDay = new HashMap<>();
        for (JsonElement e : call.store().list(ANSWERS)) {
            JsonObject a = e.getAsJsonObject();
            String d = a.get("date").getAsString();
            if (!call.userId().equals(a.get("userId").getAsString())) continue;
            if ((start != null && d.compareTo(start) < 0) || (end != null && d.compareTo(end) > 0)) continue;
            byDay.computeIfAbsent(d, k -> new ArrayList<>()).add(a);
        }
        JsonArray out = new JsonArray();
        byDay.keySet().stream().sorted().forEach(d -> {
            if (guidanceOf(call, byDay.get(d)).size() == 0) return;
            JsonObject day = new JsonObject();
            day.addProperty("date", d);
            day.addProperty("healthtracker", true);
            day.addProperty("vital", false);
            out.add(day);
        });
        call.ok(out);
    }

    /** Resources for the guidance given: of a session's answers, or of a day's. */
    private void recommended(Call call) {
        String sessionId = call.query("guidedSessionId");
        String date = call.query("date");
        boolean any = false;
        for (JsonElement e : call.store().list(ANSWERS)) {
            JsonObject a = e.getAsJsonObject();
            if (!call.userId().equals(a.get("userId").getAsString())) continue;
            boolean match = sessionId != null ? a.has("guidedSessionId") && sessionId.equals(a.get("guidedSessionId").getAsString())
                    : date != null && date.equals(a.get("date").getAsString());
            if (match) {
                List<JsonObject> one = new ArrayList<>();
                one.add(a);
                any |= guidanceOf(call, one).size() > 0;
            }
        }
        call.ok(any ? call.store().list(RESOURCES) : new JsonArray());
    }

    /** A question set of the health tracker, or the question step of the guided session with that id. */
    private static JsonObject template(Call call, String setId) {
        JsonObject set = call.store().byId(SETS, setId);
        JsonObject session = call.store().section("guidedSession");
        if (set != null || !session.has("sessionSteps")) return set;
        for (JsonElement e : session.getAsJsonArray("sessionSteps")) {
            JsonObject step = e.getAsJsonObject();
            if ("healthcheck".equals(step.get("module").getAsString()) && setId.equals(step.getAsJsonObject("step").get("id").getAsString())) {
                return step.getAsJsonObject("step");
            }
        }
        return null;
    }

    private List<JsonObject> answersOn(Call call, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : call.store().list(ANSWERS)) {
            JsonObject a = e.getAsJsonObject();
            if (call.userId().equals(a.get("userId").getAsString()) && a.get("date").getAsString().equals(date)) {
                out.add(a);
            }
        }
        return out;
    }

    private JsonObject findAnswer(Call call, String setId, String date) {
        for (JsonObject a : answersOn(call, date)) {
            if (a.get("setId").getAsString().equals(setId)) return a;
        }
        return null;
    }

    /** Each rule of the answered sets' questions that the answer meets gives its guidance, most severe first. */
    JsonArray guidanceOf(Call call, List<JsonObject> answers) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject answer : answers) {
            JsonObject set = template(call, answer.get("setId").getAsString());
            if (set == null) continue;
            Map<String, JsonObject> posted = new HashMap<>();
            collect(answer.getAsJsonArray("questions"), posted);
            List<JsonObject> rules = new ArrayList<>();
            collectRules(set.getAsJsonArray("questions"), rules);
            for (JsonObject q : rules) {
                JsonObject rule = q.getAsJsonObject("guidance");
                JsonObject a = posted.get(q.get("id").getAsString());
                if (a == null || !meets(rule.get("when").getAsString(), a)) continue;
                JsonObject g = new JsonObject();
                g.add("title", rule.get("title"));
                g.add("guidance", rule.get("text"));
                g.addProperty("severity", rule.has("severity") ? rule.get("severity").getAsInt() : 0);
                for (String k : new String[]{"videoUrl", "videoTitle", "imageUrl", "attachmentUrl", "attachmentTitle",
                        "attachmentMimeType", "healthWiseTitle", "topicId"}) {
                    g.addProperty(k, rule.has(k) ? rule.get(k).getAsString() : "");
                }
                g.add("smartGuidance", rule.has("smartGuidance") ? rule.get("smartGuidance") : new JsonArray());
                found.add(g);
            }
        }
        found.sort((a, b) -> b.get("severity").getAsInt() - a.get("severity").getAsInt());
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    private static boolean meets(String when, JsonObject a) {
        if ("yes".equals(when)) {
            return a.has("booleanSelected") && !a.get("booleanSelected").isJsonNull() && a.get("booleanSelected").getAsBoolean();
        }
        if (when.startsWith(">=")) {
            double limit = Double.parseDouble(when.substring(2));
            for (String k : new String[]{"scaleSelected", "numberSelected"}) {
                if (a.has(k) && !a.get(k).isJsonNull() && a.get(k).getAsDouble() >= limit) return true;
            }
            return false;
        }
        for (String k : new String[]{"pickListSelected", "bodySelected"}) {
            if (a.has(k) && a.get(k).isJsonArray() && a.getAsJsonArray(k).size() > 0) return true;
        }
        return false;
    }

    /** Every question of the list and of the choices inside it, by id. */
    private static void collect(JsonArray questions, Map<String, JsonObject> into) {
        if (questions == null) return;
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("id")) into.put(q.get("id").getAsString(), q);
            forEachSubList(q, list -> collect(list, into));
        }
    }

    private static void collectRules(JsonArray questions, List<JsonObject> into) {
        if (questions == null) return;
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("guidance")) into.add(q);
            forEachSubList(q, list -> collectRules(list, into));
        }
    }

    private static void forEachSubList(JsonObject q, java.util.function.Consumer<JsonArray> action) {
        if (q.has("booleanChoices") && q.get("booleanChoices").isJsonObject()) {
            JsonObject b = q.getAsJsonObject("booleanChoices");
            for (String k : new String[]{"trueValue", "falseValue"}) {
                if (b.has(k) && b.getAsJsonObject(k).has("subQuestions")) action.accept(b.getAsJsonObject(k).getAsJsonArray("subQuestions"));
            }
        }
        for (String k : new String[]{"pickListChoices", "scaleChoices", "numberChoices", "bodyChoices"}) {
            if (!q.has(k) || !q.get(k).isJsonArray()) continue;
            for (JsonElement c : q.getAsJsonArray(k)) {
                if (c.getAsJsonObject().has("subQuestions")) action.accept(c.getAsJsonObject().getAsJsonArray("subQuestions"));
            }
        }
    }

    // ---- notes (diary)

    private void notes(Call call) {
        String type = call.query("type");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : call.store().list(DIARY)) {
            JsonObject n = e.getAsJsonObject();
            if (call.userId().equals(n.get("userId").getAsString()) && (type == null || type.equals(n.get("type").getAsString()))) {
                mine.add(n);
            }
        }
        mine.sort((a, b) -> b.get("dateCreated").getAsString().compareTo(a.get("dateCreated").getAsString()));
        JsonArray out = new JsonArray();
        mine.forEach(out::add);
        call.ok(out);
    }

    private void addNote(Call call) {
        String text = call.field("text");
        if (text == null || text.trim().isEmpty()) {
            call.fail(400, "text is required");
            return;
        }
        JsonObject note = new JsonObject();
        note.addProperty("userId", call.userId());
        note.addProperty("type", call.field("type") == null ? "" : call.field("type"));
        note.addProperty("text", text);
        note.addProperty("dateCreated", now());
        call.ok(call.store().insert(DIARY, note));
    }

    private void editNote(Call call) {
        JsonObject note = ownNote(call);
        String text = call.field("text");
        if (note == null) {
            call.fail(404, "no such note");
        } else if (text == null || text.trim().isEmpty()) {
            call.fail(400, "text is required");
        } else {
            note.addProperty("text", text);
            call.ok(note);
        }
    }

    private void deleteNote(Call call) {
        JsonObject note = ownNote(call);
        if (note == null) {
            call.fail(404, "no such note");
            return;
        }
        call.store().remove(DIARY, note.get("id").getAsString());
        call.ok("deleted");
    }

    private JsonObject ownNote(Call call) {
        JsonObject note = call.store().byId(DIARY, call.param("id"));
        return note != null && call.userId().equals(note.get("userId").getAsString()) ? note : null;
    }

    // ---- uploads

    /**
     * Keeps the uploaded file (part "attachment", "attachment_with_path", "file" or "media") and says
     * where it is served, in the fields each uploader reads: the e-signature's filename, the health
     * tracker's name, a care-plan attachment's _id and language (this route answers the care plan's
     * uploads too).
     */
    private void upload(Call call) {
        Call.Part part = call.file("attachment");
        for (String name : new String[]{"attachment_with_path", "file", "media"}) {
            part = part != null ? part : call.file(name);
        }
        if (part == null || part.data.length == 0) {
            call.fail(400, "no file");
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", call.userId());
        record.addProperty("type", call.query("type") == null ? "" : call.query("type"));
        record.addProperty("contentType", part.contentType == null ? "application/octet-stream" : part.contentType);
        record.addProperty("data", java.util.Base64.getEncoder().encodeToString(part.data));
        String id = call.store().insert(UPLOADS, record).get("id").getAsString();
        String name = part.fileName == null ? id : part.fileName;
        JsonObject message = new JsonObject();
        message.addProperty("_id", id);
        message.addProperty("filename", name);
        message.addProperty("name", name);
        message.addProperty("language", "en");
        message.addProperty("url", call.baseUrl() + "files/" + id);
        call.ok(message);
    }

    private void file(Call call) {
        JsonObject f = call.store().byId(UPLOADS, call.param("id"));
        if (f == null) {
            call.fail(404, "no such file");
            return;
        }
        call.bytes(200, f.get("contentType").getAsString(), java.util.Base64.getDecoder().decode(f.get("data").getAsString()));
    }

    // ---- guided session

    /**
     * The patient's session with each step's done flag; "done" once every step is. A finished or
     * absent session has no steps waiting, so the app opens no session.
     */
    private void session(Call call) {
        JsonObject session = call.store().section("guidedSession").deepCopy();
        if (!session.has("sessionSteps")) {
            session.add("sessionSteps", new JsonArray());
            session.addProperty("dashboardMessage", "");
            call.ok(session);
            return;
        }
        boolean all = true;
        for (JsonElement e : session.getAsJsonArray("sessionSteps")) {
            JsonObject step = e.getAsJsonObject();
            boolean done = stepIsDone(call, step.get("stepId").getAsString());
            step.addProperty("stepCompleted", done);
            all &= done;
            if (step.has("step") && step.get("step").isJsonObject()) {
                JsonObject inner = step.getAsJsonObject("step");
                if ("esignature".equals(step.get("module").getAsString())) {
                    JsonObject signed = call.store().find(ESIGNATURES, "templateId", inner.get("templateId").getAsString());
                    if (signed != null && call.userId().equals(signed.get("userId").getAsString())) {
                        for (String k : new String[]{"fullName", "initial", "signatureName", "signatureUrl", "signedAttachmentUrl", "signedAttachmentName", "signed", "signedDate"}) {
                            if (signed.has(k)) inner.add(k, signed.get(k));
                        }
                    }
                }
            }
        }
        all |= endedByKill(call);
        session.addProperty("dashboardMessage", all ? "done" : "pending");
        if (all) session.add("sessionSteps", new JsonArray());
        call.ok(session);
    }

    private boolean stepIsDone(Call call, String stepId) {
        for (JsonElement e : call.store().list(STEPS_DONE)) {
            JsonObject d = e.getAsJsonObject();
            if (call.userId().equals(d.get("userId").getAsString()) && stepId.equals(d.get("stepId").getAsString())) return true;
        }
        return false;
    }

    /** Whether the patient's latest session event is a kill. */
    private boolean endedByKill(Call call) {
        String last = null;
        for (JsonElement e : call.store().list(EVENTS)) {
            JsonObject event = e.getAsJsonObject();
            if (call.userId().equals(event.get("userId").getAsString())) last = event.get("kind").getAsString();
        }
        return "kill".equals(last);
    }

    private void sessionEvent(Call call, String kind) {
        JsonObject event = new JsonObject();
        event.addProperty("userId", call.userId());
        event.addProperty("kind", kind);
        event.addProperty("eventTime", call.field("eventTime") == null ? now() : call.field("eventTime"));
        call.store().insert(EVENTS, event);
        call.ok(kind);
    }

    /** Marks a step of the session done (once). */
    private void stepDone(Call call) {
        String stepId = call.field("stepId");
        if (stepId == null || !hasStep(call, stepId)) {
            call.fail(404, "no such step");
            return;
        }
        if (!stepIsDone(call, stepId)) {
            JsonObject d = new JsonObject();
            d.addProperty("userId", call.userId());
            d.addProperty("stepId", stepId);
            d.addProperty("guidedSessionId", call.field("guidedSessionId"));
            call.store().insert(STEPS_DONE, d);
        }
        call.ok("step saved");
    }

    private boolean hasStep(Call call, String stepId) {
        JsonObject session = call.store().section("guidedSession");
        if (!session.has("sessionSteps")) return false;
        for (JsonElement e : session.getAsJsonArray("sessionSteps")) {
            if (stepId.equals(e.getAsJsonObject().get("stepId").getAsString())) return true;
        }
        return false;
    }

    // ---- e-signature

    /** Puts the uploaded signature on the template's document: the signed copy's location comes back. */
    private void addSignature(Call call) {
        String templateId = call.field("templateId");
        String url = call.field("signatureUrl");
        if (templateId == null || url == null || call.field("fullName") == null || call.field("fullName").isEmpty()) {
            call.fail(400, "name, signature and template are required");
            return;
        }
        JsonObject sig = call.store().find(ESIGNATURES, "templateId", templateId);
        if (sig == null || !call.userId().equals(sig.get("userId").getAsString())) {
            sig = new JsonObject();
            sig.addProperty("userId", call.userId());
            sig.addProperty("templateId", templateId);
            sig = call.store().insert(ESIGNATURES, sig);
        }
        for (String k : new String[]{"fullName", "initial", "guidedSessionId", "signatureName", "signatureUrl"}) {
            if (call.field(k) != null) sig.addProperty(k, call.field(k));
        }
        String pdfName = "signed-" + templateId + ".pdf";
        JsonObject copy = new JsonObject();
        copy.addProperty("userId", call.userId());
        copy.addProperty("type", "esignature");
        copy.addProperty("contentType", "application/pdf");
        copy.addProperty("data", java.util.Base64.getEncoder().encodeToString(
                ("Signed by " + call.field("fullName") + " (" + call.field("initial") + ")").getBytes()));
        call.store().insert(UPLOADS, copy);
        sig.addProperty("signedAttachmentName", pdfName);
        sig.addProperty("signedAttachmentUrl", call.baseUrl() + "files/" + copy.get("id").getAsString());
        sig.addProperty("signed", false);
        JsonObject message = new JsonObject();
        message.add("newPDFUrl", sig.get("signedAttachmentUrl"));
        message.addProperty("newPDFName", pdfName);
        call.ok(message);
    }

    /** Submits a signed document: only one that was signed (addSignature) can be. */
    private void submitSignature(Call call) {
        String templateId = call.field("templateId");
        JsonObject sig = templateId == null ? null : call.store().find(ESIGNATURES, "templateId", templateId);
        if (sig == null || !call.userId().equals(sig.get("userId").getAsString()) || !sig.has("signatureUrl")) {
            call.fail(400, "the document is not signed");
            return;
        }
        sig.addProperty("signed", true);
        sig.addProperty("signedDate", now());
        call.ok("submitted");
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
