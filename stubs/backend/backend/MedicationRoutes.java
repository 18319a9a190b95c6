// Backend stand-in: the medication area's routes (schedule, doses, list, search, EMR, chemo, pharmacies and hospitals, documents).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The medication module (Retrofit, paths "medication…" without "v2", bare JSON) and its legacy
 * side (MedicationWebservices, paths "v2/…", the {"success","message"} envelope), the pharmacies
 * and the documents.
 *
 * A medication ("medications", one per record, with its "userId") is what the app posts: name,
 * form, colours, route, food instruction, "asNeeded", and for a scheduled one "rruleSetting"
 * {dtstart, freq, interval, byweekday[], until, schedule[{time, quantity, measurement}]}. Its doses
 * are derived, never stored: on each day from dtstart to until (that pass the weekday list and the
 * interval) at each schedule time of day. Times of day are read in this server's time zone, which
 * in the tests is the app's. A report of a dose ("medicationDoses") keys it by medication and
 * dose time (medicationDate) and holds its status and reason; an as-needed dose is a report too,
 * with its dosage and comment, and is the medication's history. Unreported doses are those of the
 * last UNREPORTED_DAYS days, past their time, without a report.
 */
public final class MedicationRoutes implements Routes.Area {

    static final String MEDICATIONS = "medications";
    static final String DOSES = "medicationDoses";
    static final String EMR = "emrMedications";
    static final String DRUGS = "drugs";
    static final String CHEMO = "chemo";
    static final String PHARMACIES = "pharmacies";
    static final String HOSPITALS = "hospitals";
    static final String CARE_PROVIDERS = "careProviders";
    static final String DOCUMENTS = "documents";
    static final String LOOKUPS = "medicationLookups";

    /** How far back unreported doses are looked for. */
    static final int UNREPORTED_DAYS = 7;

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String[] WEEKDAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    @Override
    public void register(Router r) {
        // the medication module (Retrofit); literal paths before "medication/{id}"
        r.get("medication", this::list);
        r.post("medication", this::add);
        r.get("medication/scheduled", this::scheduled);
        r.patch("medication/batch", this::batch);
        r.get("medication/emr", this::emrList);
        r.delete("medication/emr", this::emrDelete);
        r.get("medication/lookup", this::search);
        r.get("medication/monograph/{id}", this::monograph);
        r.get("medication/{id}", this::get);
        r.patch("medication/{id}", this::patch);
        r.delete("medication/{id}", this::delete);

        // lookups and the legacy screens (MedicationWebservices)
        r.get("v2/lookup/medication/missedreasons", c -> c.ok(lookup(c, "missedReasons")));
        r.get("v2/lookup/medication/takenreasons", c -> c.ok(lookup(c, "takenReasons")));
        r.get("v2/lookup/medication/foodinstructions", c -> c.ok(lookup(c, "foodInstructions")));
        r.get("v2/lookup/medication/routes", c -> c.ok(lookup(c, "routes")));
        r.get("v2/medication/chemo", this::chemoList);
        r.post("v2/medication/chemo", this::chemoAdd);
        r.put("v2/medication/chemo/{id}", this::chemoEdit);
        r.delete("v2/medication/chemo/{id}", this::chemoDelete);
        r.get("v2/medication/unreported", this::legacyUnreported);
        r.put("v2/medication/unreported", this::legacyReportAll);
        r.get("v2/medication/incoming", this::incoming);
        r.post("v2/medication/taken", this::legacyTaken);
        r.delete("v2/medication/taken/{id}", this::legacyTakenDelete);
        r.put("v2/medication/pillbox/{msgId}", this::legacyReport);
        // the legacy add/edit wizard (after the literal v2/medication/… paths)
        r.post("v2/medication", this::legacyAdd);
        r.get("v2/medication/{id}", this::legacyGet);
        r.put("v2/medication/{id}", this::legacyEdit);

        // pharmacies and prescribers of the profile, as the medication form and the pharmacy list read them
        // and the hospitals, which the same care team forms (pharmacy.ui) add and edit
        for (String[] kind : new String[][]{{"pharmacy", PHARMACIES}, {"hospital", HOSPITALS}}) {
            String list = kind[1];
            r.get("v2/profile/" + kind[0], c -> c.ok(mine(c, list)));
            r.post("v2/profile/" + kind[0], c -> providerAdd(c, list));
            r.put("v2/profile/" + kind[0] + "/{id}", c -> providerEdit(c, list));
            r.delete("v2/profile/" + kind[0] + "/{id}", c -> providerDelete(c, list));
        }
        r.get("v2/profile/careprovider", c -> c.ok(mine(c, CARE_PROVIDERS)));

        // documents (DocumentWebServices)
        r.get("v2/lookup/document/categories", c -> c.ok(lookup(c, "documentCategories")));
        r.get("v2/document", c -> c.ok(mine(c, DOCUMENTS)));
        r.post("v2/document", this::documentAdd);
        r.put("v2/document/{id}", this::documentEdit);
        r.delete("v2/document/{id}", this::documentDelete);
    }

