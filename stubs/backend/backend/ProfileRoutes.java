// Backend stand-in: the My profile area's routes (MyProfileWebService of com.selbevan.MyProfile).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * What the patient edits in My profile: personal and contact information, insurance, tobacco use,
 * primary disease, chronic conditions and cancer details (all kept in the patient's medical
 * summary record of "msPatients", so the summary shows them), surgical procedures and
 * immunizations (the medical summary's lists), medical contacts ("careProviders", which the
 * medication form reads too) and the caregivers.
 *
 * Caregiving: "mpCaregivers" links a patient ("patientId") to a caregiver with a status:
 * "invited" (an invite the patient sent by e-mail), "requested" (someone asked to care for the
 * patient) or "active". "mpCaregiverInvitations" are invitations the signed-in user ("userId")
 * got to care for someone; accepting one adds that person to the people they care for
 * ("msCareRecipients").
 */
public final class ProfileRoutes implements Routes.Area {

    private static final String CARE_PROVIDERS = MedicationRoutes.CARE_PROVIDERS;
    private static final String PROCEDURES = "msProcedures";
    private static final String IMMUNIZATIONS = "msImmunizations";
    private static final String CARE_RECIPIENTS = "msCareRecipients";
    private static final String CAREGIVERS = "mpCaregivers";
    private static final String INVITATIONS = "mpCaregiverInvitations";
    private static final String[] INSURANCE = {"primaryInsurance", "planName", "effectiveDate", "policyNumber", "groupNumber"};

    @Override
    public void register(Router r) {
        // GET v2/profile/personal is registered by MedicalSummaryRoutes, which hands it to personal()
        r.put("v2/profile/personal", this::savePersonal);
        r.get("v2/profile/contact", this::contact);
        r.put("v2/profile/contact", this::saveContact);
        r.get("v2/profile/insurance", c -> c.ok(insurance(c)));
        r.put("v2/profile/insurance", this::saveInsurance);
        r.get("v2/profile/tobacco", this::tobacco);
        r.put("v2/profile/tobacco", this::saveTobacco);
        r.get("v2/profile/primarydisease", this::primaryDisease);
        r.put("v2/profile/primarydisease", this::savePrimaryDisease);
        r.get("v2/profile/chronicconditions", c -> c.ok(object(MedicalSummaryRoutes.record(c), "chronicConditions")));
        r.put("v2/profile/chronicconditions", this::saveChronicConditions);
        r.get("v2/profile/cancer", c -> c.ok(object(MedicalSummaryRoutes.record(c), "cancerInfo")));
        r.put("v2/profile/cancer", this::saveCancer);
        r.get("v2/profile/procedures", c -> c.ok(mine(c, PROCEDURES, "userId")));
        r.delete("v2/profile/immunizations/{id}", c -> remove(c, IMMUNIZATIONS, "userId"));
        // medical contacts (their list is served by MedicationRoutes' GET v2/profile/careprovider)
        r.post("v2/profile/careprovider", c -> saveContactPerson(c, new JsonObject()));
        r.put("v2/profile/careprovider/{id}", this::editContactPerson);
        r.delete("v2/profile/careprovider/{id}", c -> remove(c, CARE_PROVIDERS, "userId"));
        // caregivers
        r.get("v2/caregiving/invitations", c -> c.ok(mine(c, INVITATIONS, "userId")));
        r.put("v2/caregiving/invitations/{id}", this::answerInvitation);
        r.get("v2/caregivers/invites", this::invitesSent);
        r.post("v2/caregivers/invites", this::invite);
        r.get("v2/caregivers/requests", c -> c.ok(people(c, "requested")));
        r.put("v2/caregivers/pending/{id}", c -> pending(c, "requested"));
        r.post("v2/caregivers/pending/{id}", c -> pending(c, "invited"));
        r.delete("v2/caregivers/pending/{id}", c -> pending(c, null));
        r.get("v2/caregivers", c -> c.ok(people(c, "active")));
        r.delete("v2/caregivers/{id}", this::removeCaregiver);
    }

    // ---- personal and contact information, insurance, tobacco ----

