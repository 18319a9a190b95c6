// Backend stand-in: the vitals area's routes (VitalsWebservice2, the dashboard's vitals card, Fitbit and Validic pages).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleUnaryOperator;

/**
 * The vitals set up for patients ("vitalLookup": name, title, server unit, the ranges a value may
 * take and the target ranges the guidance is given against), each
 * patient's readings ("vitalReadings") and the guidance derived from them ("vitalGuidance"), the
 * vitals a patient stopped tracking (the user's "inactiveVitals"), and the user's Fitbit link
 * ("fitbit"). A blood pressure reading "120/80" is kept as a BloodPressure_Systolic and a
 * BloodPressure_Diastolic reading of one batch. A reading outside its vital's target range gets
 * guidance.
 */
public final class VitalsRoutes implements Routes.Area {

    private static final String LOOKUP = "vitalLookup";
    static final String READINGS = "vitalReadings";
    private static final String GUIDANCE = "vitalGuidance";
    private static final String BP = "BloodPressure";
    private static final String SYSTOLIC = "BloodPressure_Systolic";
    private static final String DIASTOLIC = "BloodPressure_Diastolic";
    private static final String FITBIT_SETTING = "fitbit";
    private static final DateTimeFormatter SERVER_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).withZone(ZoneOffset.UTC);

    @Override
    public void register(Router r) {
        r.get("v2/vitals/lookup", this::lookup);
        r.get("v2/vitals", this::latest);
        r.post("v2/vitals", this::postReading);
        r.put("v2/vitals/manage/{vital}/{active}", this::manage);
        r.get("v2/vitals/guidance", this::guidanceHistory);
        r.get("v2/validic/marketplace", this::marketplaceLink);
        r.open("GET", "validic/marketplace", this::marketplacePage);
        r.get("oauth-integration", this::fitbitState);
        r.open("GET", "oauth-integration/{id}/authorize", this::fitbitPage);
        r.open("POST", "oauth-integration/{id}/authorize", this::fitbitAllow);
        r.delete("oauth-integration/{id}/revoke/user", this::fitbitRevoke);
    }

    // ---- helpers ----

    private static String now() {
        return SERVER_DATE.format(Instant.now());
    }

    private static Instant instant(String date) {
        try {
            return Instant.parse(date);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonArray inactive(JsonObject user) {
        if (!user.has("inactiveVitals")) user.add("inactiveVitals", new JsonArray());
        return user.getAsJsonArray("inactiveVitals");
    }

    /** The lookup entry of a vital; the blood pressure parts take the BloodPressure entry. */
    static JsonObject lookupOf(Store store, String vital) {
        if (vital == null) return null;
        return store.find(LOOKUP, "vital", vital.startsWith(BP) ? BP : vital);
    }

    /** The user's newest reading of a vital, or null. */
    private static JsonObject latestReading(Store store, String userId, String vital) {
        JsonObject latest = null;
        for (JsonElement e : store.list(READINGS)) {
            JsonObject r = e.getAsJsonObject();
            if (userId.equals(str(r, "userId")) && vital.equals(str(r, "vital"))
                    && (latest == null || str(r, "date").compareTo(str(latest, "date")) >= 0)) {
                latest = r;
            }
        }
        return latest;
    }

    // ---- vitals ----

    /**
     * The vitals set up, with the ranges a value may take in the user's units ("unitPreference"
     * standard: pounds and Fahrenheit; "glucoseUnit" mmol/L); the guidance targets stay on the
     * server.
     */
    private void lookup(Call call) {
        JsonObject user = call.user();
        boolean standard = "standard".equalsIgnoreCase(str(user, "unitPreference"));
        boolean mmol = "mmol/L".equalsIgnoreCase(str(user, "glucoseUnit"));
        JsonArray inactive = inactive(user);
        JsonArray answer = new JsonArray();
        for (JsonElement e : call.store().list(LOOKUP)) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"targetLow", "targetHigh", "systolicTargetLow", "systolicTargetHigh",
                    "diastolicTargetLow", "diastolicTargetHigh"}) {
                v.remove(key);
            }
            String vital = str(v, "vital");
            if (standard && "Weight".equals(vital)) {
                convertRange(v, "lb", x -> x * 2.20462);
            } else if (standard && "Temperature".equals(vital)) {
                convertRange(v, "F", x -> x * 9 / 5 + 32);
            } else if (mmol && "BloodSugar".equals(vital)) {
                convertRange(v, "mmol/L", x -> x / 18);
            }
            v.addProperty("active", !inactive.contains(v.get("vital")));
            answer.add(v);
        }
        call.ok(answer);
    }

    private static void convertRange(JsonObject v, String unit, DoubleUnaryOperator convert) {
        for (String key : new String[]{"lowRange", "highRange"}) {
            v.addProperty(key, Math.round(convert.applyAsDouble(v.get(key).getAsDouble()) * 10) / 10.0);
        }
        v.addProperty("unit", unit);
    }

    /**
     * The latest reading of each tracked vital, in the lookup's order (blood pressure as its two
     * parts). A vital never recorded comes without value and date. With activedaywindow=N only
     * readings of the last N days are listed.
     */
    private void latest(Call call) {
        Store store = call.store();
        String window = call.query("activedaywindow");
        Instant since = window == null ? null : Instant.now().minus(Long.parseLong(window), ChronoUnit.DAYS);
        JsonArray inactive = inactive(call.user());
        JsonArray answer = new JsonArray();
        for (JsonElement e : store.list(LOOKUP)) {
            JsonObject v = e.getAsJsonObject();
            if (inactive.contains(v.get("vital"))) continue;
            String vital = str(v, "vital");
            List<String> names = new ArrayList<>();
            if (BP.equals(vital)) {
                names.add(SYSTOLIC);
                names.add(DIASTOLIC);
            } else {
                names.add(vital);
            }
            for (String name : names) {
                JsonObject reading = latestReading(store, call.userId(), name);
                if (since != null && (reading == null || instant(str(reading, "date")) == null
                        || instant(str(reading, "date")).isBefore(since))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", str(v, "id"));
                item.addProperty("vital", name);
                item.addProperty("unit", str(v, "unit"));
                item.addProperty("mandatory", v.get("mandatory").getAsBoolean());
                item.addProperty("sort", v.get("sort").getAsInt());
                if (reading != null) {
                    item.addProperty("value", str(reading, "value"));
                    item.addProperty("date", str(reading, "date"));
                }
                answer.add(item);
            }
        }
        call.ok(answer);
    }

    private static double number(String text) {
        return Double.parseDouble(text.trim().replace(',', '.'));
    }

    private static String plain(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * Stores a reading (a blood pressure one as its two parts) and answers the guidance it gets.
     */
    private void postReading(Call call) {
        Store store = call.store();
        String vital = call.field("vital");
        String value = call.field("value");
        JsonObject setup = lookupOf(store, vital);
        if (setup == null) {
            call.fail(400, "Unknown vital: " + vital);
            return;
        }
        String date = call.field("date");
        if (date == null || instant(date) == null) date = now();
        String unit = call.field("unit");
        List<String[]> parts = new ArrayList<>();
        try {
            if (BP.equals(vital)) {
                String[] pair = value.split("/");
                if (pair.length != 2) throw new NumberFormatException(value);
                parts.add(new String[]{SYSTOLIC, plain(number(pair[0]))});
                parts.add(new String[]{DIASTOLIC, plain(number(pair[1]))});
            } else {
                parts.add(new String[]{vital, plain(number(value))});
            }
        } catch (RuntimeException e) {
            call.fail(400, "Please enter a valid value for " + str(setup, "title") + ".");
            return;
        }
        String batch = store.newToken();
        JsonArray guidance = new JsonArray();
        for (String[] part : parts) {
            JsonObject reading = new JsonObject();
            reading.addProperty("userId", call.userId());
            reading.addProperty("vital", part[0]);
            reading.addProperty("value", part[1]);
            reading.addProperty("unit", unit != null ? unit : str(setup, "unit"));
            reading.addProperty("date", date);
            reading.addProperty("batch", batch);
            String session = call.field("guidedSessionId");
            if (session != null) reading.addProperty("guidedSessionId", session);
            store.insert(READINGS, reading);
            JsonObject g = guidanceFor(setup, reading);
            if (g != null) {
                store.insert(GUIDANCE, g);
                guidance.add(guidanceJson(g));
            }
        }
        call.ok(guidance);
    }

    /** The guidance of a reading outside its vital's target range, or null when it is in range. */
    private static JsonObject guidanceFor(JsonObject setup, JsonObject reading) {
        String vital = str(reading, "vital");
        String prefix = SYSTOLIC.equals(vital) ? "systolic" : DIASTOLIC.equals(vital) ? "diastolic" : "";
        String lowKey = prefix.isEmpty() ? "targetLow" : prefix + "TargetLow";
        String highKey = prefix.isEmpty() ? "targetHigh" : prefix + "TargetHigh";
        if (!setup.has(lowKey) || !setup.has(highKey)) return null;
        double low = setup.get(lowKey).getAsDouble();
        double high = setup.get(highKey).getAsDouble();
        double value = number(str(reading, "value"));
        if (value >= low && value <= high) return null;
        boolean above = value > high;
        String title = str(setup, "title");
        String part = prefix.isEmpty() ? "" : prefix + " ";
        JsonObject g = new JsonObject();
        g.addProperty("userId", str(reading, "userId"));
        g.addProperty("readingId", str(reading, "id"));
        g.addProperty("batch", str(reading, "batch"));
        g.addProperty("vital", vital);
        g.addProperty("value", str(reading, "value"));
        g.addProperty("unit", str(reading, "unit"));
        g.addProperty("date", str(reading, "date"));
        g.addProperty("severity", above ? 2 : 1);
        g.addProperty("header", title + (above ? " above your target range" : " below your target range"));
        g.addProperty("guidanceText", "Your " + part + title.toLowerCase(Locale.US) + " reading of "
                + str(reading, "value") + " " + str(reading, "unit") + " is " + (above ? "above" : "below")
                + " your target range of " + plain(low) + " to " + plain(high) + ". Rest for a few minutes and"
                + " measure again. If it stays " + (above ? "high" : "low") + ", contact your care team.");
        return g;
    }

    /** A guidance record as the app's Guidance reads it. */
    private static JsonObject guidanceJson(JsonObject g) {
        JsonObject json = new JsonObject();
        json.addProperty("vital", str(g, "vital"));
        json.addProperty("header", str(g, "header"));
        json.addProperty("guidanceText", str(g, "guidanceText"));
        json.addProperty("severity", g.get("severity").getAsInt());
        String vital = str(g, "vital");
        json.addProperty("vitalDisplyValue", SYSTOLIC.equals(vital) ? "Systolic"
                : DIASTOLIC.equals(vital) ? "Diastolic" : str(g, "value") + " " + str(g, "unit"));
        json.addProperty("vitalDisplyDate", str(g, "date"));
        return json;
    }

    private void manage(Call call) {
        Store store = call.store();
        JsonObject setup = lookupOf(store, call.param("vital"));
        if (setup == null) {
            call.fail(400, "Unknown vital: " + call.param("vital"));
            return;
        }
        boolean active = Boolean.parseBoolean(call.param("active"));
        JsonArray inactive = inactive(call.user());
        inactive.remove(setup.get("vital"));
        if (!active) inactive.add(setup.get("vital"));
        call.ok(str(setup, "title") + (active ? " is tracked again." : " is no longer tracked."));
    }

    /**
     * The guidance given for the user's readings, newest first, one entry per reading (blood
     * pressure: one per batch, its parts in guidanceList); date=yyyy-MM-dd keeps one day.
     */
    private void guidanceHistory(Call call) {
        Store store = call.store();
        String day = call.query("date");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.list(GUIDANCE)) {
            JsonObject g = e.getAsJsonObject();
            if (call.userId().equals(str(g, "userId")) && (day == null || str(g, "date").startsWith(day))) {
                mine.add(g);
            }
        }
        mine.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        JsonArray answer = new JsonArray();
        for (JsonObject g : mine) {
            String vital = str(g, "vital");
            boolean bp = vital.startsWith(BP);
            JsonObject entry = null;
            if (bp) {
                for (JsonElement e : answer) {
                    JsonObject a = e.getAsJsonObject();
                    if (str(g, "batch").equals(str(a, "batch"))) entry = a;
                }
            }
            if (entry == null) {
                JsonObject setup = lookupOf(store, vital);
                entry = new JsonObject();
                entry.addProperty("id", str(g, "id"));
                entry.addProperty("batch", str(g, "batch"));
                entry.addProperty("vital", bp ? BP : vital);
                entry.addProperty("title", setup != null ? str(setup, "title") : vital);
                entry.addProperty("date", str(g, "date"));
                entry.addProperty("unit", str(g, "unit"));
                entry.addProperty("value", bp ? bloodPressureValue(store, str(g, "batch")) : str(g, "value"));
                entry.add("guidance", guidanceJson(g));
                entry.add("guidanceList", new JsonArray());
                answer.add(entry);
            }
            entry.getAsJsonArray("guidanceList").add(guidanceJson(g));
        }
        call.ok(answer);
    }

    private static String bloodPressureValue(Store store, String batch) {
        String systolic = "";
        String diastolic = "";
        for (JsonElement e : store.list(READINGS)) {
            JsonObject r = e.getAsJsonObject();
            if (!batch.equals(str(r, "batch"))) continue;
            if (SYSTOLIC.equals(str(r, "vital"))) systolic = str(r, "value");
            if (DIASTOLIC.equals(str(r, "vital"))) diastolic = str(r, "value");
        }
        return systolic + "/" + diastolic;
    }

    // ---- Validic marketplace (the outside page, plain) ----

    private void marketplaceLink(Call call) {
        call.ok("http://" + call.header("Host") + "/validic/marketplace?user=" + call.userId());
    }

    private void marketplacePage(Call call) {
        JsonObject user = call.store().byId("users", call.query("user"));
        JsonObject fitbit = user == null ? null : user.getAsJsonObject("fitbit");
        boolean connected = fitbit != null && fitbit.get("enabled").getAsBoolean();
        call.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Connect apps and devices</title>"
                + "</head><body><h2>Connect apps and devices</h2><ul><li>Fitbit: "
                + (connected ? "connected" : "not connected") + "</li></ul></body></html>");
    }

    // ---- Fitbit through the platform's OAuth integration (the outside page, plain) ----

    private static JsonObject fitbitOf(JsonObject user) {
        if (!user.has("fitbit")) {
            JsonObject f = new JsonObject();
            f.addProperty("enabled", false);
            f.addProperty("lastSync", "");
            f.addProperty("revoked", false);
            user.add("fitbit", f);
        }
        return user.getAsJsonObject("fitbit");
    }

    /** The user's Fitbit link and the integration settings, as FitBitConnectFragment reads them. */
    private void fitbitState(Call call) {
        JsonObject answer = new JsonObject();
        answer.add("fitbit", fitbitOf(call.user()).deepCopy());
        JsonArray settings = new JsonArray();
        JsonObject setting = new JsonObject();
        setting.addProperty("_id", FITBIT_SETTING);
        setting.addProperty("name", "Fitbit");
        settings.add(setting);
        answer.add("settings", settings);
        call.send(200, answer);
    }

    private void fitbitPage(Call call) {
        if (!FITBIT_SETTING.equals(call.param("id")) || call.store().byId("users", call.query("userId")) == null) {
            call.html(404, "<!DOCTYPE html><html><body><p>This link is not valid.</p></body></html>");
            return;
        }
        call.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Connect Fitbit</title></head><body>"
                + "<h2>Connect Fitbit</h2><p>Allow your care team to read your Fitbit data?</p>"
                + "<form method=\"post\" action=\"/oauth-integration/" + FITBIT_SETTING + "/authorize\">"
                + "<input type=\"hidden\" name=\"userId\" value=\"" + call.query("userId") + "\">"
                + "<p><button type=\"submit\">Allow</button></p></form></body></html>");
    }

    private void fitbitAllow(Call call) {
        JsonObject user = call.store().byId("users", call.field("userId"));
        if (!FITBIT_SETTING.equals(call.param("id")) || user == null) {
            call.html(404, "<!DOCTYPE html><html><body><p>This link is not valid.</p></body></html>");
            return;
        }
        JsonObject fitbit = fitbitOf(user);
        fitbit.addProperty("enabled", true);
        fitbit.addProperty("revoked", false);
        fitbit.addProperty("lastSync", now());
        call.html(200, "<!DOCTYPE html><html><body><p>Fitbit is connected. You can close this page.</p></body></html>");
    }

    private void fitbitRevoke(Call call) {
        if (!FITBIT_SETTING.equals(call.param("id"))) {
            call.fail(404, "No such integration.");
            return;
        }
        JsonObject fitbit = fitbitOf(call.user());
        fitbit.addProperty("enabled", false);
        fitbit.addProperty("revoked", true);
        call.ok("Fitbit is disconnected.");
    }
}