    // ---- the medication list and one medication ----

    private void list(Call c) {
        JsonObject answer = new JsonObject();
        JsonArray scheduled = new JsonArray();
        JsonArray asNeeded = new JsonArray();
        JsonArray pending = new JsonArray();
        for (JsonObject med : medications(c)) {
            JsonObject item = listItem(c, med);
            if (bool(med, "pending")) {
                pending.add(item);
            } else if (bool(med, "asNeeded")) {
                asNeeded.add(item);
            } else {
                scheduled.add(item);
            }
        }
        answer.add("scheduled", scheduled);
        answer.add("asNeeded", asNeeded);
        answer.add("pending", pending);
        c.send(200, answer);
    }

    /** A medication with what the list shows beside it: directions, adherence, history, refill. */
    private JsonObject listItem(Call c, JsonObject med) {
        JsonObject item = med.deepCopy();
        item.addProperty("directions", directions(med));
        item.add("history", history(c, med, null));
        int taken = 0, missed = 0, unreported = 0;
        if (!bool(med, "asNeeded")) {
            Calendar day = startOfDay(new Date());
            day.add(Calendar.DATE, -UNREPORTED_DAYS + 1);
            long now = System.currentTimeMillis();
            for (int i = 0; i < UNREPORTED_DAYS; i++, day.add(Calendar.DATE, 1)) {
                for (Date dose : doses(med, day)) {
                    if (dose.getTime() > now) continue;
                    JsonObject report = report(c, id(med), format(dose));
                    String status = report == null ? "Unreported" : str(report, "status");
                    if ("Taken".equalsIgnoreCase(status)) taken++;
                    else if ("Missed".equalsIgnoreCase(status)) missed++;
                    else unreported++;
                }
            }
        }
        int all = taken + missed + unreported;
        item.addProperty("taken", all == 0 ? 0 : Math.round(taken * 100f / all));
        item.addProperty("missed", all == 0 ? 0 : Math.round(missed * 100f / all));
        item.addProperty("unreported", all == 0 ? 0 : Math.round(unreported * 100f / all));
        JsonObject refill = new JsonObject();
        JsonObject pharmacy = c.store().byId(PHARMACIES, str(med, "pharmacyId"));
        refill.addProperty("pharmacyName", pharmacy == null ? "" : str(pharmacy, "name"));
        refill.addProperty("doctorName", str(med, "doctorName"));
        item.add("refillInfo", refill);
        return item;
    }

    private void get(Call c) {
        JsonObject med = medication(c, c.param("id"));
        if (med == null) {
            c.fail(404, "No such medication");
            return;
        }
        c.send(200, listItem(c, med));
    }

    private void add(Call c) {
        JsonObject body = c.body();
        if (str(body, "name").trim().isEmpty()) {
            c.send(400, message("Please enter the medication's name"));
            return;
        }
        c.send(201, saved(insert(c, body)));
    }

    private static JsonObject insert(Call c, JsonObject body) {
        JsonObject med = body.deepCopy();
        med.addProperty("userId", c.userId());
        fillDefaults(med);
        c.store().insert(MEDICATIONS, med);
        return med;
    }