    /** The personal information: languages, ethnicity and race as {key: name} of their lookups. */
    static void personal(Call c) {
        JsonObject user = c.user();
        JsonObject record = MedicalSummaryRoutes.record(c);
        JsonObject profile = object(record, "profile");
        JsonObject personal = new JsonObject();
        for (String key : new String[]{"userName", "firstName", "lastName", "nickname", "sex", "prefix"}) {
            personal.addProperty(key, str(user, key));
        }
        personal.addProperty("maritalStatus", str(profile, "maritalStatus"));
        personal.add("languages", named(c, "languages", profile.get("language")));
        personal.add("ethnicity", named(c, "ethnicities", profile.get("ethnicity")));
        personal.add("race", named(c, "races", profile.get("race")));
        for (String key : new String[]{"weight", "height"}) {
            if (profile.has(key) && !str(profile, key).isEmpty()) personal.addProperty(key, Double.parseDouble(str(profile, key)));
        }
        personal.addProperty("birthDate", str(record, "birthDate"));
        c.ok(personal);
    }

    private void savePersonal(Call c) {
        if (c.field("firstName") == null || c.field("firstName").trim().isEmpty()
                || c.field("lastName") == null || c.field("lastName").trim().isEmpty()) {
            c.fail(400, "Please enter your first and last name");
            return;
        }
        JsonObject user = c.user();
        for (String key : new String[]{"firstName", "lastName", "nickname", "sex", "unitPreference"}) {
            if (c.field(key) != null) user.addProperty(key, c.field(key).trim());
        }
        user.addProperty("fullName", str(user, "firstName") + " " + str(user, "lastName"));
        JsonObject record = MedicalSummaryRoutes.record(c);
        JsonObject profile = object(record, "profile");
        record.add("profile", profile);
        if (c.field("maritalStatus") != null) profile.addProperty("maritalStatus", c.field("maritalStatus"));
        String[][] lists = {{"languages", "language"}, {"ethnicity", "ethnicity"}, {"race", "race"}};
        for (String[] list : lists) {
            if (c.body().get(list[0]) instanceof JsonArray) profile.add(list[1], c.body().get(list[0]));
        }
        for (String key : new String[]{"weight", "height", "bmi"}) {
            if (c.field(key) != null) profile.addProperty(key, c.field(key));
        }
        String birthDate = c.field("birthDate");
        if (birthDate != null) record.addProperty("birthDate", birthDate.length() > 10 ? birthDate.substring(0, 10) : birthDate);
        c.ok("Personal information saved");
    }

    /** The contact information, from the summary's contact part (its address) and the user. */
    private void contact(Call c) {
        JsonObject user = c.user();
        JsonObject contact = object(MedicalSummaryRoutes.record(c), "contact");
        JsonObject address = object(contact, "address");
        JsonObject model = new JsonObject();
        model.addProperty("userName", str(user, "userName"));
        model.addProperty("emailAddress", str(user, "email"));
        // the screen takes ten-digit (US) numbers: a +1 country code is left out
        String cell = str(user, "cellNo");
        model.addProperty("cellPhone", cell.startsWith("+1") && cell.length() == 12 ? cell.substring(2) : cell);
        model.addProperty("homePhone", str(contact, "homePhone"));
        model.addProperty("emergencyContactName", str(contact, "emergencyContactName"));
        model.addProperty("emergencyContactPhone", str(contact, "emergencyContactNumber"));
        model.addProperty("address1", str(address, "street"));
        model.addProperty("address2", str(address, "street2"));
        model.addProperty("city", str(address, "city"));
        model.addProperty("state", str(address, "state"));
        model.addProperty("postalCode", str(address, "postalCode"));
        model.add("country", object(address, "country"));
        c.ok(model);
    }

