// Backend stand-in: the medical summary area's routes (MedicalSummaryWebServices, MyProfileWebService, SettingNotificationWebserviceV2, VitalAlertWebservice).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The signed-in patient's medical summary: the header, the server-driven sections and medication
 * cards (their lists are "msSections" / "msMedicationSections" of the data file), the module tabs,
 * the summary as a PDF, notification settings, the invite, and the medical history the patient
 * edits (allergies with their history, surgical procedures, immunizations, family members), the
 * lookups, the people they care for and a vital's history.
 *
 * Each patient's summary is a record of "msPatients" (by "userId"); allergies, procedures,
 * immunizations and family members are records of their own lists. Medications, chemo regimens
 * and dose reports are read from the medication area's lists ("medications", "chemo",
 * "medicationDoses") and vital readings from the vitals area's ("vitalReadings", "vitalLookup"),
 * so the summary shows what those modules stored. Dates are in the app's server format
 * (yyyy-MM-dd'T'HH:mm:ss.SSS'Z'); a birth date is yyyy-MM-dd.
 */
public final class MedicalSummaryRoutes implements Routes.Area {

    private static final String PATIENTS = "msPatients";
    private static final String ALLERGIES = "msAllergies";
    private static final String ALLERGY_HISTORY = "msAllergyHistory";
    private static final String PROCEDURES = "msProcedures";
    private static final String IMMUNIZATIONS = "msImmunizations";
    private static final String FAMILY = "msFamilyMembers";
    private static final String CARE_RECIPIENTS = "msCareRecipients";
    private static final String INVITES = "msInvites";
    private static final String LOOKUPS = "msLookups";
    private static final String PDF_TOKENS = "msPdf";
    private static final String DOCTOR_NOTES = "msDoctorNotes";
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int ADHERENCE_DAYS = 30;