    /** The medication takes the sent details (a null rule, as for an as-needed one, clears it). */
    private static void update(JsonObject med, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("userId")) med.add(e.getKey(), e.getValue().deepCopy());
        }
        fillDefaults(med);
    }

    /** PATCH medication/{id}: a medication's new details, or the report of one of its doses. */
    private void patch(Call c) {
        JsonObject med = medication(c, c.param("id"));
        if (med == null) {
            c.fail(404, "No such medication");
            return;
        }
        JsonObject body = c.body();
        if (body.has("name")) {
            update(med, body);
            c.send(200, saved(med));
            return;
        }
        String date = c.field("medicationDate");
        String status = c.field("status");
        if (date == null || status == null) {
            c.send(400, message("medicationDate and status are required"));
            return;
        }
        c.send(200, reportDose(c, med, date, status, c.field("reason"), c.field("comment"), c.field("dosage")));
    }

    /** Records (or, back to Unreported, forgets) the report of a dose; an as-needed dose is added. */
    static JsonObject reportDose(Call c, JsonObject med, String date, String status, String reason,
                                 String comment, String dosage) {
        JsonObject report = bool(med, "asNeeded") ? null : report(c, id(med), date);
        if ("Unreported".equalsIgnoreCase(status)) {
            if (report != null) c.store().remove(DOSES, id(report));
            JsonObject answer = new JsonObject();
            answer.addProperty("medicationId", id(med));
            answer.addProperty("status", "Unreported");
            return answer;
        }
        if (report == null) {
            report = new JsonObject();
            report.addProperty("medicationId", id(med));
            report.addProperty("userId", str(med, "userId"));
            report.addProperty("medicationDate", date);
            report.addProperty("asNeeded", String.valueOf(bool(med, "asNeeded")));
            c.store().insert(DOSES, report);
        }
        report.addProperty("status", status);
        report.addProperty("reason", reason == null ? "" : reason);
        report.addProperty("comment", comment == null ? "" : comment);
        report.addProperty("dosage", dosage == null ? "" : dosage);
        return report.deepCopy();
    }

    /** DELETE medication/{id}: a medication, or one entry of an as-needed history. */
    private void delete(Call c) {
        String id = c.param("id");
        JsonObject med = medication(c, id);
        if (med != null) {
            c.store().remove(MEDICATIONS, id);
            for (JsonElement e : new ArrayList<>(c.store().list(DOSES).asList())) {
                if (id.equals(str(e.getAsJsonObject(), "medicationId"))) {
                    c.store().remove(DOSES, id(e.getAsJsonObject()));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("_id", id);
            c.send(200, answer);
            return;
        }
        JsonObject entry = c.store().byId(DOSES, id);
        if (entry == null || !c.userId().equals(str(entry, "userId"))) {
            c.fail(404, "No such medication");
            return;
        }
        c.store().remove(DOSES, id);
        c.send(200, entry);
    }

    /** What POST/PATCH answer: the medication's id and its plain fields (no message: it saved). */
    private static JsonObject saved(JsonObject med) {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> e : med.entrySet()) {
            if (e.getValue().isJsonPrimitive()) answer.add(e.getKey(), e.getValue());
        }
        answer.addProperty("_id", id(med));
        return answer;
    }

    private static void fillDefaults(JsonObject med) {
        for (String key : new String[]{"foodInstruction", "specialInstructions", "form", "route", "color1", "color2"}) {
            if (!med.has(key) || med.get(key).isJsonNull()) med.addProperty(key, "");
        }
        if (!med.has("formKey") || med.get("formKey").isJsonNull()) med.addProperty("formKey", str(med, "form"));
        if (!med.has("routeKey") || med.get("routeKey").isJsonNull()) med.addProperty("routeKey", str(med, "route"));
        if (bool(med, "asNeeded")) med.remove("rruleSetting");
    }

    // ---- the day's schedule, unreported doses, the batch ----

    /** GET medication/scheduled?startDate=yyyy-MM-dd (the day's doses) or ?status=Unreported. */
    private void scheduled(Call c) {
        JsonObject answer = new JsonObject();
        if (c.query("status") != null) {
            answer.add("scheduled", unreported(c));
            answer.add("asNeeded", new JsonArray());
            c.send(200, answer);
            return;
        }
        Date day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(String.valueOf(c.query("startDate")));
        } catch (ParseException e) {
            c.send(400, message("startDate must be yyyy-MM-dd"));
            return;
        }
        JsonArray scheduled = new JsonArray();
        JsonArray asNeeded = new JsonArray();
        Calendar cal = startOfDay(day);
        for (JsonObject med : medications(c)) {
            if (bool(med, "pending")) continue;
            if (bool(med, "asNeeded")) {
                JsonObject item = doseItem(med, null);
                item.remove("rruleSetting");
                item.addProperty("popupText", directions(med));
                item.add("history", history(c, med, cal));
                asNeeded.add(item);
                continue;
            }
            for (Date dose : doses(med, cal)) {
                JsonObject item = doseItem(med, format(dose));
                JsonObject report = report(c, id(med), format(dose));
                item.addProperty("status", report == null ? "Unreported" : str(report, "status"));
                item.addProperty("reason", report == null ? "" : str(report, "reason"));
                scheduled.add(item);
            }
        }
        answer.add("scheduled", scheduled);
        answer.add("asNeeded", asNeeded);
        c.send(200, answer);
    }

    private static JsonObject doseItem(JsonObject med, String time) {
        JsonObject item = med.deepCopy();
        item.remove("userId");
        item.addProperty("directions", directions(med));
        if (time != null) {
            item.addProperty("time", time);
            item.addProperty("medicationTime", time);
            item.addProperty("missedDate", time);
        }
        return item;
    }

    /** The doses of the last days, past their time, that nobody reported. */
    private static JsonArray unreported(Call c) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject med : medications(c)) {
            if (bool(med, "asNeeded") || bool(med, "pending")) continue;
            Calendar day = startOfDay(new Date());
            day.add(Calendar.DATE, -UNREPORTED_DAYS + 1);
            for (int i = 0; i < UNREPORTED_DAYS; i++, day.add(Calendar.DATE, 1)) {
                for (Date dose : doses(med, day)) {
                    if (dose.getTime() > now || report(c, id(med), format(dose)) != null) continue;
                    JsonObject item = doseItem(med, format(dose));
                    item.remove("rruleSetting");
                    item.addProperty("status", "Unreported");
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** PATCH medication/batch?status=Taken|Missed: reports every unreported dose so. */
    private void batch(Call c) {
        String status = c.query("status");
        if (!"Taken".equalsIgnoreCase(status) && !"Missed".equalsIgnoreCase(status)) {
            c.send(400, message("status must be Taken or Missed"));
            return;
        }
        JsonArray doses = unreported(c);
        for (JsonElement e : doses) {
            JsonObject dose = e.getAsJsonObject();
            reportDose(c, medication(c, id(dose)), str(dose, "medicationTime"), status, "", "", "");
        }
        c.send(200, message(doses.size() + " doses reported " + status));
    }

    /** The medication's dose times on that day (in this server's zone), in order. */
    static List<Date> doses(JsonObject med, Calendar dayStart) {
        List<Date> list = new ArrayList<>();
        if (!med.has("rruleSetting") || !med.get("rruleSetting").isJsonObject()) return list;
        JsonObject rule = med.getAsJsonObject("rruleSetting");
        Date start = parse(str(rule, "dtstart"));
        if (start == null || dayStart.before(startOfDay(start))) return list;
        Date until = parse(str(rule, "until"));
        if (until != null && dayStart.after(startOfDay(until))) return list;
        JsonArray weekdays = rule.has("byweekday") && rule.get("byweekday").isJsonArray()
                ? rule.getAsJsonArray("byweekday") : new JsonArray();
        if (weekdays.size() > 0
                && !weekdays.contains(new JsonPrimitive(WEEKDAYS[dayStart.get(Calendar.DAY_OF_WEEK) - 1]))) {
            return list;
        }
        int interval = rule.has("interval") ? Math.max(1, rule.get("interval").getAsInt()) : 1;
        long days = Math.round((dayStart.getTimeInMillis() - startOfDay(start).getTimeInMillis()) / 86400000d);
        if (days % interval != 0) return list;
        if (!rule.has("schedule") || !rule.get("schedule").isJsonArray()) return list;
        for (JsonElement e : rule.getAsJsonArray("schedule")) {
            Date time = parse(str(e.getAsJsonObject(), "time"));
            if (time == null) continue;
            Calendar at = Calendar.getInstance();
            at.setTime(time);
            Calendar dose = (Calendar) dayStart.clone();
            dose.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY));
            dose.set(Calendar.MINUTE, at.get(Calendar.MINUTE));
            list.add(dose.getTime());
        }
        list.sort(null);
        return list;
    }

    /** "Take 1 Tablet" from the first dose of the schedule; "As needed" for an as-needed one. */
    static String directions(JsonObject med) {
        if (bool(med, "asNeeded")) return "As needed";
        JsonObject rule = med.has("rruleSetting") && med.get("rruleSetting").isJsonObject()
                ? med.getAsJsonObject("rruleSetting") : null;
        if (rule == null || !rule.has("schedule") || rule.getAsJsonArray("schedule").size() == 0) return "";
        JsonObject first = rule.getAsJsonArray("schedule").get(0).getAsJsonObject();
        return ("Take " + str(first, "quantity") + " " + str(first, "measurement")).trim();
    }

    /** The as-needed doses logged (on that day, or all when day is null), oldest first. */
    private static JsonArray history(Call c, JsonObject med, Calendar day) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().list(DOSES)) {
            JsonObject report = e.getAsJsonObject();
            if (!id(med).equals(str(report, "medicationId")) || !bool(med, "asNeeded")) continue;
            Date at = parse(str(report, "medicationDate"));
            if (day != null && (at == null || !startOfDay(at).equals(day))) continue;
            JsonObject entry = report.deepCopy();
            entry.remove("userId");
            entry.addProperty("taken", "Taken".equalsIgnoreCase(str(report, "status")) ? "1" : "0");
            entry.addProperty("missed", "Missed".equalsIgnoreCase(str(report, "status")) ? "1" : "0");
            entry.addProperty("unreported", "0");
            list.add(entry);
        }
        return list;
    }

    // ---- search, monograph, EMR ----

    /** GET medication/lookup?name=: the drugs whose name holds the text, with their products. */
    private void search(Call c) {
        String name = String.valueOf(c.query("name")).trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        if (!name.isEmpty()) {
            for (JsonElement e : c.store().list(DRUGS)) {
                JsonObject drug = e.getAsJsonObject();
                if (str(drug, "name").toLowerCase(Locale.ROOT).contains(name)) {
                    JsonObject item = drug.deepCopy();
                    item.remove("monograph");
                    list.add(item);
                }
            }
        }
        c.send(200, list);
    }

    /** GET medication/monograph/{medicationId}: the drug's label (HTML), found by the medication's name. */
    private void monograph(Call c) {
        JsonObject med = medication(c, c.param("id"));
        if (med == null) {
            c.fail(404, "No such medication");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", str(med, "name"));
        answer.addProperty("label", "Monograph Not Available");
        String medName = str(med, "name").toLowerCase(Locale.ROOT);
        for (JsonElement e : c.store().list(DRUGS)) {
            JsonObject drug = e.getAsJsonObject();
            String drugName = str(drug, "name").toLowerCase(Locale.ROOT);
            if (!drugName.isEmpty() && medName.startsWith(drugName) && drug.has("monograph")) {
                answer.addProperty("label", str(drug, "monograph"));
                break;
            }
        }
        c.send(200, answer);
    }

    private void emrList(Call c) {
        c.send(200, mine(c, EMR));
    }

    /** DELETE medication/emr?id=: the EMR entry is taken out of the list to import. */
    private void emrDelete(Call c) {
        JsonObject entry = c.store().byId(EMR, c.query("id"));
        if (entry == null || !c.userId().equals(str(entry, "userId"))) {
            c.fail(404, "No such EMR medication");
            return;
        }
        c.store().remove(EMR, id(entry));
        c.send(200, message("Deleted"));
    }

    // ---- lookups and the legacy screens ----

    private static JsonElement lookup(Call c, String name) {
        JsonElement e = c.store().section(LOOKUPS).get(name);
        return e == null ? new JsonArray() : e.deepCopy();
    }

    private void chemoList(Call c) {
        c.ok(mine(c, CHEMO));
    }

    private void chemoAdd(Call c) {
        JsonObject chemo = chemoBody(c);
        if (chemo == null) return;
        chemo.addProperty("userId", c.userId());
        c.store().insert(CHEMO, chemo);
        c.ok("Chemo regimen added");
    }

    private void chemoEdit(Call c) {
        JsonObject chemo = owned(c, CHEMO, c.param("id"));
        JsonObject body = chemoBody(c);
        if (body == null) return;
        if (chemo == null) {
            c.fail(404, "No such chemo regimen");
            return;
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) chemo.add(e.getKey(), e.getValue());
        c.ok("Chemo regimen updated");
    }

    private static JsonObject chemoBody(Call c) {
        JsonObject chemo = new JsonObject();
        for (String key : new String[]{"name", "cycles", "frequency"}) {
            String value = c.field(key);
            if (value == null || value.trim().isEmpty()) {
                c.fail(400, "Please enter the " + key);
                return null;
            }
            chemo.addProperty(key, value.trim());
        }
        return chemo;
    }

    private void chemoDelete(Call c) {
        if (owned(c, CHEMO, c.param("id")) == null) {
            c.fail(404, "No such chemo regimen");
            return;
        }
        c.store().remove(CHEMO, c.param("id"));
        c.ok("Chemo regimen deleted");
    }

    /** The legacy unreported list: one entry per unreported dose, with its medication's look. */
    private void legacyUnreported(Call c) {
        c.ok(unreported(c));
    }

    /** PUT {status}: every unreported dose is reported so. */
    private void legacyReportAll(Call c) {
        String status = c.field("status");
        if (!"Taken".equalsIgnoreCase(status) && !"Missed".equalsIgnoreCase(status)) {
            c.fail(400, "status must be Taken or Missed");
            return;
        }
        JsonArray doses = unreported(c);
        for (JsonElement e : doses) {
            JsonObject dose = e.getAsJsonObject();
            reportDose(c, medication(c, id(dose)), str(dose, "medicationTime"), status, "", "", "");
        }
        c.ok(doses.size() == 0 ? "No unreported medications" : "All medications marked as " + status);
    }

    /**
     * PUT v2/medication/pillbox/{msgId} {status, reason}: one dose reported (the reminder's buttons). The
     * msg_id a dose's reminder push carries names the dose: its medication's id and time, "{id}_{medicationTime}".
     */
    private void legacyReport(Call c) {
        String[] dose = c.param("msgId").split("_", 2);
        JsonObject med = medication(c, dose[0]);
        if (med == null || dose.length < 2) {
            c.fail(404, "No such medication");
            return;
        }
        c.ok(reportDose(c, med, dose[1], String.valueOf(c.field("status")), c.field("reason"), "", ""));
    }

    /** The legacy wizard's new medication, answered in the {success, message} envelope. */
    private void legacyAdd(Call c) {
        if (str(c.body(), "name").trim().isEmpty()) {
            c.fail(400, "Please enter the medication's name");
            return;
        }
        c.ok(saved(insert(c, c.body())));
    }

    private void legacyGet(Call c) {
        JsonObject med = medication(c, c.param("id"));
        if (med == null) {
            c.fail(404, "No such medication");
            return;
        }
        c.ok(listItem(c, med));
    }

    private void legacyEdit(Call c) {
        JsonObject med = medication(c, c.param("id"));
        if (med == null || str(c.body(), "name").trim().isEmpty()) {
            c.fail(med == null ? 404 : 400, med == null ? "No such medication" : "Please enter the medication's name");
            return;
        }
        update(med, c.body());
        c.ok(saved(med));
    }

    /** The medications the care team added that the patient has not taken on yet. */
    private void incoming(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject med : medications(c)) {
            if (bool(med, "pending")) list.add(listItem(c, med));
        }
        c.ok(list);
    }

    /** POST {id, reason, comment, date, dosage}: a dose taken, with its reason. */
    private void legacyTaken(Call c) {
        JsonObject med = medication(c, c.field("id"));
        if (med == null || c.field("date") == null) {
            c.fail(400, med == null ? "No such medication" : "date is required");
            return;
        }
        c.ok(reportDose(c, med, c.field("date"), "Taken", c.field("reason"), c.field("comment"), c.field("dosage")));
    }

    private void legacyTakenDelete(Call c) {
        JsonObject entry = owned(c, DOSES, c.param("id"));
        if (entry == null) {
            c.fail(404, "No such entry");
            return;
        }
        c.store().remove(DOSES, id(entry));
        c.ok("Deleted");
    }

    // ---- pharmacies and hospitals ----

    private static String kind(String list) {
        return PHARMACIES.equals(list) ? "pharmacy" : "hospital";
    }

    private void providerAdd(Call c, String list) {
        JsonObject body = c.body().deepCopy();
        if (str(body, "name").trim().isEmpty()) {
            c.fail(400, "Please enter the " + kind(list) + "'s name");
            return;
        }
        body.remove("id");
        body.addProperty("userId", c.userId());
        c.store().insert(list, body);
        c.ok(PHARMACIES.equals(list) ? "Pharmacy added" : "Hospital added");
    }

    private void providerEdit(Call c, String list) {
        JsonObject provider = owned(c, list, c.param("id"));
        if (provider == null) {
            c.fail(404, "No such " + kind(list));
            return;
        }
        if (c.body().has("name") && str(c.body(), "name").trim().isEmpty()) {
            c.fail(400, "Please enter the " + kind(list) + "'s name");
            return;
        }
        for (Map.Entry<String, JsonElement> e : c.body().entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("userId")) provider.add(e.getKey(), e.getValue());
        }
        c.ok(PHARMACIES.equals(list) ? "Pharmacy updated" : "Hospital updated");
    }

    private void providerDelete(Call c, String list) {
        if (owned(c, list, c.param("id")) == null) {
            c.fail(404, "No such " + kind(list));
            return;
        }
        c.store().remove(list, c.param("id"));
        c.ok(PHARMACIES.equals(list) ? "Pharmacy deleted" : "Hospital deleted");
    }

    // ---- documents ----

    /** POST (multipart: title, category, file "attachment"): a new document with its file's name. */
    private void documentAdd(Call c) {
        Call.Part file = c.file("attachment");
        if (str(c.body(), "title").trim().isEmpty() || file == null) {
            c.fail(400, file == null ? "Please attach a document" : "Please enter a title");
            return;
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("userId", c.userId());
        doc.addProperty("title", c.field("title"));
        doc.addProperty("category", String.valueOf(c.field("category")));
        doc.addProperty("fileName", file.fileName);
        doc.addProperty("size", file.data.length);
        doc.addProperty("url", "document/" + file.fileName);
        doc.addProperty("createdAt", format(new Date()));
        c.store().insert(DOCUMENTS, doc);
        c.ok("Document saved");
    }

    private void documentEdit(Call c) {
        JsonObject doc = owned(c, DOCUMENTS, c.param("id"));
        if (doc == null) {
            c.fail(404, "No such document");
            return;
        }
        for (String key : new String[]{"title", "category"}) {
            if (c.field(key) != null) doc.addProperty(key, c.field(key));
        }
        c.ok("Document updated");
    }

    private void documentDelete(Call c) {
        if (owned(c, DOCUMENTS, c.param("id")) == null) {
            c.fail(404, "No such document");
            return;
        }
        c.store().remove(DOCUMENTS, c.param("id"));
        c.ok("Document deleted");
    }

    // ---- helpers ----

    private static List<JsonObject> medications(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.store().list(MEDICATIONS)) {
            if (c.userId().equals(str(e.getAsJsonObject(), "userId"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject medication(Call c, String id) {
        return owned(c, MEDICATIONS, id);
    }

    /** The record of that list with that id, when it is the signed-in user's. */
    private static JsonObject owned(Call c, String list, String id) {
        JsonObject o = c.store().byId(list, id);
        return o != null && c.userId().equals(str(o, "userId")) ? o : null;
    }

    /** The user's records of a list, without their owner. */
    private static JsonArray mine(Call c, String list) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : c.store().list(list)) {
            if (c.userId().equals(str(e.getAsJsonObject(), "userId"))) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("userId");
                answer.add(o);
            }
        }
        return answer;
    }

    private static JsonObject report(Call c, String medicationId, String date) {
        Date at = parse(date);
        for (JsonElement e : c.store().list(DOSES)) {
            JsonObject report = e.getAsJsonObject();
            if (medicationId.equals(str(report, "medicationId")) && at != null
                    && at.equals(parse(str(report, "medicationDate")))) {
                return report;
            }
        }
        return null;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    static String id(JsonObject o) {
        return str(o, "id");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    static Calendar startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** The app's server dates: UTC, with or without milliseconds, or a bare day. */
    static Date parse(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        for (String pattern : new String[]{SERVER_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(text.trim());
            } catch (ParseException ignored) {
                // the next pattern
            }
        }
        return null;
    }

    static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }
}