    private void saveContact(Call c) {
        String email = c.field("emailAddress");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            c.fail(400, "Please enter a valid e-mail address");
            return;
        }
        JsonObject user = c.user();
        if (email != null && !email.isEmpty()) user.addProperty("email", email);
        if (c.field("cellPhone") != null) user.addProperty("cellNo", c.field("cellPhone"));
        JsonObject record = MedicalSummaryRoutes.record(c);
        JsonObject contact = object(record, "contact");
        record.add("contact", contact);
        JsonObject address = object(contact, "address");
        contact.add("address", address);
        copy(c, contact, "homePhone", "homePhone");
        copy(c, contact, "emergencyContactName", "emergencyContactName");
        copy(c, contact, "emergencyContactPhone", "emergencyContactNumber");
        copy(c, address, "address1", "street");
        copy(c, address, "address2", "street2");
        copy(c, address, "city", "city");
        copy(c, address, "state", "state");
        copy(c, address, "postalCode", "postalCode");
        if (c.field("country") != null) address.add("country", country(c, c.field("country")));
        c.ok("Contact information saved");
    }

    private static JsonObject insurance(Call c) {
        JsonObject stored = object(MedicalSummaryRoutes.record(c), "insurance");
        JsonObject insurance = new JsonObject();
        for (String key : INSURANCE) insurance.addProperty(key, str(stored, key));
        return insurance;
    }

    private void saveInsurance(Call c) {
        JsonObject insurance = new JsonObject();
        for (String key : INSURANCE) insurance.addProperty(key, c.field(key) == null ? "" : c.field(key).trim());
        MedicalSummaryRoutes.record(c).add("insurance", insurance);
        c.ok("Insurance saved");
    }

    private void tobacco(Call c) {
        JsonObject status = new JsonObject();
        status.addProperty("status", str(object(MedicalSummaryRoutes.record(c), "socialHistory"), "tobacco"));
        c.ok(status);
    }

    private void saveTobacco(Call c) {
        String status = c.field("status");
        boolean known = false;
        for (JsonElement e : lookup(c, "tobacco").getAsJsonArray()) known |= e.getAsString().equals(status);
        if (!known) {
            c.fail(400, "Please choose your smoking status");
            return;
        }
        JsonObject record = MedicalSummaryRoutes.record(c);
        JsonObject social = object(record, "socialHistory");
        social.addProperty("tobacco", status);
        record.add("socialHistory", social);
        c.ok("Tobacco use saved");
    }

    // ---- primary disease, chronic conditions, cancer ----

    private void primaryDisease(Call c) {
        JsonObject message = new JsonObject();
        message.add("primaryDisease", object(MedicalSummaryRoutes.record(c), "primaryDisease"));
        c.ok(message);
    }

    /** PUT {"disease": name}: the condition of the lookup with that name becomes the primary disease. */
    private void savePrimaryDisease(Call c) {
        String key = conditionKey(c, c.field("disease"));
        if (key == null) {
            c.fail(400, "Please select your primary disease");
            return;
        }
        JsonObject primary = new JsonObject();
        primary.addProperty("key", key);
        primary.addProperty("value", c.field("disease"));
        MedicalSummaryRoutes.record(c).add("primaryDisease", primary);
        c.ok(primary);
    }

    /** PUT {"secondaryDisease": [names]}: the chronic conditions, as {key: name} of the lookup. */
    private void saveChronicConditions(Call c) {
        JsonObject conditions = new JsonObject();
        JsonElement names = c.body().get("secondaryDisease");
        if (names instanceof JsonArray) {
            for (JsonElement name : names.getAsJsonArray()) {
                String key = conditionKey(c, name.getAsString());
                if (key == null) {
                    c.fail(400, "Unknown condition: " + name.getAsString());
                    return;
                }
                conditions.addProperty(key, name.getAsString());
            }
        }
        MedicalSummaryRoutes.record(c).add("chronicConditions", conditions);
        c.ok(conditions);
    }

    private void saveCancer(Call c) {
        JsonObject cancer = new JsonObject();
        for (String key : new String[]{"type", "stage", "subClassification"}) {
            cancer.addProperty(key, c.field(key) == null ? "" : c.field(key));
        }
        MedicalSummaryRoutes.record(c).add("cancerInfo", cancer);
        c.ok(cancer);
    }

    private static String conditionKey(Call c, String name) {
        if (name == null) return null;
        for (Map.Entry<String, JsonElement> e : lookup(c, "chronicConditions").getAsJsonObject().entrySet()) {
            if (e.getValue().getAsString().equalsIgnoreCase(name.trim())) return e.getKey();
        }
        return null;
    }

    // ---- medical contacts ----

    /** The contact's fields as the forms send them: mainPractice as a list, country as {key: name}. */
    private void saveContactPerson(Call c, JsonObject contact) {
        if (c.field("firstName") == null || c.field("firstName").trim().isEmpty()
                || c.field("lastName") == null || c.field("lastName").trim().isEmpty()) {
            c.fail(400, "Please enter the contact's first and last name");
            return;
        }
        for (String key : new String[]{"firstName", "lastName", "address1", "address2", "city", "postalCode", "phone", "state"}) {
            if (c.field(key) != null) contact.addProperty(key, c.field(key).trim());
        }
        JsonArray practices = new JsonArray();
        for (String practice : (c.field("mainPractice") == null ? "" : c.field("mainPractice")).split(",")) {
            if (!practice.trim().isEmpty()) practices.add(practice.trim());
        }
        contact.add("mainPractice", practices);
        if (c.field("country") != null) contact.add("country", country(c, c.field("country")));
        if (!contact.has("id")) {
            contact.addProperty("userId", c.userId());
            c.store().insert(CARE_PROVIDERS, contact);
        }
        c.ok(contact);
    }

    private void editContactPerson(Call c) {
        JsonObject contact = owned(c, CARE_PROVIDERS, "userId");
        if (contact != null) saveContactPerson(c, contact);
    }

    // ---- caregivers ----

    /** PUT {"accept": bool}: the invitation goes; accepted, its sender is one of the people cared for. */
    private void answerInvitation(Call c) {
        JsonObject invitation = owned(c, INVITATIONS, "userId");
        if (invitation == null) return;
        c.store().remove(INVITATIONS, str(invitation, "id"));
        if ("true".equalsIgnoreCase(c.field("accept"))) {
            JsonObject patient = new JsonObject();
            patient.addProperty("caregiverId", c.userId());
            for (String key : new String[]{"firstName", "lastName", "userName", "imageUrl", "sex"}) {
                patient.addProperty(key, str(invitation, key));
            }
            c.store().insert(CARE_RECIPIENTS, patient);
            c.ok("Invitation accepted");
        } else {
            c.ok("Invitation declined");
        }
    }

    private void invitesSent(Call c) {
        JsonArray invites = new JsonArray();
        for (JsonObject link : mineList(c, CAREGIVERS, "patientId")) {
            if (!"invited".equals(str(link, "status"))) continue;
            JsonObject invite = new JsonObject();
            invite.addProperty("id", str(link, "id"));
            invite.addProperty("name", (str(link, "firstName") + " " + str(link, "lastName")).trim());
            invite.addProperty("invitation", str(link, "email"));
            invites.add(invite);
        }
        c.ok(invites);
    }

    /** POST {firstName, lastName, email}: an invite, unless that address is invited or a caregiver already. */
    private void invite(Call c) {
        String email = c.field("email") == null ? "" : c.field("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || c.field("firstName") == null || c.field("firstName").trim().isEmpty()) {
            c.fail(400, "Please enter the caregiver's name and e-mail address");
            return;
        }
        for (JsonObject link : mineList(c, CAREGIVERS, "patientId")) {
            if (email.equalsIgnoreCase(str(link, "email")) || email.equalsIgnoreCase(str(link, "userName"))) {
                c.fail(400, email + " is already invited or your caregiver");
                return;
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("patientId", c.userId());
        link.addProperty("status", "invited");
        link.addProperty("firstName", c.field("firstName").trim());
        link.addProperty("lastName", c.field("lastName") == null ? "" : c.field("lastName").trim());
        link.addProperty("email", email);
        link.addProperty("sentAt", System.currentTimeMillis());
        c.ok(c.store().insert(CAREGIVERS, link));
    }

    /** The patient's links of one status as people: id, names, user name and picture. */
    private static JsonArray people(Call c, String status) {
        JsonArray people = new JsonArray();
        for (JsonObject link : mineList(c, CAREGIVERS, "patientId")) {
            if (!status.equals(str(link, "status"))) continue;
            JsonObject person = new JsonObject();
            for (String key : new String[]{"id", "firstName", "lastName", "userName", "imageURL"}) {
                person.addProperty(key, str(link, key));
            }
            people.add(person);
        }
        return people;
    }

    /**
     * A pending link: PUT accepts a request (the requester becomes a caregiver), POST sends an
     * invite again, DELETE (status null) removes either.
     */
    private void pending(Call c, String status) {
        JsonObject link = owned(c, CAREGIVERS, "patientId");
        if (link == null) return;
        String current = str(link, "status");
        if (status == null ? "active".equals(current) : !status.equals(current)) {
            c.fail(400, "This is not a pending " + (status == null ? "request" : status));
            return;
        }
        if (status == null) {
            c.store().remove(CAREGIVERS, str(link, "id"));
            c.ok("Request removed");
        } else if ("requested".equals(status)) {
            link.addProperty("status", "active");
            c.ok(link);
        } else {
            link.addProperty("sentAt", System.currentTimeMillis());
            c.ok("Invitation sent again");
        }
    }

    private void removeCaregiver(Call c) {
        JsonObject link = owned(c, CAREGIVERS, "patientId");
        if (link == null) return;
        if (!"active".equals(str(link, "status"))) {
            c.fail(404, "No such caregiver");
            return;
        }
        c.store().remove(CAREGIVERS, str(link, "id"));
        c.ok("Caregiver removed");
    }

    // ---- helpers ----

    private static void remove(Call c, String list, String owner) {
        JsonObject record = owned(c, list, owner);
        if (record == null) return;
        c.store().remove(list, str(record, "id"));
        c.ok(record);
    }

    /** The record of the path's {id} that the signed-in user owns; answers 404 and gives null if none. */
    private static JsonObject owned(Call c, String list, String owner) {
        JsonObject record = c.store().byId(list, c.param("id"));
        if (record == null || !c.userId().equals(str(record, owner))) {
            c.fail(404, "No such record");
            return null;
        }
        return record;
    }

    private static JsonArray mine(Call c, String list, String owner) {
        JsonArray found = new JsonArray();
        for (JsonElement e : c.store().list(list)) {
            if (c.userId().equals(str(e.getAsJsonObject(), owner))) found.add(e);
        }
        return found;
    }

    private static java.util.List<JsonObject> mineList(Call c, String list, String owner) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : mine(c, list, owner)) found.add(e.getAsJsonObject());
        return found;
    }

    private static JsonElement lookup(Call c, String name) {
        return c.store().section("msLookups").get(name);
    }

    /** Names (a list, or one name) as {key: name} of a lookup whose values are names or {value: name}. */
    private static JsonObject named(Call c, String lookup, JsonElement names) {
        JsonObject map = new JsonObject();
        JsonArray list = new JsonArray();
        if (names instanceof JsonArray) list = names.getAsJsonArray();
        else if (names != null && names.isJsonPrimitive()) list.add(names);
        for (JsonElement name : list) {
            String key = name.getAsString();
            for (Map.Entry<String, JsonElement> e : lookup(c, lookup).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                String value = v.isJsonObject() ? str(v.getAsJsonObject(), "value") : v.getAsString();
                if (value.equalsIgnoreCase(name.getAsString())) key = e.getKey();
            }
            map.addProperty(key, name.getAsString());
        }
        return map;
    }

    /** A country's name as {key: name} of the countries lookup ({name: name} if not in it). */
    private static JsonObject country(Call c, String name) {
        JsonObject country = new JsonObject();
        if (name.isEmpty()) return country;
        String key = name;
        for (Map.Entry<String, JsonElement> e : lookup(c, "countries").getAsJsonObject().entrySet()) {
            if (e.getValue().getAsString().equalsIgnoreCase(name)) key = e.getKey();
        }
        country.addProperty(key, name);
        return country;
    }

    private static void copy(Call c, JsonObject to, String field, String key) {
        if (c.field(field) != null) to.addProperty(key, c.field(field).trim());
    }

    /** The object under key (a new, unattached empty one if none). */
    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }
}