    @Override
    public void register(Router r) {
        // the summary, its sections and its medication cards
        r.get("v2/medicalsummary/patient", this::header);
        r.get("v2/medicalsummary/sections", c -> c.ok(c.store().list("msSections")));
        r.get("v2/medicalsummary/medications", c -> c.ok(c.store().list("msMedicationSections")));
        r.get("v2/medicalsummary/tabs/lookup", c -> c.ok(c.store().list("msTabsLookup")));
        r.get("v2/medicalsummary/tabs", this::tabs);
        r.get("v2/medicalsummary/profile", this::profile);
        r.get("v2/medicalsummary/contact", this::contact);
        r.get("v2/medicalsummary/vitals", this::vitals);
        r.get("v2/medicalsummary/allergies", this::allergyCard);
        r.get("v2/medicalsummary/diagnosis", this::diagnosis);
        r.get("v2/medicalsummary/programs", c -> c.ok(part(c, "programs", "programs")));
        r.get("v2/medicalsummary/heartfailure/baseline", c -> c.ok(part(c, "heartFailureBaseline", null)));
        r.get("v2/medicalsummary/hospitalization", c -> c.ok(part(c, "hospitalization", null)));
        r.get("v2/medicalsummary/socialhistory", c -> c.ok(part(c, "socialHistory", null)));
        r.get("v2/medicalsummary/providers", c -> c.ok(part(c, "providers", null)));
        r.get("v2/medicalsummary/specialnotes", c -> c.ok(part(c, "specialNotes", null)));
        r.get("v2/medicalsummary/immunizations", c -> c.ok(mine(c, IMMUNIZATIONS)));
        r.get("v2/medicalsummary/familyhistory", c -> c.ok(mine(c, FAMILY)));
        r.get("v2/medicalsummary/medications/active", this::activeMedications);
        r.get("v2/medicalsummary/medications/inactive", this::inactiveMedications);
        r.get("v2/medicalsummary/medications/chemo", c -> c.ok(mine(c, "chemo")));
        r.get("v2/medicalsummary/medications/heartfailure", c -> c.ok(part(c, "heartFailureMedications", null)));
        r.get("v2/medicalsummary/medications/provider", this::providerMedications);
        r.put("v2/medicalsummary/patient/status", this::patientStatus);
        r.get("v2/medicalsummary/pdf", this::pdfLink);
        r.open("GET", "v2/medicalsummary/pdf/{token}", this::pdf);

        // notification settings: of the patient shown in the summary, and the patient's own
        r.get("v2/medicalsummary/settings", c -> c.ok(settings(c)));
        r.put("v2/medicalsummary/settings", this::saveSettings);
        r.get("v2/settings/notificationsettings", c -> c.ok(settings(c)));
        r.put("v2/settings/notificationsettings", this::saveSettings);

        // invite
        r.get("v2/invite/applications", c -> c.ok(lookup(c, "inviteApplications")));
        r.post("v2/invite", this::invite);

        // the patient's own medical history
        r.get("v2/profile/allergies", c -> c.ok(activeAllergies(c)));
        r.post("v2/profile/allergies", this::addAllergy);
        r.get("v2/profile/allergies/history", this::allergyHistory);
        r.get("v2/profile/allergies/nka", c -> c.ok(nka(c)));
        r.put("v2/profile/allergies/nka", this::setNka);
        r.put("v2/profile/allergies/{id}", this::editAllergy);
        r.put("v2/profile/allergies/{id}/deactivate", this::deactivateAllergy);
        r.delete("v2/profile/allergies/{id}", this::deleteAllergy);
        r.post("v2/profile/procedures", c -> addRecord(c, PROCEDURES, procedure(c, new JsonObject())));
        r.put("v2/profile/procedures/{id}", c -> editRecord(c, PROCEDURES, this::procedure));
        r.delete("v2/profile/procedures/{id}", c -> deleteRecord(c, PROCEDURES));
        r.get("v2/profile/immunizations", c -> c.ok(mine(c, IMMUNIZATIONS)));
        r.post("v2/profile/immunizations", this::addImmunization);
        r.get("v2/profile/familyhistory", c -> c.ok(mine(c, FAMILY)));
        r.post("v2/profile/familyhistory", c -> addRecord(c, FAMILY, familyMember(c, new JsonObject())));
        r.put("v2/profile/familyhistory/{id}", c -> editRecord(c, FAMILY, this::familyMember));
        r.delete("v2/profile/familyhistory/{id}", c -> deleteRecord(c, FAMILY));
        r.get("v2/profile/personal", ProfileRoutes::personal); // in the shape the profile screen reads

        // lookups
        r.get("v2/lookup/allergy/reactions", c -> c.ok(lookup(c, "allergyReactions")));
        r.get("v2/lookup/chronicconditions", c -> c.ok(lookup(c, "chronicConditions")));
        r.get("v2/lookup/countries", c -> c.ok(lookup(c, "countries")));
        r.get("v2/lookup/languages", c -> c.ok(lookup(c, "languages")));
        r.get("v2/lookup/ethnicities", c -> c.ok(lookup(c, "ethnicities")));
        r.get("v2/lookup/races", c -> c.ok(lookup(c, "races")));
        r.get("v2/lookup/profile", c -> c.ok(lookup(c, "profile")));
        r.get("v2/lookup/tobacco", c -> c.ok(lookup(c, "tobacco")));
        r.get("v2/lookup/programs", c -> c.ok(lookup(c, "programs")));
        r.get("v2/lookup/primarydisease/details", c -> c.ok(lookup(c, "primaryDiseaseDetails")));
        r.get("v2/lookup/deactivationreasons", c -> c.ok(lookup(c, "deactivationReasons")));

        // caregiving
        r.get("v2/caregiving/patients", c -> c.ok(list(c, CARE_RECIPIENTS, "caregiverId", c.userId())));
        r.put("v2/caregiving/patients/{id}/active", this::startCaregiving);
        r.put("v2/caregiving/stop", this::stopCaregiving);

        // a vital's readings
        r.get("v2/vitals/history/{vital}", this::vitalHistory);

        // the care team's notes on a patient (the patient's own when no patientId is given)
        r.get("v2/doctor/notes", c -> {
            List<JsonObject> notes = list(c, DOCTOR_NOTES, "patientId", notesPatient(c));
            notes.sort((a, b) -> str(b, "dateCreated").compareTo(str(a, "dateCreated")));
            c.ok(notes);
        });
        r.post("v2/doctor/notes", c -> {
            JsonObject note = new JsonObject();
            note.addProperty("patientId", notesPatient(c));
            note.addProperty("authorId", c.userId());
            note.addProperty("text", c.field("text"));
            note.addProperty("dateCreated", now());
            c.ok(c.store().insert(DOCTOR_NOTES, note));
        });
    }

    private static String notesPatient(Call c) {
        String patientId = c.query("patientId");
        return patientId == null || patientId.isEmpty() ? c.userId() : patientId;
    }

    // ---- the header, sections and tabs ----

    /** The patient's summary record; one is made from the data file's "msNewPatient" if none. */
    static JsonObject record(Call c) {
        JsonObject record = c.store().find(PATIENTS, "userId", c.userId());
        if (record == null) {
            record = c.store().section("msNewPatient").deepCopy();
            record.addProperty("userId", c.userId());
            c.store().insert(PATIENTS, record);
        }
        return record;
    }

    /** A part of the record (an empty object if none), optionally wrapped as {wrap: part}. */
    private static JsonElement part(Call c, String name, String wrap) {
        JsonElement value = record(c).get(name);
        if (value == null || value.isJsonNull()) value = new JsonObject();
        if (wrap == null) return value;
        JsonObject wrapped = new JsonObject();
        wrapped.add(wrap, value);
        return wrapped;
    }

    private void header(Call c) {
        JsonObject user = c.user();
        JsonObject record = record(c);
        JsonObject header = new JsonObject();
        header.addProperty("fullName", str(user, "firstName") + " " + str(user, "lastName"));
        header.addProperty("firstName", str(user, "firstName"));
        header.addProperty("lastName", str(user, "lastName"));
        header.addProperty("imageURL", str(user, "imageURL"));
        header.addProperty("gender", capitalised(str(user, "sex")));
        header.addProperty("aor", str(user, "aor"));
        for (String key : new String[]{"birthDate", "mrn", "patientId", "physician", "physicianId"}) {
            header.addProperty(key, str(record, key));
        }
        JsonObject primary = record.getAsJsonObject("primaryDisease");
        header.addProperty("diagnosis", primary == null ? "" : str(primary, "value"));
        JsonArray allergies = new JsonArray();
        for (JsonObject allergy : activeAllergies(c)) allergies.add(str(allergy, "name"));
        header.add("allergies", allergies);
        JsonArray chronic = new JsonArray();
        JsonObject conditions = record.getAsJsonObject("chronicConditions");
        if (conditions != null) for (Map.Entry<String, JsonElement> e : conditions.entrySet()) chronic.add(e.getValue());
        header.add("chronicConditions", chronic);
        header.add("programs", arrayOf(record, "programs"));
        header.addProperty("active", !record.has("active") || record.get("active").getAsBoolean());
        header.addProperty("flagged", bool(record, "flagged"));
        header.addProperty("showPatientInvite", bool(record, "showPatientInvite"));
        c.ok(header);
    }

    /** Activates or deactivates the patient (with the reason given when deactivated). */
    private void patientStatus(Call c) {
        JsonObject record = record(c);
        record.addProperty("active", "true".equalsIgnoreCase(c.field("active")));
        if (c.field("reason") != null) record.addProperty("reason", c.field("reason"));
        c.ok(record.get("active"));
    }

    /** The module tabs enabled for the patient, as keys. */
    private void tabs(Call c) {
        JsonArray tabs = new JsonArray();
        for (JsonElement key : arrayOf(record(c), "tabs")) {
            JsonObject tab = new JsonObject();
            tab.add("key", key);
            tabs.add(tab);
        }
        c.ok(tabs);
    }

    private void profile(Call c) {
        JsonObject profile = part(c, "profile", null).getAsJsonObject().deepCopy();
        profile.addProperty("gender", capitalised(str(c.user(), "sex")));
        profile.addProperty("birthDate", str(record(c), "birthDate"));
        c.ok(profile);
    }

    private void contact(Call c) {
        JsonObject user = c.user();
        JsonObject contact = part(c, "contact", null).getAsJsonObject().deepCopy();
        contact.addProperty("cell", str(user, "cellNo"));
        contact.addProperty("email", str(user, "email"));
        if (!contact.has("address")) contact.add("address", new JsonObject());
        c.ok(contact);
    }

    /** The latest reading of each vital of the vitals lookup; blood pressure as systolic/diastolic. */
    private void vitals(Call c) {
        JsonArray vitals = new JsonArray();
        for (JsonElement e : c.store().list("vitalLookup")) {
            JsonObject vital = e.getAsJsonObject();
            String key = str(vital, "vital");
            JsonObject item = new JsonObject();
            item.addProperty("vital", key);
            item.addProperty("title", str(vital, "title").isEmpty() ? key : str(vital, "title"));
            item.addProperty("active", true);
            item.addProperty("sort", vital.has("sort") ? vital.get("sort").getAsInt() : vitals.size());
            JsonObject latest;
            if (key.equalsIgnoreCase("BloodPressure")) {
                latest = latestReading(c, "BloodPressure_Systolic");
                JsonObject diastolic = latestReading(c, "BloodPressure_Diastolic");
                if (latest != null && diastolic != null) {
                    latest = latest.deepCopy();
                    latest.addProperty("value", str(latest, "value") + "/" + str(diastolic, "value"));
                }
            } else {
                latest = latestReading(c, key);
            }
            if (latest == null) continue;
            item.addProperty("value", str(latest, "value"));
            item.addProperty("unit", str(latest, "unit"));
            item.addProperty("date", str(latest, "date"));
            vitals.add(item);
        }
        c.ok(vitals);
    }

    private static JsonObject latestReading(Call c, String vital) {
        List<JsonObject> readings = readings(c, vital);
        return readings.isEmpty() ? null : readings.get(0);
    }

    /** The patient's readings of a vital, newest first. */
    private static List<JsonObject> readings(Call c, String vital) {
        List<JsonObject> readings = list(c, "vitalReadings", "userId", c.userId());
        readings.removeIf(o -> !str(o, "vital").equalsIgnoreCase(vital));
        readings.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return readings;
    }

    /** The allergy card: the active allergies, or one "no known allergies" entry (symptom as text). */
    private void allergyCard(Call c) {
        JsonArray card = new JsonArray();
        for (JsonObject allergy : activeAllergies(c)) card.add(allergyJson(allergy));
        if (card.size() == 0 && bool(record(c), "nka")) {
            JsonObject none = new JsonObject();
            none.addProperty("name", "No known allergies");
            none.addProperty("symptom", "");
            card.add(none);
        }
        c.ok(card);
    }

    private void diagnosis(Call c) {
        JsonObject record = record(c);
        JsonObject diagnosis = new JsonObject();
        diagnosis.addProperty("diagnosis", str(record, "diagnosis"));
        for (String key : new String[]{"primaryDisease", "chronicConditions", "cancerInfo"}) {
            if (record.has(key)) diagnosis.add(key, record.get(key));
        }
        diagnosis.addProperty("otherConcerns", str(record, "otherConcerns"));
        diagnosis.add("emrProblemList", arrayOf(record, "emrProblemList"));
        JsonArray procedures = new JsonArray();
        for (JsonObject procedure : mine(c, PROCEDURES)) procedures.add(procedure);
        diagnosis.add("surgicalProcedures", procedures);
        c.ok(diagnosis);
    }

    // ---- medications, from the medication module's data ----

    private void activeMedications(Call c) {
        long now = System.currentTimeMillis();
        JsonArray pending = new JsonArray();
        JsonArray scheduled = new JsonArray();
        JsonArray asNeeded = new JsonArray();
        for (JsonObject med : mine(c, "medications")) {
            Date start = date(rule(med, "dtstart"));
            Date until = date(rule(med, "until"));
            if (bool(med, "pending") || (until != null && until.getTime() < now)) continue;
            JsonObject item = medicationItem(med);
            if (start != null && start.getTime() > now) {
                pending.add(item);
            } else if (bool(med, "asNeeded")) {
                item.addProperty("doages", doseHistory(c, med, item));
                asNeeded.add(item);
            } else {
                addAdherence(c, med, item, now);
                scheduled.add(item);
            }
        }
        c.ok(medicationCard(pending, scheduled, asNeeded));
    }

    /** The medications that ended within the last "days" days (30 if not given). */
    private void inactiveMedications(Call c) {
        int days = c.query("days") == null ? 30 : Integer.parseInt(c.query("days"));
        long now = System.currentTimeMillis();
        JsonArray scheduled = new JsonArray();
        JsonArray asNeeded = new JsonArray();
        for (JsonObject med : mine(c, "medications")) {
            Date until = date(rule(med, "until"));
            if (until == null || until.getTime() > now || until.getTime() < now - days * DAY) continue;
            JsonObject item = medicationItem(med);
            if (bool(med, "asNeeded")) {
                item.addProperty("doages", doseHistory(c, med, item));
                asNeeded.add(item);
            } else {
                addAdherence(c, med, item, until.getTime());
                scheduled.add(item);
            }
        }
        c.ok(medicationCard(new JsonArray(), scheduled, asNeeded));
    }

    private static JsonObject medicationCard(JsonArray pending, JsonArray scheduled, JsonArray asNeeded) {
        JsonObject card = new JsonObject();
        card.addProperty("pendingCount", pending.size());
        card.addProperty("scheduledCount", scheduled.size());
        card.addProperty("asNeededCount", asNeeded.size());
        card.add("pending", pending);
        card.add("scheduled", scheduled);
        card.add("asNeeded", asNeeded);
        return card;
    }

    private static JsonObject medicationItem(JsonObject med) {
        JsonObject item = new JsonObject();
        item.addProperty("id", str(med, "id"));
        item.addProperty("name", str(med, "name"));
        item.addProperty("startDate", rule(med, "dtstart"));
        item.addProperty("endDate", rule(med, "until"));
        item.addProperty("medicationInfo", (str(med, "strength") + " " + str(med, "form") + " " + str(med, "route")).trim());
        item.addProperty("scheduleInfo", rule(med, "until").isEmpty() ? "From [startDate]" : "From [startDate] to [endDate]");
        item.addProperty("specialInstructions", str(med, "specialInstructions"));
        return item;
    }

    /**
     * Taken, missed and unreported shares (percent) of the doses due in the 30 days before "end":
     * each schedule time once a day from the start, a dose without a report being unreported.
     */
    private static void addAdherence(Call c, JsonObject med, JsonObject item, long end) {
        long from = end - ADHERENCE_DAYS * DAY;
        Date start = date(rule(med, "dtstart"));
        if (start != null) from = Math.max(from, start.getTime());
        JsonElement rule = med.get("rruleSetting");
        int perDay = rule != null && rule.isJsonObject() ? arrayOf(rule.getAsJsonObject(), "schedule").size() : 0;
        int due = (int) Math.max(0, (end - from) / DAY) * perDay;
        int taken = 0;
        int missed = 0;
        JsonArray reasons = new JsonArray();
        for (JsonObject report : list(c, "medicationDoses", "medicationId", str(med, "id"))) {
            Date time = date(str(report, "medicationDate"));
            if (time != null && (time.getTime() < from || time.getTime() > end)) continue;
            if ("Taken".equalsIgnoreCase(str(report, "status"))) taken++;
            if ("Missed".equalsIgnoreCase(str(report, "status"))) {
                missed++;
                JsonObject reason = new JsonObject();
                reason.addProperty("date", str(report, "medicationDate"));
                reason.addProperty("reason", str(report, "reason"));
                reasons.add(reason);
            }
        }
        int all = Math.max(due, taken + missed);
        item.addProperty("taken", all == 0 ? 0 : Math.round(taken * 100f / all));
        item.addProperty("missed", all == 0 ? 0 : Math.round(missed * 100f / all));
        item.addProperty("unreported", all == 0 ? 0 : 100 - Math.round(taken * 100f / all) - Math.round(missed * 100f / all));
        item.add("missedReason", reasons);
    }

    /** The doses taken of an as-needed medication: their history on the item, their count as text. */
    private static String doseHistory(Call c, JsonObject med, JsonObject item) {
        JsonArray history = new JsonArray();
        for (JsonObject report : list(c, "medicationDoses", "medicationId", str(med, "id"))) {
            if (!"Taken".equalsIgnoreCase(str(report, "status"))) continue;
            JsonObject taken = new JsonObject();
            taken.addProperty("id", str(report, "id"));
            taken.addProperty("medicationId", str(med, "id"));
            taken.addProperty("medicationDate", str(report, "medicationDate"));
            taken.addProperty("dosage", str(report, "dosage"));
            taken.addProperty("reason", str(report, "reason"));
            taken.addProperty("comment", str(report, "comment"));
            history.add(taken);
        }
        item.add("history", history);
        return history.size() + " doses";
    }

    /** The medications the patient's providers prescribed and the patient has not yet added. */
    private void providerMedications(Call c) {
        JsonArray incoming = new JsonArray();
        for (JsonObject med : mine(c, "medications")) {
            if (!bool(med, "pending")) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", str(med, "id"));
            item.addProperty("name", str(med, "name"));
            item.addProperty("directions", (str(med, "strength") + " " + str(med, "form") + " " + str(med, "specialInstructions")).trim());
            incoming.add(item);
        }
        c.ok(incoming);
    }

    // ---- the summary as a PDF ----

    private void pdfLink(Call c) {
        String token = c.store().newToken();
        c.store().tokens(PDF_TOKENS).put(token, c.userId());
        JsonObject link = new JsonObject();
        link.addProperty("url", c.baseUrl() + "v2/medicalsummary/pdf/" + token);
        c.ok(link);
    }

    /** A one-page PDF of the patient's summary; the link's token names the patient. */
    private void pdf(Call c) {
        String userId = c.store().tokens(PDF_TOKENS).get(c.param("token"));
        JsonObject user = userId == null ? null : c.store().byId("users", userId);
        if (user == null) {
            c.fail(404, "No such summary");
            return;
        }
        JsonObject record = c.store().find(PATIENTS, "userId", userId);
        List<String> lines = new ArrayList<>();
        lines.add("Medical summary: " + str(user, "firstName") + " " + str(user, "lastName"));
        if (record != null) {
            lines.add("Date of birth: " + str(record, "birthDate"));
            lines.add("Physician: " + str(record, "physician"));
            JsonObject primary = record.getAsJsonObject("primaryDisease");
            if (primary != null) lines.add("Primary disease: " + str(primary, "value"));
        }
        for (JsonObject allergy : list(c.store(), ALLERGIES, "userId", userId)) {
            if (bool(allergy, "active")) lines.add("Allergy: " + str(allergy, "name"));
        }
        c.bytes(200, "application/pdf", pdfDocument(lines));
    }

    /** A minimal PDF 1.4 document with one text line per entry. */
    private static byte[] pdfDocument(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- notification settings ----

    private static JsonObject settings(Call c) {
        JsonObject user = c.user();
        JsonObject settings = new JsonObject();
        settings.addProperty("emailAddress", str(user, "email"));
        settings.addProperty("selectedPhone", "cellPhone");
        JsonObject phones = new JsonObject();
        phones.addProperty("cellPhone", str(user, "cellNo"));
        settings.add("phoneNumbers", phones);
        settings.add("notifications", arrayOf(record(c), "notifications"));
        return settings;
    }

    /** Saves each notification's switch, days (1 to 7) and time (HH:mm) by its key. */
    private void saveSettings(Call c) {
        JsonArray sent = arrayOf(c.body(), "notifications");
        JsonArray stored = arrayOf(record(c), "notifications");
        for (JsonElement e : sent) {
            JsonObject change = e.getAsJsonObject();
            int days = change.has("days") ? change.get("days").getAsInt() : 0;
            String time = str(change, "time");
            if (days < 0 || days > 7 || !(time.isEmpty() || time.matches("\\d{2}:\\d{2}"))) {
                c.fail(400, "Invalid days or time for " + str(change, "key"));
                return;
            }
        }
        for (JsonElement e : sent) {
            JsonObject change = e.getAsJsonObject();
            for (JsonElement s : stored) {
                JsonObject notification = s.getAsJsonObject();
                if (!str(notification, "key").equals(str(change, "key"))) continue;
                for (String key : new String[]{"enabled", "days", "time"}) {
                    if (change.has(key)) notification.add(key, change.get(key));
                }
            }
        }
        c.ok(settings(c));
    }

    // ---- invite ----

    /** An invitation to an app, by e-mail or mobile number, from the patient's primary provider. */
    private void invite(Call c) {
        JsonObject body = c.body();
        if (str(body, "appName").isEmpty() || (str(body, "email").isEmpty() && str(body, "cellPhone").isEmpty())) {
            c.fail(400, "An app and an e-mail address or mobile number are needed");
            return;
        }
        if (!lookup(c, "inviteApplications").getAsJsonArray().contains(body.get("appName"))) {
            c.fail(400, "No such app: " + str(body, "appName"));
            return;
        }
        JsonObject invite = body.deepCopy();
        invite.addProperty("userId", c.userId());
        invite.addProperty("date", now());
        c.ok(c.store().insert(INVITES, invite));
    }

    // ---- allergies ----

    private static List<JsonObject> activeAllergies(Call c) {
        List<JsonObject> active = mine(c, ALLERGIES);
        active.removeIf(a -> !bool(a, "active"));
        return active;
    }

    private static JsonObject allergyJson(JsonObject allergy) {
        JsonObject json = new JsonObject();
        json.addProperty("id", str(allergy, "id"));
        json.addProperty("name", str(allergy, "name"));
        json.add("symptom", arrayOf(allergy, "symptom"));
        return json;
    }

    /** Reactions arrive as a list, or as one comma-separated text. */
    private static JsonArray symptoms(Call c) {
        JsonElement sent = c.body().get("symptom");
        JsonArray symptoms = new JsonArray();
        if (sent != null && sent.isJsonArray()) {
            symptoms = sent.getAsJsonArray();
        } else if (sent != null && sent.isJsonPrimitive()) {
            for (String s : sent.getAsString().split(",")) if (!s.trim().isEmpty()) symptoms.add(s.trim());
        }
        return symptoms;
    }

    private void addAllergy(Call c) {
        String name = c.field("name");
        if (name == null || name.trim().isEmpty()) {
            c.fail(400, "The allergy name cannot be empty");
            return;
        }
        JsonObject allergy = new JsonObject();
        allergy.addProperty("userId", c.userId());
        allergy.addProperty("name", name.trim());
        allergy.add("symptom", symptoms(c));
        allergy.addProperty("active", true);
        c.store().insert(ALLERGIES, allergy);
        record(c).addProperty("nka", false);
        addHistory(c, allergy, "Added");
        c.ok(allergyJson(allergy));
    }

    private void editAllergy(Call c) {
        JsonObject allergy = owned(c, ALLERGIES, c.param("id"));
        if (allergy == null) return;
        if (c.field("name") != null && !c.field("name").trim().isEmpty()) allergy.addProperty("name", c.field("name").trim());
        if (c.body().has("symptom")) allergy.add("symptom", symptoms(c));
        addHistory(c, allergy, "Edited");
        c.ok(allergyJson(allergy));
    }

    private void deactivateAllergy(Call c) {
        JsonObject allergy = owned(c, ALLERGIES, c.param("id"));
        if (allergy == null) return;
        allergy.addProperty("active", false);
        addHistory(c, allergy, "Deactivated");
        c.ok(allergyJson(allergy));
    }

    private void deleteAllergy(Call c) {
        JsonObject allergy = owned(c, ALLERGIES, c.param("id"));
        if (allergy == null) return;
        c.store().remove(ALLERGIES, str(allergy, "id"));
        addHistory(c, allergy, "Deleted");
        c.ok(allergyJson(allergy));
    }

    private static void addHistory(Call c, JsonObject allergy, String action) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", c.userId());
        entry.addProperty("name", str(allergy, "name"));
        entry.add("symptom", arrayOf(allergy, "symptom").deepCopy());
        entry.addProperty("date", now());
        entry.addProperty("action", action);
        c.store().insert(ALLERGY_HISTORY, entry);
    }

    /** The allergy history, newest first. */
    private void allergyHistory(Call c) {
        List<JsonObject> history = mine(c, ALLERGY_HISTORY);
        history.sort((a, b) -> Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id"))));
        c.ok(history);
    }

    private static JsonObject nka(Call c) {
        JsonObject nka = new JsonObject();
        nka.addProperty("nka", bool(record(c), "nka"));
        return nka;
    }

    /** "No known allergies": the allergy card shows it while the patient has no active allergy. */
    private void setNka(Call c) {
        boolean nka = "true".equalsIgnoreCase(c.field("nka"));
        record(c).addProperty("nka", nka);
        c.ok(nka(c));
    }

    // ---- procedures, immunizations, family members ----

    private JsonObject procedure(Call c, JsonObject procedure) {
        for (String key : new String[]{"procedure", "doctor", "facility", "date", "note"}) {
            if (c.body().has(key)) procedure.addProperty(key, c.field(key));
        }
        return str(procedure, "procedure").trim().isEmpty() ? null : procedure;
    }

    private void addImmunization(Call c) {
        if (c.field("name") == null || c.field("name").trim().isEmpty() || c.field("date") == null) {
            c.fail(400, "An immunization needs a name and a date");
            return;
        }
        JsonObject immunization = new JsonObject();
        immunization.addProperty("name", c.field("name").trim());
        immunization.addProperty("date", c.field("date"));
        addRecord(c, IMMUNIZATIONS, immunization);
    }

    /** The member's conditions (names), whether alive, and cancer details (an object or its JSON text). */
    private JsonObject familyMember(Call c, JsonObject member) {
        if (c.field("familyMember") == null || c.field("familyMember").trim().isEmpty()) return null;
        member.addProperty("familyMember", c.field("familyMember").trim());
        member.addProperty("alive", "true".equalsIgnoreCase(c.field("alive")));
        if (c.body().has("chronicConditions")) member.add("chronicConditions", arrayOf(c.body(), "chronicConditions"));
        JsonElement cancer = c.body().get("cancerInfo");
        if (cancer != null && cancer.isJsonPrimitive()) cancer = JsonParser.parseString(cancer.getAsString());
        if (cancer != null) member.add("cancerInfo", cancer);
        return member;
    }

    private interface Fields {
        JsonObject fill(Call c, JsonObject record);
    }

    private static void addRecord(Call c, String list, JsonObject record) {
        if (record == null) {
            c.fail(400, "Required fields are missing");
            return;
        }
        record.addProperty("userId", c.userId());
        c.ok(c.store().insert(list, record));
    }

    private static void editRecord(Call c, String list, Fields fields) {
        JsonObject record = owned(c, list, c.param("id"));
        if (record == null) return;
        JsonObject edited = fields.fill(c, record.deepCopy());
        if (edited == null) {
            c.fail(400, "Required fields are missing");
            return;
        }
        for (Map.Entry<String, JsonElement> e : edited.entrySet()) record.add(e.getKey(), e.getValue());
        c.ok(record);
    }

    private static void deleteRecord(Call c, String list) {
        JsonObject record = owned(c, list, c.param("id"));
        if (record == null) return;
        c.store().remove(list, str(record, "id"));
        c.ok(record);
    }

    /** The signed-in patient's record of the list by id; answers 404 and gives null if none. */
    private static JsonObject owned(Call c, String list, String id) {
        JsonObject record = c.store().byId(list, id);
        if (record == null || !c.userId().equals(str(record, "userId"))) {
            c.fail(404, "No such record");
            return null;
        }
        return record;
    }

    // ---- caregiving ----

    private void startCaregiving(Call c) {
        JsonObject patient = null;
        for (JsonObject p : list(c, CARE_RECIPIENTS, "caregiverId", c.userId())) {
            if (str(p, "id").equals(c.param("id"))) patient = p;
        }
        if (patient == null) {
            c.fail(404, "You do not care for this patient");
            return;
        }
        record(c).addProperty("viewingPatientId", str(patient, "id"));
        c.ok(patient);
    }

    private void stopCaregiving(Call c) {
        record(c).remove("viewingPatientId");
        c.ok("Caregiving stopped");
    }

    // ---- a vital's history ----

    /** The patient's readings of one vital, newest first, as the history lists them. */
    private void vitalHistory(Call c) {
        JsonArray history = new JsonArray();
        for (JsonObject reading : readings(c, c.param("vital"))) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "date", "value", "unit"}) item.addProperty(key, str(reading, key));
            item.addProperty("status", str(reading, "status").isEmpty() ? "Recorded" : str(reading, "status"));
            history.add(item);
        }
        c.ok(history);
    }

    // ---- helpers ----

    private static JsonElement lookup(Call c, String name) {
        JsonElement value = c.store().section(LOOKUPS).get(name);
        return value == null ? JsonNull.INSTANCE : value;
    }

    private static List<JsonObject> mine(Call c, String list) {
        return list(c, list, "userId", c.userId());
    }

    private static List<JsonObject> list(Call c, String list, String field, String value) {
        return list(c.store(), list, field, value);
    }

    private static List<JsonObject> list(Store store, String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) found.add(e.getAsJsonObject());
        }
        return found;
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray empty = new JsonArray();
            if (o != null && (e == null || e.isJsonNull())) o.add(key, empty);
            return empty;
        }
        return e.getAsJsonArray();
    }

    private static String rule(JsonObject med, String key) {
        JsonElement rule = med.get("rruleSetting");
        return rule != null && rule.isJsonObject() ? str(rule.getAsJsonObject(), key) : "";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    private static String capitalised(String s) {
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1).toLowerCase(Locale.US);
    }

    private static SimpleDateFormat serverFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String now() {
        return serverFormat().format(new Date());
    }

    private static Date date(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return serverFormat().parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
